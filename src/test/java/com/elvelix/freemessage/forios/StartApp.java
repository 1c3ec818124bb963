package com.elvelix.freemessage.forios;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: a phone with a few SMS from its contacts, then the launcher activity as a user opens
 * it. Prints the texts on the first screen and writes target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final Activity activity = startWithMessages();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The phone's messages and contacts, then the launcher until its list is up. */
    static Activity startWithMessages() throws Exception {
        final android.app.Application app = Device.setUp("gb");
        Device.setDefaultSmsApp(true);
        long now = System.currentTimeMillis();
        Device.addContact("Alice Smith", "+447700900001");
        Device.addSms("+447700900001", "Are we still on for lunch?", now - 3600000, true, true);
        Device.addSms("+447700900001", "Yes, 12:30 at the usual place", now - 3000000, false, true);
        Device.addSms("+447700900002", "Your parcel arrives today", now - 600000, true, false);
        Activity activity = Device.startList();
        assertNotNull(activity.findViewById(R.id.swipeMenuListView));
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
