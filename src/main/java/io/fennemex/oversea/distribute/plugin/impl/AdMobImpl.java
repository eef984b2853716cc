/*
 * Implements the AdMob IAd plugin. It starts the Mobile Ads SDK off the calling thread, sets test
 * devices once, and keeps one loader per uuid in three maps for reward video, interstitial and
 * banner ads. A load call creates a loader, stores it under the config's uuid and starts it; a
 * second load for a uuid still in the map is logged and dropped. Show calls look up the loader by
 * AdParams' fxOrderId, so that id must equal the uuid used to load. Loaders remove their own
 * entries through the static INSTANCE, and activity destroy clears all three maps.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.data.AdTestDeviceConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.plugin.IAd;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.ThreadPoolUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMobImpl implements IAd {
    private static final String TAG = "AdMobImpl";
    /**
     * Set by the constructor, so it points to the most recently constructed instance. Loaders and
     * AdMobActivityLifecycleImpl reach the maps through it.
     */
    static AdMobImpl INSTANCE;

    /**
     * Keyed by uuid. An entry exists from the start of a load until the loader removes itself or
     * the activity is destroyed.
     */
    private Map<String, AdMobRewardVideoAdLoader> adLoader = new HashMap<>();
    private Map<String, AdMobInterAdLoader> interAdLoader = new HashMap<>();
    private Map<String, AdMobBannerAdLoader> bannerAdLoader = new HashMap<>();
    /**
     * Guards addTestDevice so the request configuration is built and set at most once per
     * instance.
     */
    private boolean testDevicesAdded = false;

    public AdMobImpl() {
        INSTANCE = this;
    }

    /**
     * Reaches com.facebook.ads.AdSettings by reflection, so no compile-time reference is needed. A
     * missing class or method is printed and ignored.
     */
    private void addFacebookTestDevices(List<String> deviceIds) {
        try {
            Class<?> adSettings = Class.forName("com.facebook.ads.AdSettings");
            Method addTestDevices = adSettings.getDeclaredMethod("addTestDevices", Collection.class);
            addTestDevices.invoke(null, deviceIds);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Gathers AdMob test ids from three places: a fixed id and the config's admob list (both only
     * when a test device config exists), then a list saved in preferences under "dg_test_device".
     * A config with two admob ids plus one saved id gives four ids. The flag is set before any of
     * this work, so a failure part way still blocks later attempts.
     */
    private void addTestDevice(Context context) {
        if(testDevicesAdded) return;
        testDevicesAdded = true;

        AdTestDeviceConfig testDeviceConfig = AdPluginManager.getInstance().getTestDevice(context);
        List<String> admobTestDevices = new ArrayList<>();
        if(testDeviceConfig != null) {
            admobTestDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");

            List<String> admobDevices = testDeviceConfig.getAdmob();
            if(admobDevices != null && !admobDevices.isEmpty()) {
                admobTestDevices.addAll(admobDevices);
            }

            List<String> facebookDevices = testDeviceConfig.getFacebook();
            if(facebookDevices != null && !facebookDevices.isEmpty()) {
                addFacebookTestDevices(facebookDevices);
            }
        }

        // The TypeToken keeps the generic List<String> type so the stored object is read back as a
        // list of strings.
        Type objectType = new TypeToken<List<String>>(){}.getType();
        List<String> savedTestDevices = PrefUtil.getInstance(context).getObject("dg_test_device", objectType);
        if(savedTestDevices != null && !savedTestDevices.isEmpty()) {
            admobTestDevices.addAll(savedTestDevices);
        }

        // This replaces the global request configuration, so these ids apply to every later AdMob
        // request.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(admobTestDevices)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public int getPlatform() {
        return 1;
    }

    @Override
    public void init(Context context) {
        // Runs on the thread pool. The AdColony options are set before MobileAds.initialize in the
        // same task, so they are in place when the SDK starts.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            private void setAdcolonyOptions() {
                // Every class and method is looked up by reflection. If the adapter or SDK is
                // absent, the exception is printed and initialization still proceeds.
                try {
                    Class<?> adcolonyMediationAdapter = Class.forName("com.google.ads.mediation.adcolony.AdColonyMediationAdapter");
                    Class<?> adColonyAppOptions = Class.forName("com.adcolony.sdk.AdColonyAppOptions");
                    Method getAppOptions = adcolonyMediationAdapter.getDeclaredMethod("getAppOptions");
                    Object appOptions = getAppOptions.invoke(null);

                    Method setGDPRConsentString = adColonyAppOptions.getDeclaredMethod("setGDPRConsentString", String.class);
                    setGDPRConsentString.invoke(appOptions, "1");
                    Method setGDPRRequired = adColonyAppOptions.getDeclaredMethod("setGDPRRequired", boolean.class);
                    setGDPRRequired.invoke(appOptions, true);
                    Method setKeepScreenOn = adColonyAppOptions.getDeclaredMethod("setKeepScreenOn", boolean.class);
                    setKeepScreenOn.invoke(appOptions, true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void run() {
                setAdcolonyOptions();
                MobileAds.initialize(context);
            }
        });
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public void loadAd(Activity activity, AdUnitConfigTO.Config config) {
        // Test devices are set before the loader builds its first request.
        addTestDevice(activity);

        String uuid = config.getUuid();
        // The request is dropped with only a log line, so the caller gets no load result for it.
        if(adLoader.containsKey(uuid)) {
            Log.e(TAG, "previous ad " + uuid + " is still loading");
            return;
        }

        AdMobRewardVideoAdLoader loader = new AdMobRewardVideoAdLoader(activity, config);
        adLoader.put(uuid, loader);
        loader.loadAd();
    }

    @Override
    public void loadBannerAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig adUiConfig) {
        addTestDevice(activity);

        String uuid = config.getUuid();
        if(bannerAdLoader.containsKey(uuid)) {
            Log.e(TAG, "previous banner ad " + uuid + " is still loading");
            return;
        }

        AdMobBannerAdLoader loader = new AdMobBannerAdLoader(activity, config, adUiConfig);
        bannerAdLoader.put(uuid, loader);
        loader.loadAd();
    }

    @Override
    public void loadInterstitialAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig adUiConfig) {
        addTestDevice(activity);

        String uuid = config.getUuid();
        if(interAdLoader.containsKey(uuid)) {
            Log.e(TAG, "previous inter ad " + uuid + " is still loading");
            return;
        }

        AdMobInterAdLoader loader = new AdMobInterAdLoader(activity, config, adUiConfig);
        interAdLoader.put(uuid, loader);
        loader.loadAd();
    }

    /**
     * This only drops the references; loaders are not destroyed. Callbacks arriving later call
     * remove on a missing key, which is a no-op for a HashMap.
     */
    void onActivityDestroy(Activity activity) {
        adLoader.clear();
        interAdLoader.clear();
        bannerAdLoader.clear();
    }

    void onActivityPause(Activity activity) {

    }

    void onActivityResume(Activity activity) {

    }

    void removeAdLoader(String uuid) {
        adLoader.remove(uuid);
    }

    void removeBannerAdLoader(String uuid) {
        bannerAdLoader.remove(uuid);
    }

    void removeInterAdLoader(String uuid) {
        interAdLoader.remove(uuid);
    }

    @Override
    public void showAd(Activity activity, AdParams adParams) {
        String fxOrderId = adParams.getFxOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        String cpOrderId = adParams.getCpOrderId();

        // A missing loader is reported through onAdShowCompleted with code 0, whereas banners and
        // interstitials use 455 for the same case.
        AdMobRewardVideoAdLoader loader = adLoader.get(fxOrderId);
        if(loader == null) {
            AdPluginManager.getInstance().onAdShowCompleted(0, "illegal fxOrderId " + fxOrderId, fxAdUnitId, cpOrderId);
        } else {
            loader.show(activity, cpOrderId);
        }
    }

    @Override
    public void showBannerAd(Activity activity, AdParams adParams) {
        String fxOrderId = adParams.getFxOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        String cpOrderId = adParams.getCpOrderId();

        // A banner that failed, closed or detached has already removed itself, so a show after
        // that lands in this branch.
        AdMobBannerAdLoader loader = bannerAdLoader.get(fxOrderId);
        if(loader == null) {
            AdPluginManager.getInstance().onAdShowCompleted(455, "illegal fxOrderId " + fxOrderId, fxAdUnitId, cpOrderId);
        } else {
            loader.show(activity, cpOrderId);
        }
    }

    @Override
    public void showInterstitialAd(Activity activity, AdParams adParams) {
        String fxOrderId = adParams.getFxOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        String cpOrderId = adParams.getCpOrderId();
        AdMobInterAdLoader loader = interAdLoader.get(fxOrderId);
        if(loader == null) {
            AdPluginManager.getInstance().onAdShowCompleted(455, "illegal fxOrderId " + fxOrderId, fxAdUnitId, cpOrderId);
        } else {
            loader.show(activity, cpOrderId);
        }
    }
}
