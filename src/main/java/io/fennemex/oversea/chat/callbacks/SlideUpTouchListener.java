/*
 * Touch listener for a hold-to-record button that reports press, slide-up and release through the
 * SlideUpState callback. A press first passes a fast-double-click check and an authorization
 * check, then schedules a delayed start on the button view. Only after that delay fires does
 * isRecord turn true, and only then are slideUp and touchUp forwarded, with release counted as a
 * cancel once the finger has moved up by at least cancelMoveDistance.
 */
package io.fennemex.oversea.chat.callbacks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.AuthManagerHelper;
import io.fennemex.oversea.customer.util.Util;

public class SlideUpTouchListener implements View.OnTouchListener {

    private TextView tvRecord;
    /**
     * In dp; scaled to pixels in the constructor.
     */
    private static final float DEFAULT_CANCEL_MOVE_DISTANCE = 100F;
    private float cancelMoveDistance;
    private float minSlop;
    private float downY;
    private float moveUpDistance;

    /**
     * isRecord turns true only when the delayed start runs; isUp blocks that start if the finger
     * lifted first.
     */
    private boolean isRecord;
    private boolean isUp;
    private SlideUpState slideUpStateCallback;

    public SlideUpTouchListener(Context context, TextView tvRecord) {
        this.tvRecord = tvRecord;

        // Vertical movement within the system touch slop is ignored so small jitters do not count
        // as a slide.
        minSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to pixels: on a density-2.0 screen the threshold is 100 × 2 = 200 px.
        cancelMoveDistance = DEFAULT_CANCEL_MOVE_DISTANCE * context.getResources().getDisplayMetrics().density;
    }

    public float getCancelMoveDistance() {
        return cancelMoveDistance;
    }

    public void setCancelMoveDistance(float cancelMoveDistance) {
        this.cancelMoveDistance = cancelMoveDistance;
    }

    /**
     * Resets both flags, then starts recording 200 ms later unless ACTION_UP or ACTION_CANCEL has
     * set isUp by then; a tap shorter than 200 ms therefore never calls touchDown or touchUp.
     */
    private void postLongClick(final Runnable action) {
        isUp = false;
        isRecord = false;
        tvRecord.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isUp) return;
                isRecord = true;
                action.run();
            }
        }, 200);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRecord = false;
                // Returns true so the event is consumed; no timer is scheduled, so the rest of the
                // gesture sends no callbacks.
                if (Util.isFastDoubleClick()) {
                    return true;
                }
                // A non-null result means recording is not allowed; its message is toasted and the
                // gesture is consumed without starting.
                AuthManagerHelper.AuthorErrorInfo authorErrorInfo = AuthManagerHelper.isAuthorized(1);
                if(authorErrorInfo != null){
                    ToastUtil.showChatToast(authorErrorInfo.getError());
                    return true;
                }
                // Raw screen Y is used so the distance stays right even if the view moves.
                downY = event.getRawY();
                moveUpDistance = 0;
                postLongClick(new Runnable() {
                    @Override
                    public void run() {
                        if (slideUpStateCallback != null) {
                            slideUpStateCallback.touchDown();
                        }
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger is above the press point: pressed at 800 and now at 650
                // gives 150.
                float curUpDis = downY - event.getRawY();
                // Values within the slop keep the last stored distance, so moving back near the
                // start point does not reset it to 0.
                if (Math.abs(curUpDis) > minSlop) {
                    moveUpDistance = curUpDis;
                }
                if (isRecord) {
                    if (slideUpStateCallback != null) {
                        slideUpStateCallback.slideUp(moveUpDistance);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isUp = true;
                boolean cancel = false;
                // With the 200 px example threshold, a release after sliding up 150 px sends,
                // while 220 px cancels.
                if (moveUpDistance >= cancelMoveDistance) {
                    cancel = true;
                }
                if (isRecord) {
                    if (slideUpStateCallback != null) {
                        slideUpStateCallback.touchUp(cancel);
                    }
                }
                break;
            // A system-cancelled gesture is always reported as a cancelled recording.
            case MotionEvent.ACTION_CANCEL:
                isUp = true;
                if (isRecord) {
                    if (slideUpStateCallback != null) {
                        slideUpStateCallback.touchUp(true);
                    }
                }
                break;
        }
        // Every event is consumed, so the view gets no normal click or long-click handling from
        // these touches.
        return true;
    }

    public void setSlideUpStateCallback(SlideUpState callback) {
        this.slideUpStateCallback = callback;
    }

    public interface SlideUpState {

        void touchDown();

        void slideUp(float moveUpDistance);

        void touchUp(boolean isCancel);
    }
}
