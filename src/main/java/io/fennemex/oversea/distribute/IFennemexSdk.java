/*
 * Declares the calls a game makes into the publishing SDK, on top of the four Application hooks it
 * inherits. Calls such as login, bind and pay return void and report later through a callback
 * registered with the matching setter. getGoogleAdvertiseId, getProductDetails, share and
 * uploadPicture take their callback per call instead. The Activity hooks from onCreate to
 * onRequestPermissionsResult have the same parameters as IActivityLifecycle, and the
 * customer-service calls pass role data as String maps, the type ICustomerService takes.
 */
package io.fennemex.oversea.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import io.fennemex.oversea.distribute.data.PlatformType;
import io.fennemex.oversea.distribute.plugin.ICustomerService;

import java.util.List;
import java.util.Map;

/**
 * The publishing SDK's public calls, as {@link FennemexSdk} implements them.
 */
public interface IFennemexSdk extends IApplicationListener {
    /**
     * Returns nothing; the outcome arrives through the BindCallback from setBindCallback, whose
     * three methods each echo the platform int.
     */
    void bind(Activity activity, int type);

    void checkNewMessage(Activity activity);

    void enableTipsDialog(boolean enable);

    void exit(Activity activity);

    AdCallback getAdCallback();

    String getAdmobTestId(Context context);

    Application getApplication();

    List<PlatformType> getAvailableBindType(Context context);

    List<PlatformType> getAvailableLoginType(Context context);

    BindCallback getBindCallback();

    ExitCallback getExitCallback();

    Activity getGameActivity();

    /**
     * Its type matches the argument of setOnNewMessageCallback although the names differ, so
     * search for both when tracing it.
     */
    ICustomerService.OnNewMessageCallback getGameOnNewMessageCallback();

    void getGoogleAdvertiseId(Context context, final AdvertiseIdCallback callback);

    InitCallback getInitCallback();

    LoginCallback getLoginCallback();

    LogoutCallback getLogoutCallback();

    PayCallback getPayCallback();

    void getProductDetails(Activity activity, List<String> productIds, final ProductDetailsCallback callback);

    SubmitRoleCallback getSubmitRoleCallback();

    SubscribeCallback getSubscribeCallback();

    UnbindCallback getUnbindCallback();

    boolean hasExitDialog(Activity activity);

    void init(final Activity activity);

    /**
     * roleInfoMap is a String-to-String map, the same type that ICustomerService.setRoleInfo and
     * show take.
     */
    void initCustomerService(Activity activity, String gameLanguage, Map<String, String> roleInfoMap);

    boolean isEnableTipsDialog();

    boolean isUseCenterAvailable(Activity activity);

    /**
     * Loading and showing are separate steps: AdCallback.onAdLoadResult hands back an fxOrderId,
     * and showAd, given AdParams, ends in onAdShowCompleted with the cpOrderId.
     */
    void loadAd(Activity activity, String channel);

    void loadBannerAd(Activity activity, String channel, AdUiConfig uiConfig);

    void loadInterstitialAd(Activity activity, String channel, AdUiConfig uiConfig);

    void logEvent(Activity activity, String eventName, Map<String, String> param);

    void login(Activity context, int type);

    void loginNewAccount(Activity context, boolean accessToken);

    void logout(Activity context);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity context);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onResume(Activity context);

    void onStart(Activity context);

    void onStop(Activity context);

    /**
     * pay and subscribe share PayParams but report to PayCallback and SubscribeCallback;
     * querySubscribe answers with a list through onQuerySubscribeResult.
     */
    void pay(Activity activity, PayParams payParams);

    void querySubscribe(Activity activity);

    void setAdCallback(AdCallback adCallback);

    void setBannerAdCallback(BannerAdCallback bannerAdCallback);

    void setBindCallback(BindCallback bindCallback);

    void setExitCallback(ExitCallback exitCallback);

    void setGameLanguage(Activity activity, String gameLanguage);

    void setInitCallback(InitCallback initCallback);

    void setInterstitialAdCallback(InterstitialAdCallback interstitialAdCallback);

    void setLoginCallback(LoginCallback loginCallback);

    void setLogoutCallback(LogoutCallback logoutCallback);

    void setOnNewMessageCallback(ICustomerService.OnNewMessageCallback onNewMessageCallback);

    void setPayCallback(PayCallback payCallback);

    void setSubmitRoleCallback(SubmitRoleCallback submitRoleCallback);

    void setSubscribeCallback(SubscribeCallback subscribeCallback);

    void setUnbindCallback(UnbindCallback unbindCallback);

    void share(Activity activity, ShareParams shareParams, ShareCallback shareCallback);

    void showAd(Activity activity, AdParams adParams);

    void showBannerAd(Activity activity, AdParams adParams);

    void showCustomerService(Activity activity, int customerStyle, final Map<String, String> roleInfoMap);

    void showInterstitialAd(Activity activity, AdParams adParams);

    void showUserCenter(Activity context, Map<String, String> roleInfoMap);

    /**
     * submitType is a bare int, since RoleInfo itself carries no submit kind.
     */
    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int submitType);

    void subscribe(Activity activity, PayParams payParams);

    void unbind(Activity context, int type);

    void uploadPicture(Activity context, UploadPictureParams uploadPictureParams, UploadPictureCallback uploadPictureCallback);
}
