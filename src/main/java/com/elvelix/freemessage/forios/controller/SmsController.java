/*
 * Sends an outgoing message either through Firebase, as a Realtime Database record with a Storage
 * upload for photo and audio, or through the phone's own SMS and MMS stack, then announces the
 * send with a broadcast. The two public entry points start a background thread that waits a delay
 * and then call the private sentMessage for each recipient. That method picks a route by the
 * item's typeMMS and fills one Intent, whose action is the package name plus one of the suffix
 * constants below. Photo and audio sends store the item in Realm first and finish in upload
 * callbacks, which mark it FAILED if the upload fails. MMS sends read APN settings from a static
 * MmsUtils that APN setup may replace later on the main thread.
 */
package com.elvelix.freemessage.forios.controller;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemMessageFireBase;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.MmsUtils;
import com.klinker.android.send_message.ApnUtils;
import com.klinker.android.send_message.Message;
import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;

import java.util.ArrayList;

public class SmsController {
    /**
     * Action suffixes; wherever an intent is built here, the suffix is appended to
     * mContext.getPackageName().
     */
    public static final String SMS_START_SENT = ".SMS_START_SENT";
    public static final String MMS_START_SENT = ".MMS_START_SENT";

    public static final String SMS_SENT = ".SMS_SENT";
    public static final String MMS_SENT = ".MMS_SENT";
    public static final String MMS_FIRE_BASE_START_SENT = ".MMS_FIRE_BASE_START_SENT";
    public static final String SMS_FIRE_BASE_START_SENT = ".SMS_FIRE_BASE_START_SENT";
    public static final String MMS_FIRE_BASE_SENT = ".MMS_FIRE_BASE_SENT";
    public static final String SMS_FIRE_BASE_SENT = ".SMS_FIRE_BASE_SENT";
    public static final String MMS_RECEIVER = ".MMS_RECEIVER";


    /**
     * Extra keys: KEY_ITEM_MESSAGE carries the ItemMessage on the Firebase text and sticker
     * broadcasts, and KEY_NUMBER_YOU carries the recipient on plain SMS broadcasts.
     */
    public static final String KEY_ITEM_MESSAGE = "KEY_ITEM_MESSAGE";
    public static final String KEY_NUMBER_YOU = "KEY_NUMBER_YOU";

    /**
     * Shared by every MMS send; the APN callback on the main thread replaces it, so a later send
     * can pick up the refreshed MMSC.
     */
    private static MmsUtils mmsUtils;

