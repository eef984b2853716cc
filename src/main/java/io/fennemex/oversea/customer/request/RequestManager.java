/*
 * Keeps one lazily created Volley queue for the process, backed by a disk cache and a HurlStack
 * subclass, and lets Glide load GlideUrls through that same queue. The stack wraps each
 * connection's streams: a MultipartRequest's upload stream reports bytes written to that request,
 * and a download whose tag or URL has a FileProgressCallback in FileDownloadProgressUtil reports
 * start, progress and an end. Other requests get HurlStack's streams unchanged.
 */
package io.fennemex.oversea.customer.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import io.fennemex.oversea.customer.volley.integration.VolleyStreamFetcher;
import io.fennemex.oversea.customer.volley.toolbox.FileDownloadProgressUtil;
import io.fennemex.oversea.customer.volley.toolbox.FileProgressCallback;

import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * The SDK's one Volley queue, which reports upload progress of MultipartRequest and download
 * progress to FileDownloadProgressUtil, and Glide's loading of URLs through it.
 */
public class RequestManager {
    /**
     * Created on first use and never replaced; guarded by the class lock in getRequestQueue.
     */
    private static RequestQueue requestQueue;

    /**
     * Sends the request on the SDK's queue; its listeners run on the UI thread.
     */
    public static void startRequest(Context context, Request<?> request) {
        getRequestQueue(context).add(request);
    }

    /**
     * Synchronized so concurrent first calls create and start only one queue; only the cache
     * directory is taken from the context.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Not Volley.newRequestQueue: that class also links the legacy Apache HTTP client.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new ProgressHurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * Glide loads http and https URLs through the queue, with the image-host proxy and progress.
     */
    public static void registerGlideHttps(Context context) {
        // Replaces Glide's GlideUrl to InputStream loader, so Glide URL loads made after this call
        // go through the shared queue and its stack.
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                new VolleyUrlLoader.Factory(getRequestQueue(context), VolleyStreamFetcher.REQUEST_FACTORY));
    }

    private static class ProgressHurlStack extends HurlStack {
        private static final int CHUNK = 4096;

        @Override
        protected OutputStream createOutputStream(Request<?> request, HttpURLConnection connection, final int length) throws IOException {
            if (!(request instanceof MultipartRequest)) {
                return super.createOutputStream(request, connection, length);
            }
            final MultipartRequest<?> upload = (MultipartRequest<?>) request;
            // Streamed as written, so the progress follows the bytes that really leave.
            connection.setFixedLengthStreamingMode(length);
            return new FilterOutputStream(super.createOutputStream(request, connection, length)) {
                private long written;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // Splits each write into chunks of at most CHUNK bytes so progress is reported
                    // per chunk; e.g. a 10000-byte write goes out as 4096, 4096 and 1808 bytes,
                    // reporting 4096, 8192 and 10000.
                    for (int i = 0; i < len; i += CHUNK) {
                        int n = Math.min(CHUNK, len - i);
                        out.write(b, off + i, n);
                        written += n;
                        // length is the body length Volley passes in, so the reports reach it once
                        // the whole body is written.
                        upload.onBytesWritten(written, length);
                    }
                }
            };
        }

        @Override
        protected InputStream createInputStream(Request<?> request, HttpURLConnection connection) {
            InputStream in = super.createInputStream(request, connection);
            Object tag = request.getTag();
            final FileProgressCallback callback = FileDownloadProgressUtil.getProgressCallback(
                    tag instanceof String ? (String) tag : request.getUrl());
            if (callback == null || in == null) {
                return in;
            }
            int code;
            try {
                code = connection.getResponseCode();
            } catch (IOException e) {
                code = -1;
            }
            // A non-2xx status, or one that cannot be read, ends the callback with onError at
            // once, and the stream is returned unwrapped, so no progress follows.
            if (code < 200 || code >= 300) {
                callback.onError();
                return in;
            }
            final int total = connection.getContentLength();
            callback.onStart();
            return new FilterInputStream(in) {
                private int current;
                private boolean done;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n;
                    try {
                        n = super.read(b, off, len);
                    } catch (IOException e) {
                        finish(false);
                        throw e;
                    }
                    if (n < 0) {
                        finish(true);
                    } else {
                        current += n;
                        // With no length from the server, getContentLength gives -1 and the bytes
                        // read so far are reported as the total.
                        callback.onProgress(current, total > 0 ? total : current);
                    }
                    return n;
                }

                private void finish(boolean ok) {
                    // The done flag makes onComplete or onError fire only once, even if reading
                    // goes on after the end or a failure.
                    if (done) {
                        return;
                    }
                    done = true;
                    if (ok) {
                        callback.onComplete();
                    } else {
                        callback.onError();
                    }
                }
            };
        }
    }
}
