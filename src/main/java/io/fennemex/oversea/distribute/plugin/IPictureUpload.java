/*
 * Declares the picture upload contract: one call takes the host activity, what to upload, and the
 * callback that receives the result.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.UploadPictureCallback;
import io.fennemex.oversea.distribute.UploadPictureParams;

/**
 * A picture upload plugin (type "uploadPicture").
 */
public interface IPictureUpload extends IPlugin {
    void uploadPicture(Activity activity, UploadPictureParams params, UploadPictureCallback callback);
}
