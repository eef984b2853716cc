/*
 * RelativeLayout that can be switched, through setIntercept, to swallow every touch event before
 * it reaches its children.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChatBottomLayout extends RelativeLayout {
    private boolean intercept = false;

    public ChatBottomLayout(Context context) {
        this(context, null);
    }

    public ChatBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as consumed, so neither this layout's own handling nor
        // any child sees it while intercepting.
        if (intercept) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
