/*
 * Drives the quick reply screen under Robolectric on a phone that already holds one SMS from
 * Alice, and checks whether a reply leaves by SMS, by MMS or through the Firebase database,
 * depending on registration, network, mobile data and SIM state. setUp delivers that SMS through
 * the app's own receiver. open() then reads the stored message's thread id from Realm and starts
 * ReplyActivity with it, so open must follow setUp and any Realm changes a test makes first. The
 * helpers share the activity, its message list and the thread id as fields. Tests set conditions
 * and read results through Firebase and the shadowed SmsManager, ConnectivityManager and
 * TelephonyManager.
 */
package com.elvelix.freemessage.forios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.PhoneWallpaper;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.broadcast.BroadcastSmsInComingTest;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

/**
 * The quick reply screen as the popup opens it: Alice's thread, after an SMS from her.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWallpaper.class)
public class ReplyActivityTest {

    /**
     * Reusing the broadcast test's number makes the sender of the SMS in setUp the same person as
     * the contact that phoneWithAlice adds, so the thread shows a contact name.
     */
    private static final String ALICE = BroadcastSmsInComingTest.ALICE;

    private Application app;
    /**
     * Stays null until open() runs, so helpers that read it need open() first.
     */
    private ReplyActivity activity;
    private ListView messages;
    /**
     * Kept after open() so a test can still look the thread up in Realm once the activity has
     * finished.
     */
    private long threadId;

    @Before
    public void setUp() {
        app = BroadcastSmsInComingTest.phoneWithAlice();
        // the framework's SmsManager outlives a test
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // SMS_DELIVER is the action the default SMS app receives, so this stores the message and
        // creates Alice's thread; idling afterwards lets the receiver finish before open() reads
        // Realm.
        app.sendBroadcast(BroadcastSmsInComingTest.sms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, ALICE, "Are you coming tonight?"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        RealmController realm = new RealmController(app);
        // Every message stored before open() in these tests is in Alice's thread, so whichever one
        // comes first gives the same id, which ReplyActivity reads from the THREAD_ID extra.
        threadId = realm.getAllMessage().get(0).realmGet$threadId();
        realm.closeRealm();
        // setup() takes the activity through create, start and resume, and idling runs anything
        // posted during start-up before the list is looked up.
        activity = Robolectric.buildActivity(ReplyActivity.class, new Intent(app, ReplyActivity.class).putExtra("THREAD_ID", threadId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The view under this id is a ListView, and tests read its rows through the adapter count
        // and its child views.
        messages = activity.findViewById(R.id.recycler_view_content_message);
    }

    /** Alice is a registered user, and so is this phone's owner. */
    private void registerAliceAndMe() {
        // With an own number and a token for Alice, a send goes to the database and not to
        // SmsManager; picturesAndStickersGoOnlyToRegisteredUsers sets only the own number, which
        // leaves Alice unregistered.
        SharePreManager.getInstance(app).putMyNumberPhone("+447700900099");
        FirebaseDatabase.getInstance().getReference().child("users/" + ALICE + "/token").setValue("alice-token");
    }

    /** The one free message sent, as the database holds it. */
    private static Map<?, ?> sentOverFirebase() throws Exception {
        // A one-slot array lets the anonymous listener pass its result out, because a captured
        // local must be effectively final.
        final Map<?, ?>[] messages = new Map<?, ?>[1];
        // a picture is written once its upload has finished on another thread
        Device.idleUntil(() -> {
            // Each poll adds a new single-value read and idles the main looper so its callback
            // runs; polling stops once some read has found the messages node.
            FirebaseDatabase.getInstance().getReference().child("messages").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The node comes back as a map of child key to message map, and it is null
                    // while nothing has been written.
                    messages[0] = (Map<?, ?>) dataSnapshot.getValue();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            return messages[0] != null;
        });
        // Exactly one child must exist, so a message written twice fails here instead of passing
        // on its first copy.
        assertEquals(1, messages[0].size());
        // The single child's map holds the fields tests read by name, such as contentMessage,
        // youNumber, token, typeMessage and dataMMS.
        return (Map<?, ?>) messages[0].values().iterator().next();
    }

    private View row(int position) throws Exception {
        // getChildAt counts laid-out children, so this waits until the list has drawn that many
        // rows; position 0 is the first visible row, which is adapter position 0 only while the
        // list is unscrolled.
        Device.idleUntil(() -> messages.getChildCount() > position);
        return messages.getChildAt(position);
    }

    /** The first sticker of the sticker tab's first page. */
    private void tapSticker() throws Exception {
        // The sticker pager builds its pages after the tab is clicked, so the wait covers both the
        // grid appearing and the grid getting its first item view.
        activity.findViewById(R.id.im_tab_emoji).performClick();
        final ViewPager pages = activity.findViewById(R.id.view_pager);
        Device.idleUntil(() -> pages.findViewById(R.id.recycler_view_icon) != null
                && ((RecyclerView) pages.findViewById(R.id.recycler_view_icon)).getChildCount() > 0);
        ((RecyclerView) pages.findViewById(R.id.recycler_view_icon)).getChildAt(0).performClick();
        // Idling lets the tap's outcome be posted before callers check it, whether that is a new
        // row, a dialog or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void networkOff() {
        // A null active network is how the shadowed ConnectivityManager reports no connection,
        // which puts the activity on its offline paths.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that a dialog raised by the last click is already the
        // latest one; its text is read from the txt_not view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_not)).getText().toString();
    }

    /**
     * An empty text is a real case: with a picture attached it sends the picture, and with nothing
     * attached it only shows a toast.
     */
    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edtTabText)).setText(text);
        activity.findViewById(R.id.im_sent).performClick();
    }

    @Test
    public void aReplyBySmsGoesToTheSenderAndJoinsTheThread() throws Exception {
        RealmController realm = new RealmController(app);
        // The current time is both the draft's id and its date, and the id is used below to look
        // the draft up in Realm.
        long draftId = System.currentTimeMillis();
        // The draft joins the thread of the SMS from setUp, so opening that thread is what has to
        // remove it.
        realm.putMessage(new ItemMessage("half written", draftId, draftId, realm.getAllMessage().get(0).realmGet$threadId(),
                ItemMessage.DRAFT, null, ItemMessage.IS_SMS, null, null, null, false, null));
        open();
        assertEquals("Alice Smith", ((TextView) activity.findViewById(R.id.txt_name_number)).getText().toString());
        // drafts are dropped from the thread
        assertEquals(1, messages.getAdapter().getCount());
        // A null lookup by id shows the draft was deleted from Realm, not just left out of the
        // list.
        assertNull(realm.getItemContentMessage(draftId, -1));

        send("Yes, at eight");
        // The send may finish after the click returns, so the SmsManager shadow is read only once
        // the second row exists.
        Device.idleUntil(() -> messages.getAdapter().getCount() == 2);
        // Alice is not registered here, so the reply goes out as a plain SMS to her number.
        assertEquals(ALICE, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Yes, at eight", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void aStickerRowReusedForAPictureShowsThePicture() throws Exception {
        RealmController realm = new RealmController(app);
        long thread = realm.getAllMessage().get(0).realmGet$threadId();
        long now = System.currentTimeMillis();
        // An incoming sticker row whose image is a file under the app's assets.
        realm.putMessage(new ItemMessage("file:///android_asset/sticker_one/1.png", now, now, thread, ItemMessage.INBOX,
                null, ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE, null, null, null, false, null));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Only the picture is 40 pixels wide, so the width checked at the end tells the picture
        // apart from the sticker.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // now + 1 keeps this id apart from the sticker's and dates the picture just after it.
        realm.putMessage(new ItemMessage("", now + 1, now + 1, thread, ItemMessage.INBOX,
                png.toByteArray(), ItemMessage.IS_MMS_IMG, null, null, null, true, null));
        open();

        // scrolling hands the sticker's row view on to the picture while the sticker still loads
        View row = messages.getAdapter().getView(1, null, messages);
        // Handing the sticker's view to position 2 as convertView is the reuse a list performs
        // while scrolling; the test takes position 1 as the sticker and 2 as the picture.
        messages.getAdapter().getView(2, row, messages);
        // A second of clock time lets any load still pending for either image complete, so a late
        // sticker result would show here as the wrong drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.settle();

        Drawable shown = ((ImageView) row.findViewById(R.id.im_item_message_mms)).getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void aSwipeDownFromTheTopClosesTheScreen() throws Exception {
        open();
        // The first child of the content frame is the activity's root layout, which receives the
        // touch stream below.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The finger goes down at y 2 near the top, moves to 40 and then to half the screen
        // height, and lifts at that same height.
        int[] fingerY = {2, 40, screen.getHeight() / 2, screen.getHeight() / 2};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 50 ms apart (0, 50, 100, 150) with x fixed at 100, so only vertical
            // travel differs between them.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, fingerY[i], 0));
        }
        // let go a third of the way down, the screen slides out over the next frames
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Each pass advances 16 ms and draws the window so that an animation driven by drawing can
        // move on; 60 passes, about one second, bound the wait, and the loop stops as soon as the
        // activity finishes.
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(frame);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCloseButtonClosesTheScreen() {
        open();
        activity.findViewById(R.id.im_close).performClick();
        // The click finishes the activity synchronously, so no idling is needed before this check.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFreeMessageGoesToARegisteredUserAndCanBeDeleted() throws Exception {
        registerAliceAndMe();
        open();
        send("Free hello");
        // The reply shows as a second row under the SMS from setUp.
        Device.idleUntil(() -> messages.getAdapter().getCount() == 2);
        Map<?, ?> sent = sentOverFirebase();
        assertEquals("Free hello", sent.get("contentMessage"));
        assertEquals(ALICE, sent.get("youNumber"));
        assertEquals("alice-token", sent.get("token"));
        // No SMS went out, so a registered recipient gets only the database copy.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // A long press on the text opens the message menu, and its delete entry removes the row
        // with no confirm step.
        row(1).findViewById(R.id.tv_item_message_sms).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_delete).performClick();
        Device.idleUntil(() -> messages.getAdapter().getCount() == 1);
    }

    @Test
    public void aStickerGoesToARegisteredUser() throws Exception {
        registerAliceAndMe();
        open();
        tapSticker();
        Device.idleUntil(() -> messages.getAdapter().getCount() == 2);
        Map<?, ?> sent = sentOverFirebase();
        // A sticker is written with typeMessage 8, and its content is the asset path of the tapped
        // sticker.
        assertEquals(8L, sent.get("typeMessage"));
        assertTrue(((String) sent.get("contentMessage")).startsWith("file:///android_asset/sticker_one/"));
    }

    @Test
    public void aPhotoGoesToARegisteredUserOpensInTheViewerAndCanBeDeleted() throws Exception {
        registerAliceAndMe();
        open();
        // With a picture attached, sending an empty text sends just the picture.
        Device.attachPicture(activity, activity.getWindow().getDecorView());

        send("");
        Device.idleUntil(() -> messages.getAdapter().getCount() == 2);
        Map<?, ?> sent = sentOverFirebase();
        // A picture is written with typeMessage 5 and carries its data as a non-empty dataMMS
        // string.
        assertEquals(5L, sent.get("typeMessage"));
        assertTrue(((String) sent.get("dataMMS")).length() > 0);

        row(1).findViewById(R.id.im_item_message_mms).performClick();
        // The tap starts the viewer, and the position extra matches the tapped row, 1.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("KEY_IMAGE_POSITION", -1));

        row(1).findViewById(R.id.im_item_message_mms).performLongClick();
        // A picture's long press raises a confirm dialog, so deleting it takes btn_ok and not the
        // menu entry used for text.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Device.idleUntil(() -> messages.getAdapter().getCount() == 1);
    }

    @Test
    public void aMessageTakesAReactionIsCopiedAndItsDeleteClosesTheEmptiedThread() throws Exception {
        open();
        row(0).findViewById(R.id.tv_item_message_sms).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_love).performClick();
        // The wait re-reads row(0) each time, because the list may rebuild its views after the
        // reaction is saved.
        Device.idleUntil(() -> row(0).findViewById(R.id.img_like).getVisibility() == View.VISIBLE);

        row(0).findViewById(R.id.tv_item_message_sms).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Are you coming tonight?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(0).findViewById(R.id.tv_item_message_sms).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_delete).performClick();
        // Deleting the only message empties the thread and closes the screen; afterwards Realm has
        // neither the thread nor any message, and the system inbox has no SMS.
        Device.idleUntil(activity::isFinishing);
        RealmController realm = new RealmController(app);
        assertNull(realm.itemThreadMessage(threadId));
        assertEquals(0, realm.getAllMessage().size());
        try (Cursor inbox = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, inbox.getCount());
        }
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        open();
        send("");
        // With no text and nothing attached, nothing is sent and only this toast appears.
        assertEquals("The recording function will be supported in later versions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineATextGoesBySmsUnlessThereIsNoSim() throws Exception {
        open();
        networkOff();
        send("No signal here");
        // Offline and with Alice unregistered, the text falls back to SMS once the send has run.
        Device.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("No signal here", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // The same screen is then checked with no SIM, where the not_sim dialog appears in place
        // of a send.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        send("Nor a SIM");
        assertEquals(app.getString(R.string.not_sim), dialogText());
    }

    @Test
    public void picturesAndStickersGoOnlyToRegisteredUsers() throws Exception {
        SharePreManager.getInstance(app).putMyNumberPhone("+447700900099");
        open();
        Device.attachPicture(activity, activity.getWindow().getDecorView());
        send("");
        // Alice has no token, so the picture is refused, and the hidden rl_mms_image shows that
        // the attachment was cleared.
        assertEquals(app.getString(R.string.picture_not_sent), dialogText());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_mms_image).getVisibility());

        tapSticker();
        assertEquals(app.getString(R.string.sticker_not_sent), dialogText());
    }

    @Test
    public void offlineAStickerIsDroppedAndAPictureWaitsForMobileData() throws Exception {
        open();
        networkOff();
        tapSticker();
        // Offline, a sticker is not sent at all; only the toast appears.
        assertEquals("Not connection network", ShadowToast.getTextOfLatestToast());

        // A mobile_data value of 0 in global settings means mobile data is off.
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
        Device.attachPicture(activity, activity.getWindow().getDecorView());
        send("");
        assertEquals("Not connection mobile data", ShadowToast.getTextOfLatestToast());
        // The attachment stays visible, so the picture remains ready to send later.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_mms_image).getVisibility());
    }

    @Test
    public void offlineAPictureGoesByMmsOnceAndTheNextTextBySms() throws Exception {
        open();
        networkOff();
        Device.attachPicture(activity, activity.getWindow().getDecorView());
        send("");
        Device.idleUntil(() -> messages.getAdapter().getCount() == 2);
        // Once the MMS is stored the attachment area hides, so the next send is a text and goes by
        // SMS.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_mms_image).getVisibility());
        send("Did it arrive?");
        Device.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("Did it arrive?", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void deletingAnSmsAsksToBecomeTheDefaultSmsApp() throws Exception {
        // As a non-default SMS app, deleting an SMS starts the request to become the default app,
        // and the row stays in the list.
        Device.setDefaultSmsApp(false);
        open();
        row(0).findViewById(R.id.tv_item_message_sms).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_delete).performClick();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.getAdapter().getCount());
    }
}
