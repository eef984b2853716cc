package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Intent;

import io.fennemex.oversea.distribute.plugin.AbstractActivityLifecycleImpl;

/**
 * Forwards the host activity's results to the Google and Google Play Games user plugins, whose sign-in
 * answers there. Each is skipped until that plugin has been constructed.
 */
public class GoogleActivityLifecycleImpl extends AbstractActivityLifecycleImpl {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (GoogleUserImpl.INSTANCE != null) {
            GoogleUserImpl.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (GoogleGameUserImpl.INSTANCE != null) {
            GoogleGameUserImpl.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
