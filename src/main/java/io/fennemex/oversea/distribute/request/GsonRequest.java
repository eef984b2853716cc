package io.fennemex.oversea.distribute.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import io.fennemex.oversea.customer.request.BaseGsonRequest;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The customer SDK's Gson form request for the publishing API, sent plain and written to the request log. Either
 * listener may be null.
 */
public class GsonRequest<T> extends BaseGsonRequest<T> {

    public GsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> params, Type type) {
        super(method, url, listener, errorListener, params, type);
    }

    @Override
    protected boolean isEncrypted() {
        return false;
    }

    /**
     * A form field cannot be null, so an unset value is sent empty, which is how it is signed.
     */
    @Override
    protected Map<String, String> getParams() {
        if (params == null) {
            return null;
        }
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return form;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        LogUtil.logRequest(getUrl() + " " + params + " -> " + new String(response.data, StandardCharsets.UTF_8));
        return super.parseNetworkResponse(response);
    }
}
