package io.fennemex.oversea.distribute.plugin;

import android.content.Context;

/**
 * A plugin named in fennemex_config.json, created by {@link PluginFactory} and started by its manager.
 */
public interface IPlugin {
    void init(Context context);

    boolean isSupportMethod(String methodName);
}
