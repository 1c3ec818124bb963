// Stand-in for the device's telephony provider (authorities sms, mms and mms-sms), which Robolectric
// lacks. One in-memory SQLite database holds the platform's tables in small: sms, pdu (the MMS) with
// their part and addr rows, threads and canonical_addresses. It answers the URIs that the app and
// android-smsmms use:
//   content://sms[/inbox|sent|draft|outbox|failed|queued][/<id>]
//   content://mms[/inbox|sent|drafts|outbox][/<id>], content://mms/<id>/part, content://mms/<id>/addr
//   content://mms/part[/<id>] (openFile reads and writes the part's data, a file in the app's files)
//   content://mms-sms/conversations[/<id>] (the threads, also with ?simple=true; a delete takes
//   the thread's messages), content://mms-sms/canonical-address/<id>, content://mms-sms/canonical-addresses
//   and content://mms-sms/threadID?recipient=... (Telephony.Threads.getOrCreateThreadId).
// As on the device, a box path narrows queries and gives inserts their type or msg_box, but not
// updates and deletes; queries list messages and threads newest first. A message inserted outside
// the inbox is read, an SMS inserted without a thread_id gets the thread of its address, and every
// write recounts each thread's message_count, date, snippet, read and has_attachment. Deleting
// messages takes their parts and addresses, and threads left empty. Register it the way the device
// provides it:
// Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms").
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class TelephonyProvider extends ContentProvider {

    // the index of a box is its sms type or mms msg_box
    private static final List<String> SMS_BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = Arrays.asList("", "inbox", "sent", "drafts", "outbox");

    private static final String[] SCHEMA = {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
                    + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
                    + " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT,"
                    + " locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0, creator TEXT)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                    + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                    + " sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER,"
                    + " v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER,"
                    + " st INTEGER, m_id TEXT, tr_id TEXT, retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER,"
                    + " read_status INTEGER, ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER,"
                    + " locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, text_only INTEGER DEFAULT 0, creator TEXT)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0,"
                    + " ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER,"
                    + " ctt_t TEXT, _data TEXT, text TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER,"
                    + " address TEXT, type INTEGER, charset INTEGER)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                    + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                    + " read INTEGER DEFAULT 1, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0,"
                    + " has_attachment INTEGER DEFAULT 0, archived INTEGER DEFAULT 0)",
            // both kinds of message on one time scale (MMS dates are seconds); an MMS's snippet is its subject
            "CREATE VIEW messages AS SELECT thread_id, date AS time, body AS snippet, read FROM sms"
                    + " UNION ALL SELECT thread_id, date * 1000, sub, read FROM pdu"
    };

    private static final String[] AFTER_DELETE = {
            "DELETE FROM part WHERE mid NOT IN (SELECT _id FROM pdu)",
            "DELETE FROM addr WHERE msg_id NOT IN (SELECT _id FROM pdu)"
    };

    private static final String UPDATE_THREADS = "UPDATE threads SET"
            + " message_count = (SELECT COUNT(*) FROM messages WHERE thread_id = threads._id),"
            + " date = IFNULL((SELECT MAX(time) FROM messages WHERE thread_id = threads._id), date),"
            + " snippet = (SELECT snippet FROM messages WHERE thread_id = threads._id ORDER BY time DESC LIMIT 1),"
            + " read = NOT EXISTS (SELECT 1 FROM messages WHERE thread_id = threads._id AND read = 0),"
            + " has_attachment = EXISTS (SELECT 1 FROM part JOIN pdu ON part.mid = pdu._id"
            + " WHERE pdu.thread_id = threads._id AND part.ct NOT IN ('text/plain', 'application/smil'))";

    private SQLiteDatabase mDb;

    /** The rows a URI names: table, condition and arguments, box, and the sort order of its lists. */
    private static final class Target {
        String table;
        String where;
        final List<String> args = new ArrayList<>();
        final ContentValues implied = new ContentValues();
        String boxColumn;
        int box;
        String sortOrder;
        String[] columns;

        /** Narrows every operation to column = value; an insert here gets that value. */
        void narrow(String column, String value) {
            where = DatabaseUtils.concatenateWhere(where, column + " = ?");
            args.add(value);
            implied.put(column, value);
        }

        String where(String selection) {
            return DatabaseUtils.concatenateWhere(where, selection);
        }

        String[] args(String[] selectionArgs) {
            String[] own = args.toArray(new String[0]);
            return selectionArgs == null ? own : DatabaseUtils.appendSelectionArgs(own, selectionArgs);
        }
    }

    private static Target target(Uri uri) {
        Target t = new Target();
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        String last = path.isEmpty() ? "" : path.get(path.size() - 1);
        boolean id = path.size() > 0 && TextUtils.isDigitsOnly(last);
        switch (String.valueOf(uri.getAuthority())) {
            case "sms":
            case "mms":
                boolean sms = "sms".equals(uri.getAuthority());
                if (!sms && "part".equals(first)) {
                    t.table = "part";
                    if (path.size() > 1) t.narrow("_id", last);
                } else if (!sms && path.size() == 2 && ("part".equals(last) || "addr".equals(last))) {
                    t.table = last;
                    t.narrow("part".equals(last) ? "mid" : "msg_id", first);
                } else {
                    List<String> boxes = sms ? SMS_BOXES : MMS_BOXES;
                    t.table = sms ? "sms" : "pdu";
                    t.boxColumn = sms ? "type" : "msg_box";
                    t.box = Math.max(boxes.indexOf(first), 0);
                    if (path.size() > (t.box > 0 ? 1 : 0) + (id ? 1 : 0)) {
                        throw new IllegalArgumentException("Unknown URI " + uri);
                    }
                    if (id) t.narrow("_id", last);
                    t.sortOrder = "date DESC";
                }
                return t;
            case "mms-sms":
                if ("conversations".equals(first)) {
                    t.table = "threads";
                    t.sortOrder = "date DESC";
                    if (path.size() > 1) t.narrow("_id", last);
                    return t;
                } else if ("canonical-address".equals(first) && id) {
                    t.table = "canonical_addresses";
                    t.narrow("_id", last);
                    // the device answers one address with that column alone
                    t.columns = new String[]{"address"};
                    return t;
                } else if ("canonical-addresses".equals(first)) {
                    t.table = "canonical_addresses";
                    return t;
                }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) mDb.execSQL(sql);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority()) && "threadID".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(uri.getQueryParameters("recipient"))});
            return cursor;
        }
        Target t = target(uri);
        if (t.box > 0) t.narrow(t.boxColumn, String.valueOf(t.box));
        return mDb.query(t.table, t.columns != null ? t.columns : projection, t.where(selection),
                t.args(selectionArgs), null, null, sortOrder != null ? sortOrder : t.sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues row = new ContentValues(values);
        if (t.box > 0) t.narrow(t.boxColumn, String.valueOf(t.box));
        row.putAll(t.implied);
        // as on the device, a message outside the inbox is read
        if (t.boxColumn != null && !row.containsKey("read") && !Integer.valueOf(1).equals(row.getAsInteger(t.boxColumn))) {
            row.put("read", 1);
        }
        if ("sms".equals(t.table)) {
            if (!row.containsKey("date")) row.put("date", System.currentTimeMillis());
            String address = row.getAsString("address");
            if (row.get("thread_id") == null && address != null) {
                row.put("thread_id", threadId(Collections.singletonList(address)));
            }
        }
        long id = mDb.insertOrThrow(t.table, null, row);
        mDb.execSQL(UPDATE_THREADS);
        return ContentUris.withAppendedId("part".equals(t.table) ? Uri.parse("content://mms/part") : uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count = mDb.update(t.table, values, t.where(selection), t.args(selectionArgs));
        mDb.execSQL(UPDATE_THREADS);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count;
        if ("threads".equals(t.table)) {
            // a conversation goes with its messages
            String where = DatabaseUtils.concatenateWhere("thread_id IN (SELECT _id FROM threads"
                    + (t.where != null ? " WHERE " + t.where : "") + ")", selection);
            String[] args = t.args(selectionArgs);
            count = mDb.delete("sms", where, args) + mDb.delete("pdu", where, args);
        } else {
            count = mDb.delete(t.table, t.where(selection), t.args(selectionArgs));
        }
        for (String sql : AFTER_DELETE) mDb.execSQL(sql);
        mDb.execSQL(UPDATE_THREADS);
        mDb.execSQL("DELETE FROM threads WHERE message_count = 0");
        return count;
    }

    /** Opens the data of content://mms/part/<id>, a file that a write creates. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (!"mms".equals(uri.getAuthority()) || path.size() != 2 || !"part".equals(path.get(0))) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getFilesDir(), "mms_part_" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The thread of these recipients, made with their canonical addresses when it is new. */
    private long threadId(List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String recipient : recipients) ids.add(addressId(recipient));
        String recipientIds = TextUtils.join(" ", ids);
        try (Cursor cursor = mDb.query("threads", new String[]{"_id"}, "recipient_ids = ?",
                new String[]{recipientIds}, null, null, null)) {
            if (cursor.moveToFirst()) return cursor.getLong(0);
        }
        ContentValues thread = new ContentValues();
        thread.put("recipient_ids", recipientIds);
        thread.put("date", System.currentTimeMillis());
        return mDb.insertOrThrow("threads", null, thread);
    }

    /** The canonical address that is the same phone number (or the same text), added when missing. */
    private long addressId(String address) {
        try (Cursor cursor = mDb.query("canonical_addresses", new String[]{"_id", "address"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String known = cursor.getString(1);
                if (address.equals(known) || (PhoneNumberUtils.isWellFormedSmsAddress(address)
                        && PhoneNumberUtils.compare(address, known))) {
                    return cursor.getLong(0);
                }
            }
        }
        ContentValues row = new ContentValues();
        row.put("address", address);
        return mDb.insertOrThrow("canonical_addresses", null, row);
    }
}
