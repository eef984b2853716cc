/*
 * Declares the share contract: the host activity, what to share, and a callback that receives the
 * share result.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.ShareCallback;
import io.fennemex.oversea.distribute.ShareParams;

/**
 * A share plugin (type "social").
 */
public interface ISocial extends IPlugin {
    void share(Activity activity, ShareParams params, ShareCallback callback);
}
