/*
 * Drives the avatar card on a main activity started with messages for the "gb" setup.
 * longPressAvatar clears the activities queued at start, long-presses an avatar view in a list
 * row, settles the device and fetches the AvatarDialogBlur by its "blur_fragment" tag. The tests
 * press the card's message or call entry and check which screen or intent follows, how the
 * CALL_PHONE permission and a missing call handler change the outcome, and that a card rebuilt
 * from saved fragment state shows the same contact. The message and call paths each end with the
 * card closed.
 */
package com.elvelix.freemessage.forios.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.activity.MainActivityTest;
import com.elvelix.freemessage.forios.fragment.FragmentThreadMessageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A long press on an avatar in the conversation list: the contact's card with message and call.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarDialogBlurTest {

    private MainActivity activity;

    /** Long-presses the avatar of the list's row and returns the card's dialog. */
    private Dialog longPressAvatar(int position, int avatarId) throws Exception {
        // Drains the intents started while the activity came up, so a later getNextStartedActivity
        // sees only what the card fires; all the loop's work is in its condition.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the requests of the start
        }
        // The avatar view differs by row: callers pass the first-letter text for row 1 and the
        // image view for row 0.
        FragmentThreadMessageTest.row(activity, position).findViewById(avatarId).performLongClick();
        Device.settle();
        // The card is found by the tag the app shows it with; any other tag leaves card null and
        // getDialog throws.
        AvatarDialogBlur card = (AvatarDialogBlur) activity.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        return card.getDialog();
    }

    @Test
    public void messageOnTheCardOpensThatConversation() throws Exception {
        activity = MainActivityTest.startWithMessages("gb", true);
        Dialog card = longPressAvatar(1, R.id.txt_name_first);
        // Row 1 belongs to the named contact, so the card's name field shows the contact name.
        assertEquals("Alice Smith", ((TextView) card.findViewById(R.id.txt_name)).getText().toString());

        card.findViewById(R.id.relative_message).performClick();
        Device.settle();

        assertFalse(card.isShowing());
        // Opening the conversation is proved by the content-message fragment being added under its
        // tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_CONTENT_MESSAGE));
    }

    @Test
    public void callOnTheCardCallsTheNumber() throws Exception {
        activity = MainActivityTest.startWithMessages("gb", true);
        // The permission is granted before the press, because the deny test shows the call path
        // checks it at the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dialog card = longPressAvatar(0, R.id.imHomeMessage);
        // Row 0 has no contact, so the card shows the raw number, and that same number must reach
        // the call intent as its scheme-specific part.
        assertEquals("+447700900002", ((TextView) card.findViewById(R.id.txt_name)).getText().toString());

        card.findViewById(R.id.relative_call).performClick();
        Device.settle();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+447700900002", call.getData().getSchemeSpecificPart());
        assertFalse(card.isShowing());
    }

    @Test
    public void callWithoutThePhonePermissionPlacesNoCall() throws Exception {
        activity = MainActivityTest.startWithMessages("gb", true);
        // With the permission denied the press starts no activity, yet still closes the card.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        Dialog card = longPressAvatar(0, R.id.imHomeMessage);

        card.findViewById(R.id.relative_call).performClick();
        Device.settle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(card.isShowing());
    }

    @Test
    public void callWithNoPhoneAppSaysItFailed() throws Exception {
        activity = MainActivityTest.startWithMessages("gb", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // checkActivities(true) makes Robolectric throw from startActivity when nothing resolves
        // the intent, which the card reports with the "Call fail..." toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Dialog card = longPressAvatar(0, R.id.imHomeMessage);

        card.findViewById(R.id.relative_call).performClick();
        Device.settle();

        assertEquals("Call fail...", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isShowing());
    }

    @Test
    public void theCardKeepsItsContactWhenItIsRestored() throws Exception {
        activity = MainActivityTest.startWithMessages("gb", true);
        longPressAvatar(1, R.id.txt_name_first);
        // as the fragment manager brings it back after a rotation or a restart of the process
        FragmentManager manager = activity.getSupportFragmentManager();
        AvatarDialogBlur card = (AvatarDialogBlur) manager.findFragmentByTag("blur_fragment");
        // Saving the fragment state, dismissing the card and showing a new instance with that
        // state mirrors the system restoring it; the contact must then come from what the fragment
        // saved, not from a long press.
        Fragment.SavedState state = manager.saveFragmentInstanceState(card);
        card.dismiss();
        AvatarDialogBlur restored = new AvatarDialogBlur();
        restored.setInitialSavedState(state);
        restored.show(manager, "blur_fragment");
        Device.settle();

        Dialog shown = restored.getDialog();
        assertEquals("Alice Smith", ((TextView) shown.findViewById(R.id.txt_name)).getText().toString());
        // The first-letter view holds the initial of "Alice Smith", so both fields come back from
        // the saved state.
        assertEquals("A", ((TextView) shown.findViewById(R.id.txt_name_first)).getText().toString());
    }
}