    /**
     * Sends the same item to each number in arrNumber on one background thread. It sleeps delay
     * ms, then sends in list order with a 3 s pause after each number, so three numbers take delay
     * + 9 s. An empty list only waits. An interrupt ends the loop, and the remaining numbers are
     * not sent. Every recipient gets the same ItemMessage object.
     */
    public static void sentMessage(final Context mContext, final ItemMessage itemMessage,
                                   final ArrayList<String> arrNumber, final long delay, final String token, final String bubble) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    for (int i = 0; i < arrNumber.size(); i++) {
                        sentMessage(mContext, itemMessage, arrNumber.get(i), token, bubble);
                        Thread.sleep(3 * 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
     send 1 message
     */
    public static void sentOneMessage(final Context mContext, final ItemMessage itemMessage,
                                      final String number, final long delay, final String token, final long idThread) {
        // Waits delay ms on a new thread. If idThread is -1 and typeMMS is 4 or 8, it stores a
        // thread entry before sending.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);

                    RealmController realmController = new RealmController(mContext);
                    if (idThread == -1 && (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_SMS || itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE)) {
                        ItemThreadMessage messageThreadItem = new ItemThreadMessage();

                        String convertedNumber = number;
                        // The thread entry stores the number in international form, while the name
                        // and photo lookup below uses number as given.
                        convertedNumber = HelpUtils.convertNumberToInternational(convertedNumber, App.getContext());
                        if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                            // Sticker threads show the literal text <sticker> as their preview
                            // instead of the sticker body.
                            messageThreadItem.realmSet$body("<sticker>");
                        } else {
                            messageThreadItem.realmSet$body(itemMessage.realmGet$body());
                        }
                        messageThreadItem.realmSet$threadId(itemMessage.realmGet$threadId());
                        messageThreadItem.realmSet$number(convertedNumber);
                        messageThreadItem.realmSet$date(itemMessage.realmGet$date());
                        messageThreadItem.realmSet$read(0);
                        messageThreadItem.realmSet$hasAttach(1);
                        // Index 0 of the result is used as the contact name and index 1 as the
                        // photo URI.
                        String[] namePhoto = SmsPhoneManager.getNamePhoto(App.getContext(), number);
                        messageThreadItem.realmSet$name(namePhoto[0]);
                        messageThreadItem.realmSet$uriPhoto(namePhoto[1]);
                        realmController.putThreadMessage(messageThreadItem);
                    }

                    // Single sends pass an empty bubble, so the Firebase record gets no bubble
                    // value.
                    sentMessage(mContext, itemMessage, number, token, "");
                    // The send has already set type to SENT, so this check reads that value. The
                    // sleep comes after the send and only holds this thread.
                    if (itemMessage.realmGet$type() != 0 && itemMessage.realmGet$type() != 3) {
                        Thread.sleep(20000);
                    } else {
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, except for the upload callbacks. Any exception is printed, and
     * if it is thrown before the end, no broadcast is sent.
     */
    private static void sentMessage(final Context mContext, final ItemMessage itemMessage, final String yourNumber,
                                    final String token, final String bubble) {
        try {
            // myNumber is the sender of every Firebase record and the prefix of every upload file
            // name.
            final String myNumber = SharePreManager.getInstance(mContext).getMyNumberPhone();

            final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference databaseReference = firebaseDatabase.getReference();
            Intent intentBroadcast = new Intent();
            // type is set to SENT before routing, so the broadcast item and the Realm copies
            // stored below already carry SENT.
            itemMessage.realmSet$type(ItemMessage.SENT);
            if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_SMS) {
                // message normail
                intentBroadcast.putExtra(KEY_ITEM_MESSAGE, itemMessage);
                intentBroadcast.setAction(mContext.getPackageName() + SMS_FIRE_BASE_START_SENT);
                ItemMessageFireBase itemMessageFireBase = new ItemMessageFireBase(myNumber, yourNumber,
                        itemMessage.realmGet$body(), ItemMessage.IS_FIRE_BASE_SMS, itemMessage.realmGet$date(), "", bubble, token);
                // The record key is the message date in ms. setValue replaces whatever is under
                // that key, so two sends with the same date keep only the later record.
                databaseReference.child("messages").child("" + itemMessageFireBase.getDate()).setValue(itemMessageFireBase);

            } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                // message sticker
                intentBroadcast.putExtra(KEY_ITEM_MESSAGE, itemMessage);
                intentBroadcast.setAction(mContext.getPackageName() + SMS_FIRE_BASE_START_SENT);
                // Same as plain text except for typeMMS and an empty bubble; bubble is forwarded
                // only for plain text.
                ItemMessageFireBase itemMessageFireBase = new ItemMessageFireBase(myNumber, yourNumber,
                        itemMessage.realmGet$body(), ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE, itemMessage.realmGet$date(), "", "", token);
                databaseReference.child("messages").child("" + itemMessageFireBase.getDate()).setValue(itemMessageFireBase);

            } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_IMG_FIRE_BASE) {
                // message have photo
                RealmController realmController = new RealmController(mContext);
                String bodyText = itemMessage.realmGet$body();
                // The body is emptied before the Realm copy is stored, so the stored photo item
                // has no caption. The caption, if any, goes out below as its own text message.
                itemMessage.realmSet$body("");
                realmController.putMessage(itemMessage);
                // Create a storage reference from our app
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                // Create a child reference
                StorageReference photoRef = storageRef.child(myNumber + "_" +
                        System.currentTimeMillis() + "_.jpg");
                // The file name is own number, current ms and _.jpg, so two uploads from one
                // number differ by time.
                UploadTask uploadTask = photoRef.putBytes(itemMessage.realmGet$dataMMS());
                // Captured now because the caption step below changes the item's date to
                // pictureDate + 1, which may happen before the upload finishes. A photo dated 1000
                // keeps key 1000, and its caption gets 1001.
                final long pictureDate = itemMessage.realmGet$date();
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // No record is written, so the stored message is marked failed.
                        RealmController failedController = new RealmController(mContext);
                        failedController.updateContentMessage(itemMessage.realmGet$id(), ItemMessage.FAILED);
                        failedController.closeRealm();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The record is written only after the upload succeeds; it holds the
                        // download URL and an empty body.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        ItemMessageFireBase itemMessageFireBase = new ItemMessageFireBase(myNumber, yourNumber,
                                "", ItemMessage.IS_MMS_IMG_FIRE_BASE, pictureDate, downloadUrl.toString(), "", token);
                        databaseReference.child("messages").child("" + itemMessageFireBase.getDate()).setValue(itemMessageFireBase);

                    }
                });
                // Sent only when the photo had caption text. The item is switched to typeMMS 4 so
                // the broadcast reports a plain text message, dated a millisecond after the photo so
                // that its record under messages/<date> is its own.
                if (!bodyText.isEmpty()) {
                    itemMessage.realmSet$typeMMS(ItemMessage.IS_FIRE_BASE_SMS);
                    itemMessage.realmSet$date(pictureDate + 1);
                    itemMessage.realmSet$body(bodyText);
                    intentBroadcast.putExtra(KEY_ITEM_MESSAGE, itemMessage);
                    intentBroadcast.setAction(mContext.getPackageName() + SMS_FIRE_BASE_START_SENT);
                    ItemMessageFireBase itemMessageFireBase = new ItemMessageFireBase(myNumber, yourNumber, bodyText,
                            ItemMessage.IS_FIRE_BASE_SMS, itemMessage.realmGet$date(), "", "", token);
                    databaseReference.child("messages").child("" + itemMessageFireBase.getDate()).setValue(itemMessageFireBase);

                }
            } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_AUDIO_FIRE_BASE) {
                // send message have audio
                RealmController realmController = new RealmController(mContext);
                // Unlike a photo, the audio item is stored with its body, and the Firebase record
                // keeps that body too.
                realmController.putMessage(itemMessage);
                // Create a storage reference from our app
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                // Create a child reference
                StorageReference audioRef = storageRef.child(myNumber + "_" +
                        System.currentTimeMillis() + "_.mp3");
                UploadTask uploadTask = audioRef.putBytes(itemMessage.realmGet$dataMMS());
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // No record is written, so the stored message is marked failed.
                        RealmController failedController = new RealmController(mContext);
                        failedController.updateContentMessage(itemMessage.realmGet$id(), ItemMessage.FAILED);
                        failedController.closeRealm();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        // The date is read when the callback runs; this branch never changes it,
                        // so it matches the stored item.
                        ItemMessageFireBase itemMessageFireBase = new ItemMessageFireBase(myNumber, yourNumber,
                                itemMessage.realmGet$body(), ItemMessage.IS_MMS_AUDIO_FIRE_BASE,
                                itemMessage.realmGet$date(), downloadUrl.toString(), "", token);
                        databaseReference.child("messages").child("" + itemMessageFireBase.getDate()).setValue(itemMessageFireBase);
                    }
                });

            } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_SMS) {
                // Only IS_SMS goes through the phone's SMS stack; any other typeMMS not matched
                // above is sent as MMS.
                sendSmsNotFireBase(intentBroadcast, mContext, itemMessage, yourNumber);
            } else {
                sendMMSNotFireBase(intentBroadcast, mContext, itemMessage, yourNumber);
            }

            // One broadcast per call, after routing, carrying whatever action and extras the
            // chosen branch set.
            mContext.sendBroadcast(intentBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    send sms to your phone and not firebase
     */

    private static void sendSmsNotFireBase(Intent intentBroadcast, Context mContext, ItemMessage itemMessage, String yourNumber) {
        try {
            intentBroadcast.setAction(mContext.getPackageName() + SMS_START_SENT);
            intentBroadcast.putExtra(KEY_NUMBER_YOU, yourNumber);

            ContentValues values = new ContentValues();

            values.put("address", yourNumber);
            values.put("body", itemMessage.realmGet$body());
            values.put("date", "" + System.currentTimeMillis());
            values.put("read", 1);
            // 4 is the provider's outbox message type. date is the insert time as a string, not
            // the item's date.
            values.put("type", 4);
            mContext.getContentResolver().insert(Uri.parse("content://sms/"), values);

            SmsManager smsMgr = SmsManager.getDefault();
            Intent sentIntent = new Intent(mContext.getPackageName() + SMS_SENT);
            // Request code 0 and flags 0 with the same action give back the same PendingIntent on
            // every send, so SMS_SENT carries no per-message data.
            PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
                    sentIntent, 0);
            // Splits by character count: 159 characters go as one SMS. 160 or more go through
            // divideMessage, which may still return one part, and all parts share the single
            // sentPI.
            if (itemMessage.realmGet$body().length() < 160) {
                smsMgr.sendTextMessage(yourNumber, null, itemMessage.realmGet$body(), sentPI, null);
            } else {
                ArrayList<String> messageList = smsMgr.divideMessage(itemMessage.realmGet$body());
                ArrayList<PendingIntent> sendList = new ArrayList<>();
                sendList.add(sentPI);
                smsMgr.sendMultipartTextMessage(yourNumber, null, messageList, sendList, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    send mms to your phone not bind firebase
     */
    private static void sendMMSNotFireBase(Intent intentBroadcast, Context mContext, ItemMessage itemMessage, String yourNumber) {
        try {
            mmsUtils = MmsUtils.get(mContext);
            if (TextUtils.isEmpty(mmsUtils.getMmsc())) {
                // APN setup runs asynchronously, on the main thread, where android-smsmms shows its
                // toast or APN chooser. The settings below read the current instance right away and
                // do not wait for onFinished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ApnUtils.initDefaultApns(mContext, new ApnUtils.OnApnFinishedListener() {
                            @Override
                            public void onFinished() {
                                // Reloads MmsUtils after APN setup and replaces the shared
                                // instance, so later sends read the new MMSC.
                                mmsUtils = MmsUtils.get(mContext, true);
                            }
                        });
                    }
                });
            }

            Settings sendSettings = new Settings();
            // MMSC, proxy and port come from mmsUtils as it stands now, which may still be empty
            // on the first send.
            sendSettings.setMmsc(mmsUtils.getMmsc());
            sendSettings.setProxy(mmsUtils.getMmsProxy());
            sendSettings.setPort(mmsUtils.getMmsPort());
            sendSettings.setUseSystemSending(true);
            Transaction transaction = new Transaction(mContext, sendSettings);
            // Once the MMS has gone out, the library broadcasts MMS_SENT.
            transaction.setExplicitBroadcastForSentMms(new Intent(mContext.getPackageName() + MMS_SENT));
            Message message = new Message(itemMessage.realmGet$body(), yourNumber);
            // Only IS_MMS_IMG gets an image, decoded from dataMMS; any other type that reaches
            // here attaches dataMMS as audio.
            if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_IMG) {
                message.addImage(HelpUtils.byteToBitmap(itemMessage.realmGet$dataMMS()));
            } else {
                message.addAudio(itemMessage.realmGet$dataMMS());
            }

            transaction.sendNewMessage(message, 0);
            // The start action is set only after sendNewMessage returns without throwing.
            intentBroadcast.setAction(mContext.getPackageName() + MMS_START_SENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
