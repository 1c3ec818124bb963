// Stand-in for Firebase Instance ID's FirebaseInstanceId: the token is a random string made on
// first use (FirebaseInitProvider asks for it at start) and kept in the app's shared preferences,
// so it lasts as long as the install. A new token starts the app's service for the action
// com.google.firebase.INSTANCE_ID_EVENT, whose onTokenRefresh then reads it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized String getToken() {
        Context context = FirebaseInitProvider.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("firebase_instance_id", 0);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
        }
        return token;
    }
}
