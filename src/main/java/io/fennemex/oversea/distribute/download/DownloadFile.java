package io.fennemex.oversea.distribute.download;

/**
 * One file to download: where from, where to, its size (below 0 when unknown) and whether a partial
 * file is resumed.
 */
public class DownloadFile {
    public String downloadUrl;
    public String savePath;
    public long fileSize;
    public boolean restartDownload;
}
