package com.elvelix.freemessage.forios.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.klinker.android.send_message.MmsReceivedReceiver;

/**
 * Gets android-smsmms's MMS_RECEIVED (the manifest gives it that task affinity) once the library
 * has stored a downloaded MMS in the inbox, and hands it on to BroadcastMms as MMS_RECEIVER.
 */
public class BroadcastMmsReceived extends MmsReceivedReceiver {
    @Override
    public void onMessageReceived(Context context, Uri messageUri) {
        Intent intent = new Intent(context, BroadcastMms.class);
        intent.setAction(context.getPackageName() + ".MMS_RECEIVER");
        context.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, String error) {
    }
}
