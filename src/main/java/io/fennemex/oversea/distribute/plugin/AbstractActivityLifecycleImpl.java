/*
 * A base for IActivityLifecycle plugins in which every method is empty and isSupportMethod answers
 * false. A subclass overrides only the callbacks it needs.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * An activity plugin that ignores every call; subclasses override the ones they need.
 */
public abstract class AbstractActivityLifecycleImpl implements IActivityLifecycle {
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports no optional method; a subclass that adds methods called by reflection must
        // return true for their names.
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
