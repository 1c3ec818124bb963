package com.elvelix.freemessage.forios.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.klinker.android.send_message.MmsReceivedReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * An MMS arrives as a WAP push that only tells where to fetch it; android-smsmms's PushReceiver, the
 * parent of BroadcastMms, stores that notice and asks the system to download the message. The
 * library stores the download and hands it to BroadcastMmsReceived, which passes it to BroadcastMms.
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

    /** An m-retrieve-conf from Alice holding a text part and a PNG picture part. */
    private static byte[] retrieveConf(String text, byte[] png) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] from = (ALICE + "/TYPE=PLMN\0").getBytes();
        pdu.writeBytes(new byte[]{(byte) 0x8C, (byte) 0x84}); // message type: retrieve-conf
        pdu.writeBytes(new byte[]{(byte) 0x8D, (byte) 0x92}); // version 1.2
        pdu.writeBytes(new byte[]{(byte) 0x89, (byte) (from.length + 1), (byte) 0x80}); // from, address present
        pdu.writeBytes(from);
        long date = System.currentTimeMillis() / 1000;
        pdu.writeBytes(new byte[]{(byte) 0x85, 4, (byte) (date >> 24), (byte) (date >> 16), (byte) (date >> 8), (byte) date});
        pdu.writeBytes(new byte[]{(byte) 0x84, (byte) 0xA3}); // content type: multipart/mixed, then the body
        pdu.write(2);
        part(pdu, 0x83, text.getBytes()); // text/plain
        part(pdu, 0xA0, png); // image/png
        return pdu.toByteArray();
    }

    private static void part(ByteArrayOutputStream pdu, int contentType, byte[] data) {
        pdu.write(1); // headers: the content type alone
        for (int shift = 28; shift > 0; shift -= 7) { // data length, a uintvar
            if (data.length >> shift != 0) {
                pdu.write(0x80 | (data.length >> shift) & 0x7F);
            }
        }
        pdu.write(data.length & 0x7F);
        pdu.write(contentType);
        pdu.writeBytes(data);
    }

    @Test
    public void aPushedMmsIsDownloadedStoredAndAnnounced() throws Exception {
        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
        push.setType("application/vnd.wap.mms-message");
        push.putExtra("data", notificationInd());
        // Robolectric registers manifest receivers by their actions alone, so a typed intent finds none
        new BroadcastMms().onReceive(app, push);

        // PushReceiver stored the notice and asked the system to download it
        Device.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams() != null);
        ShadowSmsManager.DownloadMultimediaMessageParams download = shadowOf(SmsManager.getDefault()).getLastDownloadedMultimediaMessageParams();
        assertEquals(LOCATION, download.getLocationUrl());
        // the system writes the MMS to the file that the library named, then sends its intent
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String file = shadowOf(download.getDownloadedIntent()).getSavedIntent().getStringExtra(MmsReceivedReceiver.EXTRA_FILE_PATH);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(retrieveConf("Look at this", png.toByteArray()));
        }
        download.getDownloadedIntent().send(app, Activity.RESULT_OK, null);

        RealmController realm = new RealmController(app);
        Device.idleUntil(() -> realm.getAllMessage().size() == 1);
        ItemMessage stored = realm.getAllMessage().get(0);
        assertEquals(ItemMessage.IS_MMS_IMG, stored.realmGet$typeMMS());
        assertEquals("Look at this", stored.realmGet$body());
        ItemThreadMessage thread = realm.itemThreadMessage(stored.realmGet$threadId());
        assertEquals("Alice Smith", thread.realmGet$name());
        assertEquals(0, thread.realmGet$read());
        try (Cursor inbox = app.getContentResolver().query(Telephony.Mms.Inbox.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, inbox.getCount());
        }
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertNotNull(shadowOf(vibrator).getPattern());
        realm.closeRealm();
    }
}
