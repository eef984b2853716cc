/*
 * Routes sharing requests to social plugins of type 5. When none are configured, it reports "not
 * impl" to the caller's callback instead of failing.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.ShareCallback;
import io.fennemex.oversea.distribute.ShareParams;

import java.util.ArrayList;
import java.util.List;

public class SocialPluginManager implements ISocial{

    private static final String TAG = "SocialPluginManager";

    /**
     * Null until init runs, and after init never null, even when no plugin is configured.
     */
    private List<ISocial> impls;

    private SocialPluginManager() {}

    /**
     * SocialPluginManager singleton
     */
    private static class Holder {
        private static SocialPluginManager INSTANCE = new SocialPluginManager();
    }

    /**
     * 获取单例
     *
     * @return SocialPluginManager
     */
    public static SocialPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    private boolean notImpl() {
        return impls == null || impls.isEmpty();
    }

    @Override
    public void init(Context context) {
        impls = PluginFactory.getInstance().initPlugin(context, 5, ISocial.class);
        if (impls == null) {
            // An empty list makes notImpl true, so share answers through the callback instead of
            // throwing.
            impls = new ArrayList<>();
        }
        for (ISocial impl : impls) {
            impl.init(context);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void share(Activity activity, ShareParams params, ShareCallback callback) {
        if (notImpl()) {
            // Code 0 and the original params are passed back, so the caller can tell which request
            // went unhandled.
            callback.onShareResult(0, "not impl", 0, params);
        } else {
            // Only the first configured plugin handles sharing; any others are initialized but
            // never used here.
            impls.get(0).share(activity, params, callback);
        }
    }
}
