/*
 * Adds the game Activity's nine lifecycle and result callbacks to IPlugin, with parameters that
 * match IFennemexSdk's; AbstractActivityLifecycleImpl gives empty defaults.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Intent;

/**
 * A plugin (type "activity") that receives the game Activity's lifecycle and results.
 */
public interface IActivityLifecycle extends IPlugin {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * The requestCode lets a plugin pick out the results of the Activities it started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
