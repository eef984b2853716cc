package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Intent;

import io.fennemex.oversea.distribute.plugin.AbstractActivityLifecycleImpl;

/**
 * Hands the picked picture of the game Activity to the built-in picture upload.
 */
public class UploadPictureActivityLifecycleImpl extends AbstractActivityLifecycleImpl {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (UploadPictureImpl.INSTANCE != null) {
            UploadPictureImpl.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
