package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * A login platform that also shows a user center.
 */
public interface IUserCenter extends IUser {
    void showUserCenter(Activity activity, Map<String, String> extra);

    boolean supportUserCenter();
}
