/*
 * Runs the ad side of the SDK for three kinds of ads: rewarded, banner and interstitial. It is a
 * single shared instance. init loads the ad plugins and registers a login listener. Each load
 * creates or reuses one loader per ad unit id, kept in a per-kind map. The plugin-facing callback
 * methods pass each event to the matching loader. The app's callbacks are wrapped: a failed load,
 * or a finished show or close, drops that loader, and load results that arrive with no logged-in
 * user are queued until login flushes them. Ad unit configs are served from memory, then from
 * saved preferences, then from a server request limited to one per ten minutes.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.AdCallback;
import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.BannerAdCallback;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.InterstitialAdCallback;
import io.fennemex.oversea.distribute.LoginCallback;
import io.fennemex.oversea.distribute.data.AdTestDeviceConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.data.AllAdUnitConfigTO;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.InitAdUnitConfigTO;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.IoUtil;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.PrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdPluginManager implements AdCallback, InterstitialAdCallback, BannerAdCallback {

    private static final String TAG = "AdPluginManager";
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes: the shortest gap getAdUnitConfig allows between two
     * server requests for all ad unit configs.
     */
    private static final long GET_CONFIG_FROM_SERVER_INTERVAL = 10 * 60 * 1000;
    /**
     * Plugin implementations returned by PluginFactory in init; this stays null until init runs,
     * and notImpl and getImplByPlatform read it.
     */
    private List<IAd> adImpls;
    /**
     * 上一次登录的用户，用于判断是否切换了账号
     */
    private FennemexUser preUser;
    /**
     * Load results queued while no user is logged in, one queue per ad kind, and run by
     * executePendingResult after a login; copy-on-write lists let a queue be changed while it is
     * being drained.
     */
    private List<Runnable> pendingAdLoadResult;
    private List<Runnable> pendingBannerAdLoadResult;
    private List<Runnable> pendingInterAdLoadResult;

    /**
     * getAdUnitConfig reports through this listener on every path, passing null when no config for
     * the unit is found or the request fails.
     */
    public interface OnGetAdUnitConfigListener {
        void onGetAdUnitConfig(AdUnitConfigTO config);
    }

    /**
     * One loader per ad unit id for each kind. For rewarded ads, an entry blocks a new load of
     * that unit until a failed load or a finished show removes it through the wrapped callbacks.
     */
    private Map<String, AdLoader> adLoaderMap;
    private Map<String, InterstitialAdLoader> interAdLoaderMap;
    private Map<String, BannerAdLoader> bannerAdLoaderMap;
    /**
     * Wrapped versions of the app's callbacks, built by the setters; each is null when the app
     * passes null, and every show path checks for that before calling.
     */
    private AdCallback adCallback;
    private InterstitialAdCallback interstitialAdCallback;
    private BannerAdCallback bannerAdCallback;
    /**
     * Configs keyed by fx ad unit id, each with its config list sorted by descending sort value;
     * initCachedAdUnitConfigMap replaces the whole map.
     */
    private Map<String, AdUnitConfigTO> cachedAdUnitConfigMap;
    /**
     * Time in ms when the last server config request was sent; 0 means no request yet, which turns
     * off the ten-minute throttle.
     */
    private long lastGetAllAdConfigTime;

    private AdPluginManager() {
        adLoaderMap = new HashMap<>();
        interAdLoaderMap = new HashMap<>();
        bannerAdLoaderMap = new HashMap<>();
        cachedAdUnitConfigMap = new HashMap<>();
        lastGetAllAdConfigTime = 0;
        preUser = null;

        pendingAdLoadResult = new CopyOnWriteArrayList<>();
        pendingBannerAdLoadResult = new CopyOnWriteArrayList<>();
        pendingInterAdLoadResult = new CopyOnWriteArrayList<>();
    }

    /**
     * Codes used by the wrapped callbacks: 0 rewarded, 1 banner, 2 interstitial. Any other value
     * is logged and dropped. These are not the codes that logAdEvent uses.
     */
    private void addPendingResult(int adType, Runnable runnable) {
        LogUtil.d(TAG, "addPendingResult " + adType);
        switch (adType) {
            case 0:
                pendingAdLoadResult.add(runnable);
                break;
            case 1:
                pendingBannerAdLoadResult.add(runnable);
                break;
            case 2:
                pendingInterAdLoadResult.add(runnable);
                break;
        }
    }

    /**
     * Drains the rewarded queue first, then banner, then interstitial, so deferred results reach
     * the app in that kind order, not in arrival order.
     */
    private void executePendingResult() {
        Log.d(TAG, "executePendingResult");
        executePendingResult(pendingAdLoadResult);
        executePendingResult(pendingBannerAdLoadResult);
        executePendingResult(pendingInterAdLoadResult);
    }

    /**
     * Takes entries from the head one at a time and runs them, rechecking the size each time, so
     * entries added while draining are also run. A null entry stops the loop and leaves any later
     * entries queued.
     */
    private void executePendingResult(List<Runnable> runnables) {
        while (true) {
            if (runnables.size() > 0) {
                Runnable runnable = runnables.remove(0);
                if (runnable != null) {
                    runnable.run();
                } else {
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once across threads.
     */
    private static class Holder {
        private static final AdPluginManager INSTANCE = new AdPluginManager();
    }

    public static AdPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setAdCallback(AdCallback cb) {
        if (cb == null) {
            adCallback = null;
            return;
        }

        // The wrapper keeps loader bookkeeping in step with what the app is told, and defers load
        // results until a user exists.
        adCallback = new AdCallback() {
            @Override
            public void onAdLoadResult(final int errCode, final String errMsg, final String fxAdUnitId, final String fxOrderId) {
                // Only 200 counts as success. Any other code drops the loader, so the next loadAd
                // for this unit builds a new one instead of being refused as still loading.
                if (errCode != 200) {
                    removeAdLoader(fxAdUnitId);
                }
                // With no logged-in user the result is queued under code 0 with its arguments
                // captured, and the login listener in init later delivers it.
                FennemexUser user = UserPluginManager.getInstance().getUser(FennemexSdk.getInstance().getApplication());
                if (user != null) {
                    cb.onAdLoadResult(errCode, errMsg, fxAdUnitId, fxOrderId);
                } else {
                    addPendingResult(0, new Runnable() {
                        @Override
                        public void run() {
                            cb.onAdLoadResult(errCode, errMsg, fxAdUnitId, fxOrderId);
                        }
                    });
                }
            }

            @Override
            public void onAdShowCompleted(int resultCode, String paramString, String fxAdUnitId, String cpOrderId) {
                // A finished show removes the loader whatever the result code, so a second showAd
                // for the unit gets the 455 path until the unit is loaded again.
                removeAdLoader(fxAdUnitId);
                cb.onAdShowCompleted(resultCode, paramString, fxAdUnitId, cpOrderId);
            }
        };
    }

    public AdCallback getAdCallback() {
        return adCallback;
    }

    public void setInterstitialAdCallback(InterstitialAdCallback cb) {
        if (cb == null) {
            interstitialAdCallback = null;
            return;
        }

        interstitialAdCallback = new InterstitialAdCallback() {
            @Override
            public void onInterAdShow(String fxAdUnitId, String fxOrderId) {
                cb.onInterAdShow(fxAdUnitId, fxOrderId);
            }

            @Override
            public void onInterAdClosed(int code, String msg, String fxAdUnitId, String fxOrderId) {
                // The app is told about the close first; only then is the loader dropped, so a
                // reload started from inside the app callback can still find the old loader.
                cb.onInterAdClosed(code, msg, fxAdUnitId, fxOrderId);
                removeInterAdLoader(fxAdUnitId);
            }

            @Override
            public void onInterAdLoadResult(final int code, final String msg, final String fxAdUnitId, final String fxOrderId) {
                // Same rule as for rewarded ads: a non-200 load result drops the interstitial
                // loader, and results with no user are queued under code 2.
                if (code != 200) {
                    removeInterAdLoader(fxAdUnitId);
                }
                FennemexUser user = UserPluginManager.getInstance().getUser(FennemexSdk.getInstance().getApplication());
                if (user != null) {
                    cb.onInterAdLoadResult(code, msg, fxAdUnitId, fxOrderId);
                } else {
                    addPendingResult(2, new Runnable() {
                        @Override
                        public void run() {
                            cb.onInterAdLoadResult(code, msg, fxAdUnitId, fxOrderId);
                        }
                    });
                }
            }
        };
    }

    public InterstitialAdCallback getInterstitialAdCallback() {
        return interstitialAdCallback;
    }

    public void setBannerAdCallback(BannerAdCallback cb) {
        if (cb == null) {
            bannerAdCallback = null;
            return;
        }

        bannerAdCallback = new BannerAdCallback() {

            @Override
            public void onBannerAdShow(String fxAdUnitId, String fxOrderId) {
                cb.onBannerAdShow(fxAdUnitId, fxOrderId);
            }

            @Override
            public void onBannerAdClosed(int code, String msg, String fxAdUnitId, String fxOrderId) {
                // Same order as for interstitials: notify the app, then forget the banner loader.
                cb.onBannerAdClosed(code, msg, fxAdUnitId, fxOrderId);
                removeBannerAdLoader(fxAdUnitId);
            }

            @Override
            public void onBannerAdLoadResult(final int code, final String msg, final String fxAdUnitId, final String fxOrderId) {
                // A non-200 banner load drops the loader; results with no logged-in user are
                // queued under code 1.
                if (code != 200) {
                    removeBannerAdLoader(fxAdUnitId);
                }
                FennemexUser user = UserPluginManager.getInstance().getUser(FennemexSdk.getInstance().getApplication());
                if (user != null) {
                    cb.onBannerAdLoadResult(code, msg, fxAdUnitId, fxOrderId);
                } else {
                    addPendingResult(1, new Runnable() {
                        @Override
                        public void run() {
                            cb.onBannerAdLoadResult(code, msg, fxAdUnitId, fxOrderId);
                        }
                    });
                }
            }
        };
    }

    public BannerAdCallback getBannerAdCallback() {
        return bannerAdCallback;
    }

    /**
     * Loads the ad plugins, listens for logins to flush pending load results, and initializes each plugin.
     * @param application 全局applicationContext
     */
    public void init(Context application) {
        // The returned list may be null or empty; in either case init stops early, so no login
        // listener is registered and no plugin is initialized.
        adImpls = PluginFactory.getInstance().initPlugin(application, 6, IAd.class);
        if (notImpl()) {
            LogUtil.e(TAG, "no ad impl initialized");
            return;
        }

        InternalCallbacks.register(LoginCallback.class, new LoginCallback() {
            @Override
            public void onLoginSuccess(FennemexUser user) {
                // Logging in as a different user than the last one clears all loaders and all
                // queued results, so nothing from the previous account reaches the new one. On the
                // first login preUser is null, so nothing is cleared.
                if (preUser != null && !preUser.getUserId().equals(user.getUserId())) {
                    adLoaderMap.clear();
                    bannerAdLoaderMap.clear();
                    interAdLoaderMap.clear();

                    pendingAdLoadResult.clear();
                    pendingBannerAdLoadResult.clear();
                    pendingInterAdLoadResult.clear();
                }
                // preUser is updated before the flush, and queued results are delivered after any
                // login, including a repeat login by the same user.
                preUser = user;
                executePendingResult();
            }

            @Override
            public void onLoginFailure(int code, String msg) {

            }

            @Override
            public void onLoginCancel() {

            }
        });

        // Plugins are initialized only after the login listener is in place.
        for (IAd ad : adImpls) {
            ad.init(application);
        }
    }

    /**
     * For rewarded ads a repeat load of a unit still in the map is only logged: no loader is
     * created and no callback fires. Interstitial and banner loads instead reuse the existing
     * loader and call loadAd on it again.
     */
    public void loadAd(Activity activity, String adUnitId) {
        if (adLoaderMap.containsKey(adUnitId)) {
            Log.e(TAG, "previous ad " + adUnitId + " is still loading");
        } else {
            AdLoader loader = new AdLoader(activity, adUnitId);
            adLoaderMap.put(adUnitId, loader);
            loader.loadAd();
        }
    }

    public void loadInterstitialAd(Activity activity, String adUnitId, AdUiConfig adUiConfig) {
        InterstitialAdLoader loader = interAdLoaderMap.get(adUnitId);
        if (loader != null) {
            Log.d(TAG, "load " + adUnitId + " with previous loader");
        } else {
            loader = new InterstitialAdLoader(activity, adUnitId, adUiConfig);
            interAdLoaderMap.put(adUnitId, loader);
        }
        loader.loadAd();
    }

    public void loadBannerAd(Activity activity, String adUnitId, AdUiConfig adUiConfig) {
        BannerAdLoader loader = bannerAdLoaderMap.get(adUnitId);
        if (loader != null) {
            Log.d(TAG, "load banner" + adUnitId + " with previous loader");
        } else {
            loader = new BannerAdLoader(activity, adUnitId, adUiConfig);
            bannerAdLoaderMap.put(adUnitId, loader);
        }
        loader.loadAd();
    }

    public void showAd(Activity activity, AdParams adParams) {

        String cpOrderId = adParams.getCpOrderId();
        String adUnitId = adParams.getAdUnitId();

        // With no loader, the app gets onAdShowCompleted with code 455 and an empty message
        // through the wrapper; the wrapper's removeAdLoader finds nothing to remove.
        AdLoader loader = adLoaderMap.get(adUnitId);
        if (loader == null) {
            String msg = "cannot find adLoader for unitId:" + adUnitId;
            Log.e(TAG, msg);
            if (adCallback != null) {
                adCallback.onAdShowCompleted(455, "", adUnitId, cpOrderId);
            }
            return;
        }
        loader.showAd(activity, adParams);
    }

    public void showBannerAd(Activity activity, AdParams adParams) {

        String cpOrderId = adParams.getCpOrderId();
        String adUnitId = adParams.getAdUnitId();

        // With no loader, banner and interstitial shows report code 456 with the message through
        // the close callback, which also runs the wrapper's remove step.
        BannerAdLoader loader = bannerAdLoaderMap.get(adUnitId);
        if (loader == null) {
            String msg = "cannot find bannerAdLoader for unitId:" + adUnitId;
            Log.e(TAG, msg);
            if (bannerAdCallback != null) {
                bannerAdCallback.onBannerAdClosed(456, msg, adUnitId, cpOrderId);
            }
            return;
        }
        loader.showAd(activity, adParams);
    }

    public void showInterstitialAd(Activity activity, AdParams adParams) {

        String cpOrderId = adParams.getCpOrderId();
        String adUnitId = adParams.getAdUnitId();

        InterstitialAdLoader loader = interAdLoaderMap.get(adUnitId);
        if (loader == null) {
            String msg = "cannot find adLoader for unitId:" + adUnitId;
            Log.e(TAG, msg);
            if (interstitialAdCallback != null) {
                interstitialAdCallback.onInterAdClosed(456, msg, adUnitId, cpOrderId);
            }
            return;
        }
        loader.showAd(activity, adParams);
    }

    /**
     * Writes the config as JSON to testdevices.json in the app's external files directory,
     * creating the parent directory if needed; any exception is printed and swallowed, so the
     * caller gets no sign of failure.
     */
    public void setTestDevice(Context context, AdTestDeviceConfig config) {
        try {
            File testFile = getTestDeviceFile(context);
            if (!testFile.getParentFile().exists()) {
                testFile.getParentFile().mkdirs();
            }
            Gson gson = new Gson();
            String data = gson.toJson(config);
            IoUtil.saveFile(testFile, data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or empty, or when reading or parsing throws.
     */
    public AdTestDeviceConfig getTestDevice(Context context) {
        try {
            File testFile = getTestDeviceFile(context);
            if (!testFile.exists()) {
                return null;
            }
            String data = IoUtil.readTextStream(new FileInputStream(testFile), "UTF-8");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                return gson.fromJson(data, AdTestDeviceConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private File getTestDeviceFile(Context context) {
        return new File(context.getExternalFilesDir(null), "testdevices.json");
    }

    public void updateAdStatus(Context context, String cpOrderId, int event, String adUnitId) {
        LogUtil.d(TAG, "updateAdStatus " + cpOrderId + ", " + event);
        // Event 1 is ignored. Other events go to the rewarded loader for the unit, and nothing
        // happens if there is none.
        if (event == 1) {
            return;
        }
        AdLoader loader = adLoaderMap.get(adUnitId);
        if (loader != null) {
            loader.updateAdStatus(context, cpOrderId, event);
        }
    }

    public void logAdEvent(int adType, String eventName, String adUnitId, String cpOrderId) {
        String contentType;
        // The default label falls through into case 1, so any code other than 2 or 3 logs as
        // rewarded_video; for example adType 0 gives rewarded_video. These codes differ from the
        // 0/1/2 codes in addPendingResult.
        switch (adType) {
            default:
            case 1:
                contentType = "rewarded_video";
                break;
            case 2:
                contentType = "banner";
                break;
            case 3:
                contentType = "interstitial";
                break;
        }

        Map<String, String> params = new HashMap<>();
        params.put("dg_content_type", contentType);
        params.put("dg_order_id", cpOrderId);
        EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(), eventName, params);
    }

    /**
     * Builds a new map instead of clearing the old one. Each unit's config list is sorted in
     * place, so the list inside the given item is changed too.
     */
    private void initCachedAdUnitConfigMap(List<InitAdUnitConfigTO> list) {
        cachedAdUnitConfigMap = new HashMap<>();

        for (InitAdUnitConfigTO item : list) {
            final String adUnitId = item.getFxAdUnitId();
            List<AdUnitConfigTO.Config> configs = item.getConfigs();
            Collections.sort(configs, new Comparator<AdUnitConfigTO.Config>() {
                @Override
                public int compare(AdUnitConfigTO.Config o1, AdUnitConfigTO.Config o2) {
                    // Descending by sort value: for sorts 5 and 3, o2 - o1 = 3 - 5 = -2, signum
                    // gives -1, so the config with sort 5 comes first. Taking signum keeps large
                    // differences from overflowing the int result.
                    return (int) Math.signum(o2.getSort() - o1.getSort());
                }
            });

            AdUnitConfigTO adUnitConfigTO = new AdUnitConfigTO();
            adUnitConfigTO.setAdUnitConfigs(configs);
            cachedAdUnitConfigMap.put(adUnitId, adUnitConfigTO);
        }
    }

    /**
     * 成功失败都会回调
     * @param adUnitId  指定要获取的 adUnitId
     * @param listener  回调，
     */
    public void getAdUnitConfig(final Activity activity, final String adUnitId, final OnGetAdUnitConfigListener listener) {
        // Lookup order is the memory cache, then saved preferences, then the server; each step
        // returns as soon as it finds the unit.
        AdUnitConfigTO adUnitConfigTO = cachedAdUnitConfigMap.get(adUnitId);
        if (adUnitConfigTO != null) {
            listener.onGetAdUnitConfig(adUnitConfigTO);
            return;
        }

        Type listType = new TypeToken<List<InitAdUnitConfigTO>>() {}.getType();
        // Reads the same preference key that a successful server response writes below.
        List<InitAdUnitConfigTO> list = (List<InitAdUnitConfigTO>) PrefUtil.getInstance(activity).getObject("dg_ad_unit_config", listType);

        // If the saved list does not contain the unit, the code falls through to the server
        // request.
        if (list != null) {
            initCachedAdUnitConfigMap(list);
            adUnitConfigTO = cachedAdUnitConfigMap.get(adUnitId);
            if (adUnitConfigTO != null) {
                listener.onGetAdUnitConfig(adUnitConfigTO);
                return;
            }
        }


        //如果请求过近，就不再发送请求。

        if (lastGetAllAdConfigTime > 0) {
            long current = System.currentTimeMillis();
            if (current - lastGetAllAdConfigTime < GET_CONFIG_FROM_SERVER_INTERVAL) {
                listener.onGetAdUnitConfig(null);
                return;
            }
        }

        listType = new TypeToken<BaseTO<AllAdUnitConfigTO>>(){}.getType();

        Response.Listener<BaseTO<AllAdUnitConfigTO>> successListener = new Response.Listener<BaseTO<AllAdUnitConfigTO>>() {
            @Override
            public void onResponse(BaseTO<AllAdUnitConfigTO> response) {
                // Each failure shape — no response, no data, or an empty list — reports null; an
                // empty list also leaves the saved preferences unchanged.
                if (response == null) {
                    listener.onGetAdUnitConfig(null);
                    return;
                }

                AllAdUnitConfigTO allAdUnitConfigTO = response.getData();
                if (allAdUnitConfigTO == null) {
                    listener.onGetAdUnitConfig(null);
                    return;
                }

                List<InitAdUnitConfigTO> list = allAdUnitConfigTO.getAdUnitConfig();
                if (list != null && !list.isEmpty()) {
                    // Saving before rebuilding the cache lets the next cache miss load from
                    // preferences without a network call.
                    PrefUtil.getInstance(activity).saveObject("dg_ad_unit_config", list);
                    initCachedAdUnitConfigMap(list);
                    AdUnitConfigTO adUnitConfigTO = cachedAdUnitConfigMap.get(adUnitId);
                    // This can still be null if the server list does not contain the requested
                    // unit.
                    listener.onGetAdUnitConfig(adUnitConfigTO);
                } else {
                    listener.onGetAdUnitConfig(null);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetAdUnitConfig(null);
            }
        };

        ApiEntity entity = UriHelper.getAllAdUnitConfigApi(activity, System.currentTimeMillis());
        // method 1 = POST
        GsonRequest<BaseTO<AllAdUnitConfigTO>> request = new GsonRequest<>(1, entity.url, successListener, errorListener, entity.params, listType);
        RequestManager.startRequest(activity, request);

        // The time is recorded when the request is sent, not when it answers, so a second miss
        // while the first request is still pending is also throttled and gets null.
        lastGetAllAdConfigTime = System.currentTimeMillis();
    }

    /**
     * Plugin-facing callbacks: each one looks up the loader for fxAdUnitId and hands the event to
     * it; events for a unit with no loader are logged and dropped.
     */
    @Override
    public void onAdLoadResult(int code, String msg, String fxAdUnitId, String fxOrderId) {
        LogUtil.d(TAG, "onAdLoadResult " + code + ", " + msg + ", " + fxAdUnitId + ", " + fxOrderId);
        AdLoader loader = adLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onAdLoadResult(code, msg, fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onAdShowCompleted(int code, String msg, String fxAdUnitId, String fxOrderId) {
        LogUtil.d(TAG, "onAdShowCompleted " + code + ", " + msg + ", " + fxAdUnitId + ", " + fxOrderId);
        AdLoader loader = adLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onAdShowCompleted(code, msg, fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onInterAdShow(String fxAdUnitId, String fxOrderId) {
        LogUtil.d(TAG, "onInterAdShow " + fxAdUnitId + ", " + fxOrderId);
        InterstitialAdLoader loader = interAdLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onInterAdShow(fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onInterAdClosed(int code, String msg, String fxAdUnitId, String fxOrderId) {
        LogUtil.d(TAG, "onInterAdClosed " + code + ", " + msg + ", " + fxAdUnitId + ", " + fxOrderId);
        InterstitialAdLoader loader = interAdLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onInterAdClosed(code, msg, fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onInterAdLoadResult(int code, String msg, String fxAdUnitId, String adUnitId) {
        LogUtil.d(TAG, "onInterAdLoadResult " + code + ", " + msg + ", " + fxAdUnitId + ", " + adUnitId);
        InterstitialAdLoader loader = interAdLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onInterAdLoadResult(code, msg, fxAdUnitId, adUnitId);
        }
    }

    @Override
    public void onBannerAdLoadResult(int code, String msg, String fxAdUnitId, String fxOrderId) {
        LogUtil.d(TAG, "onBannerAdLoadResult " + code + ", " + msg + ", " + fxAdUnitId + ", " + fxOrderId);
        BannerAdLoader loader = bannerAdLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onBannerAdLoadResult(code, msg, fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onBannerAdShow(String fxAdUnitId, String fxOrderId) {
        LogUtil.d(TAG, "onBannerAdShow " +  fxAdUnitId + ", " + fxOrderId);
        BannerAdLoader loader = bannerAdLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onBannerAdShow(fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onBannerAdClosed(int code, String msg, String fxAdUnitId, String fxOrderId) {
        LogUtil.d(TAG, "onBannerAdClosed " + code + ", " + msg + ", " + fxAdUnitId + ", " + fxOrderId);
        BannerAdLoader loader = bannerAdLoaderMap.get(fxAdUnitId);
        if (loader != null) {
            loader.onBannerAdClosed(code, msg, fxAdUnitId, fxOrderId);
        }
    }


    /**
     * True before init has run, or when no ad plugin was loaded.
     */
    boolean notImpl() {
        return adImpls == null || adImpls.isEmpty();
    }

    /**
     * Returns the first plugin whose platform matches, or null if none does; it reads adImpls,
     * which is set by init.
     */
    IAd getImplByPlatform(int platform) {
        for (IAd impl : adImpls) {
            if (impl.getPlatform() == platform) {
                return impl;
            }
        }
        return null;
    }

    /**
     * Removing a loader lets the next loadAd for this unit start fresh; the interstitial and
     * banner versions below do the same for their own maps.
     */
    private void removeAdLoader(String adUnitId) {
        LogUtil.d(TAG, "removeAdLoader " + adUnitId);
        adLoaderMap.remove(adUnitId);
    }

    private void removeInterAdLoader(String adUnitId) {
        LogUtil.d(TAG, "removeInterAdLoader " + adUnitId);
        interAdLoaderMap.remove(adUnitId);
    }

    private void removeBannerAdLoader(String adUnitId) {
        LogUtil.d(TAG, "removeBannerAdLoader " + adUnitId);
        bannerAdLoaderMap.remove(adUnitId);
    }
}
