// Stand-in for Firebase Auth's GoogleAuthProvider: an id token is valid when the Google sign-in
// stand-in issued it (see GoogleSignInAccount).
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        GoogleSignInAccount account = GoogleSignInAccount.localAccount();
        return new AuthCredential(account.getIdToken().equals(idToken) ? "google/" + account.getId() : null, null);
    }
}
