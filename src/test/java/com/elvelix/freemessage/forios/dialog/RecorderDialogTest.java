package com.elvelix.freemessage.forios.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;

import com.elvelix.freemessage.forios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.lang.reflect.Field;

/** The voice recorder that the chat screens keep: shown, it records to its file and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class RecorderDialogTest {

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

    private static ShadowMediaRecorder recorder(RecorderDialog dialog) throws Exception {
        Field field = RecorderDialog.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(dialog));
    }

    @Test
    public void recordsToItsFileAndHandsItBack() throws Exception {
        RecorderDialog dialog = show();
        dialog.findViewById(R.id.centerImage).performClick();
        ShadowMediaRecorder recorder = recorder(dialog);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertTrue(recorder.getOutputPath().endsWith("/Android/data/recorder/iMessage.mp3"));
        dialog.findViewById(R.id.centerImage).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(recorder.getOutputPath(), handedBack);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDiscardsTheRecording() throws Exception {
        RecorderDialog dialog = show();
        dialog.findViewById(R.id.centerImage).performClick();
        ShadowMediaRecorder recorder = recorder(dialog);
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(handedBack);
        assertFalse(dialog.isShowing());
    }
}
