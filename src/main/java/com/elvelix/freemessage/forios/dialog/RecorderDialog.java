/*
 * Records a voice clip from the microphone in a dialog and hands the file path to a callback
 * supplied by the caller. Tapping the centre image toggles between start and stop. Stopping resets
 * the recorder, reports the path and closes the dialog, while Cancel discards a running recording
 * without reporting it. The MediaRecorder is created lazily on start and released on stop, cancel
 * or a failed start, so each start builds a fresh one.
 */
package com.elvelix.freemessage.forios.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelix.freemessage.forios.R;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.io.IOException;

public class RecorderDialog extends Dialog implements View.OnClickListener {
    private ImageView imVoice;
    private RippleBackground rippleBackground;
    private MediaRecorder recorder;
    private String path;
    /**
     * True between a successful start and the next reset. It decides whether the centre image
     * starts or stops.
     */
    private boolean isRecorder;
    private RecorderResult recorderResult;
    public interface RecorderResult {
        void resultVoice(String path);
    }
    public RecorderDialog(Context context, RecorderResult recorderResult) {
        super(context);
        // The back key does not close the dialog, so only the centre image (after recording) or
        // Cancel dismiss it.
        setCancelable(false);
        this.recorderResult = recorderResult;
        // The directory under external storage is created if missing. Every recording uses the
        // same file path inside it.
        String pathFile = Environment.getExternalStorageDirectory() + "/Android/data/recorder";
        File file = new File(pathFile);
        if (file.exists() == false) {
            file.mkdirs();
        }
        this.path = pathFile + "/iMessage.mp3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recorder);
        initView();
    }
    /**
     * MediaRecorder needs this order: source, then output format, then encoder and output file,
     * all before prepare.
     */
    private void initRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);

    }

    private void initView() {
        rippleBackground = findViewById(R.id.content);
        imVoice = findViewById(R.id.centerImage);
        imVoice.setOnClickListener(this);
        TextView tvCancel = findViewById(R.id.tv_dialog_cancel);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.centerImage:
                if (!isRecorder) {
                    startRecorder();
                } else {
                    // The path is reported before the dialog closes.
                    stopRecorder();
                    cancel();
                }
                break;
            case R.id.tv_dialog_cancel:
                // A running recording is stopped and discarded, and the callback is not called.
                if (isRecorder) {
                    resetRecorder();
                }
                cancel();
                break;
        }
    }
    private void startRecorder() {
        if (recorder == null) {
            initRecorder();
        }

        try {
            recorder.prepare();
            recorder.start();
            isRecorder = true;
            imVoice.setImageResource(R.drawable.ic_stop);
            rippleBackground.startRippleAnimation();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A recorder that failed to prepare or start is released here, since Cancel only
            // resets a running one.
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), "Recording fail...", Toast.LENGTH_SHORT).show();
        }
    }
    private void stopRecorder() {
        resetRecorder();
        recorderResult.resultVoice(path);
    }
    /**
     * Clears the flag even when no recorder exists, for example after a failed start.
     */
    private void resetRecorder(){
        isRecorder = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no data was recorded yet, e.g. right after start.
            }
            // reset and release free the microphone. Nulling the field makes the next start build
            // a new recorder.
            recorder.reset();
            recorder.release();
            recorder = null;
            imVoice.setImageResource(R.drawable.ic_voice);
            rippleBackground.stopRippleAnimation();
        }
    }

}
