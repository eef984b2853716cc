/*
 * Draws a circular outline plus a filled pie slice whose sweep is progress relative to
 * maxProgress. One paint is shared and switched between stroke and fill, so both parts use the
 * cake color. onSizeChanged sizes the circle and the arc bounds, and setProgress triggers a
 * redraw.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CakeProgressView extends View {

    private int maxProgress = 100;

    private Paint paint;

    private int progress;

    private int cakeColor;

    private RectF rect;

    private float radius;

    private float strokeWidth;

    public CakeProgressView(Context context) {
        this(context, null);
    }

    public CakeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CakeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        paint.setStrokeWidth(strokeWidth);

        setCakeColor(Color.WHITE);

        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        // The same value is used for both centre coordinates, so the circle is centred only when
        // width equals height.
        float cx = getWidth() / 2;
        canvas.drawCircle(cx, cx, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        // The slice starts at 0 degrees, the 3 o'clock position, and sweeps clockwise; progress 25
        // of 100 gives 90 degrees.
        canvas.drawArc(rect, 0, (progress * 360.0f) / maxProgress, true, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by the 4 dp stroke width so the outline and the slice stay inside the view.
        radius = w / 2f - strokeWidth;
        rect.left = strokeWidth;
        rect.top = strokeWidth;
        rect.right = w - strokeWidth;
        rect.bottom = h - strokeWidth;
    }

    public void setCakeColor(int cakeColor) {
        this.cakeColor = cakeColor;
        paint.setColor(cakeColor);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
