/*
 * Receives the app's own broadcasts about outgoing messages and mirrors each step into the Realm
 * store through a RealmController. Each action string is the package name plus a suffix, so only
 * broadcasts built with this package match. Each branch takes the message either from the intent
 * extra or from the newest outbox or MMS row read through SmsPhoneManager, then stores or updates
 * it and refreshes the thread summary. The SMS_SENT branch also writes the send result back to the
 * system SMS provider. A single RealmController is opened per broadcast and closed after whichever
 * branch ran, including when no action matched.
 */
package com.elvelix.freemessage.forios.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.klinker.android.send_message.MmsSentReceiver;

public class BroadcastMessageSent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            RealmController realmController = new RealmController(context);
            // Firebase messages arrive whole in the KEY_ITEM_MESSAGE extra rather than being read
            // back from the phone's SMS provider.
            if (action.equals(context.getPackageName() + ".SMS_FIRE_BASE_START_SENT")) {
                ItemMessage itemMessage = intent.getParcelableExtra("KEY_ITEM_MESSAGE");
                if (itemMessage != null) {
                    realmController.putMessage(itemMessage);
                    // The type becomes SENT only after putMessage, and the following
                    // updateContentMessage call is what stores it.
                    itemMessage.realmSet$type(ItemMessage.SENT);
                    realmController.updateContentMessage(itemMessage);
                    // For a sticker message the thread preview shows the literal text "<sticker>"
                    // instead of the message body.
                    if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                        realmController.updateThreadMessage(itemMessage.realmGet$threadId(), "<sticker>", itemMessage.realmGet$date(), 1);
                    } else {
                        realmController.updateThreadMessage(itemMessage.realmGet$threadId(), itemMessage.realmGet$body(), itemMessage.realmGet$date(), 1);
                    }
                }
            } else if (action.equals(context.getPackageName() + ".SMS_START_SENT")) {
                String number = intent.getStringExtra("KEY_NUMBER_YOU");
                // The message just queued by the system is taken as the newest row of the outbox.
                ItemMessage itemMessage = SmsPhoneManager.getNewSms(context, "outbox");
                if (itemMessage != null) {
                    itemMessage.realmSet$type(ItemMessage.SENT);
                    realmController.putMessage(itemMessage);
                    // The first thread returned by threadMessage(context, true) is used as the
                    // thread of this message.
                    ItemThreadMessage itemThreadMessage = SmsPhoneManager.threadMessage(context, true).get(0);
                    realmController.updateThreadMessage(itemThreadMessage);
                    // getThreadId returns -1L when no Firebase thread exists for the number.
                    long idThreadMessageFireBase = realmController.getThreadId(number);
                    // The phone and Firebase thread ids can differ for the same number. For
                    // example, a Firebase thread 7 and a phone thread 12 lead to
                    // updateWhenNotFireBase(7, 12).
                    if (idThreadMessageFireBase != -1L && itemMessage.realmGet$threadId() != idThreadMessageFireBase) {
                        realmController.updateWhenNotFireBase(idThreadMessageFireBase, itemMessage.realmGet$threadId());
                    }
                }
            } else if (action.equals(context.getPackageName() + ".SMS_SENT")) {
                ItemMessage itemMessage = SmsPhoneManager.getNewSms(context, "outbox");
                if (itemMessage != null) {
                    ContentValues values = new ContentValues();
                    // The result code comes from the sender's PendingIntent. The values 2 and 5
                    // are the provider's standard sent and failed message types, which keep the
                    // provider in step with the SENT or FAILED state stored in Realm.
                    if (getResultCode() == Activity.RESULT_OK) {
                        values.put("type", 2);
                        itemMessage.realmSet$type(ItemMessage.SENT);
                    } else {
                        values.put("type", 5);
                        itemMessage.realmSet$type(ItemMessage.FAILED);
                    }
                    // Only the provider row whose _id matches the message is updated.
                    context.getContentResolver().update(Uri.parse("content://sms/sent"), values, "_id=" + itemMessage.realmGet$id(), null);
                    realmController.updateContentMessage(itemMessage.realmGet$id(), itemMessage.realmGet$type());
                }
            } else if (action.equals(context.getPackageName() + ".MMS_START_SENT")) {
                ItemMessage itemMessage = SmsPhoneManager.getNewMms(context, "outbox");
                if (itemMessage != null) {
                    realmController.putMessage(itemMessage);
                    ItemThreadMessage itemThreadMessage = SmsPhoneManager.threadMessage(context, true).get(0);
                    realmController.updateThreadMessage(itemThreadMessage);
                }
            } else if (action.equals(context.getPackageName() + ".MMS_SENT")) {
                // android-smsmms sends this in place of its own receiver, whose work of moving the
                // MMS to the sent box is done here first.
                new MmsSentReceiver().updateInInternalDatabase(context, intent, getResultCode());
                // Reading with an empty box name picks up the MMS after updateInInternalDatabase
                // has moved it out of the outbox.
                ItemMessage itemMessage = SmsPhoneManager.getNewMms(context, "");

                if(itemMessage != null) {
                    realmController.updateContentMessage(itemMessage);
                }
            }
            // Closing here covers every branch, so no branch closes the Realm on its own.
            realmController.closeRealm();
        }
    }
}
