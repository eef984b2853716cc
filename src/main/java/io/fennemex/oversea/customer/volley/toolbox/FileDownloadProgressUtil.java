/*
 * Holds at most one progress callback per URL, shared across threads through a concurrent map;
 * adding for a URL that already has one replaces it.
 */
package io.fennemex.oversea.customer.volley.toolbox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress callbacks by URL; RequestManager's queue reports to them while it reads.
 */
public class FileDownloadProgressUtil {
    private static final Map<String, FileProgressCallback> callbacks = new ConcurrentHashMap<>();

    public static void addProgressCallback(String url, FileProgressCallback callback) {
        callbacks.put(url, callback);
    }

    public static void removeProgressCallback(String url) {
        callbacks.remove(url);
    }

    /**
     * Null is checked here because the concurrent map rejects null keys.
     */
    public static FileProgressCallback getProgressCallback(String url) {
        return url == null ? null : callbacks.get(url);
    }
}
