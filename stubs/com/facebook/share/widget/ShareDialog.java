package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for Facebook's ShareDialog (com.facebook.android:facebook-share), a share service that no run here may
 * reach. Show starts the share intent for a result, which whoever stands in for the device answers (a test, or
 * the start's {@code result CODE}); the callback manager then answers the registered callback with a cancel, as
 * this machine has no Facebook app or account.
 */
public class ShareDialog {
    /** The action of the share intent; no activity of this machine answers it. */
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";

    private final Activity activity;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, callback);
    }

    public void show(ShareContent content, Mode mode) {
        activity.startActivityForResult(new Intent(ACTION_SHARE), requestCode);
    }

    /** How the share is shown. */
    public enum Mode {
        AUTOMATIC
    }
}
