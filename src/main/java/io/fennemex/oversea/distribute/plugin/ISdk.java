package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

/**
 * A channel SDK plugin (type "sdk"): its exit flow.
 */
public interface ISdk extends IPlugin {
    boolean hasExitDialog(Activity activity);

    void exit(Activity activity);
}
