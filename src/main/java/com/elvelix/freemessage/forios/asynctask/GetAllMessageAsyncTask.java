/*
 * Rebuilds the app's Realm cache from the phone's message store on a background thread. The cache
 * is cleared first, then filled with the thread list and then with all message contents from
 * SmsPhoneManager. After that the caller's callback runs on the main thread. The Realm is closed
 * before the callback.
 */
package com.elvelix.freemessage.forios.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;

import java.util.ArrayList;

public class GetAllMessageAsyncTask extends AsyncTask<Void, Void, Void> {
    private Activity activity;
    private OnFGetThreadMessageCallBack onFGetThreadMessageCallBack;

    public GetAllMessageAsyncTask(Activity activity, OnFGetThreadMessageCallBack onFGetThreadMessageCallBack) {
        this.onFGetThreadMessageCallBack = onFGetThreadMessageCallBack;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        RealmController realmController = new RealmController(activity);
        // Clearing before the inserts makes this a full rebuild rather than a merge, so threads
        // deleted on the phone do not stay cached.
        realmController.clearRealm();
        ArrayList<ItemThreadMessage> arrThread = SmsPhoneManager.threadMessage(activity, false);
        realmController.putListThreaMessage(arrThread);
        ArrayList<ItemMessage> arrMessage = SmsPhoneManager.contentMessage(activity);
        realmController.putListMessage(arrMessage);
        // Closed on the worker thread that opened it.
        realmController.closeRealm();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Signals only completion; callers must read the results back from Realm themselves.
        onFGetThreadMessageCallBack.callBack();
    }
    public interface OnFGetThreadMessageCallBack {
        void callBack();
    }
}
