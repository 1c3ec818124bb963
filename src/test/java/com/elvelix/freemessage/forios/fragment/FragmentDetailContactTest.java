/*
 * Robolectric tests for the contact details screen reached from a conversation's contact button,
 * checking the intents its call and info buttons start and the two ways to leave it. openDetails
 * sets the phone up with or without a named contact, opens the conversation, taps the button and
 * returns the details view, clearing started activities so each test sees only the intents its own
 * click causes. A named contact leads to call and edit intents; an unknown number leads to a
 * show-or-create intent.
 */
package com.elvelix.freemessage.forios.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/** The contact button of a conversation: the contact's details, call, edit or create. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDetailContactTest {

    private ConversationScreen screen;

    /**
     * The details fragment is found by MainActivity's tag in the activity's fragment manager, not
     * in the conversation's child manager.
     */
    private View openDetails(boolean named) throws Exception {
        ConversationScreen.phone(named);
        screen = ConversationScreen.open();
        screen.view(R.id.imTabContent).performClick();
        Device.settle();
        FragmentDetailContact details = (FragmentDetailContact) screen.activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.TAG_FRAGMENT_DETAIL_CONTACT);
        shadowOf(screen.activity).clearNextStartedActivities();
        return details.getView();
    }

    @Test
    public void callsTheContact() throws Exception {
        View details = openDetails(true);
        assertEquals("Alice Smith", ((TextView) details.findViewById(R.id.tvFragmentContactName)).getText().toString());
        assertEquals(ConversationScreen.NUMBER, ((TextView) details.findViewById(R.id.tvFragmentContactNumber)).getText().toString());
        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.imFragmentContentCall).performClick();
        Intent call = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call URI percent-encodes the number through Uri.encode, while the create intent
        // below uses it unencoded.
        assertEquals("tel:" + android.net.Uri.encode(ConversationScreen.NUMBER), call.getDataString());
    }

    @Test
    public void callWithoutPermissionDoesNothing() throws Exception {
        View details = openDetails(true);
        // With CALL_PHONE denied the click must start no activity at all.
        shadowOf(screen.activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.imFragmentContentCall).performClick();
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }

    @Test
    public void infoEditsANamedContact() throws Exception {
        View details = openDetails(true);
        details.findViewById(R.id.imFragmentContentInfo).performClick();
        Intent edit = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // Edit targets a contact lookup URI and asks the editor to finish once the contact is
        // saved.
        assertTrue(edit.getDataString(), edit.getDataString().startsWith(ContactsContract.Contacts.CONTENT_LOOKUP_URI.toString()));
        assertTrue(edit.getBooleanExtra("finishActivityOnSaveCompleted", false));
    }

    @Test
    public void infoOnANameWhoseContactIsGoneOpensNothing() throws Exception {
        ConversationScreen.phone(false);
        screen = ConversationScreen.open();
        // the thread was named by a contact that has since left the phone
        Realm.getDefaultInstance().beginTransaction();
        // Realm writes need the surrounding transaction; naming the thread after a contact the
        // phone doesn't hold leaves Info with nothing to open, so no activity starts.
        Realm.getDefaultInstance().where(ItemThreadMessage.class).findFirst().realmSet$name("Alice Smith");
        Realm.getDefaultInstance().commitTransaction();
        screen.view(R.id.imTabContent).performClick();
        Device.settle();
        shadowOf(screen.activity).clearNextStartedActivities();
        screen.activity.findViewById(R.id.imFragmentContentInfo).performClick();
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }

    @Test
    public void infoCreatesAnUnknownContact() throws Exception {
        View details = openDetails(false);
        details.findViewById(R.id.imFragmentContentInfo).performClick();
        Intent create = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, create.getAction());
        assertEquals("tel:" + ConversationScreen.NUMBER, create.getDataString());
        // EXTRA_FORCE_CREATE set to true asks the contacts app to create an entry rather than show
        // a match.
        assertTrue(create.getBooleanExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false));
    }

    @Test
    public void backAndTheLeftEdgeSwipeLeave() throws Exception {
        View details = openDetails(true);
        details.findViewById(R.id.llTabContentBack).performClick();
        Device.settle();
        assertNull(screen.activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_DETAIL_CONTACT));
        assertNotNull(screen.activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_CONTENT_MESSAGE));

        View conversation = screen.fragment.getView();
        int width = conversation.getWidth();
        // Starting at x=2 puts the touch on the left edge; moving through half and three quarters
        // of the width and lifting there is expected to close the conversation fragment as well.
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 300, 0));
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width / 2, 300, 0));
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, width * 3 / 4, 300, 0));
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, width * 3 / 4, 300, 0));
        Device.settle();
        assertNull(screen.activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_CONTENT_MESSAGE));
    }
}
