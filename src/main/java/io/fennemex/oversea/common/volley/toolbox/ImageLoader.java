/*
 * Lets a caller attach a BitmapDecorator to one image load. The decorator is parked under its URL
 * while the stock get() runs. It moves to the request's cache key when get() builds a network
 * request, and is then taken out and applied on success or dropped on failure. Because the stock
 * code caches the decorated bitmap, later hits for the same key return it already decorated.
 */
package io.fennemex.oversea.common.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import io.fennemex.oversea.common.volley.toolbox.bitmap.decorator.BitmapDecorator;

import java.util.HashMap;
import java.util.Map;

/**
 * Stock ImageLoader with access to its cache and loads whose bitmap is decorated before it is cached
 * and delivered.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {
    private final ImageCache imageCache;
    private final Map<String, BitmapDecorator> urlDecorators = new HashMap<>();
    private final Map<String, BitmapDecorator> keyDecorators = new HashMap<>();

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
        this.imageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public ImageContainer get(String requestUrl, ImageListener listener, BitmapDecorator decorator) {
        urlDecorators.put(requestUrl, decorator);
        // If the bitmap is already cached, or the same key is already in flight, the stock get()
        // builds no request and this decorator goes unused.
        try {
            return get(requestUrl, listener);
        } finally {
            // Removed in finally, so a parked decorator never outlives its call, even when get()
            // throws.
            urlDecorators.remove(requestUrl);
        }
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                               ImageView.ScaleType scaleType, String cacheKey) {
        BitmapDecorator decorator = urlDecorators.get(requestUrl);
        if (decorator != null) {
            keyDecorators.put(cacheKey, decorator);
        }
        return super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
    }

    @Override
    protected void onGetImageSuccess(String cacheKey, Bitmap response) {
        // Taken with remove rather than get, so each entry is used once and the map does not grow.
        BitmapDecorator decorator = keyDecorators.remove(cacheKey);
        super.onGetImageSuccess(cacheKey, decorator == null ? response : decorator.decorate(response));
    }

    @Override
    protected void onGetImageError(String cacheKey, VolleyError error) {
        keyDecorators.remove(cacheKey);
        super.onGetImageError(cacheKey, error);
    }

    /**
     * Memory cache of the loader, which can also drop one entry or all of them.
     */
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
        void removeBitmap(String url);

        void clearCache();
    }
}
