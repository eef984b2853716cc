package io.fennemex.oversea.distribute.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The SDK's one request queue; API answers are not cached.
 */
public class RequestManager {
    private static RequestQueue sRequestQueue;

    private RequestManager() {
    }

    public static synchronized void startRequest(Context context, Request<?> request) {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
        }
        request.setShouldCache(false);
        sRequestQueue.add(request);
    }

    /**
     * Glide loads http and https images itself on every supported Android version, so the publishing
     * SDK registers no loader of its own.
     */
    public static void registerGlideHttps(Context context) {
    }
}
