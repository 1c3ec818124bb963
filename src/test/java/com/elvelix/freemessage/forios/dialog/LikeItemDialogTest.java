/*
 * Tests the message long-press dialog on a ConversationScreen opened over a phone with one
 * received SMS from the named contact. ConversationScreen.phone must run before open, so the
 * provider already holds the messages when the list imports them. longPress presses a row's text
 * view, settles, and asserts the latest dialog is a showing LikeItemDialog. first and smsCount
 * read back Realm and the telephony SMS provider, so each action is checked in both stores. The
 * tests show which store each reaction, copy or delete touches, and what delete does when the app
 * is not the default SMS app.
 */
package com.elvelix.freemessage.forios.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.Telephony;
import android.view.View;
import android.widget.ImageView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.fragment.ConversationScreen;
import com.elvelix.freemessage.forios.model.ItemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

/** A long press on a message: reactions, copy and delete. */
@RunWith(RobolectricTestRunner.class)
public class LikeItemDialogTest {

    private ConversationScreen screen;

    /** Opens the conversation and long-presses the text of the message at this position. */
    private Dialog longPress(int position) throws Exception {
        screen.row(position).findViewById(R.id.tv_item_message_sms).performLongClick();
        Device.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the type fails fast when some other dialog is the latest one shown.
        assertTrue(dialog instanceof LikeItemDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private ItemMessage first() {
        // Takes index 0 of all ItemMessage rows with no sort, so callers use it only when the SMS
        // is the sole or first stored message.
        return Realm.getDefaultInstance().where(ItemMessage.class).findAll().get(0);
    }

    private int smsCount() {
        // try-with-resources closes the cursor after counting every SMS row, whatever thread it
        // belongs to.
        try (Cursor c = screen.activity.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void reactionIsStoredAndShownOnTheBubble() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        Dialog dialog = longPress(0);
        dialog.findViewById(R.id.img_love).performClick();
        Device.settle();
        assertFalse(dialog.isShowing());
        // The reaction is stored as the string "love" on the message, and the bubble's img_like
        // then shows R.drawable.love.
        assertEquals("love", first().realmGet$isLike());
        ImageView like = (ImageView) screen.row(0).findViewById(R.id.img_like);
        assertEquals(View.VISIBLE, like.getVisibility());
        assertEquals(R.drawable.love, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        Dialog dialog = longPress(0);
        dialog.findViewById(R.id.relative_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places exactly the message text as the clipboard's first item and closes the
        // dialog.
        assertEquals(ConversationScreen.FIRST_SMS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesACarrierPictureThenAMessageFromPhoneAndRealm() throws Exception {
        ConversationScreen.phone(true);
        // the MMS's id is the SMS's too: the phone counts SMS and MMS apart
        ConversationScreen.addMms(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        screen = ConversationScreen.open();
        // Row 1 is the MMS picture; its long press shows a confirmation whose OK button deletes
        // it.
        screen.row(1).findViewById(R.id.im_item_message_mms).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Device.settle();
        // The MMS row must be gone while the SMS with the same id stays on the phone and in Realm,
        // so the delete tells the two kinds apart.
        try (Cursor c = screen.activity.getContentResolver().query(Telephony.Mms.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(1, smsCount());
        assertEquals(1, Realm.getDefaultInstance().where(ItemMessage.class).findAll().size());
        assertEquals(ConversationScreen.FIRST_SMS, first().realmGet$body());

        longPress(0).findViewById(R.id.relative_delete).performClick();
        Device.settle();
        assertEquals(0, smsCount());
        assertEquals(0, Realm.getDefaultInstance().where(ItemMessage.class).findAll().size());
        // After the last message is deleted the list is empty too, not just the two stores.
        assertEquals(0, ((android.widget.ListView) screen.view(R.id.recycler_view_content_message)).getCount());
    }

    @Test
    public void deleteRemovesAFreeMessageFromRealm() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        ItemMessage free = new ItemMessage();
        // The free message takes the current time as id and date, so it comes after the hour-old
        // SMS at row 1, and joins that SMS's thread.
        free.realmSet$id(System.currentTimeMillis());
        free.realmSet$date(free.realmGet$id());
        free.realmSet$threadId(first().realmGet$threadId());
        free.realmSet$body("A free message");
        free.realmSet$type(1);
        free.realmSet$typeMMS(4);
        new RealmController(screen.activity).putMessage(free);
        Device.settle();
        longPress(1).findViewById(R.id.relative_delete).performClick();
        Device.settle();
        // Only Realm loses a row; the SMS count staying at 1 shows this delete leaves the provider
        // alone.
        assertEquals(1, Realm.getDefaultInstance().where(ItemMessage.class).findAll().size());
        assertEquals(ConversationScreen.FIRST_SMS, first().realmGet$body());
        assertEquals(1, smsCount());
    }

    @Test
    public void deleteWhenNotDefaultSmsAppKeepsTheMessage() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        // The role is dropped after opening, so the screen loads normally and only the delete runs
        // without it.
        Device.setDefaultSmsApp(false);
        Dialog dialog = longPress(0);
        // Clears the intents from opening, so the next started activity is the one the delete
        // press fires.
        shadowOf(screen.activity).clearNextStartedActivities();
        dialog.findViewById(R.id.relative_delete).performClick();
        Device.settle();
        // Delete asks to become the default SMS app instead, leaving the dialog open and both
        // stores unchanged.
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(screen.activity).getNextStartedActivity().getAction());
        assertTrue(dialog.isShowing());
        assertEquals(1, smsCount());
        assertEquals(1, Realm.getDefaultInstance().where(ItemMessage.class).findAll().size());
    }
}
