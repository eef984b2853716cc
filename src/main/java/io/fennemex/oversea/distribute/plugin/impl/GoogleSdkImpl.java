/*
 * Minimal ISdk implementation that only logs on init: it supports no methods, reports no exit
 * dialog, and its exit does nothing.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.plugin.ISdk;
import io.fennemex.oversea.distribute.util.LogUtil;

public class GoogleSdkImpl implements ISdk {
    private static final String TAG = "GoogleSdkImpl";
    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "init");
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public boolean hasExitDialog(Activity activity) {
        return false;
    }

    @Override
    public void exit(Activity activity) {

    }
}
