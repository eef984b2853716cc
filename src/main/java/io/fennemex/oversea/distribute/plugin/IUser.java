package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.RoleInfo;

/**
 * A login platform plugin (type "user"); it reports through {@link UserPluginManager}.
 */
public interface IUser extends IPlugin {
    int getPlatform();

    void login(Activity activity, int platform, boolean newAccount);

    void logout(Activity activity);

    void bind(Activity activity, int platform);

    void unbind(Activity activity, int platform);

    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int event);
}
