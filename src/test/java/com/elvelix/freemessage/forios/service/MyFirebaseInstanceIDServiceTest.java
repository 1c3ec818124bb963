/*
 * Checks that a new token is stored. Device.setUp is expected to queue a start with the
 * token-refresh action. The test resolves the handling service through the package manager instead
 * of naming the class, then starts it. The token stored under KEY_TOKEN must then equal the one
 * FirebaseInstanceId returns.
 */
package com.elvelix.freemessage.forios.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.constant.Constant;
import com.google.firebase.iid.FirebaseInstanceId;
import com.otherlibrary.tiplibrary.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    /** The install's new token starts the service that the manifest names for it, which stores it. */
    @Test
    public void newTokenIsStoredUnderToken() throws Exception {
        Application app = Device.setUp("gb");
        Intent tokenEvent = shadowOf(app).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", tokenEvent.getAction());
        String name = app.getPackageManager().resolveService(tokenEvent, 0).serviceInfo.name;
        // The stored value is empty beforehand, so a match afterwards can only come from the
        // service.
        assertEquals("", AppPref.getPref(app).getString(Constant.KEY_TOKEN, ""));

        // asSubclass throws if the resolved class is not a Service.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), tokenEvent).create().startCommand(0, 1);

        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppPref.getPref(app).getString(Constant.KEY_TOKEN, ""));
    }
}
