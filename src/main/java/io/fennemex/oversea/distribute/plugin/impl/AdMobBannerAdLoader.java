/*
 * Loads one AdMob banner into a new AdView for one uuid, and on show places that view into the
 * caller's container. AdMobImpl creates the loader and keeps it in its banner map under the uuid.
 * loadAd must run first, because show only works once onAdLoaded has stored the view. Load results
 * are reported to AdPluginManager under the uuid, while show and close events carry the cpOrderId
 * stored by show. Every failure path, the ad's close, and the view leaving its window all call
 * remove, so AdMobImpl drops the entry and a later load for the same uuid is accepted.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.plugin.AdEventTracker;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;

class AdMobBannerAdLoader {
    private static final String TAG = "AdMobBannerAdLoader";
    private final Activity activity;
    private final AdUnitConfigTO.Config config;
    private final AdUiConfig uiConfig;
    private final String uuid;
    private final String fxAdUnitId;
    private final String adUnitId;

    /**
     * Set only by show and null until then, so the attach and close callbacks report whatever
     * cpOrderId the last show passed.
     */
    private String cpOrderId;
    /**
     * Assigned in onAdLoaded; while it is null, show treats the call as a failure.
     */
    private AdView loadedBannerAd;
    /**
     * Created lazily by getOnAttachStateChangeListener, so one listener instance is reused for
     * this loader.
     */
    private View.OnAttachStateChangeListener onAttachStateChangeListener;

    public AdMobBannerAdLoader(Activity activity, AdUnitConfigTO.Config config, AdUiConfig uiConfig) {
        this.activity = activity;
        this.config = config;
        this.uiConfig = uiConfig;

        uuid = config.getUuid();
        fxAdUnitId = config.getFxAdUnitId();
        adUnitId = config.getPlatformAdUnitId();
    }

    /**
     * Attaching to a window is what counts as the banner being shown: it notifies AdPluginManager,
     * logs a show event and tracks it. Detaching ends the loader. For example, a later show that
     * clears the same container detaches this view, which destroys it and drops this loader from
     * the map.
     */
    private View.OnAttachStateChangeListener getOnAttachStateChangeListener() {
        if(onAttachStateChangeListener == null) {
            onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AdPluginManager.getInstance().onBannerAdShow(fxAdUnitId, cpOrderId);

                    AdPluginManager.getInstance().logAdEvent(2, "dg_ad_show", fxAdUnitId, uuid);

                    AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // A failing destroy is printed and swallowed, and the finally block still
                    // removes the map entry.
                    try {
                        loadedBannerAd.destroy();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        remove();
                    }
                }
            };
        }

        return onAttachStateChangeListener;
    }

    private int getPlatform() {
        return 1;
    }

    private void remove() {
        AdMobImpl.INSTANCE.removeBannerAdLoader(uuid);
    }

    /**
     * A container is required, and without one the failure is reported and the loader removed
     * before any AdView is built. The banner size comes straight from the uiConfig width and
     * height. The load runs asynchronously, so the request is tracked right after loadAd is issued
     * and before any listener callback arrives.
     */
    public void loadAd() {
        if(uiConfig == null || uiConfig.getContainer() == null) {
            AdPluginManager.getInstance().onBannerAdLoadResult(455, "adUiConfig or container not set", fxAdUnitId, uuid);
            remove();
            return;
        }

        final AdView adView = new AdView(activity);
        AdSize adSize = new AdSize(uiConfig.getWidth(), uiConfig.getHeight());
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        // A click is logged as an event in onAdClicked, and is tracked through AdEventTracker in
        // onAdOpened.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "bannerAd onAdClicked");

                AdPluginManager.getInstance().logAdEvent(2, "dg_ad_click", fxAdUnitId, uuid);
            }

            @Override
            public void onAdClosed() {
                AdPluginManager.getInstance().onBannerAdClosed(200, "", fxAdUnitId, cpOrderId);
                remove();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error = loadAdError.getCode() + ", " + loadAdError.getMessage();
                LogUtil.d(TAG, "loadBannerAd error " + error);
                AdPluginManager.getInstance().onBannerAdLoadResult(455, "error=" + error, fxAdUnitId, uuid);
                remove();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                LogUtil.d(TAG, "bannerAd onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                // Storing the view here is what makes show possible. The attach listener is added
                // before the view goes into a container, so the first attach produced by show's
                // addView counts as the show.
                loadedBannerAd = adView;
                adView.addOnAttachStateChangeListener(getOnAttachStateChangeListener());
                AdPluginManager.getInstance().onBannerAdLoadResult(200, "", fxAdUnitId, uuid);

                AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "bannerAd onAdOpened");

                AdEventTracker.onAdClick(activity, fxAdUnitId, getPlatform(), adUnitId);
            }
        });

        adView.loadAd(adRequest);

        AdEventTracker.onAdRequest(activity, fxAdUnitId, getPlatform(), adUnitId);
    }

    /**
     * The checks run in order: a loaded view, then uiConfig, then its container. Each failure
     * reports onBannerAdClosed and removes the loader. cpOrderId is stored before the view is
     * added, so the attach callback fired by addView reports it.
     */
    public void show(Activity activity, String cpOrderId) {
        if(loadedBannerAd == null) {
            AdPluginManager.getInstance().onBannerAdClosed(455, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            remove();
            return;
        }

        if(uiConfig == null) {
            AdPluginManager.getInstance().onBannerAdClosed(456, "adUiConfig not found", fxAdUnitId, cpOrderId);
            remove();
            return;
        }

        this.cpOrderId = cpOrderId;

        ViewGroup container = uiConfig.getContainer();
        if(container == null) {
            AdPluginManager.getInstance().onBannerAdClosed(456, "container or position not set", fxAdUnitId, cpOrderId);
            remove();
        } else {
            // Clearing first leaves this banner as the container's only child; any earlier banner
            // removed here gets its detach callback.
            container.removeAllViews();
            container.addView(loadedBannerAd);
        }
    }
}
