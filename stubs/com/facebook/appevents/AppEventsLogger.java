package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Facebook's AppEventsLogger (com.facebook.android:facebook-core), an analytics service that no run
 * here may reach. It prints each event on one line:
 * {@code Facebook event <name> [<value to sum>] {<parameters>}}; a purchase is the event fb_mobile_purchase with
 * the amount and currency as its value.
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        log(eventName, "", null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, "", parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum + " ", parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        log("fb_mobile_purchase", purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " ", parameters);
    }

    private static void log(String eventName, String value, Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
        }
        System.out.println("Facebook event " + eventName + " " + value + values);
    }
}
