/*
 * Reads conversations, SMS and MMS messages from the Android telephony content providers and
 * copies them into ItemThreadMessage and ItemMessage objects, filling in contact names and photos
 * from the contacts provider. The class holds no fields, and each method opens its own provider
 * cursors. MMS messages are built from their part rows. Text comes from the first plain-text part.
 * The data is an image part if one decodes, otherwise the bytes of the last audio part. Deleting
 * and marking as read write to both the providers and the Realm store through a RealmController
 * that is opened and closed within the same call.
 */
package com.elvelix.freemessage.forios.manager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.utils.HelpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmsPhoneManager {


    //get list threadMessage
    public static ArrayList<ItemThreadMessage> threadMessage(final Context mContext, boolean getOne) {
        // Builds one ItemThreadMessage per conversation row, newest first because the query sorts
        // by date DESC. With getOne set, the loop stops after the first row, so the list holds at
        // most the latest conversation. A null or empty cursor yields an empty list.
        ArrayList<ItemThreadMessage> arr = new ArrayList<>();
        Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
        // The column positions 0 to 5 read below follow this array's order, so reordering it
        // changes what each getLong or getString call returns.
        String[] REQUEST = {"_id", "recipient_ids", "snippet", "date", "read", "has_attachment"};
        Cursor cursor = mContext.getApplicationContext().getContentResolver()
                .query(uri, REQUEST, null, null, "date DESC");
        int i = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ItemThreadMessage messageItem = new ItemThreadMessage();
                // Column 1 is recipient_ids, read as a long. That value becomes the item id and is
                // also the key looked up in canonical-address to get the phone number.
                long id = cursor.getLong(1);
                messageItem.realmSet$id(id);

                String number = getContactNumber(mContext, id);
                // The number is converted before the contact lookup, so the name and photo are
                // matched against the converted form, and that form is what gets stored.
                number = HelpUtils.convertNumberToInternational(number, mContext);
                messageItem.realmSet$threadId(cursor.getLong(0));
                String snippet = cursor.getString(2);
                // A missing snippet is stored as an empty string, so the body is never null.
                if (snippet == null) snippet ="";
                messageItem.realmSet$body(snippet);
                messageItem.realmSet$date(cursor.getLong(3));
                messageItem.realmSet$read(cursor.getInt(4));
                messageItem.realmSet$hasAttach(cursor.getInt(5));
                messageItem.realmSet$number(number);

                // getNamePhoto returns two non-null strings, which are empty when no contact
                // matches.
                String[] namePhoto = getNamePhoto(mContext, number);
                messageItem.realmSet$name(namePhoto[0]);
                messageItem.realmSet$uriPhoto(namePhoto[1]);

                arr.add(messageItem);
                i++;
                // Breaking after the add keeps exactly one row when getOne is true.
                if (getOne) break;
            }
            cursor.close();
        }

        return arr;
    }

    //get message in contentMessage
    public static ArrayList<ItemMessage> contentMessage(final Context mContext) {
        // Collects every SMS and then every MMS into one list and sorts it by date. SMS rows are
        // tagged IS_SMS, and MMS rows IS_MMS_IMG or IS_MMS_AUDIO. Each MMS costs several extra
        // part queries and possibly an image decode, so the run time grows with the number of MMS.
        ArrayList<ItemMessage> arr = new ArrayList<>();

        Uri uri = Uri.parse("content://sms");
        String[] projection = new String[]{Telephony.TextBasedSmsColumns.BODY,
                Telephony.BaseMmsColumns._ID, Telephony.TextBasedSmsColumns.DATE,
                Telephony.TextBasedSmsColumns.TYPE, Telephony.TextBasedSmsColumns.THREAD_ID};
        // There is no selection or sort order, so all SMS boxes are read in provider order; the
        // sort at the end sets the final order.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(Telephony.Sms._ID));
                long threadId = cursor.getLong(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.THREAD_ID));
                String body = cursor.getString(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.BODY));
                int type = cursor.getInt(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.TYPE));
                long date = cursor.getLong(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.DATE));

                ItemMessage itemMessage = new ItemMessage();
                itemMessage.realmSet$body(body);
                itemMessage.realmSet$typeMMS(ItemMessage.IS_SMS);
                itemMessage.realmSet$date(date);
                itemMessage.realmSet$id(id);
                itemMessage.realmSet$threadId(threadId);
                itemMessage.realmSet$type(type);
                arr.add(itemMessage);
            }
            cursor.close();
        }

        String[] projectionMMS = new String[]{Telephony.BaseMmsColumns.MESSAGE_BOX,
                Telephony.BaseMmsColumns._ID, Telephony.BaseMmsColumns.DATE,
                Telephony.BaseMmsColumns.STATUS, Telephony.BaseMmsColumns.THREAD_ID};
        Cursor cursorMMS = mContext.getContentResolver().query(Uri.parse("content://mms"), projectionMMS, null, null, null);
        if (cursorMMS != null) {
            while (cursorMMS.moveToNext()) {
                long id = cursorMMS.getLong(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns._ID));
                long threadId = cursorMMS.getLong(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns.THREAD_ID));
                // For MMS the type field is filled from MESSAGE_BOX, so it carries the MMS box
                // number.
                int type = cursorMMS.getInt(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns.MESSAGE_BOX));
                long date = cursorMMS.getLong(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns.DATE));
                // mms dates are stored in seconds
                date *= 1000;
                ItemMessage itemMessage = new ItemMessage();
                itemMessage.realmSet$body(getMmsText(mContext, id));
                // After the scaling above, a stored 1700000000 becomes 1700000000000, the same
                // millisecond scale as SMS dates, so both kinds sort together.
                itemMessage.realmSet$date(date);
                itemMessage.realmSet$id(id);
                itemMessage.realmSet$threadId(threadId);
                itemMessage.realmSet$type(type);

                // An image part takes precedence. Only when no image decodes is the message
                // treated as audio, and in that case dataMMS is null if there is no audio part or
                // reading it fails.
                Bitmap bitmap = getMmsImg(mContext, id);
                if (bitmap != null) {
                    itemMessage.realmSet$typeMMS(ItemMessage.IS_MMS_IMG);
                    itemMessage.realmSet$dataMMS(HelpUtils.bitmapToByte(bitmap));
                } else {
                    itemMessage.realmSet$typeMMS(ItemMessage.IS_MMS_AUDIO);
                    itemMessage.realmSet$dataMMS(SmsPhoneManager.LoadRaw(mContext, id));
                }
                arr.add(itemMessage);
            }
            cursorMMS.close();
        }

        // Sorts ascending by the decimal text of each date. For example, 1699999999999 comes
        // before 1700000000000 because both strings have 13 characters and the first difference is
        // 6 against 7.
        Collections.sort(arr, new Comparator<ItemMessage>() {
            @Override
            public int compare(ItemMessage o1, ItemMessage o2) {
                return (o1.realmGet$date() + "").compareTo(o2.realmGet$date() + "");
            }
        });
        return arr;
    }

    /**
     * Returns the first column of the canonical-address row for recipientId, or an empty string
     * when the cursor is null or has no row.
     */
    private static String getContactNumber(final Context mContext, long recipientId) {
        String number = "";
        Uri uri = Uri.parse("content://mms-sms/canonical-address");
        Cursor c = mContext.getContentResolver()
                .query(ContentUris.withAppendedId(uri, recipientId), null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) number = c.getString(0);
            c.close();
        }
        return number;
    }

    /**
     * Looks up the contact for a phone number and returns {display name, photo URI}. When several
     * contacts match, the loop leaves the values of the last row. An empty number skips the query.
     * A null number throws inside the try and, like any other exception, yields two empty strings.
     * Null columns are replaced with empty strings, so neither entry is ever null.
     */
    public static String[] getNamePhoto(final Context mContext, String number) {
        String[] data = new String[2];
        try {
            if (!number.isEmpty()) {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                String[] PHONE = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
                Cursor cursor = mContext.getContentResolver().query(uri, PHONE, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        data[0] = cursor.getString(0);
                        data[1] = cursor.getString(1);
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            data[0] = "";
            data[1] = "";
            return data;
        }
        if (data[0] == null) data[0] = "";
        if (data[1] == null) data[1] = "";
        return data;
    }

    /**
     * Returns the text of the first text/plain part with a non-null TEXT value, closing the cursor
     * before that early return; otherwise it returns an empty string. Parts are matched by their
     * mid column, so message 42 uses the selection mid=42.
     */
    private static String getMmsText(final Context context, long id) {
        String selectionPart = "mid=" + id;
        Uri uri = Uri.parse("content://mms/part");
        Cursor cursor = context.getContentResolver().query(uri, null, selectionPart, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String type = cursor.getString(cursor.getColumnIndex(Telephony.Mms.Part.CONTENT_TYPE));
                if ("text/plain".equals(type)) {
                    String data = cursor.getString(cursor.getColumnIndex(Telephony.Mms.Part.TEXT));
                    if (data != null) {
                        cursor.close();
                        return data;
                    }
                }
            }

            cursor.close();
        }
        return "";
    }

    //get Img in mmsMessage
    private static Bitmap getMmsImg(final Context mContext, long id) {
        Uri partURI = Uri.parse("content://mms/part/");
        Uri uriImage = null;
        Cursor cPart = mContext.getContentResolver().query(partURI, null, "mid=" + id, null, null);
        if (cPart != null) {
            if (cPart.moveToFirst()) {
                do {
                    String partId = cPart.getString(cPart.getColumnIndex(Telephony.BaseMmsColumns._ID));
                    String type = cPart.getString(cPart.getColumnIndex(Telephony.Mms.Part.CONTENT_TYPE));
                    if ("image/jpeg".equals(type) || "image/bmp".equals(type) ||
                            "image/gif".equals(type) || "image/jpg".equals(type) ||
                            "image/png".equals(type)) {
                        uriImage = Uri.parse("content://mms/part/" + partId);
                    }
                } while (cPart.moveToNext());
            }
            cPart.close();
        }

        Bitmap bitmap = null;
        if (uriImage != null) {
            try {
                InputStream is = mContext.getContentResolver().openInputStream(uriImage);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, so a 1600x1200 image
                // becomes 800x600, a quarter of the pixels.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                if (is != null) is.close();
            } catch (Exception e) {
                // An exception is printed and leaves bitmap null, so callers fall back to the
                // audio path.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    //delete message
    public static void delContentMessage(final Context mContext, long idDelete, int typeMMS) {
        // SMS and MMS ids are counted apart: a carrier MMS (typeMMS 1 or 2) is an MMS row.
        String uriSMS = (typeMMS == ItemMessage.IS_MMS_IMG || typeMMS == ItemMessage.IS_MMS_AUDIO ? "content://mms/" : "content://sms/") + idDelete;
        Uri messageUri = Uri.parse(uriSMS);
        mContext.getContentResolver().delete(messageUri, null, null);

        // The Realm copy is removed with the same id and typeMMS after the provider delete, and
        // the Realm is closed before the method returns.
        RealmController realmController = new RealmController(mContext);
        realmController.delContentMessage(idDelete, typeMMS);
        realmController.closeRealm();
    }

    //if mms is audio
    private static byte[] LoadRaw(final Context mContext, long id) {
        // Returns the full content of the last part whose content type starts with audio. It
        // returns null when there is no such part, when the stream cannot be opened, or when
        // reading fails.
        byte[] ret = null;
        Uri partURI = Uri.parse("content://mms/part/");
        Cursor partCursor = mContext.getContentResolver().query(
                partURI,
                null,
                "mid=" + id,
                null,
                null
        );

        String pid, contentType;
        Uri uriAudio = null;
        if (partCursor != null) {
            if (partCursor.moveToFirst()) {
                do {
                    pid = partCursor.getString(partCursor
                            .getColumnIndex(Telephony.BaseMmsColumns._ID));
                    contentType = partCursor.getString(partCursor
                            .getColumnIndex(Telephony.Mms.Part.CONTENT_TYPE));
                    // Only the first five characters are compared, so audio/amr and audio/mpeg
                    // both match.
                    if (contentType.substring(0, 5).equals("audio")) {
                        uriAudio = Uri.parse("content://mms/part/" + pid);
                    }
                } while (partCursor.moveToNext());

            }
            partCursor.close();
        }


        if (uriAudio != null) {
            InputStream input = null;
            try {
                input = mContext.getContentResolver().openInputStream(uriAudio);

                // A null stream leaves ret null.
                if (input != null) {
                    ret = new byte[1024];

                    ret = inputStreamToByteArray(input);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released whether reading succeeds or
                // throws.
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Copies the stream into a byte array in 16 KiB chunks until read returns -1; for example,
     * 40000 bytes arrive as 16384, 16384 and 7232. The stream is left open for the caller to
     * close.
     */
    private static byte[] inputStreamToByteArray(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[16384];

        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    //get first sms of the given uri
    public static ItemMessage getNewSms(final Context mContext, String uriType) {
        Uri uri = Uri.parse("content://sms/" + uriType);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

        ItemMessage message = null;
        if (cursor != null && cursor.moveToFirst()) {
            long threadId = cursor.getLong(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.THREAD_ID));
            long id = cursor.getLong(cursor.getColumnIndex(Telephony.Sms._ID));
            String body = cursor.getString(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.BODY));
            int type = cursor.getInt(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.TYPE));
            long date = cursor.getLong(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.DATE));

            // The cursor is closed as soon as the row is copied; the else branch closes it when it
            // is empty.
            cursor.close();

            message = new ItemMessage();
            message.realmSet$typeMMS(ItemMessage.IS_SMS);
            message.realmSet$type(type);
            message.realmSet$body(body);
            message.realmSet$date(date);
            message.realmSet$id(id);
            message.realmSet$threadId(threadId);
        } else if (cursor != null) {
            cursor.close();
        }

        return message;
    }

    //get first mms of the given uri
    public static ItemMessage getNewMms(final Context mContext, String uriType) {
        Uri uriMms = Uri.parse("content://mms/" + uriType);
        Cursor cursorMMS = mContext.getContentResolver().query(uriMms, null, null, null, null);
        if (cursorMMS != null) {
            if (cursorMMS.moveToFirst()) {

                long id = cursorMMS.getLong(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns._ID));
                long threadId = cursorMMS.getLong(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns.THREAD_ID));
                long date = cursorMMS.getLong(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns.DATE));
                date *= 1000;

                String message = getMmsText(mContext, id);

                int messageBox = cursorMMS.getInt(cursorMMS.getColumnIndex(Telephony.BaseMmsColumns.MESSAGE_BOX));
                // The cursor is closed before the part lookups, because every remaining value has
                // already been read from it.
                cursorMMS.close();

                ItemMessage itemMessage = new ItemMessage();
                itemMessage.realmSet$type(messageBox);
                itemMessage.realmSet$body(message);
                itemMessage.realmSet$date(date);
                itemMessage.realmSet$id(id);
                itemMessage.realmSet$threadId(threadId);

                Bitmap bitmap = getMmsImg(mContext, id);
                if (bitmap != null) {
                    itemMessage.realmSet$typeMMS(ItemMessage.IS_MMS_IMG);
                    itemMessage.realmSet$dataMMS(HelpUtils.bitmapToByte(bitmap));
                    return itemMessage;
                } else {
                    itemMessage.realmSet$typeMMS(ItemMessage.IS_MMS_AUDIO);
                    itemMessage.realmSet$dataMMS(LoadRaw(mContext, id));
                    return itemMessage;
                }
            }
            // Reached only when the cursor has no row; both branches above close it themselves
            // before returning.
            cursorMMS.close();
        }
        return null;
    }

    //read all message
    public static void readAllThreadMessage(final Context mContext, long threadId) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The work starts after 1000 ms and then runs on a new background thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The RealmController is created on the background thread that uses it.
                        RealmController realmController = new RealmController(mContext);
                        // When Realm already reports the thread as read, neither Realm nor the
                        // providers are written; the Realm is only closed.
                        if (!realmController.checkReadMessage(threadId)) {
                            // Realm is updated and closed first; the provider updates that follow
                            // do not touch Realm.
                            realmController.readAllMessage(threadId);
                            realmController.closeRealm();

                            Uri uri = Uri.parse("content://sms/inbox");
                            // Only this thread's inbox rows are read, and each unread row is
                            // updated on its own by its _id, for example _id=57.
                            Cursor cursor = mContext.getContentResolver().query(uri, null, "thread_id=" + threadId, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    int read = cursor.getInt(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.READ));
                                    if (read == 0) {
                                        String SmsMessageId = cursor.getString(cursor
                                                .getColumnIndex(Telephony.Sms._ID));
                                        ContentValues values = new ContentValues();
                                        values.put("read", 1);
                                        mContext.getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=" + SmsMessageId, null);
                                    }
                                }
                                cursor.close();
                            }

                            Uri uriMMS = Uri.parse("content://mms/inbox");
                            Cursor cursorMMS = mContext.getContentResolver().query(uriMMS, null, "thread_id=" + threadId, null, null);
                            if (cursorMMS != null) {
                                while (cursorMMS.moveToNext()) {
                                    int read = cursorMMS.getInt(cursorMMS.getColumnIndex(Telephony.TextBasedSmsColumns.READ));
                                    if (read == 0) {

                                        String SmsMessageId = cursorMMS.getString(cursorMMS
                                                .getColumnIndex(Telephony.Sms._ID));
                                        ContentValues values = new ContentValues();
                                        values.put("read", 1);
                                        mContext.getContentResolver().update(Uri.parse("content://mms/inbox"), values, "_id=" + SmsMessageId, null);
                                    }
                                }
                                cursorMMS.close();
                            }
                        } else {
                            realmController.closeRealm();
                        }
                    }
                }).start();
            }
        }, 1000L);
    }
}
