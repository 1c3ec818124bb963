/*
 * Runs the sign-in screen with three ways in: a phone number and password checked against the
 * Firebase Realtime Database under users/<number>, or Facebook or Google sign-in that look up a
 * linked phone number under facebook/<id> or google/<id>. A matched login saves the number through
 * SharePreManager, writes the token read from AppPref under Constant.KEY_TOKEN to
 * users/<number>/token, and finishes the activity. A social account with no linked node is kept in
 * tokenFB or accountGG, an enter-number fragment is added, and the getters expose the kept value.
 * onCreate must bind views before initViews and initEvents, because the listeners are set on the
 * bound fields.
 */
package com.elvelix.freemessage.forios.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.dialog.NotResigterDialogBlur;
import com.elvelix.freemessage.forios.fragment.FragmentCreateAccount;
import com.elvelix.freemessage.forios.fragment.FragmentEnterNumber;
import com.elvelix.freemessage.forios.fragment.FragmentVerifyCode;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.NetworkUtils;
import com.otherlibrary.tiplibrary.AppPref;

import java.util.Arrays;

public class LoginAppActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the Google sign-in intent, matched again in onActivityResult to pick out
     * that result.
     */
    private static final int RC_SIGN_IN = 999;
    /**
     * Set only when the Google id has no node under google; stays null until then.
     */
    private GoogleSignInAccount accountGG;
    /**
     * Root reference set in onCreate; every read and write here is a child path below it.
     */
    private DatabaseReference databaseReference;
    @BindView(R.id.edt_input_number)
    EditText edtNumber;
    @BindView(R.id.edt_input_pass)
    EditText edtPassword;
    @BindView(R.id.image_fb)
    ImageView imageFb;
    @BindView(R.id.image_gg)
    ImageView imageGG;
    /**
     * Created in initViews and fed every activity result in onActivityResult, which is what makes
     * the Facebook callback registered on it fire.
     */
    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only when the Facebook user id has no node under facebook; stays null until then.
     */
    private AccessToken tokenFB;
    @BindView(R.id.layout_sign_up)
    TableRow trSignUp;
    @BindView(R.id.btn_sign_in)
    TextView txtSignIn;
    /**
     * Used as both the fragment tag and the back stack name, so addFragmentAnimation can detect an
     * existing copy.
     */
    public static String FRAGMENT_CREATE_ACC = "create_acc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_app);
        // Binding must follow setContentView so the views exist, and must precede initEvents,
        // which calls setOnClickListener on the bound fields.
        ButterKnife.bind(this);
        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        initViews();
        initEvents();
    }

    private void initEvents() {
        this.trSignUp.setOnClickListener(this);
        this.txtSignIn.setOnClickListener(this);
        this.imageFb.setOnClickListener(this);
        this.imageGG.setOnClickListener(this);
    }

    private void initViews() {
        // The callback manager is created before registration because LoginManager delivers
        // results only through it; onSuccess passes the token on, cancel does nothing and errors
        // are only logged.
        this.mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LoginAppActivity.this.handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                FirebaseCrash.log("Facebook error" + error.toString());
            }
        });
        // The ID token for the web client id is requested because GoogleAuthProvider.getCredential
        // later needs it; the email scope is asked for too.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle; connection failures are ignored.
        this.mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_in:
                // Sign-in checks run in this order: empty number, empty password, number format,
                // password length, network. Each failure shows a dialog and returns, so the
                // database is read only when all pass.
                final String phonenumber = this.edtNumber.getText().toString();
                final String password = this.edtPassword.getText().toString();
                if (phonenumber.length() != 0) {
                    if (password.length() != 0) {
                        // String.matches must match the whole string, so only 9 to 13 digits pass:
                        // "0123456789" (10 digits) passes, while "+12345678901" fails on the plus
                        // sign.
                        String regexStr = "[0-9]{9,13}$";
                        if (phonenumber.length() < 9 || phonenumber.length() > 13 || !phonenumber.matches(regexStr)) {
                            NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Phone number not available for messages");
                            notResigterDialogBlur.show(getSupportFragmentManager(), "Null");
                            return;
                        }
                        // Only the length is checked, and it must be 6 to 12 inclusive: a
                        // 5-character password is rejected and a 12-character one accepted.
                        if (password.length() < 6 || password.length() > 12) {
                            NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Your set password must not contain spaces and 6-12 characters");
                            notResigterDialogBlur.show(getSupportFragmentManager(), "Null");
                            return;
                        }
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            // The converted international form is the database key, and the same
                            // value is saved locally and used for the token write.
                            final String convertedNumber = HelpUtils.convertNumberToInternational(phonenumber, this);
                            // A single-value listener reads the node once and then detaches, so
                            // later changes to the user node do not call it again.
                            this.databaseReference.child("users").child(convertedNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // A node without a passWord child, or no node at all, counts
                                    // as an unregistered number.
                                    if (dataSnapshot.hasChild("passWord")) {
                                        String pass = dataSnapshot.child("passWord").getValue(String.class);
                                        // Exact string equality with the stored value; a null
                                        // stored value never matches.
                                        if (password.equals(pass)) {
                                            // On a match the number is saved and MainActivity
                                            // started before the token write; the token defaults
                                            // to "" when none is stored, and finish removes the
                                            // login screen from the back stack.
                                            SharePreManager.getInstance(LoginAppActivity.this).putMyNumberPhone(convertedNumber);
                                            LoginAppActivity.this.startActivity(new Intent(LoginAppActivity.this, MainActivity.class));
                                            LoginAppActivity.this.overridePendingTransition(R.anim.right1, R.anim.right2);
                                            String tokenApp = AppPref.getPref(LoginAppActivity.this).getString(Constant.KEY_TOKEN, "");
                                            LoginAppActivity.this.databaseReference.child("users").child(convertedNumber).child("token").setValue(tokenApp);
                                            Toast.makeText(App.getContext(), "Login Successful", Toast.LENGTH_SHORT).show();
                                            LoginAppActivity.this.finish();
                                            return;
                                        }
                                        // The number exists but the password differs; only a toast
                                        // is shown and the screen stays open.
                                        Toast.makeText(LoginAppActivity.this, "Number phone or password wrong", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Phone number not available for messages");
                                    notResigterDialogBlur.show(LoginAppActivity.this.getSupportFragmentManager(), "Null");
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Not network");
                                    notResigterDialogBlur.show(LoginAppActivity.this.getSupportFragmentManager(), "Null");
                                }
                            });
                            return;
                        }
                        NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Not network");
                        notResigterDialogBlur.show(getSupportFragmentManager(), "Null");
                        return;
                    }
                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("PassWord not null");
                    notResigterDialogBlur.show(getSupportFragmentManager(), "Null");
                    return;
                }
                NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Phone number not null");
                notResigterDialogBlur.show(getSupportFragmentManager(), "Null");
                return;
            case R.id.layout_sign_up:
                // A fresh fragment is built on each tap, but addFragmentAnimation drops it if one
                // with this tag is already attached.
                FragmentCreateAccount fragmentCreateAccount = new FragmentCreateAccount();
                addFragmentAnimation(fragmentCreateAccount, FRAGMENT_CREATE_ACC);
                return;
            case R.id.image_fb:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The result comes back through onActivityResult to mCallbackManager, then to
                    // the callback registered in initViews.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                    return;
                } else {
                    Toast.makeText(this, "Not connection network", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.image_gg:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The result returns to onActivityResult under RC_SIGN_IN.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(this.mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                    return;
                }
                Toast.makeText(this, "Not connection network", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    /**
     * Reads the whole facebook node once and checks for a child keyed by the Facebook user id. A
     * linked id with a phoneNumber leads to Firebase sign-in; a linked id without one ends
     * silently; an unlinked id saves the token and opens the enter-number step.
     */
    private void handleFacebookAccessToken(final AccessToken token) {
        this.databaseReference.child("facebook").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild(token.getUserId())) {
                    final String phoneNumber = dataSnapshot.child(token.getUserId()).child("phoneNumber").getValue(String.class);
                    if (phoneNumber != null) {
                        // The credential is built from the access token string; the listener is
                        // given the activity so it is scoped to it.
                        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
                        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(LoginAppActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(App.getContext(), "Login Successful", Toast.LENGTH_SHORT).show();
                                    String tokenApp = AppPref.getPref(LoginAppActivity.this).getString(Constant.KEY_TOKEN, "");
                                    // The token write and saved number use the phone number from
                                    // the facebook node, not anything typed on this screen.
                                    LoginAppActivity.this.databaseReference.child("users").child(phoneNumber).child("token").setValue(tokenApp);
                                    SharePreManager.getInstance(LoginAppActivity.this).putMyNumberPhone(phoneNumber);
                                    LoginAppActivity.this.finish();
                                } else {
                                    // Firebase sign-in failed; the screen stays open and nothing
                                    // is written.
                                    Toast.makeText(LoginAppActivity.this, "Login failure", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
                // The token is stored before the fragment is added so getTokenFB returns it once
                // the fragment exists.
                LoginAppActivity.this.tokenFB = token;
                FragmentEnterNumber fragmentEnterNumber = FragmentEnterNumber.newInstance(FragmentVerifyCode.TYPE_FACEBOOK);
                LoginAppActivity.this.addFragmentAnimation(fragmentEnterNumber, "ENTER_NUMBER");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded first, whatever its request code, because Facebook login
        // returns under a request code of its own; only then is RC_SIGN_IN checked for Google.
        this.mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or unsuccessful result ends the Google flow with no message.
            if (result != null && result.isSuccess()) {
                final GoogleSignInAccount account = result.getSignInAccount();
                this.databaseReference.child("google").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // With a null account id nothing happens, since the id is the key under
                        // google.
                        if (account.getId() != null) {
                            if (dataSnapshot.hasChild(account.getId())) {
                                final String phonenumber = dataSnapshot.child(account.getId()).child("phoneNumber").getValue(String.class);
                                if (phonenumber != null) {
                                    // Only the ID token is passed; the access token argument is
                                    // null.
                                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                                    FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(LoginAppActivity.this, new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                Toast.makeText(App.getContext(), "Login Successful", Toast.LENGTH_SHORT).show();
                                                SharePreManager.getInstance(LoginAppActivity.this).putMyNumberPhone(phonenumber);
                                                String tokenApp = AppPref.getPref(LoginAppActivity.this).getString(Constant.KEY_TOKEN, "");
                                                LoginAppActivity.this.databaseReference.child("users").child(phonenumber).child("token").setValue(tokenApp);
                                                LoginAppActivity.this.finish();
                                            } else {
                                                Toast.makeText(LoginAppActivity.this, "Login failure", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    return;
                                }
                                return;
                            }
                            // The account is stored before the fragment is added so getAccountGG
                            // returns it once the fragment exists.
                            LoginAppActivity.this.accountGG = account;
                            FragmentEnterNumber fragmentEnterNumber = FragmentEnterNumber.newInstance(FragmentVerifyCode.TYPE_GOOGLE);
                            LoginAppActivity.this.addFragmentAnimation(fragmentEnterNumber, "ENTER_NUMBER");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        }
    }

    /**
     * Returns null unless the Google flow found no linked node for the account.
     */
    public GoogleSignInAccount getAccountGG() {
        return this.accountGG;
    }

    /**
     * Returns null unless the Facebook flow found no linked node for the user id.
     */
    public AccessToken getTokenFB() {
        return this.tokenFB;
    }

    /**
     * Adds the fragment on top of R.id.view_list rather than replacing it and puts it on the back
     * stack under its tag, so Back removes it. If a fragment with the tag is already attached the
     * call does nothing; the four animations are enter, exit, pop-enter and pop-exit.
     */
    public void addFragmentAnimation(Fragment fragment, String tagFragment) {
        if (getSupportFragmentManager().findFragmentByTag(tagFragment) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            fragmentTransaction.add(R.id.view_list, fragment, tagFragment);
            fragmentTransaction.addToBackStack(tagFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment back stack if it has entries and otherwise finishes; the left
        // animations pair with the right1/right2 used when MainActivity is opened.
        super.onBackPressed();
        overridePendingTransition(R.anim.left1, R.anim.left2);
    }
}
