package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerProperties (com.appsflyer:af-android-sdk): the settings of the attribution
 * client, such as the customer user id ({@code AppUserId}) that {@link AppsFlyerLib#setCustomerUserId} sets.
 */
public class AppsFlyerProperties {
    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private final Map<String, String> values = new HashMap<>();

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return values.get(key);
    }

    void set(String key, String value) {
        values.put(key, value);
    }
}
