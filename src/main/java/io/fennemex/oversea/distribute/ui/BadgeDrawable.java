/*
 * Wraps a drawable and passes size, state, alpha, color filter and bounds through to it, while
 * drawing a separate badge drawable on top at one of four corners. The corner is two bits: bit 0
 * picks right over left and bit 1 picks bottom over top. The badge keeps its own bounds, which
 * give its size. The static showBadge installs such a wrapper as a view's background, or toggles
 * one already there.
 */
package io.fennemex.oversea.distribute.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 代理View原有的Drawable(一般为背景)，并在其上画一个小红点作为Badge
 */
public class BadgeDrawable extends Drawable {

    public static final int TOP_LEFT = 0b00;

    public static final int TOP_RIGHT = 0b01;

    public static final int BOTTOM_LEFT = 0b10;

    public static final int BOTTOM_RIGHT = 0b11;

    /**
     * Bit 0 set places the badge at the right edge and bit 1 set places it at the bottom; the four
     * corner constants are the combinations of these bits.
     */
    private static final int X_MASK = 0b01;

    private static final int Y_MASK = 0b10;

    private Drawable orig;

    private Drawable badge;

    private boolean showBadge = true;

    /**
     * Gap in pixels between the badge and the chosen horizontal edge; paddingY is the same gap for
     * the vertical edge.
     */
    private int paddingX = 2;

    private int paddingY = 2;

    /**
     * Defaults to X_MASK, which is the same value as TOP_RIGHT.
     */
    private int corner = X_MASK;

    public BadgeDrawable(Drawable orig, Drawable badge) {
        this.orig = orig;
        this.badge = badge;
    }

    /**
     * Builds the default badge: a red 16x16 oval with a 2px white stroke. Its bounds are set here
     * because draw reads the badge size from them.
     */
    private static Drawable getBadge() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.RED);
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(2, Color.WHITE);
        gd.setBounds(0, 0, 16, 16);
        return gd;
    }

    /**
     * If the background already is a BadgeDrawable, only its flag changes. Otherwise a wrapper is
     * made only when showing, so hiding a view without one does nothing. A missing background
     * becomes a transparent ColorDrawable so the wrapper has something to delegate to.
     */
    public static void showBadge(View v, boolean showBadge) {
        Drawable d;
        Drawable du = v.getBackground();
        if (du instanceof BadgeDrawable) {
            ((BadgeDrawable) du).showBadge(showBadge);
        } else if (showBadge) {
            if (du == null) {
                d = new ColorDrawable(0);
            } else {
                d = du;
            }
            Drawable badge = getBadge();
            BadgeDrawable badgeDrawable = new BadgeDrawable(d, badge);
            badgeDrawable.setCorner(X_MASK);
            badgeDrawable.showBadge(showBadge);
            // Padding is read before setBackground and written back after it, because setting a
            // background can replace the view's padding with the drawable's.
            int paddingLeft = v.getPaddingLeft();
            int paddingRight = v.getPaddingRight();
            int paddingTop = v.getPaddingTop();
            int paddingBottom = v.getPaddingBottom();
            v.setBackground(badgeDrawable);
            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Draws the wrapped drawable, then moves the canvas so the badge's own bounds land in the
     * chosen corner. For example, bounds 0,0,100,40 with TOP_RIGHT, a 16px badge and padding 2
     * give left 100-16-2 = 82 and top 0+2 = 2. save and restore keep the translation from
     * affecting later drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        orig.draw(canvas);
        if (showBadge) {
            int width = badge.getBounds().width();
            int height = badge.getBounds().height();

            Rect bounds = getBounds();
            float left = (corner & X_MASK) == 0 ? bounds.left + paddingX : bounds.right - width - paddingX;
            float top = (corner & Y_MASK) == 0 ? bounds.top + paddingY : bounds.bottom - height - paddingY;
            canvas.save();
            canvas.translate(left, top);
            badge.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public ConstantState getConstantState() {
        return orig.getConstantState();
    }

    @Override
    public int getIntrinsicHeight() {
        return orig.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return orig.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return orig.getOpacity();
    }

    @Override
    public int[] getState() {
        return orig.getState();
    }

    @Override
    public boolean isStateful() {
        return orig.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        orig.jumpToCurrentState();
    }

    /**
     * Alpha and color filter reach only the wrapped drawable; the badge is drawn unchanged.
     */
    @Override
    public void setAlpha(int i) {
        orig.setAlpha(i);
    }

    /**
     * Both setBounds forms keep the wrapped drawable covering the same rectangle as this one,
     * which draw relies on.
     */
    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        orig.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        orig.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        orig.setColorFilter(colorFilter);
    }

    /**
     * Expects one of the four corner constants; draw reads only the two low bits.
     */
    public void setCorner(int corner) {
        this.corner = corner;
        this.invalidateSelf();
    }

    public void setPadding(int px, int py) {
        this.paddingX = px;
        this.paddingY = py;
        this.invalidateSelf();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return orig.setState(stateSet);
    }

    public void showBadge(boolean showBadge) {
        this.showBadge = showBadge;
        this.invalidateSelf();
    }
}
