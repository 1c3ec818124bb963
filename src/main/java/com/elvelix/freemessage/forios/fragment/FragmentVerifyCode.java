/*
 * Verifies a phone number by SMS code and then records the verified number, either with a password
 * or linked to a Facebook or Google sign-in. newInstance stores the number, password and type in
 * fields. onCreateView binds the views and gets the Firebase handles, and onViewCreated starts
 * verifyPhoneNumber with mCallbacks. Once the code is sent, onCodeSent saves the verification id
 * and starts a background countdown that posts to handler every second. The fields running and
 * time are shared by that thread, the handler, the sign-in callback and onStop. Auto-verification
 * or a code typed by the user leads to signInWithPhoneAuthCredential, which branches on type to
 * write a users/<phone> record, store the number locally and finish the activity.
 */
package com.elvelix.freemessage.forios.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.otherlibrary.tiplibrary.AppPref;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener only for btnNextCode.
 */
public class FragmentVerifyCode extends Fragment implements View.OnClickListener{

    /**
     * These fields are null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.btn_next_code)
    TextView btnNextCode;
    @BindView(R.id.edt_input_code)
    EditText edtInputCode;
    @BindView(R.id.txt_numberphone)
    TextView txtNumberPhone;
    @BindView(R.id.layout_bg)
    LinearLayout layoutBg;
    private FirebaseAuth mAuth;
    /**
     * Passed to verifyPhoneNumber exactly as given. If it is null, initViews closes the screen at
     * once.
     */
    private String numberPhone;
    /**
     * Set only in onCodeSent. Until then, pressing the next button does nothing even when a code
     * has been typed.
     */
    private String mVerificationId;
    /**
     * Written as passWord into the users record, but only on the TYPE_PASSWORD path.
     */
    private String pass;
    /**
     * Compared with the three TYPE constants. Any other value, including the default 0, means a
     * successful phone sign-in writes nothing and leaves the activity open.
     */
    private int type;
    public static int TYPE_PASSWORD=1;
    public static int TYPE_FACEBOOK=2;
    public static int TYPE_GOOGLE=3;
    private DatabaseReference databaseReference;
    /**
     * Controls the countdown thread's loop. It is cleared on successful sign-in, when time reaches
     * zero, and in onStop.
     */
    private boolean running;
    /**
     * Seconds left on the countdown. The thread decrements it and the handler reads it for
     * display.
     */
    private int time;

