// Stand-in for Firebase Auth (com.google.firebase.auth): the users live in this process. A valid
// credential signs in the user of its account, made on first sign-in or by linking; a credential
// that is not valid fails the task. The tasks' listeners run on the main looper.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private final Map<String, FirebaseUser> mUsers = new HashMap<>();
    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.mAccount == null) {
            return Tasks.forException(new FirebaseException("The credential is not valid"));
        }
        FirebaseUser user = mUsers.get(credential.mAccount);
        if (user == null) {
            user = new FirebaseUser(credential.mPhoneNumber);
            mUsers.put(credential.mAccount, user);
        }
        mCurrentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized void signOut() {
        mCurrentUser = null;
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (credential.mAccount == null) {
            return Tasks.forException(new FirebaseException("The credential is not valid"));
        }
        mUsers.put(credential.mAccount, user);
        return Tasks.forResult(new AuthResult(user));
    }
}
