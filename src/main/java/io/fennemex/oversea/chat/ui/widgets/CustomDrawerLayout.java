package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * DrawerLayout that also tells its listeners of a tap that no child view took (a tap on the blank
 * part of the chat window), and keeps the left edge width that DrawerLayoutHelper gives it.
 */
public class CustomDrawerLayout extends DrawerLayout {
    private final List<DrawerListener> blankListeners = new ArrayList<>();
    private final int touchSlop;
    private int leftEdgeSize;
    private float downX;
    private float downY;

    public CustomDrawerLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawerLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrawerListener(@NonNull DrawerListener listener) {
        super.addDrawerListener(listener);
        blankListeners.add(listener);
    }

    void setLeftEdgeSize(int leftEdgeSize) {
        this.leftEdgeSize = leftEdgeSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // DrawerLayout sets its edges back to the system gesture size on every layout.
        if (leftEdgeSize > 0) {
            DrawerLayoutHelper.setLeftEdgeSize(this, leftEdgeSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            for (DrawerListener listener : new ArrayList<>(blankListeners)) {
                listener.onBlankTouched();
            }
        }
        return handled;
    }

    public interface DrawerListener extends DrawerLayout.DrawerListener {
        void onBlankTouched();
    }
}
