/*
 * In portrait, while the menu drawer is open, this container consumes every touch so none reaches
 * its children, and it closes the drawer when the finger lifts. Otherwise touches are dispatched
 * normally.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

public class MainContentLayout extends FrameLayout {

    public MainContentLayout(Context context) {
        super(context);
    }

    public MainContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ChatUtil.isPortrait(getContext()) && MainChatViewHelper.isOpenDrawer()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                MainChatViewHelper.closeDrawer();
            }
            // Returning true for ACTION_DOWN keeps the rest of the gesture routed here, so the
            // ACTION_UP that closes the drawer arrives.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
