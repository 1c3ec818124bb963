/*
 * Robolectric tests for the Facebook and Google buttons of the login screen, run through shared
 * steps from AccountSteps. Each test opens the list, then the login screen, and most also deliver
 * a messaging token, which is later expected under the user's entry. A social account already
 * mapped to a number in the database signs in at once. An unmapped one goes through the
 * enter-number step, the code confirmation and code entry, after which the user entry and the
 * social account's mapping both point to the number. The last test checks how the enter-number
 * step rejects input before any code is offered.
 */
package com.elvelix.freemessage.forios.fragment;

import static com.elvelix.freemessage.forios.activity.AccountSteps.NUMBER;
import static com.elvelix.freemessage.forios.activity.AccountSteps.TYPED;
import static com.elvelix.freemessage.forios.activity.AccountSteps.answerYesForCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.deliverToken;
import static com.elvelix.freemessage.forios.activity.AccountSteps.enterCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.openList;
import static com.elvelix.freemessage.forios.activity.AccountSteps.openLogin;
import static com.elvelix.freemessage.forios.activity.AccountSteps.ownNumber;
import static com.elvelix.freemessage.forios.activity.AccountSteps.read;
import static com.elvelix.freemessage.forios.activity.AccountSteps.sentCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.tap;
import static com.elvelix.freemessage.forios.activity.AccountSteps.type;
import static com.elvelix.freemessage.forios.activity.AccountSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.AccountSteps;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Signing in with Facebook or Google (the plain sign-in stand-ins): an account linked to a number
 * signs in at once; a new one enters a number, verifies it and is linked to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * The login screen opened by the current test; every helper below acts on it.
     */
    private LoginAppActivity login;
    /**
     * The token handed to the login screen, kept so assertSignedIn can find it stored under the
     * user.
     */
    private String token;

    @After
    public void closeLogin() {
        // Cleanup is left to AccountSteps after every test, whether the login screen finished or
        // not.
        AccountSteps.closeLogin();
    }

    private void openLoginWithToken() throws Exception {
        // The login screen is opened from the list first, and the token is delivered only after
        // that, to the open screen.
        login = openLogin(openList());
        token = deliverToken();
    }

    private void signInWithFacebook() throws Exception {
        tap(login.getWindow().getDecorView(), R.id.image_fb);
    }

    /** Taps Google, then hands the sign-in screen's answer back to the login screen. */
    private void signInWithGoogle() throws Exception {
        tap(login.getWindow().getDecorView(), R.id.image_gg);
        // Tapping Google starts a sign-in activity for a result. This pops that request so its
        // intent can be reused.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The sign-in activity is built with the request's intent and set up, so it has chosen its
        // result code and data by the time they are read.
        Activity google = Robolectric.buildActivity(GoogleSignInActivity.class, request.intent).setup().get();
        // The sign-in activity's result is fed back to the login screen under the same request
        // intent, as the system would on return.
        shadowOf(login).receiveResult(request.intent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        Device.settle();
    }

    private void assertSignedIn() {
        // Signed in means three things together: the own number is stored, the delivered token is
        // saved under the user's database entry, and the login screen is finishing.
        assertEquals(NUMBER, ownNumber());
        assertEquals(token, read("users/" + NUMBER + "/token"));
        assertTrue(login.isFinishing());
    }

    /** Enters the number on the step that a new account opens, verifies it and returns the user stored. */
    private Map<?, ?> enterAndVerifyNumber() throws Exception {
        // The enter-number step is found by its tag in the login screen's fragment manager. This
        // throws if a new account did not open it.
        View enterNumber = login.getSupportFragmentManager().findFragmentByTag("ENTER_NUMBER").getView();
        // TYPED is what the user types. NUMBER is what the stored own number and database paths
        // must equal afterwards.
        type(enterNumber, R.id.edt_input_number, TYPED);
        tap(enterNumber, R.id.btn_next_num);
        // The code is offered only after a yes on the confirmation. The helper answers it and
        // returns the verify page.
        FragmentVerifyCode verify = answerYesForCode(login);
        // The code sent to NUMBER is read back and typed into the verify page.
        enterCode(verify.getView(), sentCode(NUMBER));
        assertEquals("registered successfully", ShadowToast.getTextOfLatestToast());
        assertSignedIn();
        // The user's whole database entry is returned so the callers can check its link fields.
        return (Map<?, ?>) read("users/" + NUMBER);
    }

    @Test
    public void facebookAccountWithNumberSignsInAtOnce() throws Exception {
        openLoginWithToken();
        // The Facebook id is mapped to the number in advance, so the sign-in needs no number step.
        write("facebook/" + AccessToken.localAccount().getUserId() + "/phoneNumber", NUMBER);
        signInWithFacebook();
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertSignedIn();
    }

    @Test
    public void newFacebookAccountIsLinkedToTheVerifiedNumber() throws Exception {
        openLoginWithToken();
        signInWithFacebook();
        Map<?, ?> user = enterAndVerifyNumber();
        String facebookId = AccessToken.localAccount().getUserId();
        // A new Facebook sign-in records its id on the user entry and writes the reverse mapping
        // from that id back to the number.
        assertEquals(facebookId, user.get("idFacebook"));
        assertNotNull(user.get("idPhoneNumber"));
        assertEquals(NUMBER, read("facebook/" + facebookId + "/phoneNumber"));
    }

    @Test
    public void googleAccountWithNumberSignsInAtOnce() throws Exception {
        openLoginWithToken();
        write("google/" + GoogleSignInAccount.localAccount().getId() + "/phoneNumber", NUMBER);
        signInWithGoogle();
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertSignedIn();
    }

    @Test
    public void newGoogleAccountIsLinkedToTheVerifiedNumber() throws Exception {
        openLoginWithToken();
        signInWithGoogle();
        Map<?, ?> user = enterAndVerifyNumber();
        String googleId = GoogleSignInAccount.localAccount().getId();
        // As with Facebook, the Google id goes onto the user entry and the google/ path maps it
        // back to the number.
        assertEquals(googleId, user.get("idGoogle"));
        assertNotNull(user.get("idPhoneNumber"));
        assertEquals(NUMBER, read("google/" + googleId + "/phoneNumber"));
    }

    @Test
    public void backingOutOfGoogleLeavesTheLoginOpen() throws Exception {
        openLoginWithToken();
        tap(login.getWindow().getDecorView(), R.id.image_gg);
        // A cancelled result with no data stands for backing out of the Google screen.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Device.settle();
        // No number step opens and the login screen stays up, so the user can try again.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("ENTER_NUMBER"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void enteredNumberIsCheckedBeforeACodeIsOffered() throws Exception {
        // Unlike the other tests, no token is delivered here, so the first attempt fails before
        // any number check.
        login = openLogin(openList());
        signInWithFacebook();
        View enterNumber = login.getSupportFragmentManager().findFragmentByTag("ENTER_NUMBER").getView();
        View hint = enterNumber.findViewById(R.id.txt_please);

        type(enterNumber, R.id.edt_input_number, TYPED);
        tap(enterNumber, R.id.btn_next_num);
        // Without a token the next button only shows this toast.
        assertEquals("Error client", ShadowToast.getTextOfLatestToast());
        deliverToken();
        // Seven digits is too short, so the hint below the field turns visible on the tap.
        type(enterNumber, R.id.edt_input_number, "0770090");
        tap(enterNumber, R.id.btn_next_num);
        assertEquals(View.VISIBLE, hint.getVisibility());
        type(enterNumber, R.id.edt_input_number, TYPED);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        type(enterNumber, R.id.edt_input_number, "07700900123456");
        assertEquals(View.VISIBLE, hint.getVisibility());
        // With no active network reported, the attempt stops at the connection check even though
        // the number is valid.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(enterNumber, R.id.edt_input_number, TYPED);
        tap(enterNumber, R.id.btn_next_num);
        assertEquals("Not connection network", ShadowToast.getTextOfLatestToast());

        // None of the rejected attempts got as far as adding the verification child to the
        // enter-number step.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("ENTER_NUMBER").getChildFragmentManager().findFragmentByTag("verification"));
    }
}
