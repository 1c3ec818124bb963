// Stand-in for Google sign-in's GoogleSignInApi, part of a plain Google sign-in stand-in (see
// ../Auth.java): the sign-in intent carries the local account to GoogleSignInActivity, which
// returns it as the activity result that getSignInResultFromIntent reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    private static final String EXTRA_ID = "googleSignInId";
    private static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignInAccount.localAccount();
        return new Intent(client.getContext(), GoogleSignInActivity.class)
                .putExtra(EXTRA_ID, account.getId())
                .putExtra(EXTRA_ID_TOKEN, account.getIdToken());
    }

    /** Null when the picker gave no intent back, as when the user backs out of it. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (!data.hasExtra(EXTRA_ID)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
