// Stand-in for Firebase Auth's FacebookAuthProvider: a token is valid when the Facebook login
// stand-in issued it (see com.facebook.AccessToken).
package com.google.firebase.auth;

import com.facebook.AccessToken;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        AccessToken account = AccessToken.localAccount();
        return new AuthCredential(account.getToken().equals(accessToken) ? "facebook/" + account.getUserId() : null, null);
    }
}
