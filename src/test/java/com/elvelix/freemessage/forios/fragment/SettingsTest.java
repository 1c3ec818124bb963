/*
 * Robolectric tests that drive the settings screen opened from the conversation list. startList
 * prepares the device and starts MainActivity, openSettings taps the list's settings icon, and the
 * tests then click rows through tap. Each tap settles pending work so that child pages, dialogs,
 * started activities and stored preferences can be checked right after it. The tests cover the
 * root page's texts, moving between the theme page, the root page and the list, the vibration and
 * sound switches against a real pushed message, the link rows, and the account row with and
 * without an own number. openSettings and startList are public because the theme tests reuse them.
 */
package com.elvelix.freemessage.forios.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.fragment.fragmentchild.SettingChildFragment;
import com.elvelix.freemessage.forios.fragment.fragmentchild.ThemeFragment;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.service.MyFirebaseMessagingService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.otherlibrary.tiplibrary.AppPref;
import com.otherlibrary.tiplibrary.rate.DialogFiveStarsNotFinish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings opened from the conversation list: what the root page shows, its switches, links and
 * account row, and the way back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The phone with the app's own number (or "" for none), the launcher up with its list. */
    public static MainActivity startList(String myNumber) throws Exception {
        Application app = Device.setUp("gb");
        Device.setDefaultSmsApp(true);
        // The own number is stored before the list starts, so the settings read it when they are
        // built; an empty string is how the tests ask for the not-registered state.
        SharePreManager.getInstance(app).putMyNumberPhone(myNumber);
        MainActivity activity = Device.startList();
        // Each getNextStartedActivity call removes one intent from the shadow's queue. The empty
        // loop drains every start made so far, so a later read sees only what the settings
        // themselves started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened (the overlay permission page) is not the settings' doing
        }
        return activity;
    }

    /** Taps the list's settings icon; returns the settings screen. */
    public static FragmentSetting openSettings(MainActivity activity) throws Exception {
        activity.findViewById(R.id.imTabSettingColor).performClick();
        // Settling lets the transaction started by the click take effect before the fragment is
        // looked up by its tag. The method returns null if no settings fragment was added.
        Device.settle();
        return (FragmentSetting) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_SETTING);
    }

    /**
     * The page currently held in the settings' own container: a SettingChildFragment for the root,
     * or a ThemeFragment once themes are open.
     */
    private static Fragment page(FragmentSetting setting) {
        return setting.getChildFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    /**
     * The id is looked up inside the settings' view, not the activity's. Settling after the click
     * makes its results (pages, dialogs, intents, preferences) visible to the next assertion.
     */
    private static void tap(FragmentSetting setting, int id) throws Exception {
        setting.getView().findViewById(id).performClick();
        Device.settle();
    }

    @Test
    public void rootShowsNotRegisteredAndVersionAndBackLeadsFromThemesToRootToList() throws Exception {
        MainActivity activity = startList("");
        FragmentSetting setting = openSettings(activity);
        View view = setting.getView();
        assertEquals("You did't register a phone number to send message free",
                ((TextView) view.findViewById(R.id.txt_detail)).getText().toString());
        // With no own number the number row is removed from the layout, not just emptied.
        assertEquals(View.GONE, view.findViewById(R.id.txt_numberphone).getVisibility());
        assertEquals("Version v1.2", ((TextView) view.findViewById(R.id.txt_ver)).getText().toString());

        tap(setting, R.id.layout_theme);
        assertTrue(page(setting) instanceof ThemeFragment);
        // The system back button pops only the theme page and leaves the settings on their root
        // page.
        activity.onBackPressed();
        Device.settle();
        assertTrue(page(setting) instanceof SettingChildFragment);
        tap(setting, R.id.llTabContentBack);
        // The header's back row removes the whole settings fragment but keeps the activity
        // running, which shows that the list is what remains.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_SETTING));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAfterSwipingSettingsAwayFromThemesLeavesTheList() throws Exception {
        MainActivity activity = startList("");
        FragmentSetting setting = openSettings(activity);
        tap(setting, R.id.layout_theme);
        View swipeLayout = setting.getView();
        int width = swipeLayout.getWidth();
        long time = SystemClock.uptimeMillis();
        // The drag starts 2 px from the left edge and ends at 70% of the width, all at height 300.
        // For a width of 480 it runs 2, 40, 336, 336. The width is read from the laid-out root
        // view, so the view must already be measured.
        float[] xs = {2, 40, width * 0.7f, width * 0.7f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // The events share one down time and are 10 ms apart (0, 10, 20, 30 ms after it), with
            // no meta state, forming one continuous gesture on the settings' root view.
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], xs[i], 300, 0));
        }
        Device.settle();
        // The swipe closes the whole settings fragment, even though the theme page was showing
        // inside it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_SETTING));

        activity.onBackPressed();
        // Because no settings page is left on the stack, back goes past the list and finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchesTurnVibrationAndSoundOfIncomingMessagesOffAndOn() throws Exception {
        MainActivity activity = startList("+447700900123");
        FragmentSetting setting = openSettings(activity);
        View view = setting.getView();
        // With a stored number, the row shows it and the detail text switches to the registered
        // wording.
        assertEquals("+447700900123", ((TextView) view.findViewById(R.id.txt_numberphone)).getText().toString());
        assertEquals("My phone number used to send message free", ((TextView) view.findViewById(R.id.txt_detail)).getText().toString());

        // One tap on each switch from its starting state turns both off. The following assertions
        // check the drawable and the stored preference.
        tap(setting, R.id.image_enable_vibration);
        tap(setting, R.id.image_enable_sound);
        assertSwitch(view, R.id.image_enable_vibration, R.drawable.switch_off);
        assertSwitch(view, R.id.image_enable_sound, R.drawable.switch_off);
        AppPref pref = AppPref.getPref(activity);
        assertFalse(pref.getBoolean(Constant.STATE_VIBRATE, true));
        assertFalse(pref.getBoolean(Constant.STATE_SOUND, true));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // the phone's notification sound, at a volume that can be heard
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every data source is given a 5000 ms length. Without media info the shadow player
        // rejects the source before the notification sound can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<MediaPlayer> sounds = new ArrayList<>();
        // Every MediaPlayer created while the push is handled is collected. An empty list
        // therefore means no sound was even attempted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        receiveFreeMessage("+447700900123", 1000);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(sounds.isEmpty());

        // A second tap flips each switch back on, and the same push must now both vibrate and
        // play.
        tap(setting, R.id.image_enable_vibration);
        tap(setting, R.id.image_enable_sound);
        assertSwitch(view, R.id.image_enable_vibration, R.drawable.switch_on);
        assertSwitch(view, R.id.image_enable_sound, R.drawable.switch_on);
        assertTrue(pref.getBoolean(Constant.STATE_VIBRATE, false));
        assertTrue(pref.getBoolean(Constant.STATE_SOUND, false));
        receiveFreeMessage("+447700900123", 2000);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1, sounds.size());
        // Exactly one player is created, and it must actually be playing, not just prepared.
        assertTrue(sounds.get(0).isPlaying());
    }

    private static void assertSwitch(View view, int id, int drawable) {
        // Drawables cannot be compared by equality. The shadow records which resource the
        // ImageView's drawable was inflated from, and that id is compared instead.
        assertEquals(drawable, shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    /** A free message pushed to this number, as Firebase messaging starts its service with it. */
    private static void receiveFreeMessage(String myNumber, long date) throws Exception {
        // The own number travels under the youNumber extra, and the other party's number under
        // myNumber. The date is sent as a string.
        Intent push = new Intent()
                .putExtra("youNumber", myNumber)
                .putExtra("myNumber", "+447700900001")
                .putExtra("content", "Hi")
                .putExtra("date", String.valueOf(date))
                .putExtra("typeMessage", "4");
        // The service is created and then given its start command with flags 0 and start id 1.
        // This runs its intent handling as a start by the system would.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Device.settle();
    }

    @Test
    public void privacyPolicyFeedbackAndRateOpenTheirPages() throws Exception {
        MainActivity activity = startList("");
        FragmentSetting setting = openSettings(activity);
        tap(setting, R.id.layout_pp);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://privacy.example/", page.getDataString());
        tap(setting, R.id.layout_email);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // SENDTO with a mailto URI opens a mail composer addressed to the feedback address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        tap(setting, R.id.layout_rate);
        // Rating opens a dialog inside the app rather than starting another activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFiveStarsNotFinish);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountLogsOutAfterYes() throws Exception {
        // The user is signed in before the list starts, so the account row finds a current user to
        // log out.
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(GoogleSignInAccount.localAccount().getIdToken(), null));
        MainActivity activity = startList("+447700900123");
        FragmentSetting setting = openSettings(activity);
        tap(setting, R.id.layout_account);
        // The dialog's buttons and text live in its window's decor view, not in the activity.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Do you want to log out account ?", ((TextView) dialog.findViewById(R.id.txt_loading)).getText().toString());
        dialog.findViewById(R.id.txt_ok).performClick();
        Device.settle();
        // Confirming clears the signed-in user and resets the stored own number to an empty
        // string. It then starts MainActivity again and finishes the current one.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", SharePreManager.getInstance(activity).getMyNumberPhone());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountWithoutNumberOpensLogin() throws Exception {
        MainActivity activity = startList("");
        // Without an own number the account row skips the log-out dialog and opens the login
        // screen.
        tap(openSettings(activity), R.id.layout_account);
        assertEquals(LoginAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
