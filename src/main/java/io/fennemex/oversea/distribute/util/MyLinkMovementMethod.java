/*
 * Movement method for a TextView that keeps ScrollingMovementMethod's scrolling and adds taps on
 * clickable spans. Each down or up event is mapped to a character offset in the text layout. A
 * down over a span is consumed, and the matching up calls that span's onClick.
 */
package io.fennemex.oversea.distribute.util;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyLinkMovementMethod extends ScrollingMovementMethod {

    private static MovementMethod sInstance;

    /**
     * Lazily creates one shared instance that every caller reuses.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean action = super.onTouchEvent(widget, buffer, event);
        int a = event.getActionMasked();
        if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the current scroll, so a tap on scrolled text maps to the right line.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            int lineend = layout.getLineEnd(line);

            Rect bound = new Rect();
            layout.getLineBounds(line, bound);

            // Taps outside the line's bounds, or on a line's last character, fall through. For
            // example, if the line ends at offset 20, an offset of 19 gives off + 1 >= lineend and
            // no span is looked up.
            if (!bound.contains(x, y) || off + 1 >= lineend) {
                return action;
            }

            // If several spans cover the offset, only the first one returned is clicked.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length > 0) {
                if (a == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                // Returns true on down as well as on up, so the event counts as handled whenever a
                // span is under the touch.
                return true;
            }
        }
        return action;
    }
}
