package com.elvelix.freemessage.forios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.TelephonyProvider;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.provider.FirebaseInitProvider;
import com.otherlibrary.tiplibrary.AppPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * The phone around the app, as the start and the tests need it: the device's telephony and contacts
 * providers, Firebase's start-up provider, a SIM with a country, the default SMS app, and a way to
 * wait for background work and the main looper.
 */
public final class Device {

    private Device() {
    }

    /**
     * Registers the device parts and gives the SIM the country iso (e.g. "gb"). Each test has a new
     * application, so the app's preference helper, a static that keeps its first context, is pointed
     * at it, and the process-wide database stand-in and the SMS radio start empty.
     */
    public static Application setUp(String simCountryIso) {
        Application app = RuntimeEnvironment.getApplication();
        SharePreManager.getInstance(app).context = app;
        FirebaseDatabase.getInstance().getReference().setValue(null);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(simCountryIso);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        return app;
    }

    public static void setDefaultSmsApp(boolean isDefault) {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(isDefault ? RuntimeEnvironment.getApplication().getPackageName() : "com.android.messaging");
    }

    public static Uri addSms(String address, String body, long date, boolean inbox, boolean read) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        Uri box = inbox ? Telephony.Sms.Inbox.CONTENT_URI : Telephony.Sms.Sent.CONTENT_URI;
        return RuntimeEnvironment.getApplication().getContentResolver().insert(box, values);
    }

    public static void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /** The launcher until its first import is done and the conversation list is up. */
    public static MainActivity startList() throws Exception {
        final MainActivity activity = (MainActivity) startLauncher();
        idleUntil(() -> AppPref.getPref(activity).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1) == 1
                && activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_THREAD_MESSAGE) != null);
        settle();
        return activity;
    }

    /** A picture attached on a chat screen: the camera tab, its strip's picker cell, then a picture picked in the system picker. */
    public static void attachPicture(Activity activity, View screen) throws Exception {
        File file = new File(activity.getCacheDir(), "picture.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.im_tab_camera).performClick();
        final RecyclerView gallery = screen.findViewById(R.id.recycler_view_gallery);
        idleUntil(() -> gallery.findViewById(R.id.rl_header_gallery) != null);
        gallery.findViewById(R.id.rl_header_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_mms_image).getVisibility());
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper and background tasks for a while, for work that shows no end. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds AsyncTask's serial executor: tasks started before the latch counts down wait behind it. */
    public static CountDownLatch holdAsyncTasks() {
        final CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return held;
    }

    /** Starts the activity that the manifest's launcher intent resolves to, as the home screen does. */
    public static Activity startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }
}
