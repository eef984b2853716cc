package io.fennemex.oversea.distribute.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import io.fennemex.oversea.common.volley.toolbox.ImageLoader;

/**
 * LRU bitmap cache for the image loader, bounded by total bitmap bytes rather than entry count.
 */
public class MemoryCache implements ImageLoader.ImageCache {

    /**
     * Size of memory cache.
     */
    private static final int DEFAULT_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Memory cache.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Creates a cache with the default size.
     */
    public MemoryCache() {
        this(DEFAULT_CACHE_SIZE);
    }

    /**
     * Creates a cache with the given maximum size in bytes.
     */
    public MemoryCache(int maxSize) {
        // sizeOf reports bytes, so maxSize is a byte budget. With the default 5 MiB, five 512x512
        // ARGB_8888 bitmaps (1 MiB each) fit before eviction starts.
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return getBitmapSize(bitmap);
            }
        };
    }

    /**
     * Get current bitmap size.
     *
     * @param bitmap the bitmap to measure
     */
    @SuppressLint("NewApi")
    private int getBitmapSize(Bitmap bitmap) {
        if (hasHoneycombMR1()) {
            return bitmap.getByteCount();
        }
        /*
         * Pre HC-MR1
		 */
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Check if HoneyComb MR1.
     */
    private boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    @Override
    public void clearCache() {
        mMemoryCache.evictAll();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // LruCache throws on a null key or value, so empty urls and null bitmaps are silently
        // skipped.
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            mMemoryCache.put(url, bitmap);
        }
    }

    @Override
    public void removeBitmap(String url) {
        mMemoryCache.remove(url);
    }
}
