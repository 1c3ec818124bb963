// Stand-in for Google Play services' Auth entry points, part of a plain Google sign-in stand-in:
// the sign-in intent opens GoogleSignInActivity, which at once returns the one local account
// (GoogleSignInAccount.localAccount) as its result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
