/*
 * Robolectric tests that drive a conversation screen opened through ConversationScreen and check
 * what its send button does with typed text, a missing SIM, a non-default SMS app and an attached
 * picture, plus a sideways drag and a sticker row reused for a picture. Each test calls
 * ConversationScreen.phone and then ConversationScreen.open, and keeps the result in the shared
 * screen field that the helpers read. Outcomes are read back from three places: the Realm
 * ItemMessage and ItemThreadMessage records, the SMS and MMS content provider rows, and the shadow
 * SmsManager's last send parameters. A delivery result is simulated by firing the captured sent
 * PendingIntent with a result code and then settling the device.
 */
package com.elvelix.freemessage.forios.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.realm.Realm;

/** Sending by SMS and MMS from a conversation with someone not registered for free messages. */
@RunWith(RobolectricTestRunner.class)
public class FragmentContentMessageTest {

    /**
     * Body used by the SMS tests; stored and smsType match it exactly, so any edit must keep it
     * unique among the messages a test writes.
     */
    private static final String TEXT = "See you at 12:30, I will wait at the door by the big clock in the square, bring it!";

    /**
     * Set by each test from ConversationScreen.open before any helper runs; smsType, sendSms,
     * mmsBox and timeMargin all read through it.
     */
    private ConversationScreen screen;

