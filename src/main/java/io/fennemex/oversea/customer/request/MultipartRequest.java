/*
 * Sends one file and the string parameters as a multipart/form-data POST, building the whole body
 * in memory around a random per-request boundary. Because getBody and getBodyContentType are
 * overridden, the base class's body encryption never applies here, while BaseGsonRequest still
 * parses the answer. Progress comes from RequestManager's HTTP stack calling onBytesWritten per
 * written chunk, which posts a percentage to the UI thread.
 */
package io.fennemex.oversea.customer.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file with form fields as multipart/form-data and tells the upload progress, in
 * percent on the UI thread, while RequestManager's queue writes the body.
 */
public class MultipartRequest<T> extends BaseGsonRequest<T> {

    public interface UploadProgressListener {
        void uploadProgressChanged(float total);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A random UUID makes the delimiter unlikely to occur inside the file or the field values.
     */
    private final String boundary = "----" + UUID.randomUUID().toString();
    private final String fileKey;
    private final File file;
    private final UploadProgressListener progressListener;

    public MultipartRequest(String url, Map<String, String> params, String fileKey, File file,
                            UploadProgressListener progressListener, Response.Listener<T> listener,
                            Response.ErrorListener errorListener, Type type) {
        super(Method.POST, url, listener, errorListener, params, type);
        this.fileKey = fileKey;
        this.file = file;
        this.progressListener = progressListener;
        // An upload is not sent twice.
        setRetryPolicy(new DefaultRetryPolicy(60_000, 0, 1f));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // One part per parameter, in the map's iteration order; values are written as
                    // raw UTF-8 text without escaping.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The leading CRLF ends the file's bytes, and the trailing -- marks the last part.
            write(out, "\r\n--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so an unreadable file is reported through
            // one.
            throw new AuthFailureError("cannot read " + file, e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Called by the queue's network thread as the body goes out.
     */
    void onBytesWritten(long written, long total) {
        // No listener, or a total of zero or less, means no report; the check also keeps the
        // division below from dividing by zero.
        if (progressListener == null || total <= 0) {
            return;
        }
        // Computed before posting so each Runnable carries its own value; e.g. 4096 of 16384 bytes
        // gives 25.0.
        final float percent = written * 100f / total;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressListener.uploadProgressChanged(percent);
            }
        });
    }
}
