/*
 * Loads one AdMob interstitial through InterstitialAd.load and plays it on request. loadAd must
 * come first: the load callback keeps the ad and attaches the full-screen callback, and show only
 * plays an ad that got that far. Load results go to AdPluginManager under the uuid, while show,
 * dismissal and show-failure events carry the cpOrderId stored by show.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.plugin.AdEventTracker;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;

/**
 * Handles one interstitial for one uuid. The entry leaves AdMobImpl only on load failure, on
 * show failure, on dismissal, or when the activity is destroyed.
 */
class AdMobInterAdLoader {
    private static final String TAG = "AdMobInterAdLoader";
    private final Activity activity;
    private final AdUnitConfigTO.Config config;
    private final AdUiConfig uiConfig;
    private final String uuid;
    private final String fxAdUnitId;
    private final String adUnitId;

    /**
     * Null until show; the full-screen callbacks read it, so it is set before the ad is shown.
     */
    private String cpOrderId;
    /**
     * Set only in onAdLoaded; while it is null, show has nothing to play.
     */
    private InterstitialAd loadedInterAd;
    /**
     * Created lazily and reused, as is the full-screen callback below.
     */
    private InterstitialAdLoadCallback interstitialAdLoadCallback;
    private FullScreenContentCallback fullScreenContentCallback;

    public AdMobInterAdLoader(Activity activity, AdUnitConfigTO.Config config, AdUiConfig uiConfig) {
        this.activity = activity;
        this.config = config;
        this.uiConfig = uiConfig;

        uuid = config.getUuid();
        fxAdUnitId = config.getFxAdUnitId();
        adUnitId = config.getPlatformAdUnitId();
    }

    /**
     * Dismissal and show failure both report onInterAdClosed and remove the loader. A successful
     * show notifies AdPluginManager, logs a show event with type 3 and tracks it.
     */
    private FullScreenContentCallback getFullScreenContentCallback() {
        if(fullScreenContentCallback == null) {
            fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AdPluginManager.getInstance().onInterAdClosed(200, "", fxAdUnitId, cpOrderId);
                    remove();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    LogUtil.e(TAG, "onAdFailedToShowFullScreenContent " + adError.getMessage());
                    AdPluginManager.getInstance().onInterAdClosed(455, "error=" + adError.getMessage(), fxAdUnitId, cpOrderId);
                    remove();
                }

                @Override
                public void onAdImpression() {
                    LogUtil.d(TAG, "interAd onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    LogUtil.d(TAG, "interAd onAdOpened");

                    AdPluginManager.getInstance().onInterAdShow(fxAdUnitId, cpOrderId);

                    AdPluginManager.getInstance().logAdEvent(3, "dg_ad_show", fxAdUnitId, uuid);

                    AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
                }
            };
        }

        return fullScreenContentCallback;
    }

    private InterstitialAdLoadCallback getLoadCallback() {
        if(interstitialAdLoadCallback == null) {
            interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    String error = loadAdError.getCode() + ", " + loadAdError.getMessage();
                    LogUtil.d(TAG, "loadInterAd error " + error);
                    AdPluginManager.getInstance().onInterAdLoadResult(455, "error=" + error, fxAdUnitId, uuid);
                    remove();
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    loadedInterAd = interstitialAd;
                    // The full-screen callback is attached before success is reported, so it is
                    // already in place if the caller shows the ad in response to the load result.
                    interstitialAd.setFullScreenContentCallback(getFullScreenContentCallback());
                    AdPluginManager.getInstance().onInterAdLoadResult(200, "", fxAdUnitId, uuid);

                    AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
                }
            };
        }

        return interstitialAdLoadCallback;
    }

    private int getPlatform() {
        return 1;
    }

    private void remove() {
        AdMobImpl.INSTANCE.removeInterAdLoader(uuid);
    }

    /**
     * The load is asynchronous and its outcome arrives in the load callback. The request is
     * tracked as soon as the load is issued.
     */
    public void loadAd() {
        String fxAdUnitId = config.getFxAdUnitId();
        String adUnitId = config.getPlatformAdUnitId();
        config.getUuid();

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adUnitId, adRequest, getLoadCallback());

        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    /**
     * Without a loaded ad, this reports a close with 455 but does not call remove, so the uuid
     * stays in the map. The activity passed here, not the one given at construction, hosts the ad.
     */
    public void show(Activity activity, String cpOrderId) {
        if(loadedInterAd == null) {
            AdPluginManager.getInstance().onInterAdClosed(455, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }

        // Stored before show so that callbacks fired during the show report this order id.
        this.cpOrderId = cpOrderId;
        loadedInterAd.show(activity);
    }
}
