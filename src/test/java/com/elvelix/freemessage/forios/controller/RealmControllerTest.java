/*
 * Exercises RealmController against an empty store per test: setUp builds a controller on the
 * Robolectric application and tearDown closes its realm. Each test seeds data through the thread
 * and message builders below before calling the lookups. The tests cover updating a thread by id,
 * matching a thread by a phone number written another way, and picking a message part by id and
 * MMS type.
 */
package com.elvelix.freemessage.forios.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // Pairs with the constructor in setUp, so each test's realm is closed before the next test
        // opens its own.
        realmController.closeRealm();
    }

    /**
     * Builds a thread through the realmSet$ accessors; the body is derived from the id, so
     * thread(1, ...) gets "body 1", which the update test then replaces with "newer".
     */
    private static ItemThreadMessage thread(long threadId, String number, long date) {
        ItemThreadMessage thread = new ItemThreadMessage();
        thread.realmSet$threadId(threadId);
        thread.realmSet$number(number);
        thread.realmSet$body("body " + threadId);
        thread.realmSet$date(date);
        return thread;
    }

    /**
     * Builds an inbox message whose body encodes id and typeMMS, e.g. message(5, 1, IS_MMS_AUDIO)
     * has body "message 5/2"; id is passed in two constructor slots and the rest are null or
     * false.
     */
    private static ItemMessage message(long id, long threadId, int typeMMS) {
        return new ItemMessage("message " + id + "/" + typeMMS, id, id, threadId, ItemMessage.INBOX, null, typeMMS,
                null, null, null, false, null);
    }

    @Test
    public void updateThreadMessageWithValuesUpdatesOnlyAnExistingThread() {
        realmController.putThreadMessage(thread(1, "0912345678", 100));

        // A true result means a thread with id 1 existed; after this update with 0 as the last
        // argument, checkReadMessage(1) reports false.
        assertTrue(realmController.updateThreadMessage(1, "newer", 200, 0));
        ItemThreadMessage stored = realmController.itemThreadMessage(1);
        assertEquals("newer", stored.realmGet$body());
        assertEquals(200, stored.realmGet$date());
        assertFalse(realmController.checkReadMessage(1));

        // An unknown id returns false and must not insert a new thread, as the null lookup
        // confirms.
        assertFalse(realmController.updateThreadMessage(2, "other", 300, 0));
        assertNull(realmController.itemThreadMessage(2));
    }

    @Test
    public void getThreadIdMatchesADifferentlyFormattedNumber() {
        realmController.putThreadMessage(thread(7, "(091) 234-5678", 100));

        // The stored "(091) 234-5678" and the query "0912345678" differ only in brackets, spaces
        // and dashes, so the lookup compares numbers without that formatting; no match gives -1.
        assertEquals(7, realmController.getThreadId("0912345678"));
        assertEquals(-1, realmController.getThreadId("0987654321"));
    }

    @Test
    public void getItemContentMessageTakesAnyPartForMinusOneElseThatTypeMms() {
        // Both parts share id 5 and thread 1 and differ only in typeMMS, so a lookup by id alone
        // cannot single one out.
        realmController.putMessage(message(5, 1, ItemMessage.IS_MMS_IMG));
        realmController.putMessage(message(5, 1, ItemMessage.IS_MMS_AUDIO));

        assertEquals(5, realmController.getItemContentMessage(5, -1).realmGet$id());
        assertEquals("message 5/2", realmController.getItemContentMessage(5, ItemMessage.IS_MMS_AUDIO).realmGet$body());
        // A type with no stored part yields null rather than falling back to another part with the
        // same id.
        assertNull(realmController.getItemContentMessage(5, ItemMessage.IS_FIRE_BASE));
    }
}
