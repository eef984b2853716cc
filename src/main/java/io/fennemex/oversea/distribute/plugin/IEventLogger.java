package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * An event logging plugin (type "logger").
 */
public interface IEventLogger extends IPlugin {
    void logEvent(Activity activity, String eventName, Map<String, String> params);
}
