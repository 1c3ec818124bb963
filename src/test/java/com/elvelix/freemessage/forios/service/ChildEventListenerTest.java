/*
 * Tests the popup service ChildEventListener the way an incoming SMS reaches it. Each test
 * broadcasts an SMS delivery, takes the service start that the app's receiver requested, and
 * builds and starts that service with it under Robolectric. It then inspects the views recorded by
 * the shadow window manager. Before each check the main looper is idled so that queued work has
 * run.
 */
package com.elvelix.freemessage.forios.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.PhoneWallpaper;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.ReplyActivity;
import com.elvelix.freemessage.forios.broadcast.BroadcastSmsInComingTest;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The popup that an incoming SMS raises: the receiver's start of ChildEventListener is run as the
 * system would run it, and the popup is looked for among the windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWallpaper.class)
public class ChildEventListenerTest {

    /**
     * A new application is made before each test, so no windows, started services or stored
     * messages carry over between tests.
     */
    private Application app;

    @Before
    public void setUp() {
        // The popup test expects this helper's contact to be shown as "Alice Smith".
        app = BroadcastSmsInComingTest.phoneWithAlice();
    }

    /** An SMS from Alice arrives; returns the start of the popup service that the receiver asked for. */
    private Intent smsFromAlice(String text) {
        app.sendBroadcast(BroadcastSmsInComingTest.sms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, BroadcastSmsInComingTest.ALICE, text));
        // The receiver runs only once the main looper is idled; getNextStartedService then takes
        // the oldest queued start, or null if none was requested.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private List<View> windows() {
        // Idling first lets any pending add or removal of a view take effect before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private View popupFor(String text) {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would
        // for a first start.
        Robolectric.buildService(ChildEventListener.class, smsFromAlice(text)).create().startCommand(0, 1);
        // Exactly one window is required, so a second popup or no popup fails here rather than
        // later.
        assertEquals(1, windows().size());
        return windows().get(0);
    }

    @Test
    public void thePopupShowsSenderAndTextOverTheWallpaperAndItsButtonClosesIt() {
        View popup = popupFor("Are you coming tonight?");
        assertEquals("Alice Smith", ((TextView) popup.findViewById(R.id.tvLayoutName)).getText().toString());
        assertEquals("Are you coming tonight?", ((TextView) popup.findViewById(R.id.tvLayoutContent)).getText().toString());
        // the wallpaper, blurred and cut to the card, once the popup has scrolled to rest
        assertNotNull(((ImageView) popup.findViewById(R.id.im_background)).getDrawable());

        // windows() idles before reading, so a removal that the click posts is counted.
        popup.findViewById(R.id.imLayoutClose).performClick();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void tenSecondsCloseThePopup() {
        popupFor("Call me");
        // Advancing the clock by ten seconds runs every delayed task due by then, including the
        // popup's timed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void pullingThePopupUpOpensTheThreadToReply() {
        View popup = popupFor("Call me");
        // The one stored message gives the thread id that the reply intent must carry.
        long threadId = new RealmController(app).getAllMessage().get(0).realmGet$threadId();

        // at rest the card sits one height_view_scroll down; pulled up near the top it opens the thread
        popup.findViewById(R.id.scroll).scrollTo(0, 50);
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        // The default of -1 makes a missing THREAD_ID extra fail the comparison.
        assertEquals(threadId, reply.getLongExtra("THREAD_ID", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void noPopupWhileTheAppIsInFrontNorWithoutAMessage() {
        // The start intent is taken before the flag is set, so the receiver itself runs as usual.
        Intent start = smsFromAlice("Call me");
        SharePreManager.getInstance(app).putIMessageRunning(true);
        Robolectric.buildService(ChildEventListener.class, start).create().startCommand(0, 1);
        SharePreManager.getInstance(app).putIMessageRunning(false);
        // An intent naming only the service carries no message, so this start must not open a
        // popup either.
        Robolectric.buildService(ChildEventListener.class, new Intent(app, ChildEventListener.class)).create().startCommand(0, 1);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void aNewContactRenamesItsThread() {
        // This number is not yet a contact, so its thread starts with an empty name.
        app.sendBroadcast(BroadcastSmsInComingTest.sms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "+447700900002", "Your parcel"));
        shadowOf(Looper.getMainLooper()).idle();
        RealmController realm = new RealmController(app);
        ItemThreadMessage thread = realm.itemThreadMessage(realm.getAllMessage().get(0).realmGet$threadId());
        assertEquals("", thread.realmGet$name());

        // Only onCreate runs, so the rename below can only come from what creation sets up.
        Robolectric.buildService(ChildEventListener.class).create();
        // The contact is stored in national form, while the thread holds the +44 form of the same
        // number.
        Device.addContact("Bob Jones", "07700 900002");
        assertEquals("Bob Jones", thread.realmGet$name());
        realm.closeRealm();
    }
}
