/*
 * Forwards user operations to the default IUser implementation that UserPluginManager returns in
 * init, so init must run before any other call. It reports platform -1 and supports no optional
 * methods.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.plugin.IUser;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;

public class AutoUserImpl implements IUser {

    private static final String TAG = "AutoUserImpl";

    /**
     * Null until init runs, and still null if no default was found; every delegating method
     * dereferences it.
     */
    private IUser defaultImpl;

    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "init");
        defaultImpl = UserPluginManager.getInstance().getDefaultImpl(context);
        if (defaultImpl == null) {
            Log.e(TAG, "no default user impl");
        }
    }

    @Override
    public void login(Activity activity, int platform, boolean reWrite) {
        LogUtil.d(TAG, "login: " + platform + ", " + reWrite);
        // The requested platform is ignored; the default implementation's own platform is used
        defaultImpl.login(activity, defaultImpl.getPlatform(), reWrite);
    }

    @Override
    public void logout(Activity activity) {
        defaultImpl.logout(activity);
    }

    @Override
    public void bind(Activity activity, int platform) {
        // Unlike login, bind and unbind pass the caller's platform through unchanged.
        defaultImpl.bind(activity, platform);
    }

    @Override
    public void unbind(Activity activity, int platform) {
        defaultImpl.unbind(activity, platform);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every method name.
        return false;
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int scene) {
        defaultImpl.submitRoleInfo(activity, roleInfo, scene);
    }

    @Override
    public int getPlatform() {
        // Returns -1 rather than the delegate's own platform.
        return -1;
    }

}
