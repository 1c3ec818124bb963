/*
 * Handles incoming MMS pushes. The inherited PushReceiver processes the push first, and then, for
 * the app's own MMS_RECEIVER action, the newest inbox MMS is copied into Realm. After that the
 * thread summary and the launcher badge are refreshed, the screen is woken, and a sound and
 * vibration are played. Nothing happens after the superclass call if no new inbox MMS is found.
 */
package com.elvelix.freemessage.forios.broadcast;

import android.content.Context;
import android.content.Intent;

import com.android.mms.transaction.PushReceiver;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.utils.UIHelpers;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BroadcastMms extends PushReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass runs before the action check, so every intent this receiver gets passes
        // through PushReceiver first.
        super.onReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals(context.getPackageName() + ".MMS_RECEIVER") ) {
                ItemMessage itemMessage = SmsPhoneManager.getNewMms(context, "inbox");
                if (itemMessage != null) {
                    RealmController realmController = new RealmController(context);
                    realmController.putMessage(itemMessage);
                    // The first entry of the thread list is taken as the thread the new MMS
                    // belongs to.
                    ItemThreadMessage itemThreadMessage = SmsPhoneManager.threadMessage(context, true).get(0);
                    realmController.updateThreadMessage(itemThreadMessage);
                    // The badge count is the number of unread threads in Realm, not the number of
                    // unread messages.
                    int countNotRead = realmController.getNotReadThreadMessage();
                    ShortcutBadger.applyCount(context, countNotRead);
                    realmController.closeRealm();
                    UIHelpers.turnOnScreen(context);
                    UIHelpers.playSoundAndVirate(App.getContext());
                }
            }
        }
    }
}
