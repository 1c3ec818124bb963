// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// lacks. One in-memory SQLite table holds a row per phone number of a contact: display_name, the
// number (Phone.NUMBER, "data1") and photo_uri; a row's _id also serves as its contact_id and its
// lookup key. It answers queries on ContactsContract.CommonDataKinds.Phone.CONTENT_URI and on
// ContactsContract.PhoneLookup.CONTENT_FILTER_URI/<number>, which finds the rows whose number is the
// same phone number (PhoneNumberUtils.compare), and inserts on Phone.CONTENT_URI, which notify
// observers of ContactsContract.Contacts.CONTENT_URI as a changed contact does on the device.
// Register it the way the device provides it:
// Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends ContentProvider {

    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("_id", "_id");
        COLUMNS.put("contact_id", "_id AS contact_id");
        COLUMNS.put("lookup", "_id AS lookup");
        COLUMNS.put("display_name", "display_name");
        COLUMNS.put("data1", "data1");
        COLUMNS.put("number", "data1 AS number");
        COLUMNS.put("photo_uri", "photo_uri");
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " data1 TEXT, photo_uri TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("phones");
        builder.setProjectionMap(COLUMNS);
        if (isLookup(uri)) {
            List<String> ids = new ArrayList<>();
            try (Cursor cursor = mDb.query("phones", new String[]{"_id", "data1"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    if (PhoneNumberUtils.compare(uri.getLastPathSegment(), cursor.getString(1))) {
                        ids.add(cursor.getString(0));
                    }
                }
            }
            builder.appendWhere("_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")");
            String[] idArgs = ids.toArray(new String[0]);
            selectionArgs = selectionArgs == null ? idArgs : DatabaseUtils.appendSelectionArgs(idArgs, selectionArgs);
        } else if (!isPhones(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return builder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isPhones(uri)) throw new IllegalArgumentException("Unknown URI " + uri);
        long id = mDb.insertOrThrow("phones", null, values);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not used by the app: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not used by the app: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static boolean isPhones(Uri uri) {
        return uri.getPath().equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath());
    }

    private static boolean isLookup(Uri uri) {
        return uri.getPathSegments().size() == 2
                && uri.getPathSegments().get(0).equals(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.getLastPathSegment());
    }
}
