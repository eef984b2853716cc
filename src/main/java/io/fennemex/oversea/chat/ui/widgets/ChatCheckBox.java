/*
 * Custom-drawn toggle switch: a rounded rectangle whose color shows the checked state, with a ball
 * that slides horizontally. A click flips the state with a 200 ms slide and then notifies the
 * listener, while setChecked with anim false jumps the ball straight to its end position. The ball
 * position is held in ballOffsetX, which ObjectAnimator drives through the getter and setter of
 * that name, and each change triggers a redraw. The size is fixed by orientation at construction
 * and ignores the parent's measure specs.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.customer.util.Util;

public class ChatCheckBox extends View implements View.OnClickListener {
    private Context context;
    private boolean checked;
    private int checkedBgColor, uncheckedBgColor, ballColor;
    private Paint bgPaint, ballPaint;
    private RectF bgRect;
    private int width, height;
    private float border, bgCorner, ballRadius;
    private float ballOffsetX;
    private OnCheckChangedListener checkChangedListener;

    public ChatCheckBox(Context context) {
        this(context, null);
    }

    public ChatCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();

        setOnClickListener(this);
    }

    /**
     * Sizes are chosen once from the orientation: 44x22 dp with a 9 dp ball radius in portrait,
     * 40x20 dp with 8 dp otherwise; a later rotation does not resize an existing instance.
     */
    private void init() {
        checked = false;

        checkedBgColor = ChatResource.color.dgchat_cb_checked_bg();
        uncheckedBgColor = ChatResource.color.dgchat_cb_unchecked_bg();
        ballColor = ChatResource.color.dgchat_cb_ball_color();

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setColor(ballColor);

        if (ChatUtil.isPortrait(context)) {
            width = Util.dip2px(context, 44);
            height = Util.dip2px(context, 22);
            ballRadius = Util.dip2px(context, 9);
        } else {
            width = Util.dip2px(context, 40);
            height = Util.dip2px(context, 20);
            ballRadius = Util.dip2px(context, 8);
        }
        border = Util.dip2px(context, 2);

        bgRect = new RectF(0 ,0, width, height);
        bgCorner = Util.dip2px(context, 12);

        ballOffsetX = 0;
    }

    /**
     * ObjectAnimator finds the "ballOffsetX" property by reflection, so this getter and
     * setBallOffsetX must keep exactly these names.
     */
    public float getBallOffsetX() {
        return ballOffsetX;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped without changing state or notifying the listener.
        if (Util.isFastDoubleClick()) {
            return;
        }
        setChecked(!isChecked(), true);
        if (checkChangedListener != null) {
            // The listener receives the new state, read after setChecked has already flipped it.
            checkChangedListener.onCheckChanged(v, isChecked());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgPaint.setColor(checked ? checkedBgColor : uncheckedBgColor);
        canvas.drawRoundRect(bgRect, bgCorner, bgCorner, bgPaint);
        // The ball center starts border + ballRadius from the left edge and ballOffsetX shifts it
        // right; vertically it sits at half the height.
        canvas.drawCircle(border + ballRadius + ballOffsetX, height / 2f, ballRadius, ballPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so the view always reports exactly its
        // orientation-dependent size.
        setMeasuredDimension(width, height);
    }

    public void setBallOffsetX(float ballOffsetX) {
        this.ballOffsetX = ballOffsetX;
        invalidate();
    }

    public void setCheckChangedListener(OnCheckChangedListener checkChangedListener) {
        this.checkChangedListener = checkChangedListener;
    }

    /**
     * The flag changes immediately even when animated, so onDraw switches the background color at
     * the start of the slide.
     */
    public void setChecked(boolean checked, boolean anim) {
        this.checked = checked;
        if (!anim) {
            if (checked) {
                // Full travel is the width minus the ball diameter and both borders; e.g. in
                // portrait, if dip2px scales by a density of 2: 88 - (4 + 18) * 2 = 44 px, which
                // leaves the ball's right edge 4 px from the right side.
                ballOffsetX = width - (border + ballRadius) * 2;
            } else {
                ballOffsetX = 0;
            }
            invalidate();
        } else {
            // The endpoints are fixed rather than taken from the current offset: checking slides
            // from 0 to full travel, unchecking slides from full travel back to 0.
            float start = 0, end = 0;
            if (checked) {
                end = width - (border + ballRadius) * 2;
            } else {
                start = width - (border + ballRadius) * 2;
            }

            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "ballOffsetX",
                    start, end);
            animator.setDuration(200).start();
        }
    }

    // interface
    public interface OnCheckChangedListener {
        void onCheckChanged(View view, boolean checked);
    }
}
