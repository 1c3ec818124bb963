/*
 * Starts the app from the launcher on a device prepared by Device and checks what the start does:
 * the first sync of the phone's SMS into Realm, the country code, a theme chosen from a folder on
 * disk, the overlay and default-SMS requests, the auto-start prompt chosen by Build.MANUFACTURER,
 * and the thread list fragment. Most tests go through startWithMessages, which seeds one contact
 * and two SMS before starting the list. startedActivities drains the application's queue of
 * started intents, so tests can pick one by position or by action. Build.MANUFACTURER is a static
 * field that some tests overwrite, so it is saved per instance and put back after each test.
 */
package com.elvelix.freemessage.forios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.service.ChildEventListener;
import com.otherlibrary.tiplibrary.AppPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.realm.Realm;

/**
 * Start-up from the launcher: the first-run sync, the theme, the prompts and requests, and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read when JUnit builds the instance for a test, before that test changes it, so tearDown can
     * restore it even after a failed assertion.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /**
     * A phone with a SIM in Britain, Alice's unread SMS and a newer read one from a number not in
     * the contacts; then the launcher, until the first sync is done and the list is up.
     */
    public static MainActivity startWithMessages(String simCountryIso, boolean defaultSmsApp) throws Exception {
        // The SIM country, such as "gb", is what the first test expects to turn into the stored
        // +44 code.
        final Application app = Device.setUp(simCountryIso);
        Device.setDefaultSmsApp(defaultSmsApp);
        long now = System.currentTimeMillis();
        Device.addContact("Alice Smith", "+447700900001");
        // Alice's SMS is 60000 ms old and the parcel one 1000 ms old, so the message from the
        // number outside the contacts is the newer; the two senders give two threads.
        Device.addSms("+447700900001", "Lunch at 12:30?", now - 60000, true, false);
        Device.addSms("+447700900002", "Your parcel arrives today", now - 1000, true, true);
        return Device.startList();
    }

    /** The activities started so far, the latest first. */
    private static List<Intent> startedActivities() {
        // getNextStartedActivity removes each intent it returns, so this empties the queue: a
        // later call sees only activities started after this one.
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    /**
     * startedActivities drains the whole queue, not just up to the match, so any later call sees
     * none of the intents read here.
     */
    private static Intent startedWithAction(String action) {
        for (Intent intent : startedActivities()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void startSyncsThePhonesMessagesAndShowsTheList() throws Exception {
        MainActivity activity = startWithMessages("gb", true);

        // Two threads and two messages are expected, because each of the two numbers sent one SMS.
        assertEquals("+44", SharePreManager.getInstance(activity).getCountryCodeWithPlus());
        assertEquals(2, Realm.getDefaultInstance().where(ItemThreadMessage.class).findAll().size());
        assertEquals(2, Realm.getDefaultInstance().where(ItemMessage.class).findAll().size());
        // Every dialog shown so far is checked, so no progress dialog from the sync may still be
        // open once the list is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        // the default theme's bar colour
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertNotNull(activity.findViewById(R.id.swipeMenuListView));
        boolean listenerStarted = false;
        // The flag is OR-ed across all started services, so the order in which they were started
        // does not matter.
        for (Intent intent : shadowOf(activity).getAllStartedServices()) {
            listenerStarted |= new ComponentName(activity, ChildEventListener.class).equals(intent.getComponent());
        }
        assertTrue(listenerStarted);
        // nothing asks to become the default SMS app when it is one
        assertNull(startedWithAction(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT));
    }

    @Test
    public void startAsksForTheOverlayAndToBecomeTheDefaultSmsApp() throws Exception {
        MainActivity activity = startWithMessages("gb", false);

        // Not being the default SMS app makes the start ask twice; with the latest intent first,
        // index 1 is the overlay page and index 0 the default-SMS change that came after it.
        List<Intent> started = startedActivities();
        Intent overlay = started.get(1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + activity.getPackageName(), overlay.getDataString());
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, started.get(0).getAction());
        assertEquals(activity.getPackageName(), started.get(0).getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        // back from the overlay page with the permission given
        ShadowSettings.setCanDrawOverlays(true);
        // Feeding RESULT_OK back for the overlay intent makes the activity check the permission
        // again; the toast shows that check read true.
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals("MmsUtils.canDrawOverlays... true", ShadowToast.getTextOfLatestToast());
    }

    /** A theme folder with its style_theme.txt, chosen as the next theme. */
    public static File writeTheme(String name, String cato, String colorHeader) throws Exception {
        // The folder lives under Constant.PATH_THEME and is named after the theme; storing that
        // name under NEW_THEME is what makes the next start load it.
        File folder = new File(Constant.PATH_THEME, name);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, Constant.JSON_THEME))) {
            // Only cato and color_header come from the caller and are pasted in by concatenation,
            // so they must not contain quotes; the other colours are fixed.
            out.write(("{\"cato\":\"" + cato + "\",\"bg_app\":\"#FFFFFF\",\"color_noti\":\"#000000\","
                    + "\"color_header\":\"" + colorHeader + "\",\"color_title_sms\":\"#000000\","
                    + "\"color_content_sms\":\"#8E8E93\",\"color_icon\":\"#FFFFFF\",\"color_touch\":\"#1181FF\","
                    + "\"color_del\":\"#FF3B30\",\"name_font\":\"\"}").getBytes("UTF-8"));
        }
        AppPref.getPref(RuntimeEnvironment.getApplication()).putString(Constant.NEW_THEME, name);
        return folder;
    }

    @Test
    public void imageThemeShowsItsBackgroundImage() throws Exception {
        // An image theme with a translucent header colour; the folder also gets a 20x20 JPEG under
        // Constant.BG_THEME as the picture to show.
        File folder = writeTheme("style_theme_image_test", Constant.CATO_IMAGE, "#33000000");
        try (FileOutputStream out = new FileOutputStream(new File(folder, Constant.BG_THEME))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        final MainActivity activity = startWithMessages("gb", true);

        final ImageView background = (ImageView) activity.findViewById(R.id.image_bg);
        assertEquals(View.VISIBLE, background.getVisibility());
        // The picture is set some time after start-up, so the test idles until the drawable
        // appears; by then the theme's name has been copied into BASIC_THEME.
        Device.idleUntil(() -> background.getDrawable() != null);
        assertEquals("style_theme_image_test", AppPref.getPref(activity).getString(Constant.BASIC_THEME, ""));
    }

    /** Starts on a phone of this maker and returns the prompt, checked, that the start shows. */
    private static android.support.v7.app.AlertDialog autoStartPrompt(String manufacturer, String name) throws Exception {
        // Build.MANUFACTURER is a static final field, so it is changed by reflection; tearDown
        // puts the real value back.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        startWithMessages("gb", true);
        // Drains the requests the start makes itself, so a caller's later startedActivities holds
        // only what the prompt's buttons start.
        startedActivities();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The name in the message is passed apart from the maker string because its casing can
        // differ, as in the second auto-start test.
        assertEquals("Device " + name + " need auto start permission ,you can turn on this permission ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void xiaomiAsksForAutoStartAndYesOpensItsPage() throws Exception {
        // Yes stores START_ON as true and starts the maker's auto-start settings activity, found
        // as the latest started intent.
        autoStartPrompt("Xiaomi", "Xiaomi").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();

        assertTrue(AppPref.getPref(RuntimeEnvironment.getApplication()).getBoolean("START_ON", false));
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                startedActivities().get(0).getComponent().getClassName());
    }

    @Test
    public void huaweiAsksForAutoStartAndNoLeavesItOff() throws Exception {
        // No closes the prompt, leaves START_ON unset so the false default is read, and starts
        // nothing.
        android.support.v7.app.AlertDialog dialog = autoStartPrompt("HUAWEI", "Huawei");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();

        assertFalse(dialog.isShowing());
        assertFalse(AppPref.getPref(RuntimeEnvironment.getApplication()).getBoolean("START_ON", false));
        assertTrue(startedActivities().isEmpty());
    }

    @Test
    public void unreadableThemeFallsBackToTheDefaultAndRestarts() throws Exception {
        // No SMS or default-app setup is needed, since only the theme matters: NEW_THEME names a
        // folder that was never written, so the theme cannot be read.
        Application app = Device.setUp("gb");
        AppPref.getPref(app).putString(Constant.NEW_THEME, "style_theme_missing");
        Activity activity = Device.startLauncher();
        // The fallback ends by finishing this activity, so the test idles until then; NEW_THEME is
        // then expected reset to style_theme_1 and MainActivity started again.
        Device.idleUntil(activity::isFinishing);

        assertEquals("style_theme_1", AppPref.getPref(app).getString(Constant.NEW_THEME, ""));
        Intent restart = startedActivities().get(0);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void countryLookUpFailingAsksToReconnectAndSyncsNextTime() throws Exception {
        // An empty SIM country leaves the country code to a look-up over the network.
        Application app = Device.setUp("");
        // no network: the look-up goes through a proxy on this machine that refuses it
        int closedPort;
        // Binding port 0 takes a free loopback port, and closing the socket at once leaves it with
        // no listener, so connections through the proxy are refused quickly instead of timing out.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        final MainActivity activity;
        try {
            activity = (MainActivity) Device.startLauncher();
            // the theme loads after the look-up: its callback is waited for too, so that it does not run in the next test
            Device.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("not") != null
                    && activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_THREAD_MESSAGE) != null);
        } finally {
            // The proxy settings are system properties shared by the whole JVM, so they are
            // cleared in finally even if the start throws, keeping later tests off this port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("not")).getDialog();
        assertEquals("Not connect network\nPlease reconnect and log back into the app",
                ((TextView) dialog.findViewById(R.id.txt_not)).getText().toString());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        // -1 is the default given to getInt, so it is read back only if the first-sync flag was
        // never written, which means the next start will sync again.
        assertEquals(-1, AppPref.getPref(app).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1));
    }

    @Test
    public void backBeforeTheListIsUpLeavesAndTurningThePhoneShowsTheListAgain() throws Exception {
        Device.setUp("gb");
        Device.setDefaultSmsApp(true);
        // the theme and the sync wait behind this task, so the list is not up when back is pressed
        CountDownLatch held = Device.holdAsyncTasks();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Back pressed while that work is held must finish the activity at once.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Releasing the latch lets the held work run for the finishing activity; the wait ends
        // once the first-sync flag is 1 and the thread fragment is added, so the work completes
        // even after finish.
        held.countDown();
        final MainActivity shown = controller.get();
        Device.idleUntil(() -> AppPref.getPref(shown).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1) == 1
                && shown.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_THREAD_MESSAGE) != null);

        // The landscape configuration is a copy of the current one with only the orientation
        // changed; configurationChange rebuilds the activity and returns the new instance.
        Configuration landscape = new Configuration(shown.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        final MainActivity turned = controller.configurationChange(landscape).get();
        Device.idleUntil(() -> turned.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_THREAD_MESSAGE) != null);
        // The new instance must hold exactly one fragment, so the thread list must not be present
        // twice after the turn.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }
}
