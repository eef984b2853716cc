package io.fennemex.oversea.distribute;

/**
 * Result of a picture upload.
 */
public interface UploadPictureCallback {
    void onUploadResult(int code, String msg, UploadPictureResult result);
}
