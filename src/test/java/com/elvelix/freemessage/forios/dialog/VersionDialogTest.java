/*
 * Shows VersionDialogBlur and UpdateVersionDialogBlur through the fragment manager, either over
 * the conversation list from SettingsTest.startList or over a bare FragmentActivity. Results are
 * read from the dialog views, the ClickSetTheme callbacks and the ID_VERSION preference. tap
 * clicks a view and settles, so dismissals and preference writes finish before the asserts. The
 * tests show that not now stores the dialog's version, OK only calls back, cancel stores nothing,
 * a recreated VersionDialogBlur keeps its text and version but loses its callback, and the update
 * dialog ignores back.
 */
package com.elvelix.freemessage.forios.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.fragment.SettingsTest;
import com.otherlibrary.tiplibrary.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update dialogs, which nothing in the app shows yet, shown over the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionDialogTest {

    private static void tap(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        // Settling after the click lets the dismissal and any posted work finish before the caller
        // asserts.
        Device.settle();
    }

    @Test
    public void versionDialogShowsItsTextAndNotNowStoresTheVersion() throws Exception {
        MainActivity activity = SettingsTest.startList("");
        // The second argument is the version that not now writes under Constant.ID_VERSION, as the
        // read of 3 below shows.
        VersionDialogBlur.newInstance("Version v1.3 is out", 3).show(activity.getSupportFragmentManager(), "version");
        Device.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version v1.3 is out", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        tap(dialog, R.id.txt_not);
        // -1 is the default passed to getInt, so reading 3 proves the write happened.
        assertEquals(3, AppPref.getPref(activity).getInt(Constant.ID_VERSION, -1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionDialogUpdateCallsBackAndCancelStoresNothing() throws Exception {
        MainActivity activity = SettingsTest.startList("");
        final boolean[] update = {false};
        VersionDialogBlur version = VersionDialogBlur.newInstance("Version v1.3 is out", 3);
        version.setmClickSetTheme(new VersionDialogBlur.ClickSetTheme() {
            @Override
            public void onClickYes() {
                update[0] = true;
            }
        });
        version.show(activity.getSupportFragmentManager(), "version");
        Device.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, R.id.txt_ok);
        assertTrue(update[0]);
        // OK leaves the dialog showing; only cancel closes it, and cancel writes no version, so
        // the default -1 comes back.
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.txt_cannel);
        assertFalse(dialog.isShowing());
        assertEquals(-1, AppPref.getPref(activity).getInt(Constant.ID_VERSION, -1));
    }

    @Test
    public void versionDialogRecreatedWithItsScreenKeepsTextAndVersion() throws Exception {
        // A bare FragmentActivity is enough, since after recreate the dialog must rebuild from
        // what its fragment saved.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        VersionDialogBlur.newInstance("Version v1.3 is out", 3).show(screen.get().getSupportFragmentManager(), "version");
        Device.settle();

        screen.recreate();
        Device.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version v1.3 is out", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        // its listener was not kept: OK does nothing
        tap(dialog, R.id.txt_ok);
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.txt_not);
        // The version survives recreation, so not now still stores 3.
        assertEquals(3, AppPref.getPref(screen.get()).getInt(Constant.ID_VERSION, -1));
    }

    @Test
    public void updateVersionDialogStaysOnBackAndUpdateCallsBack() throws Exception {
        MainActivity activity = SettingsTest.startList("");
        final boolean[] update = {false};
        UpdateVersionDialogBlur forced = UpdateVersionDialogBlur.newInstance();
        forced.setmClickSetTheme(new UpdateVersionDialogBlur.ClickSetTheme() {
            @Override
            public void onClickYes() {
                update[0] = true;
            }
        });
        forced.show(activity.getSupportFragmentManager(), "update");
        Device.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back is sent as down then up, because a Dialog acts on back at key up after tracking the
        // down; staying open shows back cannot dismiss it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.settle();
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.txt_ok);
        assertTrue(update[0]);
    }
}
