/*
 * Turns the SDK's generic analytics calls into AppsFlyer events. init reads the dev key from
 * plugin config, initializes AppsFlyerLib with the application context, sets a customer user id
 * and then starts tracking. Each typed handler either passes an empty or missing parameter map
 * straight through as the raw event name with null values, or reads named "dg_" parameters and
 * puts them under AppsFlyer's standard event keys. A missing parameter becomes an empty string and
 * an error is logged. Every call to the AppsFlyer library goes through the private
 * AppsFlyerAdapter.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.AbstractEventLogger;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.util.DeviceUUIDUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEventLoggerImpl extends AbstractEventLogger {

    @Override
    public void init(Context context) {
        // Every callback is empty, so conversion and attribution results are received and ignored.
        AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        // When the item config or its params are missing the key is "", but a params map that
        // lacks "appsflyer_app_key" yields null.
        FennemexConfig.PluginItemConfig config = PluginFactory.getInstance().getItemConfig(context, 7, "AppsFlyerEventLoggerImpl");
        String devKey = config != null && config.getParams() != null ? (String) config.getParams().get("appsflyer_app_key") : "";

        AppsFlyerLib.getInstance().init(devKey, listener, context.getApplicationContext());
        // The customer user id is set before start is called.
        setCustomId(context);
        AppsFlyerAdapter.startTracking(FennemexSdk.getInstance().getApplication());
    }

    /**
     * Reuses an AppUserId already stored in AppsFlyer properties. Otherwise it takes the device
     * UUID without hyphens, so "ab-12-cd" becomes "ab12cd". If both are empty, that empty value is
     * still passed on.
     */
    private void setCustomId(Context context) {
        String customerUserId = AppsFlyerProperties.getInstance().getString("AppUserId");
        if (TextUtils.isEmpty(customerUserId)) {
            customerUserId = DeviceUUIDUtil.getDeviceUUID(context);
            if (!TextUtils.isEmpty(customerUserId)) {
                customerUserId = customerUserId.replaceAll("-", "");
            }
        }

        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }

    @Override
    protected void logBonusReceivedEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        // With no parameters, the original event name is sent rather than "bonus_claimed".
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Bonus Received Event
        String bonusType = getParam(eventParams, eventName, "dg_content");

        Map<String, Object> paramsMap = new HashMap<>();
        // bonus_type: Bonus Type
        paramsMap.put("bonus_type", bonusType);

        AppsFlyerAdapter.logEvent(activity, "bonus_claimed", paramsMap);
    }

    @Override
    protected void logCustomEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        // Copies the parameters under their own keys into an Object-valued map. Null or empty
        // parameters send null values, and the event name is passed through unchanged.
        Map<String, Object> paramsMap = null;
        if (eventParams != null && !eventParams.isEmpty()) {
            paramsMap = new HashMap<>();
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                paramsMap.put(entry.getKey(), entry.getValue());
            }
        }
        AppsFlyerAdapter.logEvent(activity, eventName, paramsMap);
    }

    @Override
    protected void logInviteEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Invite Event
        String inviteChannel = getParam(eventParams, eventName, "dg_content");

        Map<String, Object> paramsMap = new HashMap<>();
        // af_description: The method of inviting other players
        paramsMap.put("af_description", inviteChannel);
        AppsFlyerAdapter.logEvent(activity, "af_invite", paramsMap);
    }

    @Override
    protected void logLevelAchievedEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Level Achieved Event
        String level = getParam(eventParams, eventName, "dg_content");

        Map<String, Object> paramsMap = new HashMap<>();
        // af_level: The level the player has achieved.
        paramsMap.put("af_level", level);
        AppsFlyerAdapter.logEvent(activity, "af_level_achieved", paramsMap);
    }

    @Override
    protected void logLoginEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        // The session is logged before the empty check, so every login call reports a session even
        // when it has no parameters.
        AppsFlyerAdapter.reportTrackSession(activity);
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Login Event
        String loginType = getParam(eventParams, eventName, "dg_register_method");

        Map<String, Object> paramsMap = new HashMap<>();
        // af_description: Login type
        paramsMap.put("af_description", loginType);
        AppsFlyerAdapter.logEvent(activity, "af_login", paramsMap);
    }

    @Override
    protected void logRegisterEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Registration Event
        String registrationMethod = getParam(eventParams, eventName, "dg_register_method");

        Map<String, Object> paramsMap = new HashMap<>();
        // af_registration_method: Method of Registration
        paramsMap.put("af_registration_method", registrationMethod);
        AppsFlyerAdapter.logEvent(activity, "af_complete_registration", paramsMap);
    }

    @Override
    protected void logShareEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Share Event
        String shareType = getParam(eventParams, eventName, "dg_content");

        Map<String, Object> paramsMap = new HashMap<>();
        // af_description: Share type
        paramsMap.put("af_description", shareType);
        AppsFlyerAdapter.logEvent(activity, "af_share", paramsMap);
    }

    @Override
    protected void logTutorialCompleteEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Tutorial Completion Event
        String tutorialContent = getParam(eventParams, eventName, "dg_content");
        String tutorialContentId = getParam(eventParams, eventName, "dg_content_id");
        Map<String, Object> paramsMap = new HashMap<>();
        // af_content: Tutorial content
        paramsMap.put("af_content",tutorialContent);
        // af_content_id: Tutorial content ID
        paramsMap.put("af_content_id", tutorialContentId);
        // af_success: Whether the tutorial is completed.
        // 0=tutorial not completed, 1=tutorial completed
        paramsMap.put("af_success", "1");

        AppsFlyerAdapter.logEvent(activity, "af_tutorial_completion", paramsMap);
    }

    @Override
    protected void logPurchaseCompleteEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Complete Order Event
        String orderContentType = getParam(eventParams, eventName, "dg_content_type");
        String orderId = getParam(eventParams, eventName, "dg_order_id");
        String orderContentId = getParam(eventParams, eventName, "dg_content_id");
        String contentNum = getParam(eventParams, eventName, "dg_content_num");
        // The parse only checks the value: a failure prints a stack trace, and af_quantity still
        // receives the raw string.
        try {
            Integer.parseInt(contentNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String currency = getParam(eventParams, eventName, "dg_currency");
        String currencyAmountStr = getParam(eventParams, eventName, "dg_currency_amount");
        // amount must be Number
        double currencyAmount = -1;
        try {
            currencyAmount = Double.parseDouble(currencyAmountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currencyAmount < 0) {
            currencyAmount = 0;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        // af_content_type: The type of product
        paramsMap.put("af_content_type", orderContentType);
        // af_content_id: A unique identifier of the product purchased
        paramsMap.put("af_content_id", orderContentId);
        // af_revenue: Revenue from in-app purchase
        paramsMap.put("af_revenue", currencyAmount);
        // af_currency: Currency type
        paramsMap.put("af_currency", currency);
        // af_content: Transaction details
        paramsMap.put("af_content", orderId);
        // af_price: The price of the product
        paramsMap.put("af_price", currencyAmount);
        // af_quantity: The number of the product
        paramsMap.put("af_quantity", contentNum);
        // af_order_id: The transaction ID for the order containing in-app purchase
        paramsMap.put("af_order_id", orderId);

        AppsFlyerAdapter.logEvent(activity, "af_purchase", paramsMap);
    }

    @Override
    protected void logAdShowEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Ad Show Event
        String orderContentType = getParam(eventParams, eventName, "dg_content_type");
        String orderId = getParam(eventParams, eventName, "dg_order_id");

        Map<String, Object> paramsMap = new HashMap<>();
        // af_adrev_ad_type: The ad type
        paramsMap.put("af_adrev_ad_type", orderContentType);
        // af_currency: Currency type
        paramsMap.put("af_currency", "USD");
        // af_content_id: Order ID
        paramsMap.put("af_content_id", orderId);

        AppsFlyerAdapter.logEvent(activity, "af_ad_view", paramsMap);
    }

    @Override
    protected void logAdClickEvent(Activity activity, String eventName, Map<String, String> eventParams) {
        if (logEmptyParamEvent(eventName, eventParams)) {
            return;
        }

        // Ad Click Event
        String orderContentType = getParam(eventParams, eventName, "dg_content_type");
        String orderId = getParam(eventParams, eventName, "dg_order_id");

        Map<String, Object> paramsMap = new HashMap<>();
        // af_adrev_ad_type: The ad type
        paramsMap.put("af_adrev_ad_type", orderContentType);
        // af_currency: Currency type
        paramsMap.put("af_currency", "USD");
        // af_content_id: Order ID
        paramsMap.put("af_content_id", orderId);

        AppsFlyerAdapter.logEvent(activity, "af_ad_click", paramsMap);
    }

    /**
     * Thin static wrappers that route every call through the AppsFlyerLib singleton.
     */
    private static class AppsFlyerAdapter {

        public static void startTracking(Context context) {
            AppsFlyerLib.getInstance().start(context);
        }

        public static void reportTrackSession(Context context) {
            AppsFlyerLib.getInstance().logSession(context);
        }

        public static void logEvent(Context context, String eventName, Map<String, Object> eventValue) {
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
        }
    }

    /**
     * Callers must pass a non-null map, which they make sure of by calling logEmptyParamEvent
     * first. A null or empty value becomes "" with an error log, so this never returns null.
     */
    private String getParam(Map<String, String> eventParams, String eventName, String paramName) {
        String value = eventParams.get(paramName);
        if (TextUtils.isEmpty(value)) {
            Log.e("AppsFlyerEventLogger", eventName + " without param " + paramName);
            value = "";
        }
        return value;
    }

    /**
     * Returning true means the event has already been sent with the application context and null
     * values, so the caller must stop.
     */
    private boolean logEmptyParamEvent(String eventName, Map<String, String> eventParams) {
        if (eventParams == null || eventParams.isEmpty()) {
            AppsFlyerAdapter.logEvent(FennemexSdk.getInstance().getApplication(), eventName, null);
            return true;
        }
        return false;
    }
}
