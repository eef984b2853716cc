package io.fennemex.oversea.common.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Adds to stock Volley a started queue for images, with its own disk cache folder and size.
 */
public class Volley {
    private Volley() {
    }

    public static RequestQueue newImageRequestQueue(Context context, String cacheDir, int maxCacheBytes) {
        File dir = new File(context.getCacheDir(), cacheDir);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(dir, maxCacheBytes), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
