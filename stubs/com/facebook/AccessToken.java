// Stand-in for the Facebook SDK's AccessToken, part of a plain Facebook login stand-in (see
// login/LoginManager.java): there is one local account, whose user id and token are made once
// per run.
package com.facebook;

import java.security.SecureRandom;
import java.util.UUID;

public class AccessToken {

    private static AccessToken sLocalAccount;

    private final String mUserId;
    private final String mToken;

    private AccessToken(String userId, String token) {
        mUserId = userId;
        mToken = token;
    }

    public static synchronized AccessToken localAccount() {
        if (sLocalAccount == null) {
            long id = 100000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000L;
            sLocalAccount = new AccessToken(String.valueOf(id), UUID.randomUUID().toString());
        }
        return sLocalAccount;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}
