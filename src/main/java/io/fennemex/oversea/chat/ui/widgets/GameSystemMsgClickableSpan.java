/*
 * Clickable text span for system messages that draws its text in a color given as a string and, on
 * click, passes its stored link to an optional listener. Without a listener, clicks do nothing.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class GameSystemMsgClickableSpan extends ClickableSpan {
    private String color;
    private String link;
    private OnGameSystemMsgClickListener onClickListener;

    public GameSystemMsgClickableSpan(String color, String link) {
        this.color = color;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            onClickListener.onClicked(widget, link);
        }
    }

    public void setOnClickListener(OnGameSystemMsgClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Color.parseColor throws IllegalArgumentException on an unrecognized string, so color
        // must be a form it accepts, such as "#RRGGBB".
        tp.linkColor = Color.parseColor(color);
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(false);
    }

    // interface
    public interface OnGameSystemMsgClickListener {
        void onClicked(View view, String link);
    }
}
