/*
 * Loads and shows one AdMob rewarded ad for the platform unit id in its config, and reports every
 * step to AdPluginManager and AdEventTracker. loadAd starts an asynchronous load whose callback
 * stores the ad and attaches the full-screen callback. show needs that stored ad, records the
 * order id and shows the ad with the reward listener. The listener sets rewardedOrCompleted, and
 * on dismissal that flag decides between a completed report and an aborted one. All three
 * callbacks are built lazily and cached in fields, so each later call gets the same instance.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.plugin.AdEventTracker;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;

/**
 * Drives one rewarded ad through load and show for a single config, and unregisters itself from
 * AdMobImpl after a failed load, a failed show, or once the ad is dismissed.
 */
class AdMobRewardVideoAdLoader {

    private static final String TAG = "AdMobAdLoader";

    private final AdUnitConfigTO.Config config;

    /**
     * Copied from the config once; it is the key passed to AdMobImpl.removeAdLoader and also the
     * custom data sent with server-side verification.
     */
    private final String uuid;

    private final String fxAdUnitId;

    /**
     * Platform unit id reported by the load and show tracking calls in the callbacks.
     */
    private final String adUnitId;

    private final Activity activity;

    /**
     * Null until onAdLoaded runs; while it is null, show reports "ad not load" and returns.
     */
    private RewardedAd rewardedAd;

    private RewardedAdLoadCallback loadCallback;

    private FullScreenContentCallback fullScreenContentCallback;

    private OnUserEarnedRewardListener onUserEarnedRewardListener;

    /**
     * Set true only by the reward listener and set false when a show fails; show itself leaves it
     * unchanged. Dismissal reads it to choose the outcome.
     */
    private boolean rewardedOrCompleted;

    /**
     * Stored by show so that every onAdShowCompleted sent from the full-screen callback carries
     * the same order id.
     */
    private String cpOrderId;

    public AdMobRewardVideoAdLoader(Activity activity, AdUnitConfigTO.Config config) {
        this.activity = activity;
        this.config = config;

        this.uuid = config.getUuid();
        this.fxAdUnitId = config.getFxAdUnitId();
        this.adUnitId = config.getPlatformAdUnitId();
    }

