/*
 * Builds Volley requests whose answer Gson reads into a given Type, with GET parameters moved into
 * the URL and other methods sending them as a form body. Encryption is chosen per request by
 * matching the URL's host against one process-wide host set: for listed hosts the encoded body is
 * encrypted to text and the answer is decrypted when possible. cancel drops the listener, so
 * delivery checks it first.
 */
package io.fennemex.oversea.customer.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.fennemex.oversea.customer.util.GsonUtil;
import io.fennemex.oversea.security.FennemexCodecUtil;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A Volley request whose JSON answer Gson reads into the given type. For the hosts given to
 * addEncryptHost a form body goes out encrypted with FennemexCodecUtil (keyId 3) as text, and an
 * encrypted answer is decrypted before it is read (a plain JSON answer is read as it is).
 */
public class BaseGsonRequest<T> extends Request<T> {
    private static final int KEY_ID = 3;
    /**
     * Static and concurrent, so hosts added from any thread are seen by the network threads that
     * call isEncrypted; adding a host twice has no effect.
     */
    private static final Set<String> encryptHosts = new CopyOnWriteArraySet<>();

    protected final Map<String, String> params;
    private final Type type;
    private Response.Listener<T> listener;

    public static void addEncryptHost(List<String> hosts) {
        encryptHosts.addAll(hosts);
    }

    protected BaseGsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                              Map<String, String> params, Type type) {
        super(method, method == Method.GET ? appendParams(url, params) : url, errorListener);
        this.params = params;
        this.type = type;
        this.listener = listener;
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    protected boolean isEncrypted() {
        return encryptHosts.contains(Uri.parse(getUrl()).getHost());
    }

    @Override
    protected Map<String, String> getParams() {
        // For GET the parameters are already in the URL; returning null makes Volley's default
        // getBody return null, so no body is sent and none is encrypted.
        return getMethod() == Method.GET ? null : params;
    }

    @Override
    public String getBodyContentType() {
        return isEncrypted() ? "text/plain; charset=UTF-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = super.getBody();
        if (body == null || !isEncrypted()) {
            return body;
        }
        return FennemexCodecUtil.encrypt(KEY_ID, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            if (isEncrypted()) {
                // When decrypt returns null, the text as received is kept and read as JSON.
                String plain = FennemexCodecUtil.decrypt(KEY_ID, text.trim());
                if (plain != null) {
                    text = plain;
                }
            }
            T result = GsonUtil.getGson().fromJson(text, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as an unknown charset or JSON that does not fit the type, reaches
            // the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Read once into a local, since cancel may clear the field from another thread between the
        // check and the call.
        Response.Listener<T> l = listener;
        if (l != null) {
            l.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        listener = null;
    }
}
