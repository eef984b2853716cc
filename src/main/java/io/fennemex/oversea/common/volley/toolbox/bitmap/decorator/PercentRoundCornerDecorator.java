package io.fennemex.oversea.common.volley.toolbox.bitmap.decorator;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds the corners with a radius of the given share (0..1) of half the shorter side; 1 gives a circle
 * on a square bitmap, 0 or less leaves the bitmap as it is.
 */
public class PercentRoundCornerDecorator implements BitmapDecorator {
    private static final PercentRoundCornerDecorator INSTANCE = new PercentRoundCornerDecorator();

    private float roundPercent;

    public static PercentRoundCornerDecorator getInstance() {
        return INSTANCE;
    }

    public void setRoundPercent(float roundPercent) {
        this.roundPercent = roundPercent;
    }

    @Override
    public Bitmap decorate(Bitmap bitmap) {
        if (bitmap == null || roundPercent <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float radius = Math.min(width, height) / 2f * roundPercent;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
