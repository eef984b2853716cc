package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Intent;

import io.fennemex.oversea.distribute.plugin.AbstractActivityLifecycleImpl;

/**
 * Forwards the host activity's results and destruction to the Facebook plugins: login and share answer
 * through the activity result, and destruction drops the login callback and the loaded ads. Each is skipped
 * until that plugin has been constructed.
 */
public class FacebookActivityLifecycleImpl extends AbstractActivityLifecycleImpl {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (FacebookUserImpl.INSTANCE != null) {
            FacebookUserImpl.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (FacebookSocialImpl.INSTANCE != null) {
            FacebookSocialImpl.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (FacebookUserImpl.INSTANCE != null) {
            FacebookUserImpl.INSTANCE.onDestroy(activity);
        }
        if (FacebookAdImpl.INSTANCE != null) {
            FacebookAdImpl.INSTANCE.onActivityDestroy(activity);
        }
    }
}
