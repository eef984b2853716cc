/*
 * Drives press-and-hold voice messages. The constructor puts a SlideUpTouchListener on the voice
 * layout with this object as its callback. touchDown starts recording and shows the mic popup,
 * slideUp swaps the popup's cancel tip, volume forwards levels to the popup, and touchUp stops
 * recording and then deletes or sends the file. The recorder and popup are created on the first
 * press and reused; onConfigChanged drops an idle popup.
 */
package io.fennemex.oversea.chat.util.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.chat.callbacks.SendMsgCallback;
import io.fennemex.oversea.chat.callbacks.SlideUpTouchListener;
import io.fennemex.oversea.chat.ui.widgets.RecordMicPopWindow;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.audio.AudioRecorder;

import java.io.File;

public class AudioRecorderHelper implements SlideUpTouchListener.SlideUpState, AudioRecorder.VolumeCallback {

    private View root;
    private View layoutVoice;
    private TextView tvRecord;
    /**
     * Distance from the previous slideUp, so the tip text changes only when the gesture crosses
     * the cancel distance.
     */
    private float lastMoveDistance;

    private RecordMicPopWindow recordMicPopWindow;
    private SlideUpTouchListener slideUpTouchListener;
    private AudioRecorder audioRecorder;
    private SendMsgCallback sendMsgCallback;

    public AudioRecorderHelper(View root, View layoutVoice, TextView tvRecord) {
        this.root = root;
        this.layoutVoice = layoutVoice;
        this.tvRecord = tvRecord;

        slideUpTouchListener = new SlideUpTouchListener(layoutVoice.getContext(), tvRecord);
        slideUpTouchListener.setSlideUpStateCallback(this);
        layoutVoice.setOnTouchListener(slideUpTouchListener);
    }

    public void onConfigChanged() {
        // Unless a recording is running, the popup is dropped so the next touchDown builds a new
        // one for the new configuration.
        if (audioRecorder == null || !audioRecorder.isRecording()) {
            recordMicPopWindow = null;
        }
    }

    public void onDestroy() {
        if (audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.stopRecord();
        }
        if (recordMicPopWindow != null) {
            recordMicPopWindow.hide();
        }
        // The callback is cleared so nothing more is sent through it.
        sendMsgCallback = null;
    }

    public void setSendMsgCallback(SendMsgCallback sendMsgCallback) {
        this.sendMsgCallback = sendMsgCallback;
    }

    @Override
    public void slideUp(float currMoveDistance) {
        // Example with a cancel distance of 100: moving from 40 to 120 shows the release-to-cancel
        // tip once, 120 to 130 changes nothing, and 130 back to 80 restores the slide-up tip.
        float cancelMoveDistance = slideUpTouchListener.getCancelMoveDistance();
        if (currMoveDistance >= cancelMoveDistance) {
            if (lastMoveDistance < cancelMoveDistance) {
                recordMicPopWindow.setCancelTipsText(ChatResource.string.dgchat_record_loosen_cancel());
            }
        } else {
            if (lastMoveDistance >= cancelMoveDistance) {
                recordMicPopWindow.setCancelTipsText(ChatResource.string.dgchat_record_slide_up_cancel());
            }
        }
        lastMoveDistance = currMoveDistance;
    }

    @Override
    public void touchDown() {
        final Context context = layoutVoice.getContext();
        tvRecord.setText(ChatResource.string.dgchat_main_chat_loosen());
        tvRecord.setPressed(true);

        // 开始录音
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(context);
            audioRecorder.setVolumeCallback(this);
        }
        audioRecorder.startRecord();

        // Reused across presses; rebuilt only after onConfigChanged has cleared it.
        if (recordMicPopWindow == null) {
            recordMicPopWindow = new RecordMicPopWindow(context);
        }
        recordMicPopWindow.show(root);
        recordMicPopWindow.setSlideUpState(this);
    }

    @Override
    public void touchUp(boolean cancel) {
        // A release while nothing is recording, such as after onDestroy stopped it, is ignored.
        if (audioRecorder == null || !audioRecorder.isRecording()) {
            return;
        }
        recordMicPopWindow.hide();
        tvRecord.setText(ChatResource.string.dgchat_main_chat_press());
        tvRecord.setPressed(false);

        audioRecorder.stopRecord();
        File file = audioRecorder.getRecordFile();
        // On cancel the file is deleted; otherwise its path and the popup's elapsed time go to the
        // callback, if one is set.
        if (cancel) {
            file.delete();
        } else {
            if (sendMsgCallback != null) {
                sendMsgCallback.sendVoice(file.getAbsolutePath(), recordMicPopWindow.getCurrTime());
            }
        }
    }

    @Override
    public void volume(int volume, int delay) {
        recordMicPopWindow.speak(volume, delay);
    }
}
