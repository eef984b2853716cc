/*
 * The picture is drawn through one Matrix. fit resets it to show the whole drawable centred,
 * setZoom then scales it around the view centre, and pinch or drag events change it further. After
 * each change, keepInside shifts it back into bounds and applies it. zoom tracks the scale
 * relative to the fitted size, and moved separates a tap, which calls performClick on release,
 * from a drag or pinch.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed (pinch, 1x to 4x) and dragged while
 * zoomed. A tap still reaches the click listener.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final PointF down = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private boolean moved;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped and turned back into a step. At zoom 3.5 with a pinch
                // factor of 1.5, 5.25 is clamped to 4, so the step is 4 / 3.5, about 1.14, scaled
                // around the fingers' focus.
                float factor = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    /**
     * Zoom 1 shows the whole picture, centred; more zooms in around the view's centre.
     */
    public void setZoom(float scale) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        fit();
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        keepInside();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set a drawable before this class's fields are
        // initialised, while matrix is still null.
        if (matrix != null) {
            setZoom(1f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture and keeps the current zoom.
        setZoom(zoom);
    }

    private void fit() {
        matrix.reset();
        Drawable d = getDrawable();
        // Without a drawable that has a real size, or before layout, the matrix stays the
        // identity.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    /**
     * No empty border where the picture is larger than the view; centred where it is smaller.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Offset for one axis. When the picture is smaller than the view it is centred: size 1000 with
     * the picture at 100 to 700 gives 100, moving it to 200 to 800. When larger, a gap is closed:
     * start 50 gives -50, and end 900 gives 100.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                down.set(event.getX(), event.getY());
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger, outside a pinch, and when zoomed in; at zoom 1 the
                // picture already fits.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > MIN_ZOOM) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                // More than 8 pixels of total x plus y travel from the down point makes the
                // gesture a drag, not a tap.
                if (Math.abs(event.getX() - down.x) + Math.abs(event.getY() - down.y) > 8) {
                    moved = true;
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger makes the gesture a pinch, so it never ends in a click.
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Resets last to the finger that stays (index 1 if index 0 was lifted, else 0), so
                // the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Consumes every event so the whole gesture arrives here.
        return true;
    }
}
