package io.fennemex.oversea.distribute.download;

/**
 * Progress and result of a download. Error codes: 1 no space, 2 incomplete, 3 HTTP status, 4 I/O.
 */
public interface IDownloadListener {
    void onProgressUpdate(long downloadedSize, long totalSize);

    void onDownloadSuccess(String filePath);

    void onDownloadError(int errorCode);
}
