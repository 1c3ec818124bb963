/*
 * Saves each refreshed Firebase instance ID token into AppPref under Constant.KEY_TOKEN, using the
 * application context from App rather than the service.
 */
package com.elvelix.freemessage.forios.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.constant.Constant;
import com.otherlibrary.tiplibrary.AppPref;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppPref.getPref(App.getContext()).putString(Constant.KEY_TOKEN, refreshedToken);
    }
}
