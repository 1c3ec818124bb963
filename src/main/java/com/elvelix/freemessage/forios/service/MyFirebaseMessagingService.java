/*
 * Turns Firebase push messages addressed to this device's number into stored inbox messages.
 * handleIntent passes the extras to getMessage only when a phone number is saved. getMessage
 * parses them, then posts an optional bubble to bubbleHandler and an ItemMessageFireBase to
 * handler. handler wakes the screen, plays sound and vibration, and saves text and sticker
 * messages at once; image messages are first downloaded from Firebase Storage. saveDataMessage
 * stores the message, creates or updates its thread, and starts ChildEventListener to show the
 * reply overlay. All of these steps share the one RealmController opened in onCreate.
 */
package com.elvelix.freemessage.forios.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.dialog.ShowEmoijDialog;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemMessageFireBase;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.UIHelpers;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private FirebaseStorage firebaseStorage;
    private RealmController realmController;

    /**
     * The handler is created on the thread that constructs the service, so this code and the
     * shared realmController run there, not on the thread that delivers the intent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each push comes with its own message object, which the download callback keeps too.
            final ItemMessageFireBase itemMessageFireBase = (ItemMessageFireBase) msg.obj;
            if (null != itemMessageFireBase) {
                UIHelpers.turnOnScreen(App.getContext());
                UIHelpers.playSoundAndVirate(App.getContext());
                final ItemMessage itemMessage = new ItemMessage();
                itemMessage.realmSet$typeMMS(itemMessageFireBase.getTypeMessage());
                // For now the id is the sender's date; saveDataMessage sets it again to the same
                // value.
                itemMessage.realmSet$id(itemMessageFireBase.getDate());

                if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_SMS || itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                    itemMessage.realmSet$body(itemMessageFireBase.getContentMessage());
                    saveDataMessage(itemMessage, itemMessageFireBase);
                } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_IMG_FIRE_BASE && itemMessageFireBase.getDataMMS() != null) {
                    // Only image messages that have a storage URL reach this point. Any other
                    // type, or an image with no URL, is not saved, but the badge below is still
                    // updated.
                    final StorageReference fileRef = firebaseStorage.getReferenceFromUrl(itemMessageFireBase.getDataMMS());
                    // The download accepts at most 1024 * 1024 = 1,048,576 bytes, and the message
                    // is saved only in the success callback.
                    fileRef.getBytes(1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            itemMessage.realmSet$body(itemMessageFireBase.getContentMessage());
                            itemMessage.realmSet$dataMMS(bytes);
                            saveDataMessage(itemMessage, itemMessageFireBase);
                            //xoa file tren firebase
                            fileRef.delete();
                        }
                    });

                }
                // This count runs right after the download starts, so an image message that is
                // saved later in the callback is not yet counted.
                int countNotRead = realmController.getNotReadThreadMessage();

                ShortcutBadger.applyCount(MyFirebaseMessagingService.this, countNotRead);

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        realmController = new RealmController(MyFirebaseMessagingService.this);
        firebaseStorage = FirebaseStorage.getInstance();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Pushes are ignored until a phone number of this device has been saved, but the call to
        // super below still runs.
        if (SharePreManager.getInstance(App.getContext()).getMyNumberPhone().length() > 0) {
            Bundle bundle = intent.getExtras();
            getMessage(bundle);
        }
        super.handleIntent(intent);
    }

    private void getMessage(Bundle bundle) {
        if (bundle.containsKey("youNumber")) {
            String youNumber = bundle.getString("youNumber");
            // A push meant for any other number is dropped; the two strings must match exactly.
            if (youNumber != null && youNumber.equals(SharePreManager.getInstance(App.getContext()).getMyNumberPhone())) {
                String content = bundle.getString("content");
                String myNumber = bundle.getString("myNumber");
                // A missing or non-numeric date or typeMessage throws NumberFormatException here,
                // and the push is then not handled.
                long date = Long.parseLong(bundle.getString("date"));
                int typeMessage = Integer.parseInt(bundle.getString("typeMessage"));
                String dataMMS = bundle.getString("dataMMS");
                String bubble = bundle.getString("bubble");
                if (bubble != null && bubble.length() > 0) {
                    // Both handlers use the same looper, so the bubble is processed before the
                    // message posted next.
                    bubbleHandler.obtainMessage(1, new String[]{bubble, content}).sendToTarget();
                }
                // The sender's number fills the myNumber field, and the last argument is an empty
                // string.
                handler.obtainMessage(1, new ItemMessageFireBase(myNumber, youNumber, content, typeMessage, date, dataMMS, bubble, "")).sendToTarget();
            }
        }
    }


    private Handler bubbleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String[] bubbleContent = (String[]) msg.obj;
            ShowEmoijDialog showEmoijDialog = new ShowEmoijDialog(App.getContext(), bubbleContent[0], bubbleContent[1]);
            // Shown from a service context, the dialog needs a system alert window type before
            // show.
            showEmoijDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            showEmoijDialog.show();
            super.handleMessage(msg);
        }
    };

    private void saveDataMessage(ItemMessage itemMessage, ItemMessageFireBase itemMessageFireBase) {
        itemMessage.realmSet$date(itemMessageFireBase.getDate());
        // The sender's date is used as both date and id, and that id is later passed to
        // ChildEventListener as "KEY_SMS_ID".
        itemMessage.realmSet$id(itemMessageFireBase.getDate());
        itemMessage.realmSet$linkMMS(itemMessageFireBase.getDataMMS());
        // The thread is looked up by the sender's number; -1 means no thread exists yet.
        long idThread = realmController.getThreadId(itemMessageFireBase.getMyNumber());
        if (idThread != -1) {
            itemMessage.realmSet$threadId(idThread);
        } else {
            // A new thread takes the current time in milliseconds as its id, and the thread record
            // created below reuses it.
            itemMessage.realmSet$threadId(System.currentTimeMillis());
        }
        itemMessage.realmSet$type(ItemMessage.INBOX);
        realmController.putMessage(itemMessage);
        if (idThread == -1) {
            //create new thread
            ItemThreadMessage messageThreadItem = new ItemThreadMessage();
            String number = itemMessageFireBase.getMyNumber();
            // The number is converted to international form so that the thread record and the name
            // and photo lookup use the same format.
            number = HelpUtils.convertNumberToInternational(number, App.getContext());

            if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                // Sticker messages show "<sticker>" as the thread preview instead of their body.
                messageThreadItem.realmSet$body("<sticker>");
            } else {
                messageThreadItem.realmSet$body(itemMessage.realmGet$body());
            }
            messageThreadItem.realmSet$threadId(itemMessage.realmGet$threadId());
            messageThreadItem.realmSet$number(number);
            messageThreadItem.realmSet$date(itemMessageFireBase.getDate());
            // 0 marks the new thread as unread.
            messageThreadItem.realmSet$read(0);
            messageThreadItem.realmSet$hasAttach(1);
            // Index 0 holds the contact name and index 1 the photo URI.
            String[] namePhoto = SmsPhoneManager.getNamePhoto(App.getContext(), number);
            messageThreadItem.realmSet$name(namePhoto[0]);
            messageThreadItem.realmSet$uriPhoto(namePhoto[1]);
            realmController.putThreadMessage(messageThreadItem);
        } else {
            if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                // The existing thread gets the new preview and date, and the last argument is 0,
                // the same value used for unread on a new thread.
                realmController.updateThreadMessage(itemMessage.realmGet$threadId(), "<sticker>", itemMessage.realmGet$date(), 0);
            } else {
                realmController.updateThreadMessage(itemMessage.realmGet$threadId(), itemMessage.realmGet$body(), itemMessage.realmGet$date(), 0);
            }
        }
        Intent intentService = new Intent(App.getContext(), ChildEventListener.class);
        // ChildEventListener reads this id and looks the message up with type -1.
        intentService.putExtra("KEY_SMS_ID", itemMessage.realmGet$id());

        getBaseContext().startService(intentService);
    }

}
