// Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth.java).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {

    /**
     * Random for each object made; Firebase keeps one uid per account.
     */
    private final String mUid = UUID.randomUUID().toString().replace("-", "");
    private final String mPhoneNumber;

    FirebaseUser(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getUid() {
        return mUid;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }
}
