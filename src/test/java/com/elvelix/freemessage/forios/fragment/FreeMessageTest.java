/*
 * Robolectric tests of sending from a conversation, where a message either goes as a record under
 * messages/ in the Firebase Realtime Database or falls back to SMS or a dialog. setUp stores the
 * own number, makes the app the default SMS app and turns the network on. A test may register the
 * friend's token under users/, then openConversation seeds one SMS, starts the list, taps the
 * conversation and returns its fragment. After a send, read, awaitMessage and awaitStored look for
 * the outcome in the database, in Realm through RealmController, or in the shadow SmsManager,
 * toasts and dialogs. The app and activity fields are shared by the helpers, and activity is only
 * set once openConversation has run.
 */
package com.elvelix.freemessage.forios.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.dialog.SelectEmoijDialog;
import com.elvelix.freemessage.forios.dialog.ShowEmoijDialog;
import com.elvelix.freemessage.forios.manager.DataManager;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

/**
 * Free messages as a user sends them from a conversation (and a sticker from a new message): the
 * own number is stored, the network is on, and a registered friend has a token under users/.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeMessageTest {

    /**
     * ME is stored as the own number and must match the myNumber of sent records and the prefix of
     * uploaded picture names.
     */
    private static final String ME = "+447700900009";
    private static final String FRIEND = "+447700900001";

    /**
     * app is set by setUp and activity by launch, so any helper that uses activity needs a
     * conversation opened first.
     */
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = Device.setUp("gb");
        Device.setDefaultSmsApp(true);
        // A stored own number is needed, since sent records carry it as myNumber.
        SharePreManager.getInstance(app).putMyNumberPhone(ME);
        setNetwork(true);
    }

    @Test
    public void textToRegisteredFriendGoesToMessagesAndIsStoredAsSent() throws Exception {
        // Registering the friend's token under users/ is what makes a text go as a database record
        // instead of SMS.
        register(FRIEND, "friend-token");
        FragmentContentMessage fragment = openConversation(FRIEND);
        type(fragment, "Free hello");
        fragment.getView().findViewById(R.id.im_sent).performClick();

        DataSnapshot sent = awaitMessage();
        assertEquals("friend-token", sent.child("token").getValue(String.class));
        assertEquals(FRIEND, sent.child("youNumber").getValue(String.class));
        assertEquals(ME, sent.child("myNumber").getValue(String.class));
        assertEquals("Free hello", sent.child("contentMessage").getValue(String.class));
        // A text goes with typeMessage 4, and awaitStored(4) then waits for the Realm copy to be
        // marked sent.
        assertEquals(Integer.valueOf(4), sent.child("typeMessage").getValue(Integer.class));
        ItemMessage stored = awaitStored(4);
        assertEquals(ItemMessage.SENT, stored.realmGet$type());
        // The thread's body is updated to the sent text.
        assertEquals("Free hello", new RealmController(app).itemThreadMessage(stored.realmGet$threadId()).realmGet$body());
    }

    @Test
    public void pictureToRegisteredFriendIsUploadedAndItsUrlWrittenToMessages() throws Exception {
        register(FRIEND, "friend-token");
        FragmentContentMessage fragment = openConversation(FRIEND);
        type(fragment, "View from the upper deck");
        Device.attachPicture(activity, fragment.getView());
        fragment.getView().findViewById(R.id.im_sent).performClick();

        // the caption goes as a text record of its own beside the picture's
        Device.idleUntil(() -> read("messages").getValue() != null && ((Map<?, ?>) read("messages").getValue()).size() == 2);
        // The records are keyed by typeMessage, 4 for the caption and 5 for the picture, so their
        // order under messages/ does not matter.
        Map<Integer, DataSnapshot> records = new HashMap<>();
        for (Object key : ((Map<?, ?>) read("messages").getValue()).keySet()) {
            DataSnapshot record = read("messages/" + key);
            records.put(record.child("typeMessage").getValue(Integer.class), record);
        }
        assertEquals("View from the upper deck", records.get(4).child("contentMessage").getValue(String.class));
        DataSnapshot sent = records.get(5);
        assertEquals("friend-token", sent.child("token").getValue(String.class));
        // dataMMS holds a URI whose path is the uploaded file. It must be non-empty and named with
        // the own number and an underscore first.
        File uploaded = new File(Uri.parse(sent.child("dataMMS").getValue(String.class)).getPath());
        assertTrue(uploaded.length() > 0);
        assertTrue(uploaded.getName().startsWith(ME + "_"));
    }

    @Test
    public void pictureWhoseUploadFailsIsStoredAsFailed() throws Exception {
        register(FRIEND, "friend-token");
        FragmentContentMessage fragment = openConversation(FRIEND);
        Device.attachPicture(activity, fragment.getView());
        // a file where the storage folder goes makes the upload fail
        assertTrue(new File(app.getFilesDir(), "firebase-storage").createNewFile());
        fragment.getView().findViewById(R.id.im_sent).performClick();

        // The failed upload shows up only in Realm, as an IS_MMS_IMG_FIRE_BASE message of type
        // FAILED, and nothing is written under messages/.
        Device.idleUntil(() -> Realm.getDefaultInstance().where(ItemMessage.class).equalTo("typeMMS", ItemMessage.IS_MMS_IMG_FIRE_BASE)
                .equalTo("type", ItemMessage.FAILED).findFirst() != null);
        assertNull(read("messages").getValue());
    }

    @Test
    public void stickerToRegisteredFriendGoesAsTypeEight() throws Exception {
        register(FRIEND, "friend-token");
        FragmentContentMessage fragment = openConversation(FRIEND);
        // A tap on a sticker sends it at once, with no press of Send.
        String path = tapFirstSticker(fragment.getView());

        DataSnapshot sent = awaitMessage();
        // A sticker goes with typeMessage 8 and its asset path as content, and the thread's body
        // becomes "<sticker>".
        assertEquals(Integer.valueOf(8), sent.child("typeMessage").getValue(Integer.class));
        assertEquals(path, sent.child("contentMessage").getValue(String.class));
        assertEquals("friend-token", sent.child("token").getValue(String.class));
        ItemMessage stored = awaitStored(8);
        assertEquals("<sticker>", new RealmController(app).itemThreadMessage(stored.realmGet$threadId()).realmGet$body());
    }

    @Test
    public void longPressOnSendPicksABubbleThatPlaysAndGoesWithTheText() throws Exception {
        register(FRIEND, "friend-token");
        FragmentContentMessage fragment = openConversation(FRIEND);
        type(fragment, "Surprise");
        // A long press on Send opens the bubble picker instead of sending.
        fragment.getView().findViewById(R.id.im_sent).performLongClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SelectEmoijDialog);
        // The grid is the first child of the dialog's content view. The item is clicked with a
        // view freshly built by the adapter for position 0, with id 0.
        GridView bubbles = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        bubbles.performItemClick(bubbles.getAdapter().getView(0, null, bubbles), 0, 0);

        // Bubble 0 in the picker is the first entry of DataManager's sticker list, and the record
        // carries it beside the text.
        String bubble = DataManager.getInstance().getListSticker()[0];
        DataSnapshot sent = awaitMessage();
        assertEquals(bubble, sent.child("bubble").getValue(String.class));
        assertEquals("Surprise", sent.child("contentMessage").getValue(String.class));
        // After the send, a ShowEmoijDialog plays the bubble with the typed text in it.
        final Dialog effect = ShadowDialog.getLatestDialog();
        assertTrue(effect instanceof ShowEmoijDialog);
        Device.idleUntil(() -> "Surprise".equals(((TextView) effect.findViewById(R.id.txt_content)).getText().toString()));
    }

    @Test
    public void pictureToUnregisteredNumberGivesThePictureNotSentDialog() throws Exception {
        // With no token under users/ for the number, a picture cannot go as a free message.
        FragmentContentMessage fragment = openConversation(FRIEND);
        Device.attachPicture(activity, fragment.getView());
        fragment.getView().findViewById(R.id.im_sent).performClick();
        Device.settle();

        // The not-sent dialog appears and nothing is written under messages/.
        assertDialogSays(R.string.picture_not_sent);
        assertNull(read("messages").getValue());
    }

    @Test
    public void stickerToUnregisteredNumberGivesTheStickerNotSentDialog() throws Exception {
        FragmentContentMessage fragment = openConversation(FRIEND);
        tapFirstSticker(fragment.getView());
        Device.settle();

        assertDialogSays(R.string.sticker_not_sent);
        assertNull(read("messages").getValue());
    }

    @Test
    public void textToUnregisteredNumberGoesBySms() throws Exception {
        // With no token, a text falls back to SMS through SmsManager, with the number and text
        // checked on the shadow.
        FragmentContentMessage fragment = openConversation(FRIEND);
        type(fragment, "By carrier");
        fragment.getView().findViewById(R.id.im_sent).performClick();

        Device.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals(FRIEND, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("By carrier", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertNull(read("messages").getValue());
    }

    @Test
    public void offlineAtOpenTheStickerLooksTheFriendUpWhenSentAndUsesTheirToken() throws Exception {
        register(FRIEND, "friend-token");
        // The network is off while the conversation opens and on again before the send, so the
        // token must be looked up at send time.
        setNetwork(false);
        FragmentContentMessage fragment = openConversation(FRIEND);
        setNetwork(true);
        tapFirstSticker(fragment.getView());

        DataSnapshot sent = awaitMessage();
        assertEquals("friend-token", sent.child("token").getValue(String.class));
    }

    @Test
    public void offlineAtOpenTheTextLooksTheFriendUpWhenSent() throws Exception {
        register(FRIEND, "friend-token");
        setNetwork(false);
        FragmentContentMessage fragment = openConversation(FRIEND);
        setNetwork(true);
        type(fragment, "Back online");
        fragment.getView().findViewById(R.id.im_sent).performClick();

        DataSnapshot sent = awaitMessage();
        assertEquals("friend-token", sent.child("token").getValue(String.class));
        assertEquals("Back online", sent.child("contentMessage").getValue(String.class));
    }

    @Test
    public void offlineStickerIsDroppedWithAToast() throws Exception {
        register(FRIEND, "friend-token");
        // With the network off for the whole test, the sticker is not sent and only the toast
        // shows.
        setNetwork(false);
        FragmentContentMessage fragment = openConversation(FRIEND);
        tapFirstSticker(fragment.getView());
        Device.settle();

        assertEquals("Not connection network", ShadowToast.getTextOfLatestToast());
        assertNull(read("messages").getValue());
    }

    private void setNetwork(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On is a connected Wi-Fi network, and off is no active network at all.
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void register(String number, String token) {
        // setValue does not wait for the write, and later reads run the main looper before they
        // look.
        FirebaseDatabase.getInstance().getReference().child("users").child(number).child("token").setValue(token);
    }

    /** The launcher with one SMS from the number, then a tap on its conversation. */
    private FragmentContentMessage openConversation(String number) throws Exception {
        // The SMS is timed one minute (60000 ms) in the past.
        Device.addSms(number, "Are you on the free app?", System.currentTimeMillis() - 60000, true, true);
        launch();
        final ListView list = activity.findViewById(R.id.swipeMenuListView);
        // The list loads in the background, so the tap waits until it has at least one row.
        Device.idleUntil(() -> list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Device.settle();
        // The conversation fragment is found by its tag, and the assert fails the test if the tap
        // did not open it.
        FragmentContentMessage fragment = (FragmentContentMessage) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.TAG_FRAGMENT_CONTENT_MESSAGE);
        assertNotNull(fragment);
        return fragment;
    }

    private void launch() throws Exception {
        // The activity comes from Device.startList and is kept in the field for later helpers.
        activity = Device.startList();
    }
    /** The sticker tab, then the first sticker of its first page; returns the sticker's path. */
    private String tapFirstSticker(View screen) throws Exception {
        // The sticker pages load in the background, so the tap waits until the first page's
        // RecyclerView has children.
        screen.findViewById(R.id.im_tab_emoji).performClick();
        final ViewPager pager = screen.findViewById(R.id.view_pager);
        Device.idleUntil(() -> pager.getAdapter() != null && pager.findViewById(R.id.recycler_view_icon) != null
                && ((RecyclerView) pager.findViewById(R.id.recycler_view_icon)).getChildCount() > 0);
        ((RecyclerView) pager.findViewById(R.id.recycler_view_icon)).getChildAt(0).performClick();
        // The path is built from the first asset name in sticker_one, taking the first shown
        // sticker to be that asset.
        return Constant.pathStickers + "/sticker_one/" + app.getAssets().list("sticker_one")[0];
    }

    private void assertDialogSays(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The text comes from the most recent dialog, so this must run right after the action that
        // shows it.
        assertEquals(app.getString(text), ((TextView) dialog.findViewById(R.id.txt_not)).getText().toString());
    }

    /**
     * Only the text box is filled; sending is a separate click.
     */
    private static void type(FragmentContentMessage fragment, String text) {
        ((EditText) fragment.getView().findViewById(R.id.edtTabText)).setText(text);
    }

    private static DataSnapshot read(String path) {
        // A one-slot array lets the anonymous listener hand the snapshot back to this method.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling the main looper delivers the listener's callback before returning. If it was not
        // delivered, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /** The one record under messages/ once the send thread wrote it. */
    private static DataSnapshot awaitMessage() throws Exception {
        // The send runs on its own thread, so the test polls until messages/ has data, then
        // requires exactly one record and returns its snapshot.
        Device.idleUntil(() -> read("messages").getValue() != null);
        Map<?, ?> messages = (Map<?, ?>) read("messages").getValue();
        assertEquals(1, messages.size());
        return read("messages/" + messages.keySet().iterator().next());
    }

    /** The message of that type once BroadcastMessageSent has stored it as sent. */
    private ItemMessage awaitStored(final int typeMMS) throws Exception {
        // Each poll reads all stored messages again and keeps the last one with the given typeMMS
        // that is marked SENT. The one-slot array carries it out of the lambda.
        final RealmController realm = new RealmController(app);
        final ItemMessage[] stored = new ItemMessage[1];
        Device.idleUntil(() -> {
            for (ItemMessage message : realm.getAllMessage()) {
                if (message.realmGet$typeMMS() == typeMMS && message.realmGet$type() == ItemMessage.SENT) {
                    stored[0] = message;
                }
            }
            return stored[0] != null;
        });
        return stored[0];
    }
}
