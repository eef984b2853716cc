package io.fennemex.oversea.chat.util.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message from the microphone into an AAC file in the app's cache, and reports the
 * input level while it records.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    /**
     * The level is sampled this often, in ms.
     */
    private static final int VOLUME_DELAY = 100;
    private static final int MAX_LEVEL = 5;
    /**
     * The largest value MediaRecorder.getMaxAmplitude reports.
     */
    private static final int MAX_AMPLITUDE = 32767;

    private final File dir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File recordFile;
    private boolean recording;
    private VolumeCallback volumeCallback;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (volumeCallback != null) {
                volumeCallback.volume(getLevel(), VOLUME_DELAY);
            }
            handler.postDelayed(this, VOLUME_DELAY);
        }
    };

    public AudioRecorder(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "dgchat_voice");
    }

    public void setVolumeCallback(VolumeCallback volumeCallback) {
        this.volumeCallback = volumeCallback;
    }

    /**
     * Starts a new file each time; a recorder that cannot start leaves nothing recording.
     */
    public void startRecord() {
        if (recording) {
            stopRecord();
        }
        dir.mkdirs();
        recordFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            handler.post(volumeTask);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot record", e);
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecord() {
        handler.removeCallbacks(volumeTask);
        if (recorder == null) {
            recording = false;
            return;
        }
        try {
            if (recording) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured; the file is then left empty.
            Log.w(TAG, "nothing recorded", e);
        }
        recorder.release();
        recorder = null;
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public File getRecordFile() {
        return recordFile;
    }

    /**
     * The current input level from 1 (silence) to 5 (loudest).
     */
    private int getLevel() {
        int amplitude = recorder == null ? 0 : recorder.getMaxAmplitude();
        return 1 + Math.min(MAX_LEVEL - 1, amplitude * MAX_LEVEL / (MAX_AMPLITUDE + 1));
    }

    public interface VolumeCallback {
        void volume(int volume, int delay);
    }
}
