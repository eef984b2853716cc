package io.fennemex.oversea.customer.uploadpic;

import io.fennemex.oversea.distribute.UploadPictureResult;

/**
 * Result of {@link io.fennemex.oversea.customer.CsSdk#uploadPicture}: code 200 with the uploaded
 * picture, otherwise the error code and message with a null result.
 */
public interface UploadPictureCallback {

    void onUploadResult(int code, String msg, UploadPictureResult result);
}
