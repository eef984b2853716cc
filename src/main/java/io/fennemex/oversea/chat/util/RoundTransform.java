/*
 * Glide bitmap transformation that first center-crops the image to the requested size, then copies
 * it into a new bitmap where only a rounded-rectangle region is painted. The CornerType chooses
 * which corners get the radius, and the factory methods fix it to all corners or the top two.
 * Glide reuses transformed results from its caches, so equals, hashCode and updateDiskCacheKey are
 * all derived from the same two fields, radius and corner type. Any new field that changes the
 * output must be added to all three.
 */
package io.fennemex.oversea.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.customer.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundTransform extends CenterCrop {
    /**
     * The disk cache key starts with this constant text, followed by radius and corner type.
     */
    private static final byte[] ID_BYTES = "ChatSdk.TopRoundTransform.1".getBytes(CHARSET);
    private static final String ID = "ChatSdk.TopRoundTransform.1";
    private static final int VERSION = 1;
    /**
     * Corner radius after the constructor's conversion; drawRoundRect, equals, hashCode and the
     * disk cache key all read it.
     */
    private float mRadius;
    private CornerType mCornerType;

    /**
     * Each constant names the corners that get mRadius, and the others stay square. hashCode and
     * the disk cache key use the ordinal, so reordering or inserting constants changes their keys.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_LEFT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT
    }

    private RoundTransform(float radius, CornerType cornerType) {
        // Radius is given in dp and converted to px when an activity is available
        mRadius = ChatSdkHelper.getGameActivity() != null ? (float) Util.dip2px(ChatSdkHelper.getGameActivity(), radius) : radius;
        mCornerType = cornerType;
    }

    private void drawPath(float[] radii, Canvas canvas, Paint paint, Path path, int width, int height) {
        // The path covers the whole bitmap, and only pixels inside it receive the shader's source
        // pixels, so the area outside each rounded corner is not drawn.
        path.addRoundRect(new RectF(0.0f, 0.0f, (float) width, (float) height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {
        // Radii are ordered top-left, top-right, bottom-right, bottom-left, each as an x/y pair
        switch (mCornerType) {
            case ALL: {
                float radius = mRadius;
                float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case TOP_LEFT: {
                float radius = mRadius;
                float[] radii = new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case TOP_RIGHT: {
                float radius = mRadius;
                float[] radii = new float[]{0.0f, 0.0f, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case BOTTOM_RIGHT: {
                float radius = mRadius;
                float[] radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, 0.0f, 0.0f};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case BOTTOM_LEFT: {
                float radius = mRadius;
                float[] radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case TOP: {
                float radius = mRadius;
                float[] radii = new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case BOTTOM: {
                float radius = mRadius;
                float[] radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case LEFT: {
                float radius = mRadius;
                float[] radii = new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case RIGHT: {
                float radius = mRadius;
                float[] radii = new float[]{0.0f, 0.0f, radius, radius, radius, radius, 0.0f, 0.0f};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            // Example: radii {r, r, 0, 0, r, r, 0, 0} round only the top-left and bottom-right
            // corners and leave the other diagonal square.
            case TOP_LEFT_BOTTOM_RIGHT: {
                float radius = mRadius;
                float[] radii = new float[]{radius, radius, 0.0f, 0.0f, radius, radius, 0.0f, 0.0f};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case TOP_RIGHT_BOTTOM_LEFT: {
                float radius = mRadius;
                float[] radii = new float[]{0.0f, 0.0f, radius, radius, 0.0f, 0.0f, radius, radius};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT: {
                float radius = mRadius;
                float[] radii = new float[]{radius, radius, radius, radius, radius, radius, 0.0f, 0.0f};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT: {
                float radius = mRadius;
                float[] radii = new float[]{0.0f, 0.0f, radius, radius, radius, radius, radius, radius};
                drawPath(radii, canvas, paint, path, width, height);
                break;
            }
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    /**
     * A null input returns null. The output uses ARGB_4444, which keeps an alpha channel for the
     * corners with 4 bits per channel.
     */
    private Bitmap roundCrop(BitmapPool bitmapPool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A pooled bitmap of matching size and config is used when Glide has one; otherwise a new
        // one is allocated.
        Bitmap result = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP repeats edge pixels, but the shader bitmap and the canvas have the same size, so
        // no repetition appears.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        drawRoundRect(canvas, paint, new Path(), width, height);
        return result;
    }

    /**
     * Default radius of 8, converted in the constructor like any other radius.
     */
    static RoundTransform allRound() {
        return new RoundTransform(8, CornerType.ALL);
    }

    static RoundTransform allRound(int radius) {
        return new RoundTransform(radius, CornerType.ALL);
    }

    /**
     * Builds exactly the same transform as allRound(radius), so the two compare equal and share
     * cache entries.
     */
    static RoundTransform circle(int radius) {
        return new RoundTransform(radius, CornerType.ALL);
    }

    /**
     * Rounds only the top-left and top-right corners, with a radius of 8.
     */
    static RoundTransform topRound() {
        return new RoundTransform(8, CornerType.TOP);
    }

    /**
     * Two RoundTransform instances compare equal and share one hash code when their radius and
     * corner type match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RoundTransform
                && Float.compare(((RoundTransform) obj).mRadius, mRadius) == 0
                && ((RoundTransform) obj).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Combines the radius bits with the corner type's ordinal, and int overflow simply wraps.
        // Equal transforms always get equal values because both inputs are the fields that equals
        // compares.
        return 31 * (1635230922 + Float.floatToIntBits(mRadius)) + mCornerType.ordinal();
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        // super.transform returns a bitmap center-cropped to outWidth by outHeight, and roundCrop
        // then rounds that cropped result.
        return roundCrop(bitmapPool, super.transform(bitmapPool, bitmap, outWidth, outHeight));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold exactly one float and one int. For ALL with radius 24.0, the buffer is
        // the float bits of 24.0 followed by ordinal 0, so the same radius with TOP (ordinal 5)
        // gives a different key.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(mRadius).putInt(mCornerType.ordinal()).array());
    }
}
