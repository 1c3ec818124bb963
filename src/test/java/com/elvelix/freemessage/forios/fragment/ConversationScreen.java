package com.elvelix.freemessage.forios.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/**
 * The conversation screen as a user reaches it: a phone whose telephony provider holds a
 * conversation with NUMBER (Alice Smith in the contacts when named), the app opened from the
 * launcher and a tap on the conversation. No own number is stored, so the recipient counts as
 * not registered for free messages.
 */
public final class ConversationScreen {

    public static final String NUMBER = "+447700900001";
    public static final String FIRST_SMS = "Are we still on for lunch?";

    public final MainActivity activity;
    public final FragmentContentMessage fragment;

    private ConversationScreen(MainActivity activity) {
        this.activity = activity;
        this.fragment = (FragmentContentMessage) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_CONTENT_MESSAGE);
    }

    /** The phone with one received SMS from NUMBER; more messages may be added before open(). */
    public static Application phone(boolean named) {
        Application app = Device.setUp("gb");
        Device.setDefaultSmsApp(true);
        if (named) {
            Device.addContact("Alice Smith", NUMBER);
        }
        Device.addSms(NUMBER, FIRST_SMS, System.currentTimeMillis() - 3600000, true, true);
        return app;
    }

    /** A received MMS from NUMBER holding the picture. */
    public static void addMms(Bitmap picture) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues mms = new ContentValues();
        mms.put(Telephony.Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(RuntimeEnvironment.getApplication(), NUMBER));
        mms.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000);
        Uri message = resolver.insert(Telephony.Mms.Inbox.CONTENT_URI, mms);
        ContentValues part = new ContentValues();
        part.put(Telephony.Mms.Part.CONTENT_TYPE, "image/png");
        Uri partUri = resolver.insert(Uri.parse("content://mms/" + ContentUris.parseId(message) + "/part"), part);
        try (OutputStream out = resolver.openOutputStream(partUri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The launcher, its first import, and a tap on the conversation. */
    public static ConversationScreen open() throws Exception {
        final MainActivity activity = Device.startList();
        ((ListView) activity.findViewById(R.id.swipeMenuListView)).performItemClick(null, 0, 0);
        Device.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_CONTENT_MESSAGE) != null);
        Device.settle();
        return new ConversationScreen(activity);
    }

    public View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** The row of the message list at this position. */
    public View row(int position) {
        ListView list = (ListView) view(R.id.recycler_view_content_message);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public void networkOff() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
