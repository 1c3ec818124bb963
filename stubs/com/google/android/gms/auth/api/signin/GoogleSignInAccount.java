// Stand-in for Google sign-in's GoogleSignInAccount, part of a plain Google sign-in stand-in (see
// ../Auth.java): there is one local account, whose id and id token are made once per run.
package com.google.android.gms.auth.api.signin;

import java.security.SecureRandom;
import java.util.UUID;

public class GoogleSignInAccount {

    private static GoogleSignInAccount sLocalAccount;

    private final String mId;
    private final String mIdToken;

    GoogleSignInAccount(String id, String idToken) {
        mId = id;
        mIdToken = idToken;
    }

    public static synchronized GoogleSignInAccount localAccount() {
        if (sLocalAccount == null) {
            long id = 100000000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000000L;
            sLocalAccount = new GoogleSignInAccount(String.valueOf(id), UUID.randomUUID().toString());
        }
        return sLocalAccount;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
