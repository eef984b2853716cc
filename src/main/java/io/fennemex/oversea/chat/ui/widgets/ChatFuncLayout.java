/*
 * Subclass of FuncLayout that adds no behavior; each of the three standard view constructors
 * forwards to the matching parent constructor, so it can be created in code or inflated from XML
 * like the parent.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import io.fennemex.oversea.customer.util.keyboardhelper.FuncLayout;

public class ChatFuncLayout extends FuncLayout {

    public ChatFuncLayout(Context context) {
        super(context);
    }

    public ChatFuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFuncLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
