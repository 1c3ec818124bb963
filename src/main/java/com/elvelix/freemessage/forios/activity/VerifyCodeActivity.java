/*
 * Verifies a phone number by SMS code through Firebase phone auth and, on success, records the
 * user and opens the main screen. onCreate binds the views and gets the auth and database handles.
 * initControls then starts verification for the number passed in the "numberphone" extra, and the
 * callbacks in mCallbacks either sign in directly or store the verification id and start a
 * countdown. The countdown runs on a background thread and reports through the handler, which
 * changes the views on the thread that created it; both share the running and time fields. onStop
 * and a successful sign-in end the countdown by clearing running.
 */
package com.elvelix.freemessage.forios.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.otherlibrary.tiplibrary.AppPref;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class VerifyCodeActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.txt_numberphone)
    TextView txtNumberPhone;
    @BindView(R.id.edt_input_code)
    EditText edtInputCode;
    @BindView(R.id.btn_next_code)
    TextView btnNextCode;
    @BindView(R.id.txt_time)
    TextView txtTime;
    /**
     * Set only in onCodeSent; until then the next button does nothing, because onClick needs it to
     * build a credential.
     */
    private String mVerificationId;
    private FirebaseAuth mAuth;
    /**
     * Loop flag for the countdown thread; clearing it ends the loop after its current one-second
     * sleep.
     */
    private boolean running;
    /**
     * Seconds left, decremented by the background thread and read by the handler when it redraws
     * the label.
     */
    private int time;
    private DatabaseReference databaseReference;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // Firebase can verify without the user typing a code, so this path signs in straight
            // away with the credential it delivers.
            signInWithPhoneAuthCredential(phoneAuthCredential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(VerifyCodeActivity.this, "Not connection network", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            mVerificationId = verificationId;
            running = true;
            time = 120;
            // Each pass either decrements time and posts message 1, or, at zero, clears running
            // and posts message 2; it then sleeps one second. Starting from 120, the label shows
            // 119 after the first pass, and message 2 is posted on the 121st pass, about two
            // minutes later.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        if (time == 0) {
                            running = false;
                            handler.sendEmptyMessage(2);
                        } else {
                            time--;
                            handler.sendEmptyMessage(1);
                        }
                        try {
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
     * Views may only be touched from the thread that owns them, so the countdown thread posts
     * message codes here: 1 redraws the remaining time, 2 reports the timeout and leaves the
     * screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                txtTime.setText("You will receive an activation code in " + time + " seconds");
            }
            if (msg.what == 2) {
                Toast.makeText(VerifyCodeActivity.this, "Time out verify", Toast.LENGTH_LONG).show();
                onBackPressed();
                running =true;
                time =120;
            }

            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        ButterKnife.bind(this);
        mAuth = FirebaseAuth.getInstance();
        databaseReference= FirebaseDatabase.getInstance().getReference();
        initControls();
        initEvents();
    }

    private void initEvents() {
        btnNextCode.setOnClickListener(this);
    }

    private void initControls() {
        String numberPhone = getIntent().getStringExtra("numberphone");
        if (numberPhone != null) {
            // Requests an SMS for the number with a 120-second timeout, the same length as the
            // countdown set in onCodeSent; results arrive in mCallbacks, tied to this activity.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(numberPhone, 120,
                    TimeUnit.SECONDS, this, mCallbacks);
            txtNumberPhone.setText(numberPhone);
            edtInputCode.requestFocus();
        } else {
            // With no number there is nothing to verify, so the screen closes at once.
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_code:
                String code = edtInputCode.getText().toString();
                // An empty code only shows a toast; a non-empty code is combined with the stored
                // verification id and goes through the same sign-in path as automatic
                // verification.
                if (code.length() > 0) {
                    if (mVerificationId != null) {
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
                        signInWithPhoneAuthCredential(credential);
                    }
                } else {
                    Toast.makeText(this, "Code verify not null", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every exit, including the failure and timeout paths, goes through here and uses the same
        // slide animation.
        overridePendingTransition(R.anim.left1, R.anim.left2);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        mAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Stops the countdown so no timeout fires after a successful login.
                            running =false;
                            FirebaseUser firebaseUser = task.getResult().getUser();
                            if (firebaseUser.getPhoneNumber() != null) {
                                // Writes under users/<phone number> a map of the saved token
                                // (empty string if none is saved) and the Firebase user id; the
                                // number is also saved locally before MainActivity replaces this
                                // screen.
                                String token = AppPref.getPref(VerifyCodeActivity.this).getString(Constant.KEY_TOKEN, "");
                                HashMap<String, String> map = new HashMap<>();
                                map.put("token", token);
                                map.put("idNumberPhone",firebaseUser.getUid());
                                databaseReference.child("users")
                                        .child(firebaseUser.getPhoneNumber()).setValue(map);
                                SharePreManager.getInstance(VerifyCodeActivity.this).putMyNumberPhone(firebaseUser.getPhoneNumber());
                                startActivity(new Intent(VerifyCodeActivity.this, MainActivity.class));
                                overridePendingTransition(R.anim.right1, R.anim.right2);
                                finish();
                            }
                        } else {
                            Toast.makeText(VerifyCodeActivity.this, "Login failure", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        // Ends the countdown loop once the screen is no longer visible.
        running = false;
        super.onStop();
    }
}
