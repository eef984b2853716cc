/*
 * A full-screen overlay shown while a voice message is recorded, with an animated microphone, the
 * elapsed time and a cancel tip. show() opens it and resets the time. The first speak() call
 * starts a looping animation and a one-second tick on a WeakHandler. Each tick updates the time
 * until RECORD_MAX_TIME, then calls slideUpState.touchUp(false). hide() clears the static
 * showRecord flag, dismisses the window, removes pending ticks and drops the animator, so the next
 * show/speak cycle starts fresh.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.fennemex.oversea.chat.callbacks.SlideUpTouchListener;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.IWeakHandler;
import io.fennemex.oversea.chat.util.WeakHandler;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.Util;

public class RecordMicPopWindow implements IWeakHandler{

    /**
     * Recording limit in seconds, reached after 60 ticks.
     */
    public static final int RECORD_MAX_TIME = 60;
    private View popView;
    private ImageView recordMic;
    private TextView recordTime;
    private TextView cancelTips;
    private PopupWindow recordMicPop;
    private int popWidth, popHeight;
    private WeakHandler handler;
    private ValueAnimator animator;
    /**
     * Static, so it is shared by every instance. speak() does nothing while it is false.
     */
    public static boolean showRecord;

    /**
     * Elapsed whole seconds. show() resets it and each MSG_RECORD tick adds one.
     */
    private int time;
    private final int MSG_RECORD = 1001;

    private SlideUpTouchListener.SlideUpState slideUpState;

    public RecordMicPopWindow(Context context) {
        handler = new WeakHandler(this);
        popView = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_pop_record_mic,null);
        recordMic = popView.findViewById(ChatResource.id.dgchat_pop_record_mic_mic);
        recordTime = popView.findViewById(ChatResource.id.dgchat_pop_record_mic_time);
        cancelTips = popView.findViewById(ChatResource.id.dgchat_pop_record_mic_cancel_tips);
        // The window is as wide as the chat content and as tall as the screen.
        popWidth = MainChatViewHelper.getContentWidth(context);
        popHeight = Util.getScreenHeight(context);
        recordMicPop = new PopupWindow(popView, popWidth,popHeight);
        recordMicPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        // Outside touches do not dismiss this window, so only hide() closes it.
        recordMicPop.setOutsideTouchable(false);
    }

    private String getTime() {
        // Formats as minutes:seconds with a two-digit seconds part. For example, 65 gives min 1
        // and second 5, so "1:05".
        int min = time / 60;
        int second = time - 60 * min;
        return min + ":" + (second < 10 ? ("0" + second) : second);
    }

    private void setVolume(int level) {
        Drawable drawable;
        // Levels 2 to 5 have their own images. Any other value, including 1, falls back to the
        // level-1 image.
        switch (level) {
            case 2:
                drawable = ChatResource.drawable.dgchat_img_record_mic_2();
                break;
            case 3:
                drawable = ChatResource.drawable.dgchat_img_record_mic_3();
                break;
            case 4:
                drawable = ChatResource.drawable.dgchat_img_record_mic_4();
                break;
            case 5:
                drawable = ChatResource.drawable.dgchat_img_record_mic_5();
                break;
            default:
                drawable = ChatResource.drawable.dgchat_img_record_mic_1();
        }
        recordMic.setImageDrawable(drawable);
    }

    public int getCurrTime() {
        return time;
    }

    @Override
    public void handMessage(Message msg) {
        // Each tick advances the time. Once it reaches 60, no further tick is queued and
        // touchUp(false) ends the recording. If slideUpState is null at that point, ticking simply
        // stops.
        if (msg.what == MSG_RECORD) {
            time++;
            recordTime.setText(getTime());
            if (time >= RECORD_MAX_TIME) {
                if (slideUpState != null) {
                    slideUpState.touchUp(false);
                }
            }else {
                handler.sendEmptyMessageDelayed(MSG_RECORD,1000);
            }
        }
    }

    public void hide() {
        showRecord = false;
        recordMicPop.dismiss();
        // Removing the queued tick stops the timer. The pop window is already dismissed at this
        // point.
        if (handler.hasMessages(MSG_RECORD)) {
            handler.removeMessages(MSG_RECORD);
        }
        if (animator != null) {
            animator.cancel();
            // Setting the animator to null lets the next speak() rebuild it and restart the tick.
            animator = null;
        }
    }

    public void setCancelTipsText(String tips) {
        cancelTips.setText(tips);
    }

    public void setSlideUpState(SlideUpTouchListener.SlideUpState slideUpState) {
        this.slideUpState = slideUpState;
    }

    public void show(View atView) {
        showRecord = true;
        ViewGroup parent = (ViewGroup) atView.getParent();
        // The window is centred horizontally on the anchor's parent. The y offset is taken from
        // the anchor's bottom. For example, a parent 200 px tall and a window 2000 px tall give
        // (-200 - 2000) / 2 = -1100.
        int xOffset = (parent.getWidth() - popWidth) / 2;
        int yOffset = (-parent.getHeight() - popHeight) / 2;
        recordMicPop.showAsDropDown(atView,xOffset,yOffset);
        // The time is reset, but no tick is queued here. The timer starts with the first speak()
        // call.
        time = 0;
        recordTime.setText(getTime());
    }

    /**
     * Only the first call after show(), while the animator is null, starts the animation and the
     * timer. Later calls change nothing.
     */
    public void speak(int volumeLevel,int decibel) {
        if (!showRecord) {
            return;
        }
        if (animator == null) {
            // The animator runs from 0 to 100 over each second. The value is split into bands of
            // 20, giving mic levels 1 to 5. For example, 45 falls in the 40–59 band and shows
            // level 3.
            animator = ValueAnimator.ofInt(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int updateValue = (int) animation.getAnimatedValue();
                    if (updateValue < 20) {
                        setVolume(1);
                    }else if (updateValue < 40) {
                        setVolume(2);
                    }else if (updateValue < 60) {
                        setVolume(3);
                    }else if (updateValue < 80) {
                        setVolume(4);
                    }else {
                        setVolume(5);
                    }
                }
            });
            animator.setDuration(1000);
            // A repeat count of -1 is ValueAnimator.INFINITE, so the animator loops until hide()
            // cancels it.
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
            // The first tick arrives one second after the first speak(), and handMessage re-queues
            // each later one.
            handler.sendEmptyMessageDelayed(MSG_RECORD,1000);
        }
    }
}
