// Stand-in for Firebase Auth's AuthCredential (see FirebaseAuth.java): it names the account that
// signs in with it, or nothing when it is not valid.
package com.google.firebase.auth;

public class AuthCredential {

    /** The account that signs in, such as "phone/+15551234567"; null when not valid. */
    final String mAccount;
    /** The phone number that a new user for this account gets. */
    final String mPhoneNumber;

    AuthCredential(String account, String phoneNumber) {
        mAccount = account;
        mPhoneNumber = phoneNumber;
    }
}
