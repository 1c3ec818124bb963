/*
 * Shows a reply overlay at the top of the screen for a newly stored message, and keeps contacts
 * refreshed while the service runs. onCreate registers a ContactContentObserver on the contacts
 * URI, and onDestroy unregisters it. A start intent with a "KEY_SMS_ID" extra goes to newMessage,
 * which loads that message and builds the overlay in initViewReply unless getIMessageRunning
 * returns true. The overlay is removed either by its close button or by runnable, which is posted
 * on handler to run after TIME_REMOVE milliseconds.
 */
package com.elvelix.freemessage.forios.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.WindowManager;

import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.view.layout.CustomLayoutReply;

public class ChildEventListener extends Service {

    private WindowManager manager;
    private WindowManager.LayoutParams params;
    private boolean isRunningShowView;
    private CustomLayoutReply customLayoutReply;
    /**
     * Ten seconds, in milliseconds, before the overlay removes itself.
     */
    private static final int TIME_REMOVE = 10000;
    private Handler handler = new Handler();
    private ContactContentObserver contentObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        contentObserver = new ContactContentObserver(this);
        // Passing true also reports changes to URIs below the contacts URI.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
    }

    private void newMessage(long id, int typeMMS) {
        RealmController realmController = new RealmController(this);
        // typeMMS is always -1 here, because onStartCommand is the only caller.
        ItemMessage itemMessage = realmController.getItemContentMessage(id, typeMMS);
        isRunningShowView = SharePreManager.getInstance(this).getIMessageRunning();
        if (!isRunningShowView)
            initViewReply(itemMessage);
        realmController.closeRealm();
    }

    private void removeView() {
        if (customLayoutReply != null)
            try {
                // This throws if the view is no longer attached, for example when both the close
                // button and the timer fire; the error is ignored so a second removal does
                // nothing.
                manager.removeView(customLayoutReply);
            } catch (Exception e) {
            }
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    private void initViewReply(ItemMessage itemMessage) {
        removeView();
        // If a second message arrives within ten seconds, it replaces the first overlay and gets a
        // full timeout of its own.
        handler.removeCallbacks(runnable);
        customLayoutReply = new CustomLayoutReply(this, itemMessage, new CustomLayoutReply.OnClickCloseListener() {
            @Override
            public void onClickClose() {
                removeView();
            }
        });
        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        // The window is not focusable and not touch modal, so touches outside the overlay and key
        // input still reach the app beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        manager.addView(customLayoutReply, params);
        handler.postDelayed(runnable, TIME_REMOVE);
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            long id = intent.getLongExtra("KEY_SMS_ID", -1);
            // -1 is the default for a missing extra, so an intent without an id shows nothing.
            if (id != -1)
                newMessage(id, -1);
        }
        // After a kill, the system restarts the service with a null intent, which the check above
        // handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
    }


}
