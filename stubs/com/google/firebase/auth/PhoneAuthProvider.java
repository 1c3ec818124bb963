// Stand-in for Firebase Auth's PhoneAuthProvider: no SMS is sent. verifyPhoneNumber makes a random
// six-digit code, writes it to the log (tag PhoneAuthProvider) and reports onCodeSent on the main
// looper while the activity is not finishing; only that code, with that verification id, gives a
// valid credential, for the number that was verified.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider sInstance = new PhoneAuthProvider();
    /** Verification id to {phone number, code}. */
    private static final Map<String, String[]> sSentCodes = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return sInstance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", sRandom.nextInt(1000000));
        synchronized (sSentCodes) {
            sSentCodes.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "Verification code for " + phoneNumber + ": " + code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        String[] sent;
        synchronized (sSentCodes) {
            sent = sSentCodes.get(verificationId);
        }
        return new PhoneAuthCredential(sent != null && sent[1].equals(code) ? sent[0] : null);
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
