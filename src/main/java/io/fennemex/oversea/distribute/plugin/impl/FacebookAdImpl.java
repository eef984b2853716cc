/*
 * Adapts Audience Network rewarded-video, banner and interstitial ads to the IAd plugin interface.
 * Each load call builds an SDK ad object for the config's uuid. Its listener reports load results
 * to AdPluginManager and request, load, click and show events to AdEventTracker. The matching show
 * call looks the ad up by the fxOrderId from AdParams, so callers must pass the uuid used at load
 * time as that order id. It records the cpOrderId in showingAd and displays the ad, and the
 * listeners later read that cpOrderId to report completion or closing. onActivityDestroy tears
 * down whatever is still held.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.AdTestDeviceConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.plugin.AdEventTracker;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.plugin.IAd;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdImpl implements IAd {
    /**
     * Package-visible static reference, overwritten by each construction, so it points to the most
     * recently created instance.
     */
    static FacebookAdImpl INSTANCE;

    private static final String TAG = "FacebookAdImpl";
    private static final boolean DEBUG = false;

    public FacebookAdImpl() {
        INSTANCE = this;
    }

    private boolean inited = false;
    /**
     * Rewarded ads keyed by uuid, stored as soon as the load is requested, so an entry may still
     * be loading or may have failed; showAd checks isAdLoaded before use.
     */
    private Map<String, RewardedVideoAd> loadedAd = new HashMap<>();
    /**
     * Shared by all three ad formats: maps an ad's uuid (the fxOrderId at show time) to the
     * cpOrderId recorded by the show call, which the listeners read when reporting shows and
     * closes.
     */
    private Map<String, String> showingAd = new HashMap<>();
    /**
     * Banners enter here only after a successful load and leave when the view detaches from its
     * window.
     */
    private Map<String, AdView> loadedBannerAd = new HashMap<>();
    private Map<String, AdUiConfig> uiConfigs = new HashMap<>();
    /**
     * Interstitials enter here only in onAdLoaded, so a failed load never becomes showable.
     */
    private Map<String, InterstitialAd> loadedInterAd = new HashMap<>();

    @Override
    public int getPlatform() {
        // Platform code passed with every AdEventTracker call in this class.
        return 2;
    }

    @Override
    public void init(Context context) {
        // When the SDK is already initialized this whole block is skipped, so test devices are
        // only registered on the first successful path through init.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AdTestDeviceConfig adTestDevice = AdPluginManager.getInstance().getTestDevice(context);
            // Only a non-null, non-empty test device value is registered.
            if (adTestDevice != null && adTestDevice.getFacebook() != null && !adTestDevice.getFacebook().isEmpty()) {
                AdSettings.addTestDevices(adTestDevice.getFacebook());
            }
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            // The init result is only logged; loads are not gated on it.
                            LogUtil.d(TAG, "facebookAdImpl onInitialized " + initResult.isSuccess() + ", " + initResult.getMessage());
                        }
                    })
                    .initialize();
        }
    }

    @Override
    public boolean isSupportMethod(String s) {
        // Reports every method name as unsupported, whatever the argument.
        return false;
    }

    @Override
    public void loadAd(final Activity activity, AdUnitConfigTO.Config adUnitConfig) {
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        // Without a current user the reward data carries an empty userId.
        String userId = user != null ? user.getUserId() : "";
        final String fxAdUnitId = adUnitConfig.getFxAdUnitId();
        final String adUnitId = adUnitConfig.getPlatformAdUnitId();
        final String uuid = adUnitConfig.getUuid();

        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, adUnitId);

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            // Per-listener flag, so each load tracks its own completion; it decides between the
            // rewarded and aborted outcome on close.
            boolean rewardedOrCompleted = false;

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.d(TAG, "onAdClosed " + rewardedOrCompleted + ", " + uuid);
                // Closing ends this ad's life: both map entries go and the ad is destroyed, so the
                // same uuid cannot be shown again without a new load.
                String cpOrderId = showingAd.remove(uuid);
                loadedAd.remove(uuid);
                rewardedVideoAd.destroy();
                // Status becomes 2 when playback completed and 3 otherwise; the outcome is then
                // reported with code 200 or 0 respectively.
                AdPluginManager.getInstance().updateAdStatus(activity, uuid, rewardedOrCompleted ? 2 : 3, fxAdUnitId);
                if (rewardedOrCompleted) {
                    AdPluginManager.getInstance().onAdShowCompleted(200,
                            TAG, fxAdUnitId, cpOrderId);
                    AdEventTracker.onRewardVideoCompleted(activity, fxAdUnitId, getPlatform(), adUnitId);

                } else {
                    AdPluginManager.getInstance().onAdShowCompleted(0, TAG + "not rewarded", fxAdUnitId, cpOrderId);
                    AdEventTracker.onRewardVideoAbort(activity, fxAdUnitId, getPlatform(), adUnitId);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded " + uuid);
                // Success is reported with code 200 and TAG as message; failures arrive in onError
                // with code 0.
                AdPluginManager.getInstance().onAdLoadResult(200, TAG, fxAdUnitId, uuid);
                AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked " + uuid);
                // Event category 1 is used for rewarded ads here, 2 for banners and 3 for
                // interstitials.
                AdPluginManager.getInstance().logAdEvent(1, "dg_ad_click", fxAdUnitId, uuid);
                AdEventTracker.onAdClick(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            /**
             * 判断是否完成了播放，作为奖励发放的依据
             */
            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.d(TAG, "onRewardedVideoCompleted");
                rewardedOrCompleted = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.d(TAG, "onError " + ad.getPlacementId() + ", " + adError.getErrorCode() + ", " + adError.getErrorMessage());
                // The loadedAd entry is kept after an error, so a later showAd for this uuid finds
                // it and depends on the isAdLoaded check to reject it.
                AdPluginManager.getInstance().onAdLoadResult(0, TAG + adError.getErrorCode() + "," + adError.getErrorMessage(), fxAdUnitId, uuid);
            }
        };

        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder loadConfigBuilder = rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener);
        // RewardData sends the userId and this request's uuid along with the load.
        loadConfigBuilder.withRewardData(new RewardData(userId, uuid));
        RewardedVideoAd.RewardedVideoAdLoadConfig config = loadConfigBuilder.build();
        rewardedVideoAd.loadAd(config);
        // Stored right after the request, before any callback runs, which is why showAd must
        // verify load state itself.
        loadedAd.put(uuid, rewardedVideoAd);
        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    @Override
    public void loadBannerAd(final Activity activity, AdUnitConfigTO.Config adUnitConfig, final AdUiConfig adUiConfig) {
        final String fxAdUnitId = adUnitConfig.getFxAdUnitId();
        final String adUnitId = adUnitConfig.getPlatformAdUnitId();
        final String uuid = adUnitConfig.getUuid();

        // Banner size comes straight from the UI config's width and height.
        final AdView bannerAd = new AdView(activity, adUnitId, new AdSize(adUiConfig.getWidth(), adUiConfig.getHeight()));
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures use code 455; the SDK code and message are appended only when adError
                // is non-null.
                AdPluginManager.getInstance().onBannerAdLoadResult(455, "" + "facebook bannerAd error " + (adError == null ? "" : (adError.getErrorCode() + adError.getErrorMessage()))
                        , fxAdUnitId, uuid);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Both entries must exist for showBannerAd to accept this uuid.
                loadedBannerAd.put(uuid, bannerAd);
                uiConfigs.put(uuid, adUiConfig);
                // A show is reported when the view attaches to a window, not when showBannerAd is
                // called. Detaching destroys the view and removes its entries from loadedBannerAd
                // and uiConfigs.
                bannerAd.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        // May be null if the view attaches without showBannerAd having recorded an
                        // order id for this uuid.
                        String cpOrderId = showingAd.get(uuid);
                        AdPluginManager.getInstance().onBannerAdShow(fxAdUnitId, cpOrderId);
                        AdPluginManager.getInstance().logAdEvent(2, "dg_ad_show", fxAdUnitId, uuid);

                        AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        loadedBannerAd.remove(uuid);
                        uiConfigs.remove(uuid);
                        try {
                            // Teardown errors are caught so they cannot propagate out of the
                            // detach callback.
                            bannerAd.destroy();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                AdPluginManager.getInstance().onBannerAdLoadResult(200, TAG, fxAdUnitId, uuid);
                AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "facebook bannerAd onAdClicked");
                AdPluginManager.getInstance().logAdEvent(2, "dg_ad_click", fxAdUnitId, uuid);
                AdEventTracker.onAdClick(activity, fxAdUnitId, getPlatform(), adUnitId);
            }


            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "facebook bannerAd onLoggingImpression");
            }
        };
        AdView.AdViewLoadConfigBuilder loadConfigBuilder = bannerAd.buildLoadAdConfig().withAdListener(adListener);
        AdView.AdViewLoadConfig config = loadConfigBuilder.build();
        bannerAd.loadAd(config);
        // Nothing is stored at request time; the banner becomes reachable only through onAdLoaded.
        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    @Override
    public void loadInterstitialAd(final Activity activity, AdUnitConfigTO.Config adUnitConfig, AdUiConfig adUiConfig) {
        final String fxAdUnitId = adUnitConfig.getFxAdUnitId();
        final String adUnitId = adUnitConfig.getPlatformAdUnitId();
        final String uuid = adUnitConfig.getUuid();

        final InterstitialAd interAd = new InterstitialAd(activity, adUnitId);
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reads the cpOrderId without removing it from showingAd.
                String cpOrderId = showingAd.get(uuid);
                loadedInterAd.remove(uuid);
                interAd.destroy();
                // Closing is always reported with code 200, with no completion check as in
                // rewarded ads.
                AdPluginManager.getInstance().onInterAdClosed(200, TAG, fxAdUnitId, cpOrderId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "facebook interAd onAdClicked");
                AdPluginManager.getInstance().logAdEvent(3, "dg_ad_click", fxAdUnitId, uuid);
                AdEventTracker.onAdClick(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadedInterAd.put(uuid, interAd);
                AdPluginManager.getInstance().onInterAdLoadResult(200, TAG, fxAdUnitId, uuid);
                AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures use code 455; the SDK code and message are appended only when adError
                // is non-null.
                AdPluginManager.getInstance().onInterAdLoadResult(455, "" + "facebook ad error " + (adError == null ? "" : (adError.getErrorCode() + adError.getErrorMessage()))
                        , fxAdUnitId, uuid);
            }


            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The show is reported when the SDK displays the ad, not when showInterstitialAd
                // is called.
                String cpOrderId = showingAd.get(uuid);
                AdPluginManager.getInstance().onInterAdShow(fxAdUnitId, cpOrderId);
                AdPluginManager.getInstance().logAdEvent(3, "dg_ad_show", fxAdUnitId, uuid);

                AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
            }


            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "facebook interAd onLoggingImpression");
            }
        };
        InterstitialAd.InterstitialAdLoadConfig adLoadConfig = interAd.buildLoadAdConfig().withAdListener(adListener).build();
        interAd.loadAd(adLoadConfig);
        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    /**
     * Destroys and clears all loaded rewarded, interstitial and banner ads, and clears uiConfigs.
     * showingAd is left as it is.
     */
    void onActivityDestroy(final Activity activity) {
        LogUtil.d(TAG, "onActivityDestroy");
        // Because loadedAd holds ads from request time, this also destroys rewarded ads still
        // loading.
        for (Map.Entry<String, RewardedVideoAd> adEntry : loadedAd.entrySet()) {
            RewardedVideoAd ad = adEntry.getValue();
            ad.destroy();
        }
        loadedAd.clear();
        for (Map.Entry<String, InterstitialAd> entry : loadedInterAd.entrySet()) {
            InterstitialAd ad = entry.getValue();
            ad.destroy();
        }
        loadedInterAd.clear();
        for (Map.Entry<String, AdView> entry : loadedBannerAd.entrySet()) {
            AdView adView = entry.getValue();
            adView.destroy();
        }
        loadedBannerAd.clear();
        uiConfigs.clear();
    }


    @Override
    public void showAd(Activity activity, AdParams adParams) {
        String fxOrderId = adParams.getFxOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        String cpOrderId = adParams.getCpOrderId();
        // The lookup uses fxOrderId, so it only succeeds when it equals the uuid given at load
        // time.
        RewardedVideoAd rewardedVideoAd = loadedAd.get(fxOrderId);
        // The three checks run in order (unknown id, not loaded, invalidated); each reports code 0
        // with a TAG-prefixed reason and returns before showingAd is touched.
        if (rewardedVideoAd == null) {
            AdPluginManager.getInstance().onAdShowCompleted(0,
                    TAG + "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }
        if (!rewardedVideoAd.isAdLoaded()) {
            AdPluginManager.getInstance().onAdShowCompleted(0, TAG + "ad not loaded", fxAdUnitId, cpOrderId);
            return;
        }
        if (rewardedVideoAd.isAdInvalidated()) {
            AdPluginManager.getInstance().onAdShowCompleted(0, TAG + "ad out-of-date", fxAdUnitId, cpOrderId);
            return;
        }
        // Recorded before show so the close callback can retrieve and remove the cpOrderId.
        showingAd.put(fxOrderId, cpOrderId);
        rewardedVideoAd.show();
        // Status 1 is set at show; the close callback later moves it to 2 or 3.
        AdPluginManager.getInstance().updateAdStatus(activity, fxOrderId, 1, fxAdUnitId);
        AdPluginManager.getInstance().logAdEvent(1, "dg_ad_show", fxAdUnitId, fxOrderId);

        // Uses the ad's own placement id as the platform unit id.
        AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), rewardedVideoAd.getPlacementId());
    }

    @Override
    public void showBannerAd(Activity activity, AdParams adParams) {
        String fxOrderId = adParams.getFxOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        String cpOrderId = adParams.getCpOrderId();
        AdView bannerAd = loadedBannerAd.get(fxOrderId);
        // Banner show failures are reported through onBannerAdClosed with code 456.
        if (bannerAd == null) {
            AdPluginManager.getInstance().onBannerAdClosed(456, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }
        AdUiConfig adUiConfig = uiConfigs.get(fxOrderId);
        if (adUiConfig == null) {
            AdPluginManager.getInstance().onBannerAdClosed(456, "adUiConfig not found", fxAdUnitId, cpOrderId);
            return;
        }


        // Written before the view is added, so the attach listener that reports the show can find
        // the cpOrderId.
        showingAd.put(fxOrderId, cpOrderId);

        ViewGroup container = adUiConfig.getContainer();
        if (container != null) {
            // Clearing the container first leaves the banner as its only child.
            container.removeAllViews();
            container.addView(bannerAd);
        } else {
            // In this case the showingAd entry has already been written.
            AdPluginManager.getInstance().onBannerAdClosed(456, "container or position not set", fxAdUnitId, cpOrderId);
        }
    }

    @Override
    public void showInterstitialAd(Activity activity, AdParams adParams) {
        String fxOrderId = adParams.getFxOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        String cpOrderId = adParams.getCpOrderId();
        InterstitialAd interAd = loadedInterAd.get(fxOrderId);
        if (interAd == null) {
            // Interstitial show failures are reported through onInterAdClosed with code 455.
            AdPluginManager.getInstance().onInterAdClosed(455, TAG + "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }
        if (!interAd.isAdLoaded()) {
            AdPluginManager.getInstance().onInterAdClosed(455, TAG + "ad not load", fxAdUnitId, cpOrderId);
            return;
        }
        showingAd.put(fxOrderId, cpOrderId);
        // Display and dismissal are reported later by the listener callbacks.
        interAd.show();
    }
}
