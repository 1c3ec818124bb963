// Stand-in for Firebase Auth's PhoneAuthCredential (see PhoneAuthProvider.java).
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    PhoneAuthCredential(String verifiedPhoneNumber) {
        super(verifiedPhoneNumber == null ? null : "phone/" + verifiedPhoneNumber, verifiedPhoneNumber);
    }
}
