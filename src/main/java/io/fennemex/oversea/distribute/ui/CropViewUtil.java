/*
 * Decodes an image from a Uri into a Bitmap that fits a requested size and is turned upright by
 * its EXIF orientation. compressBitmap first decodes the bounds only and reads the rotation with
 * getPictureDegree. It then derives a target size with safeReqSize, swapping it for 90 and 270
 * degree images so it matches the stored pixel layout, and picks an inSampleSize. A second decode
 * follows, and scaleBitmap does the final uniform scale and rotation. Every read goes through
 * decodeFile, which prefers a ContentResolver stream and falls back to a file path from
 * PhotoUriHelper; both need FennemexSdk to already hold an Application.
 */
package io.fennemex.oversea.distribute.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.PhotoUriHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropViewUtil {
    private CropViewUtil() {
    }

    public static Bitmap compressBitmap(Uri uri, final int reqWidth, final int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile returns no pixels here but fills outWidth and outHeight. If
        // this decode fails, they are not positive and safeReqSize throws
        // IllegalArgumentException.
        options.inJustDecodeBounds = true;
        decodeFile(uri, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int degree = getPictureDegree(uri);
        int nrw = reqWidth;
        int nrh = reqHeight;
        // The size is resolved against the image as it is displayed, so for 90 or 270 degrees the
        // stored height is passed as the width. For example, a stored 4000x3000 image rotated 90
        // with a 600x0 request gives 600x800.
        int[] wh = is90And270(degree) ? safeReqSize(height, width, nrw, nrh) : safeReqSize(width, height, nrw, nrh);
        nrw = wh[0];
        nrh = wh[1];
        //如果是90度或者270度要交换宽和高
        if (is90And270(degree)) {
            // Swaps nrw and nrh without a temporary so the target matches the stored pixel layout
            // again: nrw 600, nrh 800 gives tmp 200, then nrh 600 and nrw 800.
            int tmp = nrh - nrw;
            nrh = nrh - tmp;
            nrw = nrw + tmp;
        }

        // Calculate inSampleSize
        options.inSampleSize = 1;

        if (height > nrh || width > nrw) {
            // Each ratio is floored and the larger one wins. For example, 4000x3000 towards
            // 800x600 gives 5 on both sides; the decoder may still round this down to a power of
            // two, and scaleBitmap removes whatever size is left over.
            final int heightRatio = (int) Math.floor((float) height / (float) nrh);
            final int widthRatio = (int) Math.floor((float) width / (float) nrw);
            options.inSampleSize = Math.max(heightRatio, widthRatio);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass opens a fresh stream through decodeFile, because the stream used for the
        // bounds was already closed.
        Bitmap bm = decodeFile(uri, options);
        // scaleBitmap receives the target in stored orientation and applies the rotation itself.
        return scaleBitmap(bm, nrw, nrh, degree);
    }

    /**
     * Turns the path into a Uri through PhotoUriHelper and then follows the same steps as the Uri
     * overload.
     */
    @Deprecated
    public static Bitmap compressBitmap(String path, int reqw, int reqh) {
        return compressBitmap(PhotoUriHelper.getFileUriCompat(FennemexSdk.getInstance().getApplication(), path), reqw, reqh);
    }

    /**
     * Full-size decode with default options: no sampling and no rotation correction.
     */
    public static Bitmap decode(Uri uri) {
        return decodeFile(uri, null);
    }

    /**
     * A resolver stream is closed right after decoding. When no stream can be opened, the Uri is
     * resolved to a file path instead, and a failed decode yields null.
     */
    private static Bitmap decodeFile(Uri uri, BitmapFactory.Options options) {
        InputStream stream = getInputStream(uri);
        Bitmap bitmap;
        if (stream != null) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeFile(getFilePath(uri), options);
        }
        return bitmap;
    }

    private static String getFilePath(Uri uri) {
        return PhotoUriHelper.getRealPathFromUri(FennemexSdk.getInstance().getApplication(), uri);
    }

    /**
     * Returns null when the resolver reports FileNotFoundException; the caller must close any
     * non-null stream it gets.
     */
    private static InputStream getInputStream(Uri uri) {
        ContentResolver resolver = FennemexSdk.getInstance().getApplication().getContentResolver();
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Returns 0, 90, 180 or 270. Any other orientation tag, a missing stream or an IOException
     * gives 0.
     */
    public static int getPictureDegree(Uri uri) {
        int degree = 0;
        try {
            ExifInterface exifInterface;
            int orientation;
            // The InputStream constructor of ExifInterface exists only from API 24, so older
            // releases read EXIF through a resolved file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream stream = getInputStream(uri);
                if (stream == null) {
                    return 0;
                }
                try {
                    exifInterface = new ExifInterface(stream);
                } finally {
                    stream.close();
                }
            } else {
                exifInterface = new ExifInterface(getFilePath(uri));
            }
            // 读取图片中相机方向信息
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * For the values getPictureDegree returns, this is true only for 90 and 270; 180 fails both
     * tests because 180 % 270 is 180.
     */
    private static boolean is90And270(int degree) {
        if (degree <= 0) {
            return false;
        }
        int bas = 90;
        if (degree == bas || degree % (bas * 3) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Fills in a non-positive requested side from the bitmap's aspect ratio, truncated to int; for
     * example, 4000x3000 with a request of 800x0 gives 800x600. Two positive sides are kept as
     * they are, and two non-positive sides fall back to the bitmap size.
     */
    private static int[] safeReqSize(final int bmpWidth, final int bmpHeight, final int reqW, final int reqH) {
        if (bmpWidth <= 0 || bmpHeight <= 0) {
            throw new IllegalArgumentException("bmpWidth and bmpHeight must greater than zero");
        }
        if (reqW > 0 && reqH > 0) {
            return new int[]{reqW, reqH};
        }
        if (reqW <= 0 && reqH <= 0) {
            return new int[]{bmpWidth, bmpHeight};
        }
        //reqW reqH 至少有一个是<= 0
        final float ratio = bmpWidth * 1.0f / bmpHeight;
        int nrw = reqW;
        int nrh = reqH;
        if (reqW <= 0) {
            nrw = (int) (nrh * ratio);
        } else {
            nrh = (int) (nrw / ratio);
        }
        return new int[]{nrw, nrh};
    }

    /**
     * Uses the smaller of the two ratios so the whole bitmap fits inside reqw by reqh with its
     * aspect ratio kept. For example, 1000x750 into 800x600 gives 0.8, and a bitmap smaller than
     * the target is scaled up.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int reqw, int reqh, int degree) {
        final Bitmap bmp = bitmap;
        final int bmpWidth = bmp.getWidth();
        final int bmpHeight = bmp.getHeight();
        int[] wh = safeReqSize(bmpWidth, bmpHeight, reqw, reqh);
        final  int width = wh[0];
        final  int height = wh[1];
        final float wscale = width * 1.0f / bmpWidth;
        final float hscale = height * 1.0f / bmpHeight;
        final float scale = Math.min(wscale, hscale);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // preRotate makes the rotation apply before the scale. With a uniform scale the output
        // size is the same either way, and the created bitmap takes the rotated bounds, so 90 and
        // 270 swap its width and height.
        matrix.preRotate(degree);
        LogUtil.d("cropViewUtil", "orig bmp scale " + scale);
        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }
}
