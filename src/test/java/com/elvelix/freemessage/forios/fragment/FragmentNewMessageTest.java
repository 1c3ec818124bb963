/*
 * Robolectric tests for the new-message screen: choosing recipients from the contact list or typed
 * numbers, then sending text, stickers or a picture as a free message through Firebase, as SMS, or
 * as MMS. setUp clears the Firebase database, makes a gb device the default SMS app with two
 * contacts, and gives Alice a two-message SMS conversation, so her new message is expected at
 * index 2 of her thread. register marks a number as a free-message user by storing a token under
 * users, and the firebase helper reads nodes back; the messages node is how tests see what went
 * out for free. The error cases check toasts and the "not" dialog.
 */
package com.elvelix.freemessage.forios.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.utils.MmsUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * New message: the list's new-message button opens the screen over a phone with two contacts,
 * Alice (a conversation on the phone) and Bob (none).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentNewMessageTest {

    private static final String ALICE = "+447700900001";
    private static final String BOB = "+447700900003";
    /**
     * Carol is in no contact and has no thread; tests reach her by typing the national form
     * 07700900004, which is expected to be stored under this international number.
     */
    private static final String CAROL = "+447700900004";

    private Application app;
    private MainActivity activity;
    /**
     * Root view of the new-message fragment, set by openNewMessage or directly by a test that
     * needs the loading state; to, text and send read through it.
     */
    private View screen;

    @Before
    public void setUp() {
        // Clears the whole database root so registrations and sent messages from another test
        // can't show up in the messages counts.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        app = Device.setUp("gb");
        Device.setDefaultSmsApp(true);
        Device.addContact("Alice Smith", ALICE);
        Device.addContact("Bob Jones", BOB);
        long now = System.currentTimeMillis();
        // Two SMS, 60 and 50 minutes old, give Alice a thread of two messages.
        Device.addSms(ALICE, "Are we still on for lunch?", now - 3600000, true, true);
        Device.addSms(ALICE, "Yes, 12:30", now - 3000000, false, true);
    }

    /** The launcher, then its new-message button, until the contacts are listed. */
    private void openNewMessage() throws Exception {
        activity = Device.startList();
        View button = activity.findViewById(R.id.imTabNewSmsColor);
        // Either new-message button may be the visible one; the colour button is used unless
        // hidden, then the image button.
        if (button.getVisibility() != View.VISIBLE) {
            button = activity.findViewById(R.id.imTabNewSmsImage);
        }
        button.performClick();
        // Waits for the fragment, its view and the contact list's adapter, so the contacts have
        // loaded before any recipient is typed.
        Device.idleUntil(() -> newMessage() != null && newMessage().getView() != null
                && contacts().getAdapter() != null);
        screen = newMessage().getView();
    }

    private FragmentNewMessage newMessage() {
        return (FragmentNewMessage) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_NEW_MESSAGE);
    }

    private ListView contacts() {
        return (ListView) newMessage().getView().findViewById(R.id.listViewContact);
    }

    private EditText to() {
        return (EditText) screen.findViewById(R.id.edtTabNewContact);
    }

    private EditText text() {
        return (EditText) screen.findViewById(R.id.edtTabText);
    }

    private void register(String number) {
        SharePreManager.getInstance(app).putMyNumberPhone("+447700900009");
        // Stores this phone's own number and a token under users/<number>/token; the token text
        // reappears in the sent Firebase record, as the free-message test checks.
        FirebaseDatabase.getInstance().getReference().child("users").child(number).child("token").setValue("token of " + number);
    }

    private void send(String message) {
        text().setText(message);
        screen.findViewById(R.id.im_sent).performClick();
    }

    private static RealmResults<ItemMessage> messages(RealmController realm, String number) {
        // The waits test getThreadId against -1 before counting, treating -1 as no thread for that
        // number.
        return realm.getAllMessageWithThreadIdFindAll(realm.getThreadId(number));
    }
    private static RealmResults<ItemMessage> pictures() {
        // Picture records sent through Firebase, counted regardless of whether the recipient has a
        // thread.
        return Realm.getDefaultInstance().where(ItemMessage.class).equalTo("typeMMS", ItemMessage.IS_MMS_IMG_FIRE_BASE).findAll();
    }

    private void tapContact(int position) {
        ListView list = contacts();
        // A freshly built row stands in for the clicked view, and the position doubles as the item
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void contactsFilterPickAndConversation() throws Exception {
        openNewMessage();
        assertEquals(2, contacts().getAdapter().getCount());
        // A prefix filters the two contacts down to one and tapping replaces it with "Bob Jones,";
        // with "Bob Jones,Ali" only the part after the last comma filters, so the pick appends
        // Alice.
        to().setText("Bo");
        assertEquals(1, contacts().getAdapter().getCount());
        tapContact(0);
        assertEquals("Bob Jones,", to().getText().toString());
        to().setText("Bob Jones,Ali");
        tapContact(0);
        assertEquals("Bob Jones,Alice Smith,", to().getText().toString());

        // Each tap of the remove button drops the last name with its comma, down to an empty
        // field.
        screen.findViewById(R.id.img_remove_number).performClick();
        assertEquals("Bob Jones,", to().getText().toString());
        screen.findViewById(R.id.img_remove_number).performClick();
        assertEquals("", to().getText().toString());

        to().setText("Ali");
        tapContact(0);
        text().setText("H");
        final ListView conversation = (ListView) screen.findViewById(R.id.recycler_view_content_message);
        // Picking Alice, who has a conversation, shows her two existing messages once text is
        // typed.
        Device.idleUntil(() -> conversation.getAdapter() != null && conversation.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, conversation.getVisibility());
    }

    @Test
    public void freeMessageToRegisteredNumberGetsNewThread() throws Exception {
        register(BOB);
        openNewMessage();
        to().setText("Bob Jones,");
        final RealmController realm = new RealmController(app);
        send("Hello Bob");
        // Bob is registered, so the text goes as a free message: a new thread appears with one
        // message and the input is cleared, and the second send reuses that thread.
        Device.idleUntil(() -> realm.getThreadId(BOB) != -1 && messages(realm, BOB).size() == 1);
        assertEquals("", text().getText().toString());
        send("Are you there?");
        Device.idleUntil(() -> messages(realm, BOB).size() == 2);
        assertEquals("Hello Bob", messages(realm, BOB).get(0).realmGet$body());
        assertEquals("Are you there?", messages(realm, BOB).get(1).realmGet$body());
        // The Firebase record carries the recipient, the token stored by register and the text.
        Map<?, ?> sent = (Map<?, ?>) firebase("messages").values().iterator().next();
        assertEquals(BOB, sent.get("youNumber"));
        assertEquals("token of " + BOB, sent.get("token"));
        assertEquals("Hello Bob", sent.get("contentMessage"));
    }

    @Test
    public void smsToEachUnregisteredNumberWithNewThread() throws Exception {
        openNewMessage();
        to().setText("Alice Smith,07700900004,");
        final RealmController realm = new RealmController(app);
        send("See you at 8");
        // Neither recipient is registered, so each gets an SMS: Carol in a new thread and Alice as
        // her third message; the last SmsManager send goes to Carol, who is listed last.
        Device.idleUntil(() -> realm.getThreadId(CAROL) != -1 && messages(realm, ALICE).size() == 3);
        assertEquals("See you at 8", messages(realm, CAROL).get(0).realmGet$body());
        assertEquals("See you at 8", messages(realm, ALICE).get(2).realmGet$body());
        assertEquals(CAROL, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void smsRefusedAfterTheLookupAsNotTheDefaultAppKeepsTheText() throws Exception {
        // With an own number stored but the app not the default SMS app, Send to unregistered Bob
        // must leave the text in the field.
        SharePreManager.getInstance(app).putMyNumberPhone("+447700900009");
        Device.setDefaultSmsApp(false);
        openNewMessage();
        to().setText("Bob Jones,");
        send("Call me");
        Device.settle();
        assertEquals("Call me", text().getText().toString());
    }

    @Test
    public void anEmptyEntryAmongTheRecipientsIsDropped() throws Exception {
        openNewMessage();
        // The leading comma makes an empty first entry; it is dropped, the SMS goes to Bob and the
        // field is rewritten without it.
        to().setText(",Bob Jones,");
        send("Hello Bob");
        Device.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals(BOB, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Bob Jones,", to().getText().toString());
    }

    @Test
    public void aNameSentBeforeTheContactsHaveLoadedStaysInTheField() throws Exception {
        activity = Device.startList();
        // the contacts are still being read
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Clicked directly because openNewMessage would wait for contacts that never load.
        activity.findViewById(R.id.imTabNewSmsColor).performClick();
        Device.settle();
        screen = newMessage().getView();
        to().setText("Bob Jones,");
        send("Hello Bob");
        assertEquals("Enter number. Please.", ShadowToast.getTextOfLatestToast());
        assertEquals("Bob Jones,", to().getText().toString());
    }

    @Test
    public void stickerToSeveralRegisteredNumbers() throws Exception {
        register(ALICE);
        register(BOB);
        openNewMessage();
        to().setText("Alice Smith,Bob Jones,");
        screen.findViewById(R.id.im_tab_emoji).performClick();
        // Opening the emoji panel and idling a second lets the pager and its sticker list lay out
        // before the first sticker is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        final RecyclerView stickers = (RecyclerView) pager.findViewById(R.id.recycler_view_icon);
        Device.idleUntil(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        final RealmController realm = new RealmController(app);
        // A sticker to two registered numbers is stored for each with typeMMS 8, in a new thread
        // for Bob and as Alice's third message, and gives two Firebase records, one per recipient.
        Device.idleUntil(() -> realm.getThreadId(BOB) != -1 && messages(realm, BOB).size() == 1 && messages(realm, ALICE).size() == 3);
        assertEquals(8, messages(realm, BOB).get(0).realmGet$typeMMS());
        assertEquals(8, messages(realm, ALICE).get(2).realmGet$typeMMS());
        Device.idleUntil(() -> firebase("messages").size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(ALICE, BOB)), youNumbers());
    }

    @Test
    public void pictureToSeveralRegisteredNumbers() throws Exception {
        register(ALICE);
        register(BOB);
        openNewMessage();
        to().setText("Alice Smith,Bob Jones,");
        Device.attachPicture(activity, screen);
        screen.findViewById(R.id.im_sent).performClick();
        final RealmController realm = new RealmController(app);
        // Bob is new to this phone: his picture has no thread here
        Device.idleUntil(() -> pictures().size() == 2 && firebase("messages").size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(ALICE, BOB)), youNumbers());
        // Alice's copy is stored with typeMMS 5, the preview closes, and the Firebase record
        // carries non-empty picture data.
        assertEquals(5, messages(realm, ALICE).get(2).realmGet$typeMMS());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_mms_image).getVisibility());
        Map<?, ?> sent = (Map<?, ?>) firebase("messages").values().iterator().next();
        assertTrue(String.valueOf(sent.get("dataMMS")).length() > 0);
    }

    @Test
    public void pictureOfflineGoesAsMms() throws Exception {
        SharePreManager.getInstance(app).putMyNumberPhone("+447700900009");
        // The MMSC URL preference and the MmsUtils.get call are set before the screen opens; with
        // the active network then removed, the picture and text go as MMS to both recipients.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mmsc_url", "http://127.0.0.1/mms").commit();
        MmsUtils.get(app, true);
        openNewMessage();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        to().setText("Bob Jones,Alice Smith,");
        Device.attachPicture(activity, screen);
        text().setText("From the top");
        screen.findViewById(R.id.im_sent).performClick();
        final RealmController realm = new RealmController(app);
        Device.idleUntil(() -> realm.getThreadId(BOB) != -1 && messages(realm, BOB).size() == 1 && messages(realm, ALICE).size() == 3);
        // Both copies are stored with typeMMS 1 and an MMS reaches the shadow SmsManager.
        assertEquals(1, messages(realm, BOB).get(0).realmGet$typeMMS());
        assertEquals(1, messages(realm, ALICE).get(2).realmGet$typeMMS());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_mms_image).getVisibility());
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
    }

    @Test
    public void contactRowWithoutNumberIsLeftOut() throws Exception {
        // A contact with a null number is added, yet the list still counts only Alice and Bob.
        Device.addContact("Carol White", null);
        openNewMessage();
        assertEquals(2, contacts().getAdapter().getCount());
    }

    @Test
    public void cancelClosesScreen() throws Exception {
        openNewMessage();
        screen.findViewById(R.id.tvTabNewCancel).performClick();
        Device.settle();
        assertNull(newMessage());
    }

    @Test
    public void cancelRightAfterASendToANewNumberClosesScreen() throws Exception {
        openNewMessage();
        // Cancel straight after a send to a new number must still close the screen once two
        // seconds of main-looper time pass.
        to().setText("07700900004,");
        send("See you at 8");
        screen.findViewById(R.id.tvTabNewCancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(newMessage());
    }

    @Test
    public void leftEdgeSwipeClosesScreen() throws Exception {
        openNewMessage();
        int width = screen.getWidth();
        long t = SystemClock.uptimeMillis();
        // A drag starting 2 pixels from the left edge, passing 30% and ending at 70% of the width,
        // closes the screen.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, width * 0.3f, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width * 0.7f, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, width * 0.7f, 300, 0));
        Device.settle();
        assertNull(newMessage());
    }

    @Test
    public void noRecipientAsksForNumber() throws Exception {
        openNewMessage();
        text().setText("Hello");
        screen.findViewById(R.id.im_sent).performClick();
        assertEquals("Enter number. Please.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextShowsToast() throws Exception {
        openNewMessage();
        to().setText("Bob Jones,");
        screen.findViewById(R.id.im_sent).performClick();
        assertEquals("The recording function will be supported in later versions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSimShowsDialogNamingNumber() throws Exception {
        openNewMessage();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        to().setText("Bob Jones,");
        text().setText("Hello");
        screen.findViewById(R.id.im_sent).performClick();
        Device.settle();
        // The dialog tagged "not" sits on the fragment's child manager, and here its text names
        // the recipient's number.
        DialogFragment dialog = (DialogFragment) newMessage().getChildFragmentManager().findFragmentByTag("not");
        TextView message = (TextView) dialog.getDialog().findViewById(R.id.txt_not);
        assertEquals("No SIM card, can't sent message to " + BOB, message.getText().toString());
    }

    /**
     * Collects the recipient of every record under messages; as a set, repeated recipients count
     * once.
     */
    private static Set<Object> youNumbers() throws Exception {
        Set<Object> numbers = new HashSet<>();
        for (Object sent : firebase("messages").values()) {
            numbers.add(((Map<?, ?>) sent).get("youNumber"));
        }
        return numbers;
    }

    private static Map<?, ?> firebase(String path) throws Exception {
        // Slots for the value and a done flag, since the anonymous listener can change captured
        // locals only through an object.
        final Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Polls the done flag that onDataChange sets once the single read completes.
        Device.idleUntil(() -> (Boolean) value[1]);
        // A missing node gives a non-map value, returned as an empty TreeMap so callers can use
        // size and values without a null check.
        return value[0] instanceof Map ? (Map<?, ?>) value[0] : new TreeMap<>();
    }
}
