package io.fennemex.oversea.customer.util.keyboardhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The space under the input bar: as tall as the keyboard while it is open (the window does not
 * resize), or showing one panel (emoji, more functions) at its own height.
 */
public class FuncLayout extends FrameLayout {

    public FuncLayout(Context context) {
        super(context);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuncLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getBottomMargin() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).bottomMargin : 0;
    }

    /**
     * Shows only panel (none for null) and makes the layout height px tall.
     */
    void show(View panel, int height) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == panel ? VISIBLE : GONE);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
    }

    void hide() {
        setVisibility(GONE);
    }
}
