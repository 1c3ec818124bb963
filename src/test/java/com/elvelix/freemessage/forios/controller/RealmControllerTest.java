package com.elvelix.freemessage.forios.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * Each test runs in a new application, and the Realm stand-in starts an empty store for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmControllerTest {

    private RealmController realmController;

    @Before
    public void setUp() {
        realmController = new RealmController(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        realmController.closeRealm();
    }

    private static ItemThreadMessage thread(long threadId, String number, long date) {
        ItemThreadMessage thread = new ItemThreadMessage();
        thread.realmSet$threadId(threadId);
        thread.realmSet$number(number);
        thread.realmSet$body("body " + threadId);
        thread.realmSet$date(date);
        return thread;
    }

    private static ItemMessage message(long id, long threadId, int typeMMS) {
        return new ItemMessage("message " + id + "/" + typeMMS, id, id, threadId, ItemMessage.INBOX, null, typeMMS,
                null, null, null, false, null);
    }

    private List<ItemThreadMessage> allThreads() {
        RealmResults<ItemThreadMessage> threads = realmController.getAllThreadMessage();
        shadowOf(Looper.getMainLooper()).idle();
        return threads;
    }

    @Test
    public void updateThreadMessageUpdatesTheThreadRowOrInsertsIt() {
        realmController.putThreadMessage(thread(1, "0912345678", 100));
        ItemThreadMessage newer = thread(1, "0912345678", 200);
        newer.realmSet$body("newer");
        newer.realmSet$read(1);
        realmController.updateThreadMessage(newer);

        assertEquals(1, allThreads().size());
        ItemThreadMessage stored = realmController.itemThreadMessage(1);
        assertEquals("newer", stored.realmGet$body());
        assertEquals(200, stored.realmGet$date());
        assertEquals(1, stored.realmGet$read());

        realmController.updateThreadMessage(thread(2, "0987654321", 300));
        assertEquals(2, allThreads().size());
        assertEquals("body 2", realmController.itemThreadMessage(2).realmGet$body());
    }

    @Test
    public void updateThreadMessageWithValuesUpdatesOnlyAnExistingThread() {
        realmController.putThreadMessage(thread(1, "0912345678", 100));

        assertTrue(realmController.updateThreadMessage(1, "newer", 200, 0));
        ItemThreadMessage stored = realmController.itemThreadMessage(1);
        assertEquals("newer", stored.realmGet$body());
        assertEquals(200, stored.realmGet$date());
        assertFalse(realmController.checkReadMessage(1));

        assertFalse(realmController.updateThreadMessage(2, "other", 300, 0));
        assertNull(realmController.itemThreadMessage(2));
    }

    @Test
    public void updateWhenNotFireBaseMovesTheMessagesAndDropsTheOldThread() {
        realmController.putThreadMessage(thread(1, "0912345678", 100));
        realmController.putListMessage(new ArrayList<>(Arrays.asList(message(10, 1, 0), message(11, 1, 0), message(12, 1, 0))));

        realmController.updateWhenNotFireBase(1, 2);

        assertEquals(3, realmController.getAllMessageWithThreadIdFindAll(2).size());
        assertEquals(0, realmController.getAllMessageWithThreadIdFindAll(1).size());
        assertNull(realmController.itemThreadMessage(1));
    }

    @Test
    public void removeThreadMessageRemovesTheThreadAndItsMessagesOnly() {
        realmController.putListThreaMessage(new ArrayList<>(Arrays.asList(thread(1, "0912345678", 100), thread(2, "0987654321", 200))));
        realmController.putListMessage(new ArrayList<>(Arrays.asList(message(10, 1, 0), message(11, 1, 0), message(20, 2, 0))));

        realmController.removeThreadMessage(1);

        assertNull(realmController.itemThreadMessage(1));
        assertEquals(0, realmController.getAllMessageWithThreadIdFindAll(1).size());
        assertEquals(2, realmController.itemThreadMessage(2).realmGet$threadId());
        assertEquals(1, realmController.getAllMessageWithThreadIdFindAll(2).size());
    }

    @Test
    public void getThreadIdMatchesADifferentlyFormattedNumber() {
        realmController.putThreadMessage(thread(7, "(091) 234-5678", 100));

        assertEquals(7, realmController.getThreadId("0912345678"));
        assertEquals(-1, realmController.getThreadId("0987654321"));
    }

    @Test
    public void getItemContentMessageTakesAnyPartForMinusOneElseThatTypeMms() {
        realmController.putMessage(message(5, 1, ItemMessage.IS_MMS_IMG));
        realmController.putMessage(message(5, 1, ItemMessage.IS_MMS_AUDIO));

        assertEquals(5, realmController.getItemContentMessage(5, -1).realmGet$id());
        assertEquals("message 5/2", realmController.getItemContentMessage(5, ItemMessage.IS_MMS_AUDIO).realmGet$body());
        assertNull(realmController.getItemContentMessage(5, ItemMessage.IS_FIRE_BASE));
    }

    @Test
    public void allThreadMessageListenerGetsTheFirstLoadThenEachCommitNewestFirst() {
        realmController.putThreadMessage(thread(1, "0912345678", 100));
        final List<Long> firstThreadIds = new ArrayList<>();
        RealmResults<ItemThreadMessage> threads = realmController.getAllThreadMessage();
        threads.addChangeListener(new RealmChangeListener<RealmResults<ItemThreadMessage>>() {
            @Override
            public void onChange(RealmResults<ItemThreadMessage> element) {
                firstThreadIds.add(element.get(0).realmGet$threadId());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1L), firstThreadIds);

        realmController.putThreadMessage(thread(2, "0987654321", 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1L, 2L), firstThreadIds);
    }
}
