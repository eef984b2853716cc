/*
 * Passes the activity's destroy, pause and resume callbacks to the current AdMobImpl after the
 * base class has handled them. Each call is skipped while AdMobImpl.INSTANCE is null, which is the
 * case until an AdMobImpl has been constructed.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;

import io.fennemex.oversea.distribute.plugin.AbstractActivityLifecycleImpl;

public class AdMobActivityLifecycleImpl extends AbstractActivityLifecycleImpl {
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if(AdMobImpl.INSTANCE != null) {
            AdMobImpl.INSTANCE.onActivityDestroy(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if(AdMobImpl.INSTANCE != null) {
            AdMobImpl.INSTANCE.onActivityPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if(AdMobImpl.INSTANCE != null) {
            AdMobImpl.INSTANCE.onActivityResume(activity);
        }
    }
}
