/*
 * Turns an incoming SMS broadcast into a stored message and a user alert. When the app is the
 * default SMS app it writes the assembled SMS into the provider inbox itself. In either case it
 * then reads back the newest inbox row, stores it in Realm, and refreshes the thread. It links a
 * Firebase thread for the same sender when the ids differ, and starts the ChildEventListener
 * service with the SMS id. Last it updates the launcher badge with the unread thread count, wakes
 * the screen and plays the alert. The early return stops the default app from handling the same
 * SMS twice.
 */
package com.elvelix.freemessage.forios.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.gsm.SmsMessage;

import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.service.ChildEventListener;
import com.elvelix.freemessage.forios.utils.UIHelpers;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BroadcastSmsInComing extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The default SMS app gets both SMS_DELIVER and SMS_RECEIVED for one SMS: it handles SMS_DELIVER only.
        if (intent != null && Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())
                && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            return;
        }
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                RealmController realmController = new RealmController(context);
                boolean flagSaveSms = false;
                // Only the default SMS app has to insert received messages into the provider, so
                // the insert below depends on this flag.
                if (context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
                    flagSaveSms = true;
                }
                // get pdus ==> set data in SmsMessage object
                Object[] pdus = (Object[]) bundle.get("pdus");
                // A long SMS arrives as several PDUs. Their bodies are joined in order, and the
                // sender address is taken from the last part.
                final SmsMessage[] msgs = new SmsMessage[pdus.length];
                String content = "";
                String number = "";
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    number = msgs[i].getOriginatingAddress();
                    content += msgs[i].getDisplayMessageBody();
                }
                if (flagSaveSms) {
                    ContentValues values = new ContentValues();
                    values.put(Telephony.Sms.ADDRESS, number);
                    values.put(Telephony.Sms.BODY, content);
                    values.put(Telephony.Sms.DATE, System.currentTimeMillis());
                    // The inserted row has no explicit type or thread id and is given only the
                    // address, body and current time.
                    context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
                }

                // When the app is not the default, this newest inbox row is the one written by the
                // default app or the system.
                ItemMessage itemMessage = SmsPhoneManager.getNewSms(context, "inbox");
                if (itemMessage != null) {
                    long idThreadMessageFireBase = realmController.getThreadId(number);
                    // The first entry of the thread list is used as the thread of the new SMS.
                    ItemThreadMessage itemThreadMessage = SmsPhoneManager.threadMessage(context, true).get(0);
                    realmController.updateThreadMessage(itemThreadMessage);
                    if (idThreadMessageFireBase != -1L && itemMessage.realmGet$threadId() != idThreadMessageFireBase) {//threadID ở điện thoại khác threadID ở firebase
                        realmController.updateWhenNotFireBase(idThreadMessageFireBase, itemMessage.realmGet$threadId());
                    }
                    // The thread refresh and the Firebase linking run before the message is put
                    // into Realm.
                    realmController.putMessage(itemMessage);

                    Intent intentService = new Intent(App.getContext(), ChildEventListener.class);
                    // The service receives the new provider SMS id under Constant.KEY_SMS_ID.
                    intentService.putExtra(Constant.KEY_SMS_ID, itemMessage.realmGet$id());
                    context.startService(intentService);
                }

                // The badge, screen wake and sound run even when no inbox row was read back.
                int countNotRead = realmController.getNotReadThreadMessage();
                ShortcutBadger.applyCount(context, countNotRead);
                realmController.closeRealm();
                UIHelpers.turnOnScreen(context);
                UIHelpers.playSoundAndVirate(App.getContext());
            }
        }
    }
}
