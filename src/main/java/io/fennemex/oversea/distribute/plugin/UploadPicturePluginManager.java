/*
 * Routes picture uploads for type 8 to the first plugin in its list. A built-in UploadPictureImpl
 * is always appended after the configured plugins. Configured plugins therefore take precedence,
 * and the built-in one handles uploads only when none is configured.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.UploadPictureCallback;
import io.fennemex.oversea.distribute.UploadPictureParams;
import io.fennemex.oversea.distribute.plugin.impl.UploadPictureImpl;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadPicturePluginManager implements IPictureUpload {

    private static final String TAG = "UploadPicturePlugin";
    /**
     * Null before init; after init it holds the configured plugins plus the built-in
     * implementation, so it is never empty.
     */
    List<IPictureUpload> impls;


    private UploadPicturePluginManager() {}


    /**
     * UploadPicturePluginManager singleton
     */
    private static class Holder {
        private static final UploadPicturePluginManager INSTANCE = new UploadPicturePluginManager();
    }

    /**
     * 获取单例
     *
     * @return UploadPicturePluginManager
     */
    public static UploadPicturePluginManager getInstance() {
        return Holder.INSTANCE;
    }

    private boolean notImpl() {
        return impls == null || impls.isEmpty();
    }

    @Override
    public void init(Context context) {
        // The factory builds a new list on each call, so calling init again does not add the
        // built-in implementation twice.
        impls = PluginFactory.getInstance().initPlugin(context, 8, IPictureUpload.class);
        if (notImpl()) {
            LogUtil.e(TAG, "no extra uploadPicture impl initialized");
            // Ensures there is a list to append the built-in implementation to.
            impls = new ArrayList<>();
        }
        // 添加默认实现
        impls.add(new UploadPictureImpl());

        for (IPictureUpload impl : impls) {
            // The built-in implementation is initialized along with the configured ones.
            impl.init(context);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }


    @Override
    public void uploadPicture(Activity activity, UploadPictureParams params, UploadPictureCallback callback) {
        // Can only be true before init, because init always adds at least one implementation.
        if (notImpl()) {
            callback.onUploadResult(0, "not impl", null);
            return;
        }
        // Index 0 is the first configured plugin, or the built-in implementation when none is
        // configured.
        impls.get(0).uploadPicture(activity, params, callback);
    }
}
