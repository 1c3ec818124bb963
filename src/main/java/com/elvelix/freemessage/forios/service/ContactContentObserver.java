/*
 * Refreshes all stored contacts through a short-lived RealmController whenever the observed
 * content reports a change.
 */
package com.elvelix.freemessage.forios.service;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.elvelix.freemessage.forios.controller.RealmController;

public class ContactContentObserver extends ContentObserver {
    private Context mContext;
    public ContactContentObserver(Context context) {
        // With no Handler, onChange runs on the thread that delivers the notification.
        super(null);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        RealmController realmController = new RealmController(mContext);
        realmController.updateAllContact(mContext);
        realmController.closeRealm();
    }
}
