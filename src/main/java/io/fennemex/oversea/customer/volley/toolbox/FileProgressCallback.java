package io.fennemex.oversea.customer.volley.toolbox;

/**
 * Progress of one file download, on the main thread.
 */
public interface FileProgressCallback {
    void onStart();

    void onProgress(int current, int total);

    void onComplete();

    void onError();
}
