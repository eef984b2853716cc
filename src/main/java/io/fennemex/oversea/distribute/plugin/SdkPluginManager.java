/*
 * Acts as the composite for plugin type 0 and keeps the instances created by PluginFactory in
 * sdkImpl. init must run before hasExitDialog or exit; until then both log an error and return
 * false or do nothing. Init results are posted to the main thread before reaching FennemexSdk's
 * init callback. Exit results are forwarded on whatever thread the plugin calls from.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.ExitCallback;
import io.fennemex.oversea.distribute.InitCallback;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.List;

/**
 * Fans each call out to the configured sdk plugins. It also serves as their init and exit
 * callback, forwarding results to the callbacks held by FennemexSdk.
 */
public class SdkPluginManager implements ISdk, InitCallback, ExitCallback {

    private static final String TAG = "SdkPluginManager";
    /**
     * Null before init; each init call replaces it with a new list from the factory.
     */
    private List<ISdk> sdkImpl;

    private SdkPluginManager() {}

    /**
     * SdkPluginManager singleton
     */
    private static class Holder {
        private static SdkPluginManager INSTANCE = new SdkPluginManager();
    }

    /**
     * 获取单例
     * @return SdkPluginManager
     */
    public static SdkPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        // Depends on PluginFactory having already loaded its config; otherwise this is null and no
        // plugin is initialized.
        sdkImpl = PluginFactory.getInstance().initPlugin(context, 0, ISdk.class);
        if (sdkImpl == null || sdkImpl.isEmpty()) {
            LogUtil.e(TAG, "no sdk impl initialized");
            return;
        }
        for (ISdk impl : sdkImpl) {
            impl.init(context);
        }

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // The manager always reports false, whatever the plugins support.
        return false;
    }

    @Override
    public boolean hasExitDialog(Activity activity) {
        if (sdkImpl == null || sdkImpl.isEmpty()) {
            LogUtil.e(TAG, "no sdk impl");
            return false;
        }
        // Stops at the first plugin that reports a dialog, so later plugins are not queried.
        for (ISdk impl : sdkImpl) {
            if (impl.hasExitDialog(activity)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void exit(Activity activity) {
        if (sdkImpl == null || sdkImpl.isEmpty()) {
            LogUtil.e(TAG, "no sdk impl");
            return;
        }
        // Every plugin is asked to exit, in configuration order.
        for (ISdk impl : sdkImpl) {
            impl.exit(activity);
        }
    }




    ////////////////////////////////////////////////////////////
    // callback
    ////////////////////////////////////////////////////////////
    @Override
    public void onInitSuccess() {
        // A Handler on the main Looper makes the app's callback run on the UI thread even when a
        // plugin reports from a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The callback is looked up when the runnable runs, not when the result arrives.
                FennemexSdk.getInstance().getInitCallback().onInitSuccess();
            }
        });

    }

    @Override
    public void onInitFailure(final int errorCode, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FennemexSdk.getInstance().getInitCallback().onInitFailure(errorCode, msg);
            }
        });
    }


    @Override
    public void onExitSuccess() {
        // Unlike the init results, this is called directly on the caller's thread.
        FennemexSdk.getInstance().getExitCallback().onExitSuccess();
    }

    @Override
    public void onExitCancel() {
        FennemexSdk.getInstance().getExitCallback().onExitCancel();
    }

    @Override
    public void onExitFailure(int errorCode, String errorMsg) {
        FennemexSdk.getInstance().getExitCallback().onExitFailure(errorCode, errorMsg);
    }


}
