/*
 * Loads network images into NetworkImageView widgets, optionally with rounded corners sized as a
 * percentage, through one ImageLoader and disk-backed request queue shared by the process.
 * bindNetImage sets the placeholders and the decorator, then either shows the placeholder or hands
 * the url to the loader. cacheNetImageList only warms the caches, and clearCache empties both the
 * memory cache and the queue's cache. Every path gets the loader from getImageLoader, which builds
 * it once under a lock on first use.
 */
package io.fennemex.oversea.distribute.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import io.fennemex.oversea.common.volley.toolbox.ImageLoader;
import io.fennemex.oversea.common.volley.toolbox.NetworkImageView;
import io.fennemex.oversea.common.volley.toolbox.Volley;
import io.fennemex.oversea.common.volley.toolbox.bitmap.decorator.BitmapDecorator;
import io.fennemex.oversea.common.volley.toolbox.bitmap.decorator.PercentRoundCornerDecorator;

import java.util.ArrayList;

/**
 * Binds network images to views through one image loader shared by the whole process.
 */

public class BitmapBinder {
    /**
     * Volatile so that the unlocked first read in getImageLoader sees a fully configured loader
     * published by another thread.
     */
    private static volatile ImageLoader sImageLoader;
    /**
     * Kept so that clearCache can reach the queue's disk cache; it stays null until getImageLoader
     * first runs.
     */
    private static RequestQueue sImageRequestQueue;
    private static final Object mLock = new Object();

    public static void bindNetImage(Context context, NetworkImageView networkImageView, String url,
                                    int placeHolderResId, float cornerPercent) {
        float percent = cornerPercent;
        // -1 passes through unchanged to the decorator; any other value is clamped into 0..1, so
        // 1.5 becomes 1 and -0.3 becomes 0.
        if (percent != -1) {
            percent = Math.min(1f, Math.max(0, cornerPercent));
        }
        // One resource serves as both the loading placeholder and the error image.
        networkImageView.setDefaultImageResId(placeHolderResId);
        networkImageView.setErrorImageResId(placeHolderResId);

        if (percent == 0) {
            // Clearing the decorator matters for recycled views, which would otherwise keep the
            // rounding from an earlier bind.
            networkImageView.setBitmapDecorator(null);
        } else {
            // The decorator comes from getInstance and its percent is reset on every call, so each
            // bind must set the value it needs.
            PercentRoundCornerDecorator percentRoundCornerDecorator =
                    PercentRoundCornerDecorator.getInstance();
            percentRoundCornerDecorator.setRoundPercent(percent);
            networkImageView.setBitmapDecorator(percentRoundCornerDecorator);
        }

        if (TextUtils.isEmpty(url)) {
            // A null or empty url shows the placeholder directly and starts no request.
            networkImageView.setImageResource(placeHolderResId);
        } else {
            networkImageView.setImageUrl(url, getImageLoader(context));
        }
    }

    /**
     * Prefetches each url with a listener that ignores both outcomes and an identity decorator, so
     * the bitmaps only end up in the caches.
     */
    public static void cacheNetImageList(Context context, ArrayList<String> urls) {
        ImageLoader imageLoader = getImageLoader(context);
        for (String url : urls) {
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, new BitmapDecorator() {
                @Override
                public Bitmap decorate(Bitmap bitmap) {
                    return bitmap;
                }
            });
        }
    }

    public static void clearCache(Context context) {
        // Calling getImageLoader here builds the loader and queue if needed, so the null check
        // below only matters if that construction failed.
        getImageLoader(context).getImageCache().clearCache();
        if (sImageRequestQueue != null) {
            sImageRequestQueue.getCache().clear();
        }

    }

    public static final ImageLoader getImageLoader(Context context) {
        if (sImageLoader != null) {
            return sImageLoader;
        }
        // Double-checked locking: only the first callers take the lock, and the second null check
        // stops a thread that waited on the lock from building a second loader.
        synchronized (mLock) {
            if (sImageLoader == null) {
                // The disk cache lives in ".image" under the application context and is capped at
                // 10 * 1024 * 1024 bytes (10 MiB).
                sImageRequestQueue = Volley
                        .newImageRequestQueue(context.getApplicationContext(), ".image",
                                10 * 1024 * 1024);
                ActivityManager am = ((ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE));

                // The memory cache gets an eighth of the app's memory class in bytes: a class of
                // 128 gives 128 * 1024 * 1024 / 8 = 16,777,216 bytes.
                int limit = am.getMemoryClass() * 1024 * 1024 / 8;
                MemoryCache memoryCache = new MemoryCache(limit);
                ImageLoader imageLoader = new ImageLoader(sImageRequestQueue, memoryCache);
                // Responses that arrive within 50 ms of each other are delivered together.
                imageLoader.setBatchedResponseDelay(50);
                // The field is assigned only after the loader is fully set up, so the fast path
                // can never return a half-built loader.
                sImageLoader = imageLoader;
            }
        }
        return sImageLoader;
    }

    public static void getNetImage(Context context, String url,
                                   ImageLoader.ImageListener imageListener) {
        getImageLoader(context);
    }
}