    /**
     * Scans every ItemMessage in the default Realm and returns the first whose body equals the
     * given text, or null when none has been written yet; that null is what the idleUntil waits
     * poll on.
     */
    private ItemMessage stored(String body) {
        for (ItemMessage message : Realm.getDefaultInstance().where(ItemMessage.class).findAll()) {
            if (body.equals(message.realmGet$body())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Reads the SMS provider's type column for the first row whose body matches, returning -1 when
     * there is no row so tests can assert nothing was written; try-with-resources closes the
     * cursor.
     */
    private int smsType(String body) {
        try (Cursor c = screen.activity.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{"type"}, "body = ?", new String[]{body}, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Types TEXT and taps Send with no network and a SIM; waits for the SMS and SMS_START_SENT. */
    private void sendSms() throws Exception {
        screen.networkOff();
        ((EditText) screen.view(R.id.edtTabText)).setText(TEXT);
        screen.view(R.id.im_sent).performClick();
        // Waits on the Realm copy rather than a fixed delay so the asynchronous send finishes at
        // its own pace; callers then read the provider row and the shadow SmsManager.
        Device.idleUntil(() -> stored(TEXT) != null);
    }

    /**
     * Shadow of the default SmsManager, whose last-sent parameters hold the destination, text and
     * sent PendingIntent used to fake a delivery result.
     */
    private ShadowSmsManager smsManager() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void typedTextGoesOutBySmsAndIsMarkedSent() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        EditText editText = (EditText) screen.view(R.id.edtTabText);
        editText.setText(TEXT);
        // With text present the send button must show ic_sent; the drawable's source resource id
        // is read through its shadow.
        assertEquals(R.drawable.ic_sent, shadowOf(((ImageView) screen.view(R.id.im_sent)).getDrawable()).getCreatedFromResId());
        TextView counter = (TextView) screen.view(R.id.tvCountText);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // The counter shows the raw character count, so for TEXT it reads
        // String.valueOf(TEXT.length()).
        assertEquals(String.valueOf(TEXT.length()), counter.getText().toString());

        sendSms();
        // Before any result arrives the provider row stays in the outbox.
        assertEquals(Telephony.Sms.MESSAGE_TYPE_OUTBOX, smsType(TEXT));
        assertEquals(ConversationScreen.NUMBER, smsManager().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(TEXT, smsManager().getLastSentTextMessageParams().getText());
        ItemMessage message = stored(TEXT);
        // The Realm type is 2 while queued and still 2 after the OK result below, so only the
        // provider row moves from outbox to sent.
        assertEquals(2, message.realmGet$type());
        ItemThreadMessage thread = Realm.getDefaultInstance().where(ItemThreadMessage.class).equalTo("threadId", message.realmGet$threadId()).findFirst();
        assertEquals(TEXT, thread.realmGet$body());
        // The input is empty again once the message has been stored.
        assertEquals("", ((EditText) screen.view(R.id.edtTabText)).getText().toString());

        // Firing the captured sent intent with RESULT_OK plays a successful radio send; settle
        // lets the receiver update the row.
        smsManager().getLastSentTextMessageParams().getSentIntent().send(screen.activity, Activity.RESULT_OK, null);
        Device.settle();
        assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, smsType(TEXT));
        assertEquals(2, stored(TEXT).realmGet$type());
    }

    @Test
    public void smsThatFailsIsMarkedFailed() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        sendSms();
        // A generic failure code drives the failure branch: the provider row becomes failed, the
        // Realm type becomes 5, and the second list row shows its send-failed icon.
        smsManager().getLastSentTextMessageParams().getSentIntent().send(screen.activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        Device.settle();
        assertEquals(Telephony.Sms.MESSAGE_TYPE_FAILED, smsType(TEXT));
        assertEquals(5, stored(TEXT).realmGet$type());
        assertEquals(View.VISIBLE, screen.row(1).findViewById(R.id.im_send_false).getVisibility());
    }

    @Test
    public void sendWithNothingTypedShowsToast() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        screen.view(R.id.im_sent).performClick();
        // Send with an empty field shows this toast instead of sending.
        assertEquals("The recording function will be supported in later versions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendWithoutSimShowsNotSim() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        screen.networkOff();
        // With no network and the SIM absent, the expected outcome is the dialog tagged "not" on
        // the fragment's child fragment manager and no SMS row.
        shadowOf((TelephonyManager) screen.activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ((EditText) screen.view(R.id.edtTabText)).setText(TEXT);
        screen.view(R.id.im_sent).performClick();
        Device.settle();
        DialogFragment dialog = (DialogFragment) screen.fragment.getChildFragmentManager().findFragmentByTag("not");
        assertEquals("No SIM card", ((TextView) dialog.getDialog().findViewById(R.id.txt_not)).getText().toString());
        assertEquals(-1, smsType(TEXT));
    }

    @Test
    public void sendWhenNotDefaultSmsAppKeepsText() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        // Losing default-SMS status after the screen opens makes Send start ACTION_CHANGE_DEFAULT,
        // leaving the typed text in place and writing no SMS row.
        Device.setDefaultSmsApp(false);
        screen.networkOff();
        ((EditText) screen.view(R.id.edtTabText)).setText(TEXT);
        screen.view(R.id.im_sent).performClick();
        Device.settle();
        assertEquals(TEXT, ((EditText) screen.view(R.id.edtTabText)).getText().toString());
        Intent asked = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.getAction());
        assertEquals(-1, smsType(TEXT));
    }
    /**
     * Reads msg_box from the first MMS provider row, or -1 when there is none, so it only
     * identifies the message under test while a single MMS row exists.
     */
    private int mmsBox() {
        try (Cursor c = screen.activity.getContentResolver().query(Telephony.Mms.CONTENT_URI, new String[]{"msg_box"}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void pictureGoesOutAsMmsOverMobileData() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        screen.networkOff();
        // With the network off, an attached picture is expected to go out through SmsManager as an
        // MMS, stored in Realm with typeMMS 1.
        Device.attachPicture(screen.activity, screen.fragment.getView());
        screen.view(R.id.im_sent).performClick();
        Device.idleUntil(() -> Realm.getDefaultInstance().where(ItemMessage.class).equalTo("typeMMS", 1).findFirst() != null);
        assertTrue(smsManager().getLastSentMultimediaMessageParams() != null);
        assertEquals(Telephony.Mms.MESSAGE_BOX_OUTBOX, mmsBox());
        ItemMessage mms = Realm.getDefaultInstance().where(ItemMessage.class).equalTo("typeMMS", 1).findFirst();
        // The stored record keeps the picture bytes, and the preview area closes once sent.
        assertTrue(mms.realmGet$dataMMS().length > 0);
        assertEquals(View.GONE, screen.view(R.id.rl_mms_image).getVisibility());

        smsManager().getLastSentMultimediaMessageParams().getSentIntent().send(screen.activity, Activity.RESULT_OK, null);
        Device.settle();
        assertEquals(Telephony.Mms.MESSAGE_BOX_SENT, mmsBox());
        // After the OK result both the provider row and the Realm type hold MESSAGE_BOX_SENT.
        assertEquals(Telephony.Mms.MESSAGE_BOX_SENT, Realm.getDefaultInstance().where(ItemMessage.class).equalTo("typeMMS", 1).findFirst().realmGet$type());
    }

    @Test
    public void textBackOnlineAfterAPictureByMmsGoesBySms() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        ConnectivityManager connectivity = (ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept before switching it off so it can be restored once the MMS is
        // stored, checking that the next text goes by SMS rather than staying on the MMS path.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        screen.networkOff();
        Device.attachPicture(screen.activity, screen.fragment.getView());
        screen.view(R.id.im_sent).performClick();
        Device.idleUntil(() -> Realm.getDefaultInstance().where(ItemMessage.class).equalTo("typeMMS", 1).findFirst() != null);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((EditText) screen.view(R.id.edtTabText)).setText(TEXT);
        screen.view(R.id.im_sent).performClick();
        Device.idleUntil(() -> stored(TEXT) != null);
        assertEquals(TEXT, smsManager().getLastSentTextMessageParams().getText());
    }

    @Test
    public void aDraftComingAfterTheConversationClosedIsLeftAlone() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        // Leaving the conversation first means the draft below arrives with no conversation open;
        // its body is then expected to stay as written.
        screen.view(R.id.llTabContentBack).performClick();
        Device.settle();
        long threadId = Realm.getDefaultInstance().where(ItemThreadMessage.class).findFirst().realmGet$threadId();
        // The current time serves as both id and date of the draft.
        long id = System.currentTimeMillis();
        new RealmController(screen.activity).putMessage(new ItemMessage("half written", id, id, threadId,
                ItemMessage.DRAFT, null, ItemMessage.IS_SMS, null, null, null, false, null));
        Device.settle();
        assertEquals("half written", stored("half written").realmGet$body());
    }

    @Test
    public void pictureWithoutMobileDataShowsToast() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        screen.networkOff();
        // With the active network off and the mobile_data global setting at 0, the picture can't
        // go: a toast appears, the preview stays open and no MMS row exists.
        Settings.Global.putInt(screen.activity.getContentResolver(), "mobile_data", 0);
        Device.attachPicture(screen.activity, screen.fragment.getView());
        screen.view(R.id.im_sent).performClick();
        Device.settle();
        assertEquals("Not connection mobile data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.view(R.id.rl_mms_image).getVisibility());
        assertEquals(-1, mmsBox());
    }

    @Test
    public void draggingTheListSidewaysRevealsTheTimes() throws Exception {
        ConversationScreen.phone(true);
        screen = ConversationScreen.open();
        View touch = screen.view(R.id.viewTouchContent);
        // A down at x=500 and a move to x=400 is a 100-pixel leftward drag; the time label's right
        // margin is expected to grow by half of that, 50 plus margin_text_date, and fall back to
        // margin_text_date after the up event.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 100, 0));
        Device.settle();
        int margin = (int) screen.activity.getResources().getDimension(R.dimen.margin_text_date);
        assertEquals(50 + margin, timeMargin());
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 400, 100, 0));
        Device.settle();
        assertEquals(margin, timeMargin());
    }

    @Test
    public void aStickerRowReusedForAPictureShowsThePicture() throws Exception {
        Application app = ConversationScreen.phone(true);
        // A 120 by 90 picture MMS is on the phone before the screen opens; a sticker (typeMessage
        // 8) then arrives through MyFirebaseMessagingService with youNumber set to the number
        // stored as this phone's own and myNumber to the conversation's number.
        ConversationScreen.addMms(Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        SharePreManager.getInstance(app).putMyNumberPhone("+447700900009");
        screen = ConversationScreen.open();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().withIntent(new Intent()
                .putExtra("youNumber", "+447700900009").putExtra("myNumber", ConversationScreen.NUMBER)
                .putExtra("content", "file:///android_asset/sticker_one/1.png").putExtra("date", "" + System.currentTimeMillis())
                .putExtra("typeMessage", "8")).startCommand(0, 1);

        // scrolling hands the new sticker's row view on to the picture while the sticker still loads
        ListView list = (ListView) screen.view(R.id.recycler_view_content_message);
        // Position 2 is expected to hold the new sticker; its freshly built row is then handed
        // back as the convertView for position 1, the picture.
        assertEquals(8, ((ItemMessage) list.getAdapter().getItem(2)).realmGet$typeMMS());
        View row = list.getAdapter().getView(2, null, list);
        list.getAdapter().getView(1, row, list);
        // Advancing the main looper one second lets pending delayed work for both rows run before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.settle();

        // The 120-pixel-wide source must come out 60 wide, which shows the picture, not the
        // sticker, ended up in the reused view.
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.im_item_message_mms)).getDrawable()).getBitmap();
        // the phone's picture is read at half its size
        assertEquals(60, shown.getWidth());
    }

    /**
     * Right margin of the time label in the first list row, the value the drag moves.
     */
    private int timeMargin() {
        return ((RelativeLayout.LayoutParams) screen.row(0).findViewById(R.id.tv_item_message_time).getLayoutParams()).rightMargin;
    }
}
