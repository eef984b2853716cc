/*
 * Reads a JSON plugin configuration from the app's assets, keeps it in memory, and creates plugin
 * objects from it by reflection. getConfig loads and caches the parsed config, and getPlugins maps
 * a numeric plugin type to that type's item list. initPlugin then turns each item that is not
 * banned into an instance of a class in the impl package. getPlugins reads only the cached field
 * and never loads it, so getConfig must succeed before getItemConfig or initPlugin can return
 * anything. getReqCode is independent of the config and packs three 4-bit values into one int.
 */
package io.fennemex.oversea.distribute.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.util.IoUtil;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * plugin creator
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";

    /**
     * Stays null until getConfig parses the asset successfully; it is filled once and then reused
     * for the process lifetime.
     */
    private FennemexConfig config;

    private PluginFactory() {}

    /**
     * plugin factory singleton
     */
    private static class Holder {
        /**
         * The JVM initializes the holder class on the first getInstance call, so the instance is
         * created lazily without explicit locking.
         */
        private static PluginFactory INSTANCE = new PluginFactory();
    }

    /**
     * 获取单例
     * @return plugin factory
     */
    public static PluginFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static int getReqCode(int pluginType, int platform, int business) {
        // Out-of-range values are only warned about; the masks below keep the low 4 bits of each,
        // so pluginType 0x1F contributes 0xF00.
        if (pluginType > 0x0F || platform > 0x0F || business > 0x0F) {
            Log.w(TAG, "pluginType/platform/business cannot be greater than 15");
        }
        // Example: pluginType 2, platform 3, business 5 give 0xD000 | 0x200 | 0x30 | 0x5 = 0xD235.
        int type = (0xD << 12) | ((pluginType << 8) & 0xFFF);
        int plat = (platform << 4) & 0xFF;
        int biz = business & 0xF;
        return type | plat | biz;
    }

    /**
     * 获取DgamesConfig对象
     * @param context
     * @return FennemexConfig
     */
    public FennemexConfig getConfig(Context context) {
        // The asset is read only while config is null, so after a failed read or parse the next
        // call tries again.
        if (config == null) {
         try {
             InputStream in = context.getAssets().open("fennemex_config.json");
             String content = IoUtil.readTextStream(in, "UTF-8");
             in.close();

             // An empty file leaves config null and falls through to the error log below.
             if (!TextUtils.isEmpty(content)) {
                 config = new Gson().fromJson(content, FennemexConfig.class);
             }
             if (config == null) {
                 LogUtil.e(TAG, "read fennemex_config.json failed");
             }
         }catch (Exception e) {
             e.printStackTrace();
         }
        }
        return config;
    }

    /**
     * @param context
     * @param type      plugin type
     * @param className plugin name in the config
     * @return the matching item config, or null
     */
    public FennemexConfig.PluginItemConfig getItemConfig(Context context, int type, String className) {

        // Works only on the cached config; if getConfig has not loaded it, this yields null and
        // the method returns null.
        List<FennemexConfig.PluginItemConfig> items = getPlugins(type);
        if (items != null && !items.isEmpty()) {
            for (FennemexConfig.PluginItemConfig item : items) {
                // Names are compared exactly, and the first matching item wins when names repeat.
                if (item.getName().equals(className)) {
                    return item;
                }
            }
        }
        return null;
    }

    List<FennemexConfig.PluginItemConfig> getPlugins(int type) {
        if (config == null || config.getPlugins() == null) {
            LogUtil.e(TAG, "config is null !");
            return null;
        }

        // Type 4 has no case and, like any unlisted code, falls to null; the negative codes select
        // the test logger and customer service lists.
        switch (type) {
            case -1:
                return config.getPlugins().getTestLogger();
            case 0:
                return config.getPlugins().getSdk();
            case 1:
                return config.getPlugins().getUser();
            case 2:
                return config.getPlugins().getPay();
            case 3:
                return config.getPlugins().getActivity();
            case -2:
                return config.getPlugins().getCustomerService();
            case 5:
                return config.getPlugins().getSocial();
            case 6:
                return config.getPlugins().getAd();
            case 7:
                return config.getPlugins().getLogger();
            case 8:
                return config.getPlugins().getUploadPicture();
            default:
                return null;
        }

    }


    /**
     * 根据配置文件，创建插件
     *
     * @param context 上下文
     * @param type    插件类型
     * @return 插件列表
     */
    @SuppressWarnings("unchecked")
    public <T extends IPlugin> List<T> initPlugin(Context context, int type, Class<T> clazz) {
        // A null or empty list means the type is absent from the config or the config was never
        // loaded.
        List<FennemexConfig.PluginItemConfig> items = getPlugins(type);

        if (items == null || items.isEmpty()) {
            LogUtil.e(TAG, "plugin type "+type+" is not set");
            return null;
        }

        List<T> plugins = new ArrayList<>();
        for (FennemexConfig.PluginItemConfig item : items) {
            // Any non-zero banned value excludes the item.
            if (item.getBanned() != 0) {
                continue;
            }
            // The configured name is a simple class name inside the impl package.
            String className = "io.fennemex.oversea.distribute.plugin.impl." + item.getName();
            try {
                // Needs an accessible no-argument constructor, and asSubclass throws if the class
                // is not a T. Such failures, like a missing class, are caught below, so the
                // returned list can be empty even when items are configured.
                IPlugin plugin = Class.forName(className).asSubclass(clazz).newInstance();
                plugins.add((T)plugin);
            } catch (Exception ex) {
                // ignore
            }
        }

        return plugins;
    }

}
