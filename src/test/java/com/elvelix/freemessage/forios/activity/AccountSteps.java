package com.elvelix.freemessage.forios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.fragment.FragmentVerifyCode;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.service.MyFirebaseInstanceIDService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.otherlibrary.tiplibrary.AppPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The steps the account tests share: the list opened from the launcher on a British SIM, its
 * register banner, the Firebase token, the account database and what the screens show.
 */
public final class AccountSteps {

    /** The number as the user types it, and as the app keys it after adding the SIM's country code. */
    public static final String TYPED = "07700900123";
    public static final String NUMBER = "+447700900123";

    private static ActivityController<LoginAppActivity> sLogin;

    private AccountSteps() {
    }

    /** A phone on a British SIM, as the default SMS app, with an empty account database and no own number yet. */
    public static void setUpPhone() throws Exception {
        Device.setUp("gb");
        Device.setDefaultSmsApp(true);
    }

    /** The list as the launcher opens it on that phone. */
    public static MainActivity openList() throws Exception {
        setUpPhone();
        return Device.startList();
    }

    /** Runs the service that Firebase starts when it makes the token, which stores it for the app. */
    public static String deliverToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        return AppPref.getPref(RuntimeEnvironment.getApplication()).getString("token", "");
    }

    /** Taps the list's register banner and opens the login screen that it starts. */
    public static LoginAppActivity openLogin(MainActivity list) throws Exception {
        while (shadowOf(list).getNextStartedActivity() != null) {
            // Forgets what the list itself asked for when it started.
        }
        list.findViewById(R.id.txt_register).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginAppActivity.class.getName(), intent.getComponent().getClassName());
        sLogin = Robolectric.buildActivity(LoginAppActivity.class, intent).setup();
        Device.settle();
        return sLogin.get();
    }

    /** Stops the login screen as leaving it does, which ends a verification countdown still running. */
    public static void closeLogin() {
        if (sLogin != null) {
            sLogin.pause().stop();
            sLogin = null;
        }
    }

    public static String ownNumber() {
        return SharePreManager.getInstance(RuntimeEnvironment.getApplication()).getMyNumberPhone();
    }

    /** The value at a path of the account database, as the app would read it. */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    /** The message of the latest one-message dialog. */
    public static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_not)).getText().toString();
    }

    /** Taps Yes on the latest question dialog. */
    public static void answerYes() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        Device.settle();
    }

    /** Taps Yes on the question whether to send a code, and returns the verification step that opens. */
    public static FragmentVerifyCode answerYesForCode(LoginAppActivity login) throws Exception {
        answerYes();
        return (FragmentVerifyCode) login.getSupportFragmentManager().findFragmentByTag("VERIFY");
    }

    public static void enterCode(View screen, String code) throws Exception {
        type(screen, R.id.edt_input_code, code);
        tap(screen, R.id.btn_next_code);
    }

    /** A wrong code, then none: each is refused and nothing is registered. */
    public static void enterWrongThenEmptyCode(View screen) throws Exception {
        String code = sentCode(NUMBER);
        enterCode(screen, code.equals("000000") ? "111111" : "000000");
        assertEquals("Login failure", ShadowToast.getTextOfLatestToast());
        enterCode(screen, "");
        assertEquals("Code verify not null", ShadowToast.getTextOfLatestToast());
        assertNull(read("users/" + NUMBER));
        assertEquals("", ownNumber());
    }

    /** Waits for the countdown's first second, then sets it near its end (two minutes are too long for a test) and waits for the timeout. */
    public static void countDownToTimeout(Object screen, final TextView shown) throws Exception {
        Device.idleUntil(() -> shown.getText().toString().equals("You will receive an activation code in 119 seconds"));
        Field time = screen.getClass().getDeclaredField("time");
        time.setAccessible(true);
        time.setInt(screen, 1);
        Device.idleUntil(() -> "Time out verify".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code that the phone verification stand-in sent for the number, read from its log. */
    public static String sentCode(String number) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String line = logs.get(logs.size() - 1).msg;
        assertEquals("Verification code for " + number, line.substring(0, line.indexOf(':')));
        return line.substring(line.indexOf(": ") + 2);
    }

    public static void type(View screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Taps a screen's button, then lets the answers arrive. */
    public static void tap(View screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        Device.settle();
    }
}
