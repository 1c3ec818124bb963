/*
 * Keeps SMS and MMS data in one Realm instance: conversation rows (ItemThreadMessage), message
 * rows (ItemMessage) and MessageActive rows. It offers queries and in-place updates on them.
 * Conversations and messages are linked only by their threadId field, so removeThreadMessage,
 * clearRealm and updateWhenNotFireBase change both kinds together. Most writes look a row up
 * first, then change it between beginTransaction and commitTransaction. A controller must be built
 * before any call, and closeRealm ends its use.
 */
package com.elvelix.freemessage.forios.controller;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.model.MessageActive;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class RealmController {

    /**
     * The one instance every method uses, opened by the constructor. Realm instances belong to the
     * thread that opened them, so a controller is used on that thread only.
     */
    private Realm realm;

    public RealmController(Context mContext) {
        // The field is still null when the constructor runs, so every new controller opens its own
        // default instance, and each one needs its own closeRealm.
        if (realm == null) {
            Realm.init(mContext);
            realm = Realm.getDefaultInstance();
        }
    }

    /**
     * Xóa toàn bộ thread và tin nhắn trong Realm
     */
    public void clearRealm() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Threads and messages are deleted in the same transaction, so they are cleared
                // together or not at all. MessageActive rows are kept.
                RealmResults<ItemThreadMessage> threadResults = realm.where(ItemThreadMessage.class).findAll();
                threadResults.deleteAllFromRealm();

                RealmResults<ItemMessage> messageResults = realm.where(ItemMessage.class).findAll();
                messageResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * Lấy tất cả tin nhắn
     *
     * @return RealmResults<ItemMessage>
     */
    public RealmResults<ItemMessage> getAllMessage() {
        // The results are live and synchronous, and they follow later writes to the realm.
        return realm.where(ItemMessage.class).findAll();
    }

    /**
     * Lưu 1 tin nhắn vào realm
     *
     * @param itemMessage tin nhắn
     */
    public void putMessage(ItemMessage itemMessage) {
        // A failure cancels the transaction and is only logged under the tag "hihi"; the caller
        // gets no result or exception.
        try {
            // copyToRealm returns a managed copy that is dropped here, so the caller's object
            // stays unmanaged.
            realm.beginTransaction();
            realm.copyToRealm(itemMessage);
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
            Log.d("hihi", e.toString());
        }
    }

    /**
     * Lưu list message vào realm
     */
    public void putListMessage(ArrayList<ItemMessage> itemMessages) {
        // insert stores the whole list without handing back managed objects. When it fails, the
        // cancel drops every item in the list, not only the failing one. As in putMessage, the
        // error is only logged.
        try {
            realm.beginTransaction();
            realm.insert(itemMessages);
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
            Log.d("hihi", e.toString());
        }
    }

    /**
     * put list thread message
     */
    public void putListThreaMessage(ArrayList<ItemThreadMessage> itemThreadMessages) {
        // Same rule as putListMessage: the whole list of threads is stored, or none of it is.
        try {
            realm.beginTransaction();
            realm.insert(itemThreadMessages);
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
            Log.d("hihi", e.toString());
        }
    }

    /**
     * Xóa message active theo thời gian
     */
    public void removeMessageActive(long time) {
        // Only the first row with this exact date is removed. Other rows with the same date stay.
        MessageActive result = realm.where(MessageActive.class).equalTo("date", time).findFirst();
        if (result != null) {
            realm.beginTransaction();
            result.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Insert message active
     */
    public void putMessageActive(MessageActive messageActive) {
        // There is no catch here, so a failure from copyToRealm goes to the caller.
        realm.beginTransaction();
        realm.copyToRealm(messageActive);
        realm.commitTransaction();
    }

    /**
     * lấy tất cả message active
     */
    public RealmResults<MessageActive> getAllMessageActive() {
        return realm.where(MessageActive.class).findAll();
    }

    /**
     * Lấy tất cả tin nhắn có cùng thread id
     */
    public RealmResults<ItemMessage> getAllMessageWithThreadId(long threadId) {
        // findAllAsync returns at once, and the results fill in later. Readers must wait for the
        // results to load, or listen for changes, before they use the content.
        return realm.where(ItemMessage.class).equalTo("threadId", threadId).findAllAsync();
    }

    /**
     * Synchronous form of the query above. updateWhenNotFireBase needs its rows at once.
     */
    public RealmResults<ItemMessage> getAllMessageWithThreadIdFindAll(long threadId) {
        return realm.where(ItemMessage.class).equalTo("threadId", threadId).findAll();
    }

    // Lấy content MMS theo threadId và vị trí tin nhắn
    public byte[] getDataMMS(long threadId, int position) {
        // No sort is applied, so position counts in the order Realm returns this thread's rows. A
        // position outside the result size makes get throw.
        RealmResults<ItemMessage> result = realm.where(ItemMessage.class).equalTo("threadId", threadId).findAll();
        ItemMessage itemMessage = result.get(position);
        return itemMessage.realmGet$dataMMS();
    }

    /**
     * Thread numbers are matched with exact string equality, not the PhoneNumberUtils.compare used
     * by getThreadId. The method gives the async messages of the first matching thread, or null
     * when no thread matches.
     */
    public RealmResults<ItemMessage> getAllMessageWithThreadId(String address) {

        RealmResults<ItemThreadMessage> list = getAllThreadMessageNotSync();
        for (ItemThreadMessage item : list) {
            if (item.realmGet$number().equals(address)) {
                return getAllMessageWithThreadId(item.realmGet$threadId());
            }
        }
        return null;
    }

    /**
     * Moves every message from oldThreadId to newThreadId and drops the old thread row, all in one
     * transaction. The live results drop each message as it moves, so they are walked with their
     * iterator, which keeps the rows it started with.
     */
    public void updateWhenNotFireBase(long oldThreadId, long newThreadId) {
        RealmResults<ItemMessage> array = getAllMessageWithThreadIdFindAll(oldThreadId);
        realm.beginTransaction();
        for (ItemMessage itemMessage : array) {
            itemMessage.realmSet$threadId(newThreadId);
        }
        // When messages exist for oldThreadId without a thread row, only the messages are moved.
        ItemThreadMessage itemThreadMessage = itemThreadMessage(oldThreadId);
        if (itemThreadMessage != null) {
            itemThreadMessage.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Copies body, date, read and hasAttach from the given row onto the row for newThreadId, then
     * deletes the given row in the same transaction. The argument must therefore be a managed row.
     * When no row has newThreadId, nothing changes and the given row stays.
     */
    public void updateThreadNotFireBase(long newThreadId, ItemThreadMessage itemThreadMessage) {
        ItemThreadMessage itemNew = realm.where(ItemThreadMessage.class).equalTo("threadId", newThreadId).findFirst();
        if (itemNew != null) {
            realm.beginTransaction();
            itemNew.realmSet$body(itemThreadMessage.realmGet$body());
            itemNew.realmSet$date(itemThreadMessage.realmGet$date());
            itemNew.realmSet$read(itemThreadMessage.realmGet$read());
            itemNew.realmSet$hasAttach(itemThreadMessage.realmGet$hasAttach());
            itemThreadMessage.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    public long getThreadIdMessageFromNumber(String number) {
        // contains matches a substring, so the first thread whose stored number holds the argument
        // anywhere wins. When no thread matches, findFirst gives null and the next line throws.
        ItemThreadMessage itemThreadMessage = realm.where(ItemThreadMessage.class).contains("number", number).findFirst();
        return itemThreadMessage.realmGet$threadId();
    }

    /**
     * PhoneNumberUtils.compare lets numbers that are written differently still match. All threads
     * are scanned in memory. The first match wins, and -1 means no thread matched.
     */
    public long getThreadId(String number) {
        RealmResults<ItemThreadMessage> list = getAllThreadMessageNotSync();
        for (ItemThreadMessage item : list) {
            if (PhoneNumberUtils.compare(item.realmGet$number(), number)) {
                return item.realmGet$threadId();
            }
        }
        return -1;
    }

    public long getIdMessageFromDate(long date) {
        // A message with exactly this date must exist, or the null from findFirst throws.
        ItemMessage itemMessage = realm.where(ItemMessage.class).equalTo("date", date).findFirst();
        return itemMessage.realmGet$id();
    }

    /**
     * lay noi dung tin nhan
     *
     * @param typeMMS type la bao nhieu mmsPart
     */
    public ItemMessage getItemContentMessage(long id, int typeMMS) {
        // typeMMS -1 takes any row with the id; otherwise the row must also have that typeMMS.
        if (typeMMS == -1) {
            // For an MMS whose parts share one id, this is simply the first part found.
            return realm.where(ItemMessage.class).equalTo("id", id).findFirst();
        } else {
            return realm.where(ItemMessage.class).equalTo("id", id).equalTo("typeMMS", typeMMS).findFirst();
        }

    }

    public void updateContentMessage(ItemMessage msg) {
        // The match needs both id and typeMMS, so for a multipart MMS only the part with msg's
        // typeMMS is changed. typeMMS is then written back with the value it was matched on.
        ItemMessage itemMessage = realm.where(ItemMessage.class).equalTo("id", msg.realmGet$id()).equalTo("typeMMS", msg.realmGet$typeMMS()).findFirst();
        if (itemMessage != null) {
            realm.beginTransaction();
            itemMessage.realmSet$dataMMS(msg.realmGet$dataMMS());
            itemMessage.realmSet$body(msg.realmGet$body());
            itemMessage.realmSet$type(msg.realmGet$type());
            itemMessage.realmSet$typeMMS(msg.realmGet$typeMMS());
            realm.commitTransaction();
        }
    }

    public void updateContentMessage(long id, int type) {
        ItemMessage itemMessage = realm.where(ItemMessage.class).equalTo("id", id).findFirst();
        // The transaction is opened and committed even when no row has this id, and then the
        // commit changes nothing.
        realm.beginTransaction();
        if (itemMessage != null)
            itemMessage.realmSet$type(type);

        realm.commitTransaction();
    }

    /**
     * Like Message
     *
     * @param date
     */
    public void updateLikeMessage(long date, String isLike) {
        // The like flag goes to the first message with this exact timestamp.
        ItemMessage itemMessage = realm.where(ItemMessage.class).equalTo("date", date).findFirst();
        realm.beginTransaction();
        if (itemMessage != null)
            itemMessage.realmSet$isLike(isLike);
        realm.commitTransaction();
    }

    public void updateDataMmsMessage(long id, byte[] data) {
        // A row with this id must exist, because nothing checks findFirst for null.
        ItemMessage itemMessage = realm.where(ItemMessage.class).equalTo("id", id).findFirst();
        realm.beginTransaction();
        itemMessage.realmSet$dataMMS(data);
        realm.commitTransaction();
    }

    // Xóa 1 message trong 1 cuộc hội thoại thông qua id của message
    public void delContentMessage(long idMessage) {
        // -1 means the typeMMS is not checked, so the first row with this id is deleted.
        delContentMessage(idMessage, -1);
    }

    // typeMMS -1 takes any row with the id, as getItemContentMessage does.
    public void delContentMessage(long idMessage, int typeMMS) {
        // Only one row is deleted, even when several parts share the id.
        ItemMessage object = getItemContentMessage(idMessage, typeMMS);
        realm.beginTransaction();
        if (object != null)
            object.deleteFromRealm();
        realm.commitTransaction();
    }

    public void putThreadMessage(ItemThreadMessage itemThreadMessage) {
        realm.beginTransaction();
        realm.copyToRealm(itemThreadMessage);
        realm.commitTransaction();
    }

    public RealmResults<ItemThreadMessage> getAllThreadMessage() {
        // Asynchronous and sorted newest first by date. It is empty until loading finishes.
        return realm.where(ItemThreadMessage.class).findAllSortedAsync("date", Sort.DESCENDING);
    }

    /**
     * A synchronous, unsorted list used by the lookups that loop over it inside a method.
     */
    private RealmResults<ItemThreadMessage> getAllThreadMessageNotSync() {
        return realm.where(ItemThreadMessage.class).findAll();
    }

    public void readAllMessage(long threadId) {
        // read is 1 for a conversation that has been read. checkReadMessage tests for 1, and
        // getNotReadThreadMessage counts 0.
        ItemThreadMessage itemThreadMessage = realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
        realm.beginTransaction();
        if (itemThreadMessage != null)
            itemThreadMessage.realmSet$read(1);
        realm.commitTransaction();
    }

    public boolean checkReadMessage(long threadId) {
        ItemThreadMessage itemThreadMessage = realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
        // A thread with this id must exist, or the null row throws.
        return itemThreadMessage.realmGet$read() == 1;
    }

    /**
     * Updates the row in place, or inserts itm when no row has its threadId. For an existing row,
     * only body, date, read and hasAttach are copied, and name, number and uriPhoto stay as they
     * were.
     */
    public void updateThreadMessage(ItemThreadMessage itm) {
        ItemThreadMessage itemThreadMessage = realm.where(ItemThreadMessage.class).equalTo("threadId", itm.realmGet$threadId()).findFirst();
        if (itemThreadMessage != null) {
            realm.beginTransaction();
            itemThreadMessage.realmSet$body(itm.realmGet$body());
            itemThreadMessage.realmSet$date(itm.realmGet$date());
            itemThreadMessage.realmSet$read(itm.realmGet$read());
            itemThreadMessage.realmSet$hasAttach(itm.realmGet$hasAttach());
            realm.commitTransaction();
        } else {
            putThreadMessage(itm);
        }
    }

    /**
     * When no row has this threadId, nothing is inserted and false is returned. hasAttach keeps
     * its old value.
     */
    public boolean updateThreadMessage(long threadId, String body, long date, int read) {
        ItemThreadMessage itemThreadMessage = realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
        if (itemThreadMessage != null) {
            realm.beginTransaction();
            itemThreadMessage.realmSet$body(body);
            itemThreadMessage.realmSet$date(date);
            itemThreadMessage.realmSet$read(read);
            realm.commitTransaction();
            return true;
        }
        return false;
    }

    public int getNotReadThreadMessage() {
        // Counts only rows whose read is exactly 0.
        RealmResults<ItemThreadMessage> resultThread = realm.where(ItemThreadMessage.class).equalTo("read", 0).findAll();
        return resultThread.size();
    }

    public void removeThreadMessage(long threadId) {
        // Both result sets are fetched first, then deleted in one transaction. The messages go
        // even when the thread row is missing.
        RealmResults<ItemThreadMessage> resultThread = realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findAll();
        RealmResults<ItemMessage> resultMessage = realm.where(ItemMessage.class).equalTo("threadId", threadId).findAll();
        realm.beginTransaction();
        if (resultThread != null)
            resultThread.deleteAllFromRealm();
        if (resultMessage != null)
            resultMessage.deleteAllFromRealm();
        realm.commitTransaction();
    }

    public ItemThreadMessage itemThreadMessage(long threadId) {
        return realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
    }

    /**
     * Same result rule as getThreadId: the first thread whose number matches under
     * PhoneNumberUtils.compare, or -1 when none does. The query here is made directly.
     */
    public long getThreadIdWithNumber(String address) {
        RealmResults<ItemThreadMessage> list = realm.where(ItemThreadMessage.class).findAll();
        for (ItemThreadMessage item : list) {
            if (PhoneNumberUtils.compare(address, item.realmGet$number())) {
                return item.realmGet$threadId();
            }
        }
        return -1;
    }

    /**
     * Every contact lookup runs while this write transaction is open. getNamePhoto must return at
     * least two entries: index 0 is stored as the name and index 1 as the photo URI.
     */
    public void updateAllContact(Context mContext) {
        RealmResults<ItemThreadMessage> list = realm.where(ItemThreadMessage.class).findAll();
        realm.beginTransaction();
        for (ItemThreadMessage item : list) {
            String[] strings = SmsPhoneManager.getNamePhoto(mContext, item.realmGet$number());
            item.realmSet$name(strings[0]);
            item.realmSet$uriPhoto(strings[1]);
        }
        realm.commitTransaction();
    }

    /**
     * When no thread has this id, the transaction commits without a change.
     */
    public void changeIsDel(long threadId, boolean isDel) {
        ItemThreadMessage itemThreadMessage = realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
        realm.beginTransaction();
        if (itemThreadMessage != null) {
            itemThreadMessage.realmSet$isDel(isDel);
        }
        realm.commitTransaction();
    }

    public void closeRealm() {
        // After this, every method that uses the field fails, so a new controller is needed to
        // reach the realm again.
        realm.close();
    }
}
