/*
 * Downloads one file over HTTP on its own thread into DownloadFile.savePath. When a partial file
 * already exists it resumes with a Range header, and it reports progress, success or a numeric
 * error code to an IDownloadListener. FileDownloader starts each task and keeps it in a map keyed
 * by URL. The finally block in run removes that entry, and a redirect hands a new DownloadFile
 * back to FileDownloader. cancelDownload sets a volatile flag that the copy loop reads, and it
 * disconnects the connection from another thread.
 */
package io.fennemex.oversea.distribute.download;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import io.fennemex.oversea.distribute.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Thread {

    /**
     * Volatile so that the copy loop in run sees a cancel set from another thread; the loop checks
     * it once per 4 KB chunk.
     */
    public volatile boolean isCancel = false; //用户是否取消下载
    private HttpURLConnection conn;
    private DownloadFile mDownloadFile;
    private IDownloadListener mListener;
    private FileOutputStream fos;
    private long mCurrentLength;
    /**
     * Free space is measured on the external storage root, not on the directory that holds
     * savePath.
     */
    private String mVolumnPath;

    public DownloadTask(DownloadFile fileInfo, IDownloadListener listener) {
        mDownloadFile = fileInfo;
        mListener = listener;
        mCurrentLength = 0; //开始下载时 当前下载文件大小为0
        mVolumnPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static long getAvailableStorage(String storagePath) {
        long ret;
        try {
            StatFs statFs = new StatFs(storagePath);
            // Before API 18 only the int-returning StatFs methods exist, so the cast to long
            // before multiplying keeps the product from overflowing; any RuntimeException, such as
            // a bad path, gives 0.
            if (Build.VERSION.SDK_INT < 18) {
                ret = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            } else {
                ret = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            }
        } catch (RuntimeException e) {
            ret = 0L;
        }
        return ret;
    }

    /**
     * Saves the redirect target next to the original file, named by the MD5 of the new URL, and
     * carries over the expected size; this task then ends, and its finally removes only its own
     * URL from the map.
     */
    private void handleRedirect(String location) {
        FileDownloader fileDownloader = FileDownloader.getInstance();
        DownloadFile mDownloadFile = new DownloadFile();
        mDownloadFile.downloadUrl = location;
        File originFile = new File(this.mDownloadFile.savePath);
        File parent = originFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File newFileName = new File(parent, MD5.toMD5(location));
        mDownloadFile.savePath = newFileName.getAbsolutePath();
        mDownloadFile.fileSize = this.mDownloadFile.fileSize;
        fileDownloader.startDownload(mDownloadFile, mListener);
    }

    /**
     * 是否有足够的存储空间
     *
     * @param requiredSize 需要的空间 bytes
     */
    private static boolean hasAvailableStorage(String filePath, long requiredSize) {
        long availableSize = getAvailableStorage(filePath);
        // The check is strictly greater, so exactly equal space fails. When the length is unknown,
        // fileLen is -1 and even 0 bytes of free space passes.
        return availableSize > requiredSize;
    }

    public void cancelDownload() {
        isCancel = true;
        // Disconnecting can end a read that is blocked, which the flag alone cannot do; it runs on
        // a new thread so the caller does not wait for it.
        if (conn != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }).start();
        }
    }

    @Override
    public void run() {
        try {
            URL url = new URL(mDownloadFile.downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);// 访问超时时间 连接时间过长
            conn.setReadTimeout(30 * 1000);// 访问超时时间
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            // 获取已下载的文件长度
            File cachedFile = new File(mDownloadFile.savePath);
            // If no file exists, restartDownload and mCurrentLength keep their prior values.
            // Example: with fileSize 1000, a cached file of 400 bytes resumes at byte 400, while
            // one of 1200 bytes is deleted.
            if (cachedFile.exists()) {
                long cachedSize = cachedFile.length();
                //已缓存文件不为空且不超过文件大小，开始续传
                if (cachedSize != 0 && (mDownloadFile.fileSize < 0 || cachedSize <= mDownloadFile.fileSize)) {
                    mDownloadFile.restartDownload = true;
                    mCurrentLength = cachedFile.length();
                } else {
                    mCurrentLength = 0;
                    mDownloadFile.restartDownload = false;
                    cachedFile.delete();
                }
            }
            // A cached file already equal to a known positive size counts as done without any
            // request, and the finally block still runs.
            if (mDownloadFile.fileSize > 0 && mCurrentLength == mDownloadFile.fileSize) {
                if (mListener != null) {
                    mListener.onDownloadSuccess(mDownloadFile.savePath);
                }
                return;
            }
            if (mDownloadFile.restartDownload) {
                if (mCurrentLength != 0) {
                    // For example, bytes=400- asks only for the rest of the file from byte 400 on.
                    String range = "bytes=" + mCurrentLength + "-";
                    conn.setRequestProperty("Range", range);
                }
            }
            conn.connect();
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK && mDownloadFile.restartDownload) {
                // A 200 carries the whole body, so the download starts over from zero.
                mDownloadFile.restartDownload = false;
                mCurrentLength = 0;
            }
            // On a 206, Content-Length is only the remaining part, so the total is offset plus
            // that: 400 + 600 = 1000; -1 marks an unknown total.
            long fileLen = conn.getContentLength();
            if (fileLen < 0) {
                mDownloadFile.fileSize = -1;
            } else if (mDownloadFile.restartDownload) {
                mDownloadFile.fileSize = mCurrentLength + fileLen;
            } else {
                mDownloadFile.fileSize = fileLen;
            }
            // Error 1 means not enough space; the check uses fileLen, the bytes still to come, not
            // the total.
            if (!hasAvailableStorage(mVolumnPath, fileLen)) {
                if (mListener != null) {
                    mListener.onDownloadError(1);
                }
                return;
            }
            // Append mode follows restartDownload, so a reset 200 overwrites from zero. A 206
            // without a resume falls through to error 3.
            if (status == HttpURLConnection.HTTP_OK || (status == HttpURLConnection.HTTP_PARTIAL && mDownloadFile.restartDownload)) {
                fos = new FileOutputStream(mDownloadFile.savePath, mDownloadFile.restartDownload);
                byte[] data = new byte[1024 * 4];
                InputStream is = conn.getInputStream();
                // A cancel stops the loop without any listener call and leaves the partial file
                // for a later resume.
                while (!isCancel) {
                    int len = is.read(data);
                    if (len == -1) {//下载完成
                        if (mListener != null) {
                            // Success requires the counted bytes to equal the expected total
                            // exactly, unless the total is unknown.
                            if (mDownloadFile.fileSize < 0 || mCurrentLength == mDownloadFile.fileSize) {
                                mListener.onDownloadSuccess(mDownloadFile.savePath);
                            } else {
                                // Error 2 here means the stream ended with a byte count that
                                // differs from the expected total.
                                mListener.onDownloadError(2);
                            }
                        }
                        break;
                    }
                    fos.write(data, 0, len);
                    mCurrentLength += len;
                    if (mListener != null) {
                        mListener.onProgressUpdate(mCurrentLength, mDownloadFile.fileSize);
                    }
                }
            } else if (status == 301 || status == 302) {
                String location = conn.getHeaderField("Location");
                if (TextUtils.isEmpty(location)) {
                    if (mListener != null) {
                        mListener.onDownloadError(2);
                    }
                } else {
                    handleRedirect(location);
                }
            } else {
                // Error 3 covers any other status, including 206 when no resume was asked for.
                if (mListener != null) {
                    mListener.onDownloadError(3);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onDownloadError(4);
            }
        } finally {
            // Runs on every exit path, so the same URL can be started again after success, error
            // or cancel.
            FileDownloader.getInstance().removeMap(mDownloadFile.downloadUrl);
            if (fos != null) {//关闭文件流
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fos = null;
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * FileDownloader calls this when the same URL is requested while the task runs; later
     * callbacks go only to the new listener.
     */
    public void setDownloadListener(IDownloadListener downloadListener) {
        mListener = downloadListener;
    }

}
