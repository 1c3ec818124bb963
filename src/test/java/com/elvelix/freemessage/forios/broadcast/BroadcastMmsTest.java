package com.elvelix.freemessage.forios.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * An MMS arrives as a WAP push that only tells where to fetch it; android-smsmms's PushReceiver, the
 * parent of BroadcastMms, stores that notice and asks the system to download the message.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastMmsTest {

    private static final String ALICE = BroadcastSmsInComingTest.ALICE;
    private static final String LOCATION = "http://localhost/mms/1";

    private Application app;

    @Before
    public void setUp() {
        app = BroadcastSmsInComingTest.phoneWithAlice();
        // the framework's SmsManager outlives a test
        shadowOf(SmsManager.getDefault()).clearLastDownloadedMultimediaMessageParams();
    }

    /** An m-notification-ind in the MMS encapsulation's binary headers. */
    private static byte[] notificationInd() {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] from = (ALICE + "/TYPE=PLMN\0").getBytes();
        pdu.writeBytes(new byte[]{(byte) 0x8C, (byte) 0x82}); // message type: notification
        pdu.write(0x98);
        pdu.writeBytes("T1\0".getBytes()); // transaction id
        pdu.writeBytes(new byte[]{(byte) 0x8D, (byte) 0x92}); // version 1.2
        pdu.writeBytes(new byte[]{(byte) 0x89, (byte) (from.length + 1), (byte) 0x80}); // from, address present
        pdu.writeBytes(from);
        pdu.writeBytes(new byte[]{(byte) 0x8A, (byte) 0x80}); // class: personal
        pdu.writeBytes(new byte[]{(byte) 0x8E, 1, 100}); // size: 100 bytes
        pdu.writeBytes(new byte[]{(byte) 0x88, 5, (byte) 0x81, 3, 0x09, 0x3A, (byte) 0x80}); // expires in a week
        pdu.write(0x83);
        pdu.writeBytes((LOCATION + "\0").getBytes()); // content location
        return pdu.toByteArray();
    }

    @Test
    public void theParentStoresTheWapPushAndAsksTheSystemToDownloadIt() throws Exception {
        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
        push.setType("application/vnd.wap.mms-message");
        push.putExtra("data", notificationInd());
        // Robolectric registers manifest receivers by their actions alone, so a typed intent finds none
        new BroadcastMms().onReceive(app, push);

        Device.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams() != null);
        assertEquals(LOCATION, shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams().getLocationUrl());
        try (Cursor inbox = app.getContentResolver().query(Telephony.Mms.Inbox.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, inbox.getCount());
            inbox.moveToFirst();
            assertEquals(LOCATION, inbox.getString(inbox.getColumnIndex(Telephony.Mms.CONTENT_LOCATION)));
        }
    }

    /** Nothing sends <package>.MMS_RECEIVER (see the note), so the branch is called as a receiver. */
    @Test
    public void theOwnBranchStoresTheNewestInboxMmsAndItsThread() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues mms = new ContentValues();
        mms.put(Telephony.Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(app, ALICE));
        mms.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000);
        mms.put(Telephony.Mms.MESSAGE_TYPE, 132);
        long id = Long.parseLong(resolver.insert(Telephony.Mms.Inbox.CONTENT_URI, mms).getLastPathSegment());
        ContentValues text = new ContentValues();
        text.put(Telephony.Mms.Part.CONTENT_TYPE, "text/plain");
        text.put(Telephony.Mms.Part.TEXT, "Look at this");
        resolver.insert(Uri.parse("content://mms/" + id + "/part"), text);
        ContentValues from = new ContentValues();
        from.put(Telephony.Mms.Addr.ADDRESS, ALICE);
        from.put(Telephony.Mms.Addr.TYPE, 137);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), from);

        new BroadcastMms().onReceive(app, new Intent(app.getPackageName() + ".MMS_RECEIVER"));

        RealmController realm = new RealmController(app);
        ItemMessage stored = realm.getItemContentMessage(id, -1);
        assertEquals("Look at this", stored.realmGet$body());
        ItemThreadMessage thread = realm.itemThreadMessage(stored.realmGet$threadId());
        assertEquals("Alice Smith", thread.realmGet$name());
        assertEquals(0, thread.realmGet$read());
        realm.closeRealm();
    }
}
