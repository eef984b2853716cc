package io.fennemex.oversea.customer.request;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A form request (GET parameters in the URL, POST as a form body) with a Gson-read answer.
 */
public class GsonRequest<T> extends BaseGsonRequest<T> {

    public GsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> params, Type type) {
        super(method, url, listener, errorListener, params, type);
    }
}
