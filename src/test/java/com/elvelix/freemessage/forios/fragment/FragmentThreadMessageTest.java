/*
 * Robolectric tests that drive the conversation list of MainActivity as a user would and then
 * check both the screen and the stored data. Each test starts its own activity through
 * MainActivityTest.startWithMessages or Device, acts on rows and buttons found by id, and lets
 * Device.settle or Device.idleUntil run the posted work before asserting. Results are read back
 * from three places: the list's rows and adapter, the ItemThreadMessage records in the default
 * Realm, and the telephony provider's conversations and inbox. The helpers keep no state of their
 * own, so any test can run alone.
 */
package com.elvelix.freemessage.forios.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.activity.MainActivityTest;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.otherlibrary.tiplibrary.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The conversation list after a start from the launcher: the newer thread of +447700900002 (read,
 * not a contact) at row 0, Alice Smith's unread thread at row 1.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentThreadMessageTest {

    /** The row's view at this list position (all rows are on screen). */
    public static View row(Activity activity, int position) {
        // The position is turned into a child index by subtracting the first visible position:
        // with position 1 and nothing scrolled off, this is child 1. A position off screen gives
        // null, which is why every row must be on screen.
        ListView list = (ListView) activity.findViewById(R.id.swipeMenuListView);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The view under the id is cast to TextView, so an id that is missing from the parent or that
     * is not a TextView fails the test at once.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) throws Exception {
        // The click handler runs at once, and settling afterwards lets any work it posted finish
        // before the caller asserts.
        activity.findViewById(id).performClick();
        Device.settle();
    }

    private static void tapRow(Activity activity, int position) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.swipeMenuListView);
        // The row's view, its position and the position again as the item id are passed, so the
        // list's item listener gets the same arguments a real tap on that row would give it.
        list.performItemClick(row(activity, position), position, position);
        Device.settle();
    }

    private static RealmResults<ItemThreadMessage> threads() {
        // Each call queries the whole ItemThreadMessage table again, so callers polling with
        // idleUntil see the count after the deletes that have run so far.
        return Realm.getDefaultInstance().where(ItemThreadMessage.class).findAll();
    }

    private static int providerThreads() {
        // The simple form of the mms-sms conversations URI gives one row per thread, so the count
        // is the provider's number of threads. The try block closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://mms-sms/conversations?simple=true"), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** OK in the delete dialog, then waits for the task and the list. */
    private static void confirmDelete() throws Exception {
        // The delete dialog is the most recent one shown, so this must be called right after the
        // button that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        Device.settle();
        // The dialog is checked as dismissed after OK, not just as clicked.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listShowsEachThreadAndTheBannerWhileNoNumberIsStored() throws Exception {
        // The second argument is true here; the test where the app is not the default SMS app
        // passes false.
        MainActivity activity = MainActivityTest.startWithMessages("gb", true);

        View newer = row(activity, 0);
        assertEquals("+447700900002", text(newer, R.id.tvHomeName));
        assertEquals("Your parcel arrives today", text(newer, R.id.tvHomeContent));
        assertEquals("Today", text(newer, R.id.tvHomeDate));
        // The newer thread is already read, so its unread marker is hidden, while Alice's marker
        // below is visible.
        assertEquals(View.GONE, newer.findViewById(R.id.imHomeNewMessage).getVisibility());
        View alice = row(activity, 1);
        assertEquals("Alice Smith", text(alice, R.id.tvHomeName));
        assertEquals("A", text(alice, R.id.txt_name_first));
        assertEquals("Lunch at 12:30?", text(alice, R.id.tvHomeContent));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.imHomeNewMessage).getVisibility());

        // No own number is stored at the start, so the register banner shows.
        View banner = activity.findViewById(R.id.txt_register);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // a number stored while the app is away hides the banner on return
        Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming makes the activity run its resume path again, which is where a
        // newly stored number is picked up and the banner hidden.
        instrumentation.callActivityOnPause(activity);
        SharePreManager.getInstance(activity).putMyNumberPhone("+447700900099");
        instrumentation.callActivityOnResume(activity);
        Device.settle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void searchFiltersAndATapOpensTheFoundThreadAndMarksItRead() throws Exception {
        MainActivity activity = MainActivityTest.startWithMessages("gb", true);
        EditText search = (EditText) activity.findViewById(R.id.edt_search_thread_message);
        ListView list = (ListView) activity.findViewById(R.id.swipeMenuListView);

        search.setText("+447700900002");
        // This count is checked without settling, while the name search below settles first.
        assertEquals(1, list.getAdapter().getCount());
        // The lowercase "ali" still matches "Alice Smith", so the name filter ignores case.
        search.setText("ali");
        Device.settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alice Smith", text(row(activity, 0), R.id.tvHomeName));

        // The tap opens the conversation fragment, which marks the thread read.
        tapRow(activity, 0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_CONTENT_MESSAGE));
        // Moving the main looper's clock on by one second runs delayed work, and the two polls
        // then wait for the Realm thread's read flag and the provider's unread inbox to catch up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.idleUntil(() -> thread("+447700900001").realmGet$read() == 1);
        Device.idleUntil(() -> unreadInbox() == 0);
    }

    private static ItemThreadMessage thread(String number) {
        // The search is linear over all threads and fails with the missing number as the message,
        // rather than returning null.
        for (ItemThreadMessage thread : threads()) {
            if (thread.realmGet$number().equals(number)) {
                return thread;
            }
        }
        throw new AssertionError(number);
    }

    private static int flagged() {
        int count = 0;
        for (ItemThreadMessage thread : threads()) {
            // isDel is the flag that edit mode sets on a row picked for deletion.
            count += thread.realmGet$isDel() ? 1 : 0;
        }
        return count;
    }

    private static int unreadInbox() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Telephony.Sms.Inbox.CONTENT_URI, null, "read = 0", null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void editThenAllAndRowsThenDeleteRemovesTheFlaggedThreads() throws Exception {
        MainActivity activity = MainActivityTest.startWithMessages("gb", true);

        click(activity, R.id.tvTabEdit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlHomeCancel).getVisibility());
        // In edit mode the delete button stays hidden until at least one row is flagged.
        assertEquals(View.GONE, activity.findViewById(R.id.tvHomeDel).getVisibility());
        click(activity, R.id.tvHomeAll);
        // a tap on a flagged row takes its flag off
        tapRow(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvHomeDel).getVisibility());
        click(activity, R.id.tvHomeDel);
        confirmDelete();

        // The delete task runs in the background, so the test polls until one thread is left, then
        // checks the Realm, the provider, the adapter and that edit mode has ended.
        Device.idleUntil(() -> threads().size() == 1);
        assertEquals("+447700900002", threads().get(0).realmGet$number());
        assertEquals(1, providerThreads());
        assertEquals(1, ((ListView) activity.findViewById(R.id.swipeMenuListView)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rlHomeCancel).getVisibility());
    }

    @Test
    public void deleteWhenNotTheDefaultSmsAppAsksToBecomeItAndKeepsTheThreads() throws Exception {
        MainActivity activity = MainActivityTest.startWithMessages("gb", false);
        // Each call takes one started activity off the queue; draining it here makes the next
        // started activity the one the delete causes.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the requests of the start
        }

        click(activity, R.id.tvTabEdit);
        // Only Alice's row is flagged before the delete.
        tapRow(activity, 1);
        click(activity, R.id.tvHomeDel);
        confirmDelete();

        // Without the default SMS role, the delete asks to become the default app, and both the
        // Realm and the provider still hold two threads.
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, threads().size());
        assertEquals(2, providerThreads());
    }

    @Test
    public void swipeOnARowThenDeleteRemovesThatThread() throws Exception {
        MainActivity activity = MainActivityTest.startWithMessages("gb", true);
        ListView list = (ListView) activity.findViewById(R.id.swipeMenuListView);
        ViewGroup alice = (ViewGroup) row(activity, 1);

        // The swipe starts halfway down Alice's row and 10 pixels from its right edge.
        float y = alice.getTop() + alice.getHeight() / 2f;
        float x = alice.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves each go 25 pixels further left at 10 ms steps, and the up event ends at 250
        // pixels left at 120 ms. For a row 1000 wide this runs x from 990 through 965 down to 740.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        // The swipe menu is the row's first child, and its first child is the Delete text.
        TextView delete = (TextView) ((ViewGroup) alice.getChildAt(0)).getChildAt(0);
        assertEquals("Delete", delete.getText().toString());
        assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
        // The swipe menu's Delete removes the thread without the confirm dialog that edit mode
        // shows.
        delete.performClick();

        Device.idleUntil(() -> threads().size() == 1);
        assertEquals("+447700900002", threads().get(0).realmGet$number());
        assertEquals(1, providerThreads());
    }

    @Test
    public void cancelAndBackLeaveEditModeAndClearTheFlags() throws Exception {
        MainActivity activity = MainActivityTest.startWithMessages("gb", true);
        // The bar is kept so its visibility can be checked after each change of mode.
        View bar = activity.findViewById(R.id.rlHomeCancel);

        click(activity, R.id.tvTabEdit);
        click(activity, R.id.tvHomeAll);
        // Cancel in the delete dialog deletes nothing
        click(activity, R.id.tvHomeDel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Device.settle();
        // Cancel in the dialog keeps both threads, and the Edit tab still reads "Cancel" because
        // edit mode is still on.
        assertEquals(2, threads().size());
        assertEquals("Cancel", text(activity.getWindow().getDecorView(), R.id.tvTabEdit));
        // A second tap on the same tab leaves edit mode, gives back the "Edit" label and clears
        // every flag.
        click(activity, R.id.tvTabEdit);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("Edit", text(activity.getWindow().getDecorView(), R.id.tvTabEdit));
        assertEquals(0, flagged());

        click(activity, R.id.tvTabEdit);
        click(activity, R.id.tvHomeAll);
        // Back in edit mode ends edit mode and clears the flags instead of finishing the activity.
        activity.onBackPressed();
        Device.settle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, flagged());
        assertFalse(activity.isFinishing());
        // The per-row delete marker is hidden again once edit mode ends.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.imHomeDelMessage).getVisibility());
    }

    @Test
    public void editBeforeTheFirstResultDoesNothing() throws Exception {
        // The activity is started with the background tasks held, then released, so that the list
        // can be caught before its data arrives.
        Device.setUp("gb");
        // the theme waits behind this task, so the start cannot bring the list and its first result
        CountDownLatch held = Device.holdAsyncTasks();
        MainActivity activity = (MainActivity) Device.startLauncher();
        held.countDown();
        // one task at a time: the list is up, its first result (posted as it comes up) not yet delivered
        long end = System.currentTimeMillis() + 10000;
        // One main-looper task runs per pass until the Edit tab exists, with a 10 second limit.
        // When the looper is idle the loop sleeps 5 ms so background threads can post their
        // results.
        while (activity.findViewById(R.id.tvTabEdit) == null && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // A null adapter shows that the first result has not been delivered yet.
        assertNull(((ListView) activity.findViewById(R.id.swipeMenuListView)).getAdapter());
        activity.findViewById(R.id.tvTabEdit).performClick();
        Device.settle();
        // Edit pressed with no data leaves the edit bar hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rlHomeCancel).getVisibility());
    }

    @Test
    public void newMessageAndSettingsButtonsOpenTheirScreensAndTheBannerOpensLogin() throws Exception {
        MainActivity activity = MainActivityTest.startWithMessages("gb", true);

        // Each of the first two buttons puts its fragment on the fragment manager under its own
        // tag.
        click(activity, R.id.imTabNewSmsColor);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_NEW_MESSAGE));
        click(activity, R.id.imTabSettingColor);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_SETTING));
        click(activity, R.id.txt_register);
        // The banner starts LoginAppActivity as a new activity rather than as a fragment.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAppActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void brokenThemeColourFallsBackToTheDefaultThemeAndRestarts() throws Exception {
        // A theme is written whose colour cannot be used, and the launcher start is then expected
        // to finish the activity.
        File folder = MainActivityTest.writeTheme("style_theme_broken_test", Constant.CATO_COLOR, "header");
        Application app = RuntimeEnvironment.getApplication();
        Device.setUp("gb");
        final Activity activity = Device.startLauncher();
        Device.idleUntil(activity::isFinishing);

        // After the failure the theme preference is reset to style_theme_1, the theme folder is
        // deleted and MainActivity is started again.
        assertEquals("style_theme_1", AppPref.getPref(app).getString(Constant.NEW_THEME, ""));
        assertFalse(folder.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
