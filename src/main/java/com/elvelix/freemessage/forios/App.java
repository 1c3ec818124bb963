package com.elvelix.freemessage.forios;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    /**
     * The application context, set first in onCreate: Constant and FontUntil read it in their
     * static initialisers.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
    }
}
