/*
 * Opens a conversation that holds one picture MMS through the ConversationScreen helpers, taps the
 * picture, and starts ShowImageViewActivity with the exact intent that tap produced, so the viewer
 * gets what the conversation really passes. A share target is registered in the shadow package
 * manager before Share is pressed, so the ShareDialog lists exactly that one app. Clicking it must
 * start ACTION_SEND aimed at that app with a non-empty file, and Done then finishes the viewer.
 */
package com.elvelix.freemessage.forios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.dialog.ShareDialog;
import com.elvelix.freemessage.forios.fragment.ConversationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A tap on a picture in a conversation: the picture full screen, Share and Done. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageViewActivityTest {

    @Test
    public void tapOnAPictureShowsItAndSharesIt() throws Exception {
        ConversationScreen.phone(true);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A solid blue fill lets the centre pixel prove the viewer shows this picture, however it
        // scales it.
        picture.eraseColor(Color.BLUE);
        ConversationScreen.addMms(picture);
        ConversationScreen screen = ConversationScreen.open();
        screen.row(1).findViewById(R.id.im_item_message_mms).performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ShowImageViewActivity.class.getName(), opened.getComponent().getClassName());

        ShowImageViewActivity viewer = Robolectric.buildActivity(ShowImageViewActivity.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.img_show_image)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // The activity exists only in the shadow package manager, registered below.
        ComponentName app = new ComponentName("com.example.photos", "com.example.photos.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter accepts a send of any image type, which is what lets the dialog find this
        // app.
        filter.addDataType("image/*");
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(app, filter);
        viewer.findViewById(R.id.img_share).performClick();
        Device.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        RecyclerView apps = dialog.findViewById(R.id.recycler_horizontal);
        assertEquals(1, apps.getAdapter().getItemCount());
        // Measuring and laying out by hand gives the list view holders; before layout,
        // findViewHolderForAdapterPosition has none to return.
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 200);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app, share.getComponent());
        // The stream's path names a file on disk, and a non-zero length shows the picture was
        // written before the share started.
        File sent = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(sent.length() > 0);

        viewer.findViewById(R.id.txt_done).performClick();
        assertTrue(viewer.isFinishing());
    }
}
