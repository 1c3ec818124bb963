/*
 * Deletes whole SMS/MMS conversations, by thread id, through the mms-sms conversations provider on
 * a background thread. The app's own Realm copy of a thread is removed as well, but only when this
 * app is the device's default SMS package.
 */
package com.elvelix.freemessage.forios.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.elvelix.freemessage.forios.controller.RealmController;

import java.util.ArrayList;

public class DeleteItemMessageAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private ArrayList<Long> threadIds;

    public DeleteItemMessageAsyncTask(Context context, ArrayList<Long> threadIds) {
        this.mContext = context;
        this.threadIds = threadIds;
    }

    @Override
    protected Void doInBackground(Void... params) {
        RealmController realmController = new RealmController(mContext);
        for (long id : threadIds) {
            String strUriConversations = "content://mms-sms/conversations/" + id;
            mContext.getContentResolver().delete(Uri.parse(strUriConversations), null, null);
            String myPackageName = mContext.getPackageName();
            // The package check is repeated for every id; when it fails, only the provider delete
            // is attempted.
            if (myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
                realmController.removeThreadMessage(id);
            }
        }
        // The Realm opened by the controller above is closed once all ids are processed.
        realmController.closeRealm();
        return null;
    }
}
