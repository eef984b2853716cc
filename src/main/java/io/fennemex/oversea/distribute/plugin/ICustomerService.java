package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * A customer-service plugin (type "customer"). {@code checkNewMessage(Activity)} and
 * {@code setGameLanguage(Activity,String)} are optional and called by reflection when
 * {@link #isSupportMethod} says so.
 */
public interface ICustomerService extends IPlugin {
    void setOnNewMessageCallback(OnNewMessageCallback onNewMessageCallback);

    void setRoleInfo(Map<String, String> roleInfo);

    void show(Activity activity, Map<String, String> params);

    /**
     * Tells whether a customer-service message is waiting.
     */
    interface OnNewMessageCallback {
        void onNewMessage(boolean hasNew, Object message);
    }
}
