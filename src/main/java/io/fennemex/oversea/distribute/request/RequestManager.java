package io.fennemex.oversea.distribute.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * The publishing SDK's requests go on the customer SDK's one queue, which Glide loads through too; API answers are
 * not cached.
 */
public class RequestManager extends io.fennemex.oversea.customer.request.RequestManager {

    private RequestManager() {
    }

    public static void startRequest(Context context, Request<?> request) {
        request.setShouldCache(false);
        io.fennemex.oversea.customer.request.RequestManager.startRequest(context, request);
    }
}
