package io.fennemex.oversea.customer.volley.integration;

import com.android.volley.Request;
import com.bumptech.glide.integration.volley.VolleyRequestFactory;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;
import java.util.Map;

/**
 * What the SDK adds to Glide's Volley fetcher: image URLs on the primary image host are loaded
 * from the host chosen by the host check, and each request keeps its URL as asked for (its tag),
 * so download progress is reported under that URL.
 */
public class VolleyStreamFetcher {
    private static volatile String primaryImgBaseUrl;
    private static volatile String currentImgBaseUrl;

    public static final VolleyRequestFactory REQUEST_FACTORY = new VolleyRequestFactory() {
        @Override
        public Request<byte[]> create(String url, DataFetcher.DataCallback<? super InputStream> callback,
                                      Request.Priority priority, Map<String, String> headers) {
            Request<byte[]> request = new com.bumptech.glide.integration.volley.VolleyStreamFetcher.GlideRequest(
                    proxyUrl(url), callback, priority, headers);
            request.setTag(url);
            return request;
        }
    };

    public static void setProxyImgBaseUrl(String primary, String current) {
        primaryImgBaseUrl = primary;
        currentImgBaseUrl = current;
    }

    static String proxyUrl(String url) {
        String primary = primaryImgBaseUrl;
        String current = currentImgBaseUrl;
        if (primary != null && current != null && url.startsWith(primary)) {
            return current + url.substring(primary.length());
        }
        return url;
    }
}