    /**
     * Builds the listener on first use; on a reward it logs the mediation adapter and marks the
     * show as rewarded for the dismiss handler.
     */
    private OnUserEarnedRewardListener getOnUserEarnedRewardListener() {
        if (onUserEarnedRewardListener == null) {
            onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    LogUtil.d(TAG, "onRewarded " + rewardedAd.getResponseInfo().getMediationAdapterClassName() + ", " + uuid);
                    rewardedOrCompleted = true;
                }
            };
        }
        return onUserEarnedRewardListener;
    }

    /**
     * Platform code passed to AdEventTracker from the callbacks; loadAd passes the same literal
     * directly.
     */
    private int getPlatform() {
        return 1;
    }

    private void remove() {
        AdMobImpl.INSTANCE.removeAdLoader(uuid);
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        if (fullScreenContentCallback == null) {
            fullScreenContentCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad cannot be shown again. Load a new ad if
                    // necessary.
                    LogUtil.d(TAG, "onAdDismissedFullScreenContent " + uuid);

                    // An early close also reports ad status 3 before the failed completion report
                    // below.
                    if (!rewardedOrCompleted) {
                        // 中途退出广告了
                        AdPluginManager.getInstance().updateAdStatus(activity, uuid, 3, fxAdUnitId);
                    }

                    // Example: a reward followed by a close sends code 200 with an empty message
                    // and completed tracking; a close with no reward sends 0 with "close without
                    // rewarded" and abort tracking.
                    if (rewardedOrCompleted) {
                        AdPluginManager.getInstance().onAdShowCompleted(200, "", fxAdUnitId, cpOrderId);
                        AdEventTracker.onRewardVideoCompleted(activity, fxAdUnitId, getPlatform(), rewardedAd.getAdUnitId());
                    } else {
                        AdPluginManager.getInstance().onAdShowCompleted(0, "close without rewarded", fxAdUnitId, cpOrderId);
                        AdEventTracker.onRewardVideoAbort(activity, fxAdUnitId, getPlatform(), rewardedAd.getAdUnitId());
                    }

                    // Unregistering comes last, after both reports have been sent.
                    remove();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    LogUtil.e(TAG, "onAdFailedToShowFullScreenContent " + uuid + ", " + adError.getMessage());
                    // Resets the flag, reports the failed show and leaves the registry, since
                    // this ad cannot be shown.
                    rewardedOrCompleted = false;
                    // Concatenating with "" gives a non-null string even when the SDK message is
                    // null.
                    AdPluginManager.getInstance().onAdShowCompleted(0, "" + adError.getMessage(), fxAdUnitId, cpOrderId);
                    remove();
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    LogUtil.d(TAG, "onAdImpression " + uuid);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    LogUtil.d(TAG, "onRewardedVideoAdOpened " + uuid);

                    // A shown ad reports status 1, logs a "dg_ad_show" event and sends show
                    // tracking.
                    AdPluginManager.getInstance().updateAdStatus(activity, uuid, 1, fxAdUnitId);
                    AdPluginManager.getInstance().logAdEvent(1, "dg_ad_show", fxAdUnitId, uuid);
                    AdEventTracker.onAdShow(activity, fxAdUnitId, getPlatform(), adUnitId);
                }
            };
        }
        return fullScreenContentCallback;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        if (loadCallback == null) {
            loadCallback = new RewardedAdLoadCallback() {

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    // 加载成功
                    LogUtil.d(TAG, "onAdLoaded " + rewardedAd.getResponseInfo().getMediationAdapterClassName() + ", " + uuid);

                    // The parameter shadows the field, so the qualified this is needed. The
                    // full-screen callback is attached before success is reported, so a show
                    // started from that report already has it.
                    AdMobRewardVideoAdLoader.this.rewardedAd = rewardedAd;
                    AdMobRewardVideoAdLoader.this.rewardedAd.setFullScreenContentCallback(getFullScreenContentCallback());

                    AdPluginManager.getInstance().onAdLoadResult(200, "", fxAdUnitId, uuid);
                    AdEventTracker.onAdLoaded(activity, fxAdUnitId, getPlatform(), adUnitId);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // 加载失败
                    LogUtil.d(TAG, "onAdFailedToLoad " + (loadAdError.getResponseInfo() == null ? "" : loadAdError.getResponseInfo().getMediationAdapterClassName()) + ", " + loadAdError.getMessage() + ", " + uuid);
                    // A failed load reports code 0 and unregisters; rewardedAd stays null.
                    AdPluginManager.getInstance().onAdLoadResult(0, "" + loadAdError.getMessage(), fxAdUnitId, uuid);
                    remove();
                }
            };
        }
        return loadCallback;
    }

    public void loadAd() {
        // These locals shadow the fields but hold the same config values.
        String fxAdUnitId = config.getFxAdUnitId();
        String adUnitId = config.getPlatformAdUnitId();
        config.getUuid();

        LogUtil.d(TAG, "loadAd " + fxAdUnitId + "---->" + adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so request tracking below fires before either load callback
        // runs.
        RewardedAd.load(activity, adUnitId, adRequest, getLoadCallback());

        AdEventTracker.onAdRequest(activity, fxAdUnitId, 1, adUnitId);
    }

    public void show(Activity activity, String cpOrderId) {
        // If show is called before a load succeeds, it reports a failure with the caller's order
        // id and does not store that id.
        if (rewardedAd == null) {
            AdPluginManager.getInstance().onAdShowCompleted(0, "ad not load", fxAdUnitId, cpOrderId);
            return;
        }

        this.cpOrderId = cpOrderId;

        FennemexUser fennemexUser = UserPluginManager.getInstance().getUser(activity);
        // With no signed-in user, the verification user id is an empty string.
        String userId = fennemexUser != null ? fennemexUser.getUserId() : "";
        // These verification options send the user id and this loader's uuid as custom data, so a
        // reward confirmed on the server can be matched to this ad.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions
                .Builder()
                .setUserId(userId)
                .setCustomData(uuid)
                .build();
        rewardedAd.setServerSideVerificationOptions(options);

        rewardedAd.setImmersiveMode(true);
        rewardedAd.show(activity, getOnUserEarnedRewardListener());
    }
}
