/*
 * Decorates FennemexSdk so that SDK calls leave a trail in TestLogPluginManager. exit is the one
 * override that logs before calling super, and init only forwards without logging. bind, login and
 * unbind choose a key from the platform code, with 1 and 2 commented as facebook and google; any
 * other code falls to a generic key whose value is the number. Object arguments such as PayParams,
 * AdParams and RoleInfo are written to the log as JSON through a single Gson instance.
 */
package io.fennemex.oversea.distribute;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import io.fennemex.oversea.distribute.plugin.ICustomerService;
import io.fennemex.oversea.distribute.plugin.TestLogPluginManager;
import io.fennemex.oversea.distribute.test.TestConstants;

import java.util.Map;

/**
 * Each override runs the FennemexSdk call first and then records a TestLogPluginManager entry. The
 * keys are fixed strings, and the values carry the call's arguments.
 */
class FennemexSdkWrapper extends FennemexSdk implements TestConstants {

    private Gson gson = new Gson();

    @Override
    public void bind(Activity activity, int platform) {
        super.bind(activity, platform);

        // Platforms 1 and 2 record a fixed key with an empty value; for example, bind(activity, 5)
        // goes to the default branch and records the value "5".
        switch (platform) {

            case 1: // facebook
                TestLogPluginManager.getInstance().put("facebook\u7ed1\u5b9a", "");
                break;
            case 2: // google
                TestLogPluginManager.getInstance().put("google\u7ed1\u5b9a", "");
                break;
            default:
                TestLogPluginManager.getInstance().put("\u7ed1\u5b9abind", platform + "");
                break;
        }
    }

    @Override
    public void checkNewMessage(Activity activity) {
        super.checkNewMessage(activity);

        TestLogPluginManager.getInstance().put("\u5ba2\u670dsdk\u68c0\u67e5\u65b0\u6d88\u606f", "");
    }

    @Override
    public void exit(Activity activity) {
        // Unlike the other overrides, the entry is written before super.exit runs, so it is
        // recorded even if that call does not return normally.
        TestLogPluginManager.getInstance().put("\u9000\u51faexit", "");

        super.exit(activity);
    }

    @Override
    public void init(Activity activity) {
        // init only forwards to the SDK, so no log entry is written for it.
        super.init(activity);
    }

    @Override
    public void initCustomerService(Activity activity, String language, Map<String, String> role) {
        super.initCustomerService(activity, language, role);

        // Concatenation renders role through Map.toString, for example {roleId=7}; a null language
        // or a null role shows as "null".
        TestLogPluginManager.getInstance().put("\u5ba2\u670dsdk\u521d\u59cb\u5316", "language=" + language + ",role=" + role);
    }

    @Override
    public void loadAd(Activity activity, String entranceID) {
        super.loadAd(activity, entranceID);

        TestLogPluginManager.getInstance().put("\u52a0\u8f7d\u5e7f\u544aloadAd", entranceID);
    }

    @Override
    public void logEvent(Activity activity, String eventName, Map<String, String> params) {
        super.logEvent(activity, eventName, params);

        TestLogPluginManager.getInstance().put("\u4e70\u91cf\u4e8b\u4ef6logEvent", eventName + "," + params);
    }

    @Override
    public void login(Activity activity, int platform) {
        super.login(activity, platform);

        // login adds case 0 (commented as guest) to the two cases bind has; any other code records
        // its number under a generic key.
        switch (platform) {
            case 1: // facebook
                TestLogPluginManager.getInstance().put("facebook\u767b\u5f55", "");
                break;
            case 2: // google
                TestLogPluginManager.getInstance().put("google\u767b\u5f55", "");
                break;
            case 0: // 游客
                TestLogPluginManager.getInstance().put("\u6e38\u5ba2\u767b\u5f55login", "");
                break;
            default:
                TestLogPluginManager.getInstance().put("\u767b\u5f55login", platform + "");
                break;
        }
    }

    @Override
    public void loginNewAccount(Activity activity, boolean restoreNewAccount) {
        super.loginNewAccount(activity, restoreNewAccount);

        // Two entries are written: the flag as "true" or "false", and then the same key that login
        // uses for platform 0.
        TestLogPluginManager.getInstance().put("\u521b\u5efa\u65b0\u8d26\u53f7loginNewAccount", restoreNewAccount + "");
        TestLogPluginManager.getInstance().put("\u6e38\u5ba2\u767b\u5f55login", "");
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);

        TestLogPluginManager.getInstance().put("\u6ce8\u9500logout", "");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        // data is joined by string concatenation, so a null Intent is logged as "null" here.
        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonActivityResult", "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonCreate", "");
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonDestroy", "");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);

        // intent must be non-null: toString is called on it directly, after super.onNewIntent has
        // already run.
        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonNewIntent", intent.toString());
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonPause", "");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonResume", "");
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);

        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonStart", "");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);

        TestLogPluginManager.getInstance().put("\u751f\u547d\u5468\u671fonStop", "");
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        super.pay(activity, payParams);

        // payParams is logged as JSON; a null object serializes to the text null.
        TestLogPluginManager.getInstance().put("\u652f\u4ed8pay", "payParams:" + gson.toJson(payParams));
    }

    @Override
    public void setOnNewMessageCallback(ICustomerService.OnNewMessageCallback callback) {
        super.setOnNewMessageCallback(callback);

        TestLogPluginManager.getInstance().put("\u5ba2\u670dsdk\u76d1\u542c\u65b0\u6d88\u606f", "");
    }

    @Override
    public void showAd(Activity activity, AdParams adParams) {
        super.showAd(activity, adParams);

        TestLogPluginManager.getInstance().put("\u663e\u793a\u5e7f\u544ashowAd", gson.toJson(adParams));
    }

    @Override
    public void showCustomerService(Activity activity, int gameLoginStatus, Map<String, String> role) {
        super.showCustomerService(activity, gameLoginStatus, role);

        // Only gameLoginStatus 1 picks the logged-in key; every other value, 0 included, picks the
        // not-logged-in key.
        TestLogPluginManager.getInstance().put(gameLoginStatus == 1 ? "\u5ba2\u670dsdk\u663e\u793a\u5df2\u767b\u5f55" : "\u5ba2\u670dsdk\u663e\u793a\u672a\u767b\u5f55", "role=" + role);
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int actionType) {
        super.submitRoleInfo(activity, roleInfo, actionType);

        // The action type follows the JSON, giving a value such as "{...}, type:2".
        TestLogPluginManager.getInstance().put("\u4e0a\u62a5\u89d2\u8272submitRoleInfo", gson.toJson(roleInfo) + ", type:" + actionType);
    }

    @Override
    public void unbind(Activity activity, int platform) {
        super.unbind(activity, platform);

        switch (platform) {
            case 1: // facebook
                TestLogPluginManager.getInstance().put("facebook\u89e3\u7ed1", "");
                break;
            case 2: // google
                TestLogPluginManager.getInstance().put("google\u89e3\u7ed1", "");
                break;
            default:
                TestLogPluginManager.getInstance().put("\u89e3\u7ed1unbind", platform + "");
                break;
        }
    }

}