    /**
     * These setters are called only through newInstance. The values live in plain fields rather
     * than in the arguments Bundle, so a fragment that the system recreates starts with
     * numberPhone null and backs out in initViews.
     */
    public void setNumberPhone(String numberPhone) {
        this.numberPhone = numberPhone;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_verify_number, container, false);
        // Binding must happen before initViews and initEvents touch txtNumberPhone, edtInputCode,
        // btnNextCode or layoutBg.
        ButterKnife.bind(this,view);
        mAuth = FirebaseAuth.getInstance();
        // A reference to the database root. Every write below builds its path from here with
        // child().
        databaseReference = FirebaseDatabase.getInstance().getReference();
        return view;
    }

    public static FragmentVerifyCode newInstance(String numberphone, String pass, int type){
        FragmentVerifyCode fragmentVerifyCode = new FragmentVerifyCode();
        fragmentVerifyCode.setPass(pass);
        fragmentVerifyCode.setNumberPhone(numberphone);
        fragmentVerifyCode.setType(type);
        return fragmentVerifyCode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has returned, so the bound views and mAuth are ready when
        // verification starts.
        initViews();
        initEvents();
    }

    private void initViews(){
        if(numberPhone!=null) {
            // The 120-second timeout matches the start value the countdown uses in onCodeSent.
            // Passing the activity ties the callbacks to that activity's lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    numberPhone,        // Phone number to verify
                    120,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    getActivity(),               // Activity (for callback binding)
                    mCallbacks);        // OnVerificationStateChangedCallbacks
            txtNumberPhone.setText(numberPhone);
            edtInputCode.requestFocus();
        }else {
            // Without a number there is nothing to verify, so the screen is dismissed.
            getActivity().onBackPressed();
        }
    }

    private void initEvents(){
        // Only the button uses this class's onClick; layoutBg gets its own empty listener.
        btnNextCode.setOnClickListener(this);
        // Consumes clicks so they don't reach views underneath
        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // When the code is empty, a toast is shown. When a code is present but mVerificationId is
        // still null, nothing happens. For example, typing "123456" before onCodeSent arrives is
        // ignored.
        switch (v.getId()){
            case R.id.btn_next_code:
                PhoneAuthCredential credential;
                String code = edtInputCode.getText().toString();
                if (code.length()>0){
                    if(mVerificationId!=null){
                        // The credential pairs the saved verification id with the typed code.
                        // Whether it is right or wrong is decided only when signing in.
                        credential = PhoneAuthProvider.getCredential(mVerificationId, code);
                        signInWithPhoneAuthCredential(credential);
                    }

                }else {
                    Toast.makeText(getContext(), "Code verify not null", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The listener is registered with the activity, so the Tasks API drops it if the activity
        // stops before the task completes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Stops the countdown, so no timeout message fires after a successful
                            // sign-in.
                            running =false;
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = task.getResult().getUser();
                            // The phone number serves as the key under users, so nothing is
                            // written without one.
                            if(user.getPhoneNumber()!=null) {
                                if(type==TYPE_PASSWORD) {
                                    // The stored token defaults to an empty string if none was
                                    // saved.
                                    String token = AppPref.getPref(getContext()).getString(Constant.KEY_TOKEN,"");
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("token", token);
                                    map.put("idPhoneNumber", user.getUid());
                                    map.put("passWord", pass);
                                    Toast.makeText(getContext(), "registered successfully", Toast.LENGTH_SHORT).show();
                                    // setValue replaces any existing users/<phone> record
                                    // entirely. The activity finishes without waiting for the
                                    // write to complete.
                                    databaseReference.child("users").child(user.getPhoneNumber()).setValue(map);
                                    SharePreManager.getInstance(getContext()).putMyNumberPhone(user.getPhoneNumber());
                                    getActivity().finish();
                                }
                                // These are separate ifs, but the TYPE values are distinct, so at
                                // most one branch runs.
                                if(type==TYPE_FACEBOOK){
                                    signInWithFacebookAuthCredential(user.getPhoneNumber(),user.getUid());
                                }
                                if(type==TYPE_GOOGLE){
                                    signInWithGoogleAuthCredential(user.getPhoneNumber(),user.getUid());
                                }

                            }
                        } else {
                            // On failure the countdown keeps running, so the user can retry the
                            // code until it reaches zero.
                            Toast.makeText(getActivity(), "Login failure", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Verification outcomes either feed into the same sign-in path as a typed code, or back out of
     * the screen.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // This callback will be invoked in two situations:
            // 1 - Instant verification. In some cases the phone number can be instantly
            //     verified without needing to send or enter a verification code.
            // 2 - Auto-retrieval. On some devices Google Play services can automatically
            //     detect the incoming verification SMS and perform verification without
            //     user action.
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // This callback is invoked in an invalid request for verification is made,
            // for instance if the the phone number format is not valid.
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            // The screen is dismissed after the error message is shown.
            getActivity().onBackPressed();
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // The SMS verification code has been sent to the provided phone number, we
            // now need to ask the user to enter the code and then construct a credential
            // by combining the code with a verification ID.

            // Save verification ID so we can use it later
            mVerificationId = verificationId;
            // running and time are set before the thread starts, so its first loop check sees a
            // live countdown at 120.
            running=true;
            time=120;
            // Countdown: ticks every second, times out at zero
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // On each pass, if time is zero the thread stops and posts what=2. Otherwise
                    // it decrements time and posts what=1, then sleeps one second. Starting at
                    // 120, the first update shows 119. After 120 passes time reaches 0, and the
                    // next pass, about 121 seconds after the start, posts the timeout.
                    while (running){
                        if(time==0){
                            running=false;
                            handler.sendEmptyMessage(2);
                        }else {
                            time--;
                            handler.sendEmptyMessage(1);
                        }
                        try {
                            // If the sleep is interrupted, the exception is only logged and the
                            // loop goes on, because the running flag alone ends it.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * The host activity must be a LoginAppActivity, or the cast throws. If no Facebook token is
     * available, nothing is written and the activity stays open.
     */
    private void signInWithFacebookAuthCredential(String numberPhone, String idNumberPhone){
        final AccessToken token = ((LoginAppActivity)getActivity()).getTokenFB();
        if(token!=null) {
            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

            // After a successful phone sign-in there is normally a current user, so the Facebook
            // credential is linked to that account. Otherwise the code signs in with Facebook
            // directly.
            if(mAuth.getCurrentUser()!=null){
                mAuth.getCurrentUser().linkWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    String tokenApp = AppPref.getPref(getContext()).getString(Constant.KEY_TOKEN,"");
                                    // Besides the users record, a reverse entry facebook/<Facebook
                                    // user id>/phoneNumber lets the phone number be found from the
                                    // Facebook id.
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("token",tokenApp);
                                    map.put("idPhoneNumber",idNumberPhone);
                                    map.put("idFacebook",token.getUserId());
                                    databaseReference.child("users").child(numberPhone).setValue(map);
                                    databaseReference.child("facebook").child(token.getUserId()).child("phoneNumber").setValue(numberPhone);
                                    SharePreManager.getInstance(getContext()).putMyNumberPhone(numberPhone);
                                    Toast.makeText(getContext(), "registered successfully", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "Login failure", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }else{
                // In this branch idFacebook holds the signed-in user's Firebase uid, while the
                // reverse entry is still keyed by token.getUserId(). A failure here shows no
                // toast.
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    String tokenApp = AppPref.getPref(getContext()).getString(Constant.KEY_TOKEN,"");
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("token",tokenApp);
                                    map.put("idPhoneNumber",idNumberPhone);
                                    map.put("idFacebook",task.getResult().getUser().getUid());
                                    databaseReference.child("users").child(numberPhone).setValue(map);
                                    databaseReference.child("facebook").child(token.getUserId()).child("phoneNumber").setValue(numberPhone);
                                    SharePreManager.getInstance(getContext()).putMyNumberPhone(numberPhone);
                                    getActivity().finish();
                                }
                            }
                        });
            }

        }

    }

    /**
     * Mirrors the Facebook flow for Google. The credential is built from the account's ID token
     * with a null access token, and a null account does nothing.
     */
    private void signInWithGoogleAuthCredential(String numberPhone, String idNumberPhone){
        final GoogleSignInAccount account = ((LoginAppActivity)getActivity()).getAccountGG();
        if(account!=null){
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            // As with Facebook, linking to the current phone user is tried first, and a direct
            // Google sign-in is used only when no user is signed in.
            if(mAuth.getCurrentUser()!=null){
                mAuth.getCurrentUser().linkWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    String tokenApp = AppPref.getPref(getContext()).getString(Constant.KEY_TOKEN,"");
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("token",tokenApp);
                                    map.put("idPhoneNumber",idNumberPhone);
                                    // On the link path idGoogle is account.getId(). On the direct
                                    // sign-in path below, it is the Firebase uid.
                                    map.put("idGoogle",account.getId());
                                    databaseReference.child("users").child(numberPhone).setValue(map);
                                    databaseReference.child("google").child(account.getId()).child("phoneNumber").setValue(numberPhone);
                                    Toast.makeText(getContext(), "registered successfully", Toast.LENGTH_SHORT).show();
                                    SharePreManager.getInstance(getContext()).putMyNumberPhone(numberPhone);
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "Login failure", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }else{
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    String tokenApp = AppPref.getPref(getContext()).getString(Constant.KEY_TOKEN,"");
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("token",tokenApp);
                                    map.put("idPhoneNumber",idNumberPhone);
                                    map.put("idGoogle",task.getResult().getUser().getUid());
                                    databaseReference.child("users").child(numberPhone).setValue(map);
                                    databaseReference.child("google").child(account.getId()).child("phoneNumber").setValue(numberPhone);
                                    SharePreManager.getInstance(getContext()).putMyNumberPhone(numberPhone);
                                    getActivity().finish();
                                }
                            }
                        });
            }

        }

    }

    /**
     * This Handler is created along with the fragment's fields, on the thread that constructs the
     * fragment, and it runs the UI work the countdown thread cannot do. what=1 redraws the
     * remaining seconds from time. what=2 shows the timeout, backs out of the screen and resets
     * time to 120.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                txtTime.setText("You will receive an activation code in "+time+ " seconds");
            }
            if(msg.what==2){
                Toast.makeText(getContext(), "Time out verify", Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                time = 120;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onStop() {
        // Stops the countdown loop. The thread exits at its next check, within about one second.
        running = false;
        super.onStop();
    }
}
