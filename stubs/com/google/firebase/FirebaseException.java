// Stand-in for Firebase's FirebaseException: the error that the auth stand-in reports.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
