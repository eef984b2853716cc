/*
 * Forwards the SDK's generic event-logging calls to the Facebook App Events logger, translating
 * each event's string parameter map into the logger's standard event names and parameter keys.
 * init must run first: it enables automatic logging and advertiser ID collection, creates the
 * logger, and reads whether custom events are forwarded. Each handler logs just the raw event name
 * when params are null or empty, otherwise reads its keys through getParam, which turns missing
 * values into empty strings. The purchase handlers also parse item count and amount with fallbacks
 * before logging.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.AbstractEventLogger;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookEventLoggerImpl extends AbstractEventLogger {
    private static final String TAG = "FacebookEventLoggerImpl";
    private AppEventsLogger logger;
    /**
     * Stays false unless init finds a plugin config with a params map.
     */
    private boolean uploadCustomEvent = false;

    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "init");
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        logger = AppEventsLogger.newLogger(context);
        // Config is looked up with item type 7 and this TAG.
        FennemexConfig.PluginItemConfig itemConfig = PluginFactory.getInstance().getItemConfig(context,
                7, TAG);
        if (itemConfig != null) {
            Map<String, String> params = itemConfig.getParams();
            if (params != null) {
                // Only the exact value "0" disables forwarding; a missing key gives null, and
                // !"0".equals(null) is true, so custom events are then enabled.
                uploadCustomEvent = !"0".equals(params.get("upload_custom_event"));
            }
        }
    }

    /**
     * Returns true after logging the incoming event name unchanged (not a mapped standard name),
     * telling the caller to stop.
     */
    private boolean logEmptyParamEvent(String event, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            logger.logEvent(event);
            return true;
        }
        return false;
    }

    /**
     * A missing or empty value is logged as an error and replaced by "", so bundles never receive
     * null; callers must pass a non-null map, which logEmptyParamEvent ensures.
     */
    private String getParam(Map<String, String> param, String event, String key) {
        String ret = param.get(key);
        if (TextUtils.isEmpty(ret)) {
            Log.e(TAG, event + " without param " + key);
            ret = "";
        }
        return ret;
    }

    /**
     * 注册事件
     * <pre>
     * 	   必填数据：
     *        1. dg_register_method 注册方式
     * </pre>
     */
    @Override
    protected void logRegisterEvent(Activity activity, String event, Map<String, String> params) {
        if (logEmptyParamEvent(event, params)) return;
        String registerMethod = getParam(params, event, "dg_register_method");
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registerMethod);
        // Currency is fixed to USD regardless of the parameters.
        parameters.putString("fb_currency", "USD");
        logger.logEvent(
                "fb_mobile_complete_registration",
                parameters
        );
    }

    /**
     * 过关事件
     * <pre>
     * 		必填数据：
     * 		1.dg_content 过关ID
     * </pre>
     */
    @Override
    protected void logLevelAchievedEvent(Activity activity, String event, Map<String, String> params) {
        if (logEmptyParamEvent(event, params)) return;
        String levelID = getParam(params, event, "dg_content");
        Bundle parameters = new Bundle();
        parameters.putString("fb_level", levelID);
        logger.logEvent(
                "fb_mobile_level_achieved",
                parameters);
    }

    /**
     * 教程完成事件
     * <pre>
     *    必填数据：
     * 	  1.dg_content 教程ID
     * </pre>
     */
    @Override
    protected void logTutorialCompleteEvent(Activity activity, String event, Map<String, String> params) {
        if (logEmptyParamEvent(event, params)) return;
        String id = getParam(params, event, "dg_content");
        Bundle parameters = new Bundle();
        parameters.putString("fb_success", "1");
        parameters.putString("fb_content_id", id);
        // The id is concatenated into a JSON-shaped string, e.g. id 3 gives {"tutorial_id":"3"}.
        parameters.putString("fb_content", "{\"tutorial_id\":\"" + id + "\"}");
        logger.logEvent(
                "fb_mobile_tutorial_completion",
                parameters
        );
    }

    /**
     * 广告展示事件
     * <pre>
     * 1.dg_content_type 广告类型
     * 2.dg_order_id 订单号
     * </pre>
     */
    @Override
    protected void logAdShowEvent(Activity activity, String event, Map<String, String> params) {
        if (logEmptyParamEvent(event, params)) return;
        String adType = getParam(params, event, "dg_content_type");
        String orderId = getParam(params, event, "dg_order_id");
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", adType);
        parameters.putString("fb_order_id", orderId);
        logger.logEvent(
                "AdImpression",
                parameters
        );
    }

    /**
     * 广告点击事件
     * <pre>
     * 1.dg_content_type 广告类型
     * 2.dg_order_id 订单号
     * </pre>
     */
    @Override
    protected void logAdClickEvent(Activity activity, String event, Map<String, String> params) {
        if (logEmptyParamEvent(event, params)) return;
        String adType = getParam(params, event, "dg_content_type");
        String orderId = getParam(params, event, "dg_order_id");
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", adType);
        parameters.putString("fb_order_id", orderId);
        logger.logEvent(
                "AdClick",
                parameters
        );
    }

    /**
     * 发起结账事件
     */
    @Override
    protected void logPurchaseStartEvent(Activity activity, String event, Map<String, String> params) {
        if (logEmptyParamEvent(event, params)) return;
        String contentType = getParam(params, event, "dg_content_type");
        String orderId = getParam(params, event, "dg_order_id");
        String contentId = getParam(params, event, "dg_content_id");
        String contentNumStr = getParam(params, event, "dg_content_num");
        int contentNum;
        try {
            // An unparsable count becomes -1 and then 1; an explicit "-1" also becomes 1, while
            // "0" stays 0 and "5" stays 5.
            contentNum = Integer.parseInt(contentNumStr);
        } catch (Exception e) {
            e.printStackTrace();
            contentNum = -1;
        }
        if (contentNum == -1) {
            contentNum = 1;
        }
        String currency = getParam(params, event, "dg_currency");
        String currencyAmountStr = getParam(params, event, "dg_currency_amount");
        // Starts at -1 so a failed parse falls through to the clamp below; e.g. "" or "-2" both
        // give 0, "4.99" stays 4.99.
        double currencyAmount = -1;
        try {
            currencyAmount = Double.parseDouble(currencyAmountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currencyAmount < 0) {
            currencyAmount = 0;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content_id", contentId);
        parameters.putString("fb_order_id", orderId);
        parameters.putInt("fb_num_items", contentNum);
        parameters.putString("fb_currency", currency);
        // Payment info availability is always sent as "0".
        parameters.putString("fb_payment_info_available", "0");
        // The amount is passed as the event's value to sum, separate from the bundle.
        logger.logEvent(
                "fb_mobile_initiated_checkout",
                currencyAmount,
                parameters
        );
    }

    /**
     * 购买完成事件
     * <pre>
     * 	1.dg_content_type 内容类型
     * 	2.dg_order_id 订单号
     * 	3.dg_content_id 内容ID
     * 	4.dg_content_num 内容数量
     * 	5.dg_currency 货币种类
     * 	6.dg_currency_amount 支付数量
     * </pre>
     */
    @Override
    protected void logPurchaseCompleteEvent(Activity activity, String event, Map<String, String> params) {
        if (logEmptyParamEvent(event, params)) return;
        String contentType = getParam(params, event, "dg_content_type");
        String orderId = getParam(params, event, "dg_order_id");
        String contentId = getParam(params, event, "dg_content_id");
        String contentNumStr = getParam(params, event, "dg_content_num");
        int contentNum;
        try {
            contentNum = Integer.parseInt(contentNumStr);
        } catch (Exception e) {
            e.printStackTrace();
            contentNum = -1;
        }
        if (contentNum == -1) {
            contentNum = 1;
        }
        String currency = getParam(params, event, "dg_currency");
        String currencyAmountStr = getParam(params, event, "dg_currency_amount");
        double currencyAmount = -1;
        try {
            currencyAmount = Double.parseDouble(currencyAmountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currencyAmount < 0) {
            currencyAmount = 0;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content_id", contentId);
        parameters.putString("fb_order_id", orderId);
        parameters.putInt("fb_num_items", contentNum);
        parameters.putString("fb_currency", currency);
        // BigDecimal(double) takes the double's exact binary value rather than its decimal text.
        BigDecimal currencyAmountBigDecimal = new BigDecimal(currencyAmount);
        Currency currencyBigDecimal;

        try {
            // Currency.getInstance throws for an empty or unknown code, which getParam can
            // produce; that falls back to USD while fb_currency in the bundle keeps the original
            // string.
            currencyBigDecimal = Currency.getInstance(currency);
        } catch (Exception e) {
            e.printStackTrace();
            currencyBigDecimal = null;
        }
        if (currencyBigDecimal == null) {
            currencyBigDecimal = Currency.getInstance("USD");
        }
        logger.logPurchase(
                currencyAmountBigDecimal,
                currencyBigDecimal,
                parameters
        );
    }

    @Override
    protected void logCustomEvent(Activity activity, String event, Map<String, String> params) {
        // Checked before the empty-params case, so when disabled even parameterless custom events
        // are dropped.
        if (!uploadCustomEvent) {
            LogUtil.e("facebook", "ignore custom event:" + event);
            return;
        }
        if (logEmptyParamEvent(event, params)) return;
        Bundle parameters = new Bundle();
        // Every entry is copied unchanged under its original key, with no mapping to standard
        // names.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        logger.logEvent(event, parameters);
    }

}
