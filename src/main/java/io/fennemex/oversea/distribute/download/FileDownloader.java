/*
 * Keeps at most one running DownloadTask per download URL in a map. startDownload either starts a
 * new task or only swaps the listener on the running one, cancelDownload stops a task and drops
 * it, and each task calls removeMap when it ends.
 */
package io.fennemex.oversea.distribute.download;

import android.util.Log;

import java.util.HashMap;

public class FileDownloader {

    private static FileDownloader sInstance;
    private HashMap<String, DownloadTask> mHashMap;

    private FileDownloader() {
        mHashMap = new HashMap<>();
    }

    public static FileDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new FileDownloader();
        }
        return sInstance;
    }

    public void cancelDownload(String downloadUrl) {
        DownloadTask task = mHashMap.get(downloadUrl);
        if (task != null) {
            task.cancelDownload();
            mHashMap.remove(downloadUrl);
        }
    }

    public void removeMap(String downloadUrl) {
        mHashMap.remove(downloadUrl);
    }

    public void startDownload(DownloadFile downloadFile, IDownloadListener listener) {
        String url = downloadFile.downloadUrl;
        DownloadTask task = mHashMap.get(url);
        // For a URL that is already running, the new DownloadFile is ignored and the existing task
        // keeps its own save path and size.
        if (task == null) {
            task = new DownloadTask(downloadFile, listener);
            task.start();
            mHashMap.put(url, task);
        } else {
            Log.i("FileDownloader", "download task is running " + url);
            task.setDownloadListener(listener);
        }
    }
}
