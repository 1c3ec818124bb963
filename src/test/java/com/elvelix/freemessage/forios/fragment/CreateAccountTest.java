/*
 * Walks the sign-up flow from the conversation list's banner into LoginAppActivity and its
 * create-account fragment. AccountSteps helpers type, tap, read and write the backend under
 * users/<number>, and answer the code question. openVerification fills a valid number and matching
 * passwords, answers Yes, and checks that the verification screen shows NUMBER for the typed
 * TYPED. The tests cover registering with the sent code, each validation message, an account that
 * already exists, wrong or empty codes, the countdown timeout, and recreating the screen while the
 * code question shows.
 */
package com.elvelix.freemessage.forios.fragment;

import static com.elvelix.freemessage.forios.activity.AccountSteps.NUMBER;
import static com.elvelix.freemessage.forios.activity.AccountSteps.TYPED;
import static com.elvelix.freemessage.forios.activity.AccountSteps.answerYesForCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.countDownToTimeout;
import static com.elvelix.freemessage.forios.activity.AccountSteps.deliverToken;
import static com.elvelix.freemessage.forios.activity.AccountSteps.enterCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.enterWrongThenEmptyCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.openList;
import static com.elvelix.freemessage.forios.activity.AccountSteps.openLogin;
import static com.elvelix.freemessage.forios.activity.AccountSteps.ownNumber;
import static com.elvelix.freemessage.forios.activity.AccountSteps.read;
import static com.elvelix.freemessage.forios.activity.AccountSteps.sentCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.shownMessage;
import static com.elvelix.freemessage.forios.activity.AccountSteps.tap;
import static com.elvelix.freemessage.forios.activity.AccountSteps.type;
import static com.elvelix.freemessage.forios.activity.AccountSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.AccountSteps;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Creating an account with phone number and password, confirmed by the code sent to the phone. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    private LoginAppActivity login;

    @After
    public void closeLogin() {
        // Hands cleanup of the login screen to AccountSteps after every test, whether it passed or
        // failed.
        AccountSteps.closeLogin();
    }

    /** The list's banner, the login screen, then its create-account link. */
    private View openCreateAccount() throws Exception {
        login = openLogin(openList());
        tap(login.getWindow().getDecorView(), R.id.layout_sign_up);
        // The create-account fragment is found by its tag constant; its root view is what signUp
        // and the validation test type into.
        return login.getSupportFragmentManager().findFragmentByTag(LoginAppActivity.FRAGMENT_CREATE_ACC).getView();
    }

    private static void signUp(View screen, String number, String password, String confirm) throws Exception {
        type(screen, R.id.edt_input_number, number);
        type(screen, R.id.edt_input_pass, password);
        type(screen, R.id.edt_input_pass_confirm, confirm);
        // Each call sets all three fields and then presses sign up once.
        tap(screen, R.id.txt_signup);
    }

    /** Signs up a new number and says Yes to the code, up to the verification step. */
    private FragmentVerifyCode openVerification() throws Exception {
        signUp(openCreateAccount(), TYPED, "secret1", "secret1");
        FragmentVerifyCode verify = answerYesForCode(login);
        assertEquals(NUMBER, ((android.widget.TextView) verify.getView().findViewById(R.id.txt_numberphone)).getText().toString());
        return verify;
    }

    @Test
    public void sentCodeRegistersNumberWithTokenAndPassword() throws Exception {
        // The token is delivered before the flow starts, so registration can store it, as the user
        // record check shows.
        String token = deliverToken();
        FragmentVerifyCode verify = openVerification();

        // sentCode reads back the code sent to NUMBER, so entering it is the valid path.
        enterCode(verify.getView(), sentCode(NUMBER));

        assertEquals("registered successfully", ShadowToast.getTextOfLatestToast());
        // The new user sits at users/NUMBER with the token, the password as typed and an
        // idPhoneNumber; ownNumber then returns NUMBER and the login screen finishes.
        Map<?, ?> user = (Map<?, ?>) read("users/" + NUMBER);
        assertEquals(token, user.get("token"));
        assertEquals("secret1", user.get("passWord"));
        assertNotNull(user.get("idPhoneNumber"));
        assertEquals(NUMBER, ownNumber());
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachInputIsCheckedBeforeTheAccountIsAsked() throws Exception {
        View screen = openCreateAccount();
        // Each call breaks one rule while the other inputs stay valid, so the message shown pins
        // down that rule's check.
        signUp(screen, "", "secret1", "secret1");
        assertEquals("Phone number not null", shownMessage());
        signUp(screen, TYPED, "", "secret1");
        assertEquals("PassWord not null", shownMessage());
        signUp(screen, TYPED, "secret1", "");
        assertEquals("Confirm password not null", shownMessage());
        signUp(screen, TYPED, "secret1", "secret2");
        assertEquals("Confirm password not match", shownMessage());
        // A seven-digit number is refused as unusable for messages.
        signUp(screen, "0770090", "secret1", "secret1");
        assertEquals("Phone number not available for messages", shownMessage());
        // Five characters is below the six-to-twelve range the message states.
        signUp(screen, TYPED, "secre", "secre");
        assertEquals("Your set password must not contain spaces and 6-12 characters", shownMessage());
        // The network goes off only for the last call, after every input rule has passed.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signUp(screen, TYPED, "secret1", "secret1");
        assertEquals("Not network", shownMessage());
    }

    @Test
    public void existingAccountIsNotCreatedAgain() throws Exception {
        View screen = openCreateAccount();
        // A token already stored under the number marks the account as existing, so no VERIFY
        // fragment is added.
        write("users/" + NUMBER + "/token", "another phone");
        signUp(screen, TYPED, "secret1", "secret1");
        assertEquals("Account already exists", shownMessage());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("VERIFY"));
    }

    @Test
    public void wrongOrEmptyCodeRegistersNothing() throws Exception {
        deliverToken();
        enterWrongThenEmptyCode(openVerification().getView());
        assertFalse(login.isFinishing());
    }

    @Test
    public void countdownRunsThenTimesOutAndStops() throws Exception {
        FragmentVerifyCode verify = openVerification();
        // When the countdown times out, the VERIFY fragment is removed and the create-account
        // fragment is shown again.
        countDownToTimeout(verify, verify.txtTime);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("VERIFY"));
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(LoginAppActivity.FRAGMENT_CREATE_ACC));

        String shown = verify.txtTime.getText().toString();
        // Waiting 2.5 s of real time and settling must leave the timer text unchanged, proving the
        // countdown stopped.
        Thread.sleep(2500);
        Device.settle();
        assertEquals(shown, verify.txtTime.getText().toString());
    }

    @Test
    public void theCodeQuestionKeepsItsTextWhenTheScreenIsRecreated() throws Exception {
        signUp(openCreateAccount(), TYPED, "secret1", "secret1");

        // Recreating while the code question shows checks that the dialog rebuilds its text with
        // the typed number.
        login.recreate();
        Device.settle();

        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.txt_loading);
        assertEquals("Get a text message with a verification code at " + TYPED, question.getText().toString());
        // its answer was not kept, so Yes only closes it
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
