/*
 * Drives the login screen the way a user reaches it: each test opens the list on a British SIM
 * through AccountSteps, taps its register banner, fills the number and password fields, taps sign
 * in, and then checks the toast or dialog text, the stored own number and the account database.
 * Accounts are seeded by writing a password under users/<number> before the screen opens. Where a
 * test expects the token to be copied into the account, deliverToken runs first. Numbers are typed
 * in their local form and expected back with the SIM's +44 code, which is what joins TYPED to
 * NUMBER.
 */
package com.elvelix.freemessage.forios.activity;

import static com.elvelix.freemessage.forios.activity.AccountSteps.NUMBER;
import static com.elvelix.freemessage.forios.activity.AccountSteps.TYPED;
import static com.elvelix.freemessage.forios.activity.AccountSteps.deliverToken;
import static com.elvelix.freemessage.forios.activity.AccountSteps.openList;
import static com.elvelix.freemessage.forios.activity.AccountSteps.openLogin;
import static com.elvelix.freemessage.forios.activity.AccountSteps.ownNumber;
import static com.elvelix.freemessage.forios.activity.AccountSteps.read;
import static com.elvelix.freemessage.forios.activity.AccountSteps.shownMessage;
import static com.elvelix.freemessage.forios.activity.AccountSteps.tap;
import static com.elvelix.freemessage.forios.activity.AccountSteps.type;
import static com.elvelix.freemessage.forios.activity.AccountSteps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone number and password on the screen that the list's register banner opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginAppActivityTest {

    /**
     * Both fields are set before every tap, so an empty string clears a value left by an earlier
     * attempt on the same screen; tap settles the looper, so the account read has answered before
     * the caller asserts.
     */
    private static void signIn(View screen, String number, String password) throws Exception {
        type(screen, R.id.edt_input_number, number);
        type(screen, R.id.edt_input_pass, password);
        tap(screen, R.id.btn_sign_in);
    }

    @Test
    public void rightPasswordStoresOwnNumberAndTokenAndOpensTheList() throws Exception {
        // The password is stored at users/+447700900123/passWord, the key that TYPED 07700900123
        // becomes when its leading 0 gives way to +44, so typing the local form must find this
        // account.
        MainActivity list = openList();
        String token = deliverToken();
        write("users/" + NUMBER + "/passWord", "secret1");
        LoginAppActivity login = openLogin(list);

        signIn(login.getWindow().getDecorView(), TYPED, "secret1");

        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        // A successful sign-in leaves two traces: the own number kept in the app's preferences and
        // the delivered token written into the account.
        assertEquals(NUMBER, ownNumber());
        assertEquals(token, read("users/" + NUMBER + "/token"));
        assertTrue(login.isFinishing());
        // The login finishes and starts the list; pausing and resuming the original list by hand
        // plays the return to it, so its resume runs with the own number now stored and the
        // register banner is expected GONE.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(list);
        instrumentation.callActivityOnResume(list);
        Device.settle();
        assertEquals(View.GONE, list.findViewById(R.id.txt_register).getVisibility());
    }

    @Test
    public void eachInputIsCheckedBeforeTheAccountIsAsked() throws Exception {
        View screen = openLogin(openList()).getWindow().getDecorView();
        // Each attempt has exactly one bad input: an empty number, an empty password, the 7-digit
        // 0770090, then the 5-character secre, just below the 6 to 12 range that the message
        // states; each refusal is read from the latest dialog.
        signIn(screen, "", "secret1");
        assertEquals("Phone number not null", shownMessage());
        signIn(screen, TYPED, "");
        assertEquals("PassWord not null", shownMessage());
        signIn(screen, "0770090", "secret1");
        assertEquals("Phone number not available for messages", shownMessage());
        signIn(screen, TYPED, "secre");
        assertEquals("Your set password must not contain spaces and 6-12 characters", shownMessage());
    }

    @Test
    public void withoutNetworkNoSignInStarts() throws Exception {
        LoginAppActivity login = openLogin(openList());
        // With no active network, the password sign-in answers with a dialog, while image_fb and
        // image_gg only toast, and neither goes on: no ENTER_NUMBER fragment is added and no
        // activity is started.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View screen = login.getWindow().getDecorView();
        signIn(screen, TYPED, "secret1");
        assertEquals("Not network", shownMessage());
        tap(screen, R.id.image_fb);
        assertEquals("Not connection network", ShadowToast.getTextOfLatestToast());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("ENTER_NUMBER"));
        // Clearing the first toast makes the next assertion prove that image_gg raised its own
        // toast.
        ShadowToast.reset();
        tap(screen, R.id.image_gg);
        assertEquals("Not connection network", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrUnknownNumberDoesNotSignIn() throws Exception {
        MainActivity list = openList();
        deliverToken();
        write("users/" + NUMBER + "/passWord", "secret1");
        LoginAppActivity login = openLogin(list);
        View screen = login.getWindow().getDecorView();

        // A wrong password for a known number is refused by toast after the database answers,
        // while 07700900999 is refused by dialog; neither stores an own number, a token or a new
        // account.
        signIn(screen, TYPED, "secret2");
        assertEquals("Number phone or password wrong", ShadowToast.getTextOfLatestToast());
        signIn(screen, "07700900999", "secret1");
        assertEquals("Phone number not available for messages", shownMessage());

        assertFalse(login.isFinishing());
        assertEquals("", ownNumber());
        assertNull(read("users/" + NUMBER + "/token"));
        assertNull(read("users/+447700900999"));
    }

    @Test
    public void aShownMessageKeepsItsTextWhenTheScreenIsRecreated() throws Exception {
        LoginAppActivity login = openLogin(openList());
        signIn(login.getWindow().getDecorView(), "", "secret1");

        // recreate destroys and rebuilds the activity; the latest dialog afterwards must still
        // carry the text of the refusal shown before.
        login.recreate();
        Device.settle();

        assertEquals("Phone number not null", shownMessage());
    }
}
