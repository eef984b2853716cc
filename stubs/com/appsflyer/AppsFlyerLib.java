package com.appsflyer;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer:af-android-sdk), an attribution service that no run here
 * may reach. It prints the start, each session and each event on one line
 * ({@code AppsFlyer event <name> {<values>}}); as there is no attribution service, the conversion listener hears
 * at start that no conversion data came.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void setCustomerUserId(String customerUserId) {
        AppsFlyerProperties.getInstance().set("AppUserId", customerUserId);
    }

    public void start(Context context) {
        System.out.println("AppsFlyer start " + devKey + " " + AppsFlyerProperties.getInstance().getString("AppUserId"));
        if (conversionListener != null) {
            conversionListener.onConversionDataFail("no attribution service on this machine");
        }
    }

    public void logSession(Context context) {
        System.out.println("AppsFlyer session");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyer event " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)));
    }
}
