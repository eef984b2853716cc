/*
 * An image span that centres its drawable vertically in the line rather than sitting it on the
 * baseline. It also reports font metrics that centre the line box on the image. getSource returns
 * the string passed to the constructor, or null for the first constructor.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterVerticalImageSpan extends ImageSpan {

    private String source;

    public CenterVerticalImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterVerticalImageSpan(Context context, Bitmap b, String source) {
        super(context, b);
        this.source = source;
    }

    public CenterVerticalImageSpan(Drawable b, String source) {
        super(b, source);
        this.source = source;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        int transY = top;
        int textHeight = bottom - top;
        // bounds.bottom is taken as the height, which holds when the bounds start at 0.
        int drawableHeight = drawable.getBounds().bottom;

        // For example, top 0, bottom 60 and a 40 px drawable move it down 10 px.
        transY += (textHeight - drawableHeight) / 2;
        canvas.translate(x, transY);

        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Splits the line around the image's middle. A 40 px image with a 40 px font gives top
            // 10 and bottom 30, so ascent -30 and descent 10 span 40 px, the image height.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The span's advance width is the drawable's right bound.
        return rect.right;
    }

    @Override
    public String getSource() {
        return source;
    }
}
