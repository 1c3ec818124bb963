/*
 * Tests MyFirebaseMessagingService by starting it with push intents: each has the push-event
 * action and string extras. After every start the test settles pending work, then reads the Realm
 * store through RealmController. It also checks the starts of ChildEventListener, the vibrator
 * pattern and the dialogs shown. setUp stores the own number ME and the +44 country code, which
 * the service needs before it stores anything.
 */
package com.elvelix.freemessage.forios.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.dialog.ShowEmoijDialog;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Data messages as the push service starts the app's messaging service with them: the own number
 * and the country code are stored, as after a registration.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * A push is stored only when its youNumber equals this stored own number; a push to any other
     * number changes nothing.
     */
    private static final String ME = "+447700900009";
    /**
     * The sender, passed in the myNumber extra because that extra is written from the sender's
     * side.
     */
    private static final String FRIEND = "+447700900001";

    private Application app;
    private RealmController realm;
    /**
     * One controller per test is reused for every push, so the service's state carries across
     * pushes within a test.
     */
    private ServiceController<MyFirebaseMessagingService> service;

    @Before
    public void setUp() {
        app = Device.setUp("gb");
        SharePreManager.getInstance(app).putMyNumberPhone(ME);
        SharePreManager.getInstance(app).putCountryCodeWithPlus("+44");
        realm = new RealmController(app);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
    }

    @Test
    public void textWithBubbleFromANewSenderMakesItsThreadPlaysTheBubbleAndPopsUp() throws Exception {
        receive(push(ME, "Hello for free", 1700000000000L, 4, null, "pop.png"));

        ItemMessage message = onlyMessage();
        assertEquals("Hello for free", message.realmGet$body());
        assertEquals(ItemMessage.INBOX, message.realmGet$type());
        ItemThreadMessage thread = realm.itemThreadMessage(message.realmGet$threadId());
        assertEquals(FRIEND, thread.realmGet$number());
        assertEquals("Hello for free", thread.realmGet$body());
        // A read value of 0 marks the new thread unread.
        assertEquals(0, thread.realmGet$read());
        assertEquals(1, popUps().size());
        // The popup's KEY_SMS_ID is the push's date, 1700000000000.
        assertEquals(1700000000000L, popUps().get(0).getLongExtra("KEY_SMS_ID", -1));
        assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        final Dialog bubble = ShadowDialog.getLatestDialog();
        assertTrue(bubble instanceof ShowEmoijDialog);
        // The bubble's text is filled in later, so the test waits for it instead of reading it at
        // once.
        Device.idleUntil(() -> "Hello for free".equals(((TextView) bubble.findViewById(R.id.txt_content)).getText().toString()));
    }

    @Test
    public void stickerFromAKnownSenderGoesToItsThread() throws Exception {
        receive(push(ME, "Hi", 1700000000000L, 4, null, null));
        // The body is an asset path, but the thread's snippet becomes "<sticker>" rather than the
        // path.
        receive(push(ME, "file:///android_asset/sticker_one/1.png", 1700000001000L, 8, null, null));

        List<ItemMessage> messages = realm.getAllMessage();
        assertEquals(2, messages.size());
        // Both pushes come from FRIEND, so they must share a single thread.
        assertEquals(messages.get(0).realmGet$threadId(), messages.get(1).realmGet$threadId());
        assertEquals(1, realm.getAllThreadMessage().size());
        assertEquals("<sticker>", realm.getAllThreadMessage().get(0).realmGet$body());
    }

    @Test
    public void pictureIsFetchedFromStorageThenDeletedThere() throws Exception {
        byte[] picture = {1, 2, 3, 4, 5};
        String url = upload(picture);
        receive(push(ME, "", 1700000000000L, 5, url, null));

        ItemMessage message = onlyMessage();
        assertArrayEquals(picture, message.realmGet$dataMMS());
        assertEquals(ItemMessage.INBOX, message.realmGet$type());
        assertEquals(FRIEND, realm.itemThreadMessage(message.realmGet$threadId()).realmGet$number());
        // The deletion is checked by the file at the download URL's path no longer existing.
        assertFalse(new File(Uri.parse(url).getPath()).exists());
        assertEquals(1, popUps().size());
    }

    @Test
    public void pushesArrivingTogetherAreEachSavedAndPlayedWithTheirOwnData() throws Exception {
        String url = upload(new byte[]{1, 2, 3});
        // handleIntent runs off the main thread: the picture's download is still on its way when
        // the next two pushes arrive, before the main thread has run their handlers
        service.get().handleIntent(push(ME, "", 1700000000000L, 5, url, null));
        // Runs just the first queued main-thread task, so the later pushes arrive while earlier
        // handlers are still queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        service.get().handleIntent(push(ME, "Hi", 1700000001000L, 4, null, "pop.png"));
        service.get().handleIntent(push(ME, "Hello", 1700000002000L, 4, null, "pop.png"));
        Device.settle();

        // Keyed by date, so the result does not depend on storage order. For example, the picture
        // push has an empty body and gives "5 ".
        Map<Long, String> saved = new TreeMap<>();
        for (ItemMessage message : realm.getAllMessage()) {
            saved.put(message.realmGet$date(), message.realmGet$typeMMS() + " " + message.realmGet$body());
        }
        assertEquals("{1700000000000=5 , 1700000001000=4 Hi, 1700000002000=4 Hello}", saved.toString());
        assertEquals(3, realm.getAllMessage().size());
        final List<Dialog> bubbles = ShadowDialog.getShownDialogs();
        // Shown dialogs are listed in order, so each bubble must hold its own push's text: "Hi"
        // first, then "Hello".
        Device.idleUntil(() -> "Hi".equals(((TextView) bubbles.get(0).findViewById(R.id.txt_content)).getText().toString())
                && "Hello".equals(((TextView) bubbles.get(1).findViewById(R.id.txt_content)).getText().toString()));
    }

    @Test
    public void messageForAnotherNumberChangesNothing() throws Exception {
        receive(push(ME, "Hi", 1700000000000L, 4, null, null));
        long threadId = onlyMessage().realmGet$threadId();
        // Marking the thread read lets the read value of 1 below show that the second push did not
        // touch it.
        realm.readAllMessage(threadId);
        receive(push("+447700900005", "Not yours", 1700000001000L, 4, null, null));

        assertEquals("Hi", onlyMessage().realmGet$body());
        assertEquals(1, realm.itemThreadMessage(threadId).realmGet$read());
        // Only the first push's popup exists; the foreign push started none.
        assertEquals(1, popUps().size());
    }

    @Test
    public void withoutAnOwnNumberNothingIsStored() throws Exception {
        SharePreManager.getInstance(app).putMyNumberPhone("");
        receive(push(ME, "Hi", 1700000000000L, 4, null, null));

        assertEquals(0, realm.getAllMessage().size());
        assertTrue(popUps().isEmpty());
    }

    /** A data message from FRIEND to the number youNumber. */
    private static Intent push(String youNumber, String content, long date, int type, String dataMMS, String bubble) {
        // Date and type go in as strings. A null dataMMS or bubble is put as a null extra rather
        // than left out.
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("youNumber", youNumber)
                .putExtra("myNumber", FRIEND)
                .putExtra("content", content)
                .putExtra("date", String.valueOf(date))
                .putExtra("typeMessage", String.valueOf(type))
                .putExtra("dataMMS", dataMMS)
                .putExtra("bubble", bubble);
    }

    /** The download URL of bytes put into storage, as a sender's upload gives it. */
    private static String upload(byte[] bytes) throws Exception {
        // A one-element array lets the anonymous listener hand back the URL; it stays null if the
        // upload never succeeds.
        final String[] url = new String[1];
        FirebaseStorage.getInstance().getReference().child(FRIEND + "_1_.jpg").putBytes(bytes)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        url[0] = taskSnapshot.getDownloadUrl().toString();
                    }
                });
        // The upload completes, and its listener fires, only while pending work is settled.
        Device.settle();
        return url[0];
    }

    private void receive(Intent push) throws Exception {
        // Uses the shared controller, so it starts the same service instance created in setUp.
        service.withIntent(push).startCommand(0, 1);
        Device.settle();
    }

    private ItemMessage onlyMessage() {
        // Fails unless exactly one message is stored.
        assertEquals(1, realm.getAllMessage().size());
        return realm.getAllMessage().get(0);
    }

    /** The starts of the pop-up service so far. */
    private List<Intent> popUps() {
        List<Intent> starts = new ArrayList<>();
        // getAllStartedServices does not consume the queue, so earlier starts are counted again on
        // each call. Starts without a component are skipped.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && ChildEventListener.class.getName().equals(intent.getComponent().getClassName())) {
                starts.add(intent);
            }
        }
        return starts;
    }
}
