/*
 * Starts the verification screen with or without a number and drives it through the AccountSteps
 * helpers for a correct code, a wrong then empty code, a missing number and a countdown that runs
 * out. open() prepares the phone, builds the activity and keeps its ActivityController in a field.
 * leave() pauses and stops that controller after each test, so each test has to call open() first.
 */
package com.elvelix.freemessage.forios.activity;

import static com.elvelix.freemessage.forios.activity.AccountSteps.NUMBER;
import static com.elvelix.freemessage.forios.activity.AccountSteps.countDownToTimeout;
import static com.elvelix.freemessage.forios.activity.AccountSteps.deliverToken;
import static com.elvelix.freemessage.forios.activity.AccountSteps.enterCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.enterWrongThenEmptyCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.ownNumber;
import static com.elvelix.freemessage.forios.activity.AccountSteps.read;
import static com.elvelix.freemessage.forios.activity.AccountSteps.sentCode;
import static com.elvelix.freemessage.forios.activity.AccountSteps.setUpPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The verification screen started with a number in the extra "numberphone". */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {

    private ActivityController<VerifyCodeActivity> controller;

    @After
    public void leave() {
        // Pausing and stopping after each test runs the activity's own teardown before the next
        // test builds a new one.
        controller.pause().stop();
    }

    private VerifyCodeActivity open(String number) throws Exception {
        setUpPhone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class);
        // A null number leaves the extra out entirely, the case withoutANumberTheScreenCloses
        // checks.
        if (number != null) {
            intent.putExtra("numberphone", number);
        }
        controller = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup();
        Device.settle();
        return controller.get();
    }

    @Test
    public void sentCodeRegistersNumberAndOpensTheList() throws Exception {
        // The token is delivered before the screen opens, and after a correct code it must be
        // stored under users/<number>.
        String token = deliverToken();
        VerifyCodeActivity screen = open(NUMBER);
        assertEquals(NUMBER, ((TextView) screen.findViewById(R.id.txt_numberphone)).getText().toString());

        // sentCode returns the code sent to this number, so typing it follows the success path.
        enterCode(screen.getWindow().getDecorView(), sentCode(NUMBER));

        Map<?, ?> user = (Map<?, ?>) read("users/" + NUMBER);
        assertEquals(token, user.get("token"));
        assertNotNull(user.get("idNumberPhone"));
        // Success saves the own number, starts MainActivity and finishes the verification screen.
        assertEquals(NUMBER, ownNumber());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutANumberTheScreenCloses() throws Exception {
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void wrongOrEmptyCodeRegistersNothing() throws Exception {
        VerifyCodeActivity screen = open(NUMBER);
        enterWrongThenEmptyCode(screen.getWindow().getDecorView());
        // A wrong and then an empty code leave the screen open, with no registration made.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void countdownRunsThenTimesOut() throws Exception {
        VerifyCodeActivity screen = open(NUMBER);
        // The countdown shown in txt_time runs down to its end, and the timeout closes the screen.
        countDownToTimeout(screen, (TextView) screen.findViewById(R.id.txt_time));
        assertTrue(screen.isFinishing());
    }
}
