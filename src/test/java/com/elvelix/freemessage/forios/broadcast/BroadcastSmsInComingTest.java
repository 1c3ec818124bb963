/*
 * Feeds incoming SMS to the app the way the system hands them on, then checks the system inbox,
 * the Realm copy, the popup service start and the vibration pattern. phoneWithAlice() builds the
 * phone and sms() builds the intents. Both are public and static so other tests, such as the reply
 * screen test, can reuse them to get a stored message from Alice. Each test gets a new phone and
 * RealmController in setUp, and tearDown closes that controller.
 */
package com.elvelix.freemessage.forios.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Telephony;

import com.android.internal.telephony.gsm.SmsMessage;
import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.service.ChildEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An SMS arrives as the system hands it on: an SMS_DELIVER broadcast to the default SMS app, an
 * SMS_RECEIVED one to the others, whose "pdus" are GSM SMS-DELIVER PDUs made by the framework's own
 * encoder.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastSmsInComingTest {

    /**
     * Public so other tests send from and look up the same number that is saved as a contact.
     */
    public static final String ALICE = "+447700900001";
    /** A thread that a free message made first: its id is the time it was made. */
    private static final long FREE_THREAD_ID = 1500000000000L;

    private Application app;
    private RealmController realm;

    /** The default SMS app on a British phone that knows Alice. */
    public static Application phoneWithAlice() {
        // The gb region and the +44 code stored in preferences put the phone in the same country
        // as ALICE's number.
        Application app = Device.setUp("gb");
        // Only the default SMS app receives SMS_DELIVER;
        // asAnotherAppItCopiesWhatTheDefaultAppStored switches this off.
        Device.setDefaultSmsApp(true);
        SharePreManager.getInstance(app).putCountryCodeWithPlus("+44");
        Device.addContact("Alice Smith", ALICE);
        // Firebase's start-up asks for its token service
        shadowOf(app).clearStartedServices();
        // The started-service list is empty on return, so tests that read the next started service
        // see only what the SMS caused.
        return app;
    }

    @Before
    public void setUp() {
        app = phoneWithAlice();
        realm = new RealmController(app);
    }

    @After
    public void tearDown() {
        realm.closeRealm();
    }

    /** What the radio hands on: service centre address and TPDU, one array per part. */
    public static Intent sms(String action, String from, String... parts) {
        // One PDU per part: "Are you " and "coming tonight?" become two PDUs that the receiver
        // must join into a single message.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // getDeliverPdu returns the encoded service centre address and the SMS-DELIVER TPDU
            // separately, stamped with the current time.
            SmsMessage.SubmitPdu pdu = SmsMessage.getDeliverPdu("+447785016005", from, parts[i], System.currentTimeMillis());
            // Placing the address before the TPDU gives the layout that SmsMessage.createFromPdu
            // reads from each pdus entry.
            byte[] whole = new byte[pdu.encodedScAddress.length + pdu.encodedMessage.length];
            System.arraycopy(pdu.encodedScAddress, 0, whole, 0, pdu.encodedScAddress.length);
            System.arraycopy(pdu.encodedMessage, 0, whole, pdu.encodedScAddress.length, pdu.encodedMessage.length);
            pdus[i] = whole;
        }
        Intent intent = new Intent(action);
        intent.putExtra("pdus", pdus);
        // The format extra names the 3GPP encoding that these GSM PDUs use.
        intent.putExtra("format", "3gpp");
        return intent;
    }

    @Test
    public void anSmsIsStoredJoinedToItsThreadAndAnnounced() {
        // A thread and message set up as if a free message had arrived before any SMS, with
        // FREE_THREAD_ID as thread id, message id and date; the SMS from the same number must
        // absorb them.
        ItemThreadMessage freeThread = new ItemThreadMessage();
        freeThread.realmSet$threadId(FREE_THREAD_ID);
        freeThread.realmSet$number(ALICE);
        realm.putThreadMessage(freeThread);
        realm.putMessage(new ItemMessage("free hello", FREE_THREAD_ID, FREE_THREAD_ID, FREE_THREAD_ID, ItemMessage.INBOX,
                null, ItemMessage.IS_FIRE_BASE_SMS, null, null, null, false, null));

        Intent deliver = sms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, ALICE, "Are you ", "coming tonight?");
        app.sendBroadcast(deliver);
        // the default app is handed the same SMS as SMS_RECEIVED too
        app.sendBroadcast(new Intent(deliver).setAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        long id;
        long threadId;
        // The inbox must hold one row joining both parts, so handling both broadcasts as separate
        // messages would show here as a second row.
        try (Cursor sms = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null)) {
            assertEquals(1, sms.getCount());
            sms.moveToFirst();
            assertEquals(ALICE, sms.getString(sms.getColumnIndex(Telephony.Sms.ADDRESS)));
            assertEquals("Are you coming tonight?", sms.getString(sms.getColumnIndex(Telephony.Sms.BODY)));
            id = sms.getLong(sms.getColumnIndex(Telephony.Sms._ID));
            threadId = sms.getLong(sms.getColumnIndex(Telephony.Sms.THREAD_ID));
        }
        // The Realm copy is found by the provider's row id with the SMS type, which ties the two
        // stores together.
        ItemMessage stored = realm.getItemContentMessage(id, ItemMessage.IS_SMS);
        assertEquals("Are you coming tonight?", stored.realmGet$body());
        assertEquals(threadId, stored.realmGet$threadId());
        ItemThreadMessage thread = realm.itemThreadMessage(threadId);
        assertEquals("Alice Smith", thread.realmGet$name());
        assertEquals("Are you coming tonight?", thread.realmGet$body());
        // A read value of 0 leaves the thread unread.
        assertEquals(0, thread.realmGet$read());
        // the free message's thread is merged into the phone's
        assertNull(realm.itemThreadMessage(FREE_THREAD_ID));
        // The free message is kept and now carries the phone's thread id.
        assertEquals(threadId, realm.getItemContentMessage(FREE_THREAD_ID, -1).realmGet$threadId());

        Intent popup = shadowOf(app).getNextStartedService();
        assertEquals(ChildEventListener.class.getName(), popup.getComponent().getClassName());
        assertEquals(id, popup.getLongExtra(Constant.KEY_SMS_ID, -1));
        // Exactly one service start, for the new SMS id, so a second popup from the duplicate
        // broadcast would fail this null check.
        assertNull(shadowOf(app).getNextStartedService());
        // Two messages in all: the free one and the joined SMS.
        assertEquals(2, realm.getAllMessage().size());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The exact on-off pattern shows the new-message vibration ran.
        assertArrayEquals(new long[]{0, 100, 100, 100, 200, 100, 100, 100}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void asAnotherAppItCopiesWhatTheDefaultAppStored() {
        Device.setDefaultSmsApp(false);
        // The default app has already written this SMS to the inbox, and this app receives only
        // SMS_RECEIVED.
        Device.addSms(ALICE, "Stored by the default app", System.currentTimeMillis(), true, false);

        app.sendBroadcast(sms(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, ALICE, "Stored by the default app"));
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor sms = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null)) {
            // Still one row, so the app copied the stored SMS into Realm and did not write it to
            // the inbox again.
            assertEquals(1, sms.getCount());
        }
        assertEquals("Stored by the default app", realm.getAllMessage().get(0).realmGet$body());
        // The popup service starts for a copied SMS too, not only for one the app stored itself.
        assertEquals(ChildEventListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
