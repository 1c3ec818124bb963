/*
 * Shows a RecorderDialog over a plain activity with a callback that stores the returned path in
 * handedBack, then drives its center image. The first tap starts recording and swaps the image to
 * the stop icon; a second tap hands back the file path and closes the dialog, while cancel closes
 * it with no callback.
 */
package com.elvelix.freemessage.forios.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.elvelix.freemessage.forios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voice recorder that the chat screens keep: shown, it records to its file and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class RecorderDialogTest {

    /**
     * Stays null until resultVoice runs; JUnit makes a new instance per test, so each test starts
     * with null.
     */
    private String handedBack;

    private RecorderDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecorderDialog dialog = new RecorderDialog(activity, new RecorderDialog.RecorderResult() {
            @Override
            public void resultVoice(String path) {
                handedBack = path;
            }
        });
        dialog.show();
        return dialog;
    }

    private static int centerImage(RecorderDialog dialog) {
        // Reads the resource id Robolectric recorded for the image's drawable, which tells the
        // record and stop states apart.
        return shadowOf(((ImageView) dialog.findViewById(R.id.centerImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsToItsFileAndHandsItBack() {
        RecorderDialog dialog = show();
        dialog.findViewById(R.id.centerImage).performClick();
        assertEquals(R.drawable.ic_stop, centerImage(dialog));
        dialog.findViewById(R.id.centerImage).performClick();
        // The handed-back path ends in one file name, so each recording is written to that same
        // file.
        assertTrue(handedBack.endsWith("/Android/data/recorder/iMessage.mp3"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDiscardsTheRecording() {
        RecorderDialog dialog = show();
        dialog.findViewById(R.id.centerImage).performClick();
        assertEquals(R.drawable.ic_stop, centerImage(dialog));
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        // A null here proves cancel never called resultVoice.
        assertNull(handedBack);
        assertFalse(dialog.isShowing());
    }
}
