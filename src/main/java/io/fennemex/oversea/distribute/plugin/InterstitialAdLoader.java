/*
 * Loads an interstitial ad for one ad unit by trying the unit's platform configs in list order
 * until one succeeds, then shows it on request. loadAd fetches the config asynchronously and
 * starts at index zero. Every non-200 result that reaches onInterAdLoadResult while a chain is
 * running advances loadIndex to the next entry, and passing the end produces a single 455 failure.
 * Final results, shows and closes go to the interstitial callback that AdPluginManager held when
 * the loader was built.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.text.TextUtils;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.InterstitialAdCallback;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InterstitialAdLoader implements InterstitialAdCallback {

    private static final String TAG = "InterAdLoader";

    private int loadIndex = 0;
    /**
     * Set while a platform load is outstanding, so a non-200 result is taken as "try the next
     * platform" rather than a final failure.
     */
    private boolean loadAdSequentially = false;

    /**
     * Maps each attempt's uuid to the implementation that was given it; showAd finds the fxOrderId
     * here.
     */
    private Map<String, IAd> loadedAd = new HashMap<>();

    private Activity activity;
    private String fxAdUnitId;
    private AdUnitConfigTO adUnitConfigTO;
    private AdUiConfig adUiConfig;

    private InterstitialAdCallback adCallback;

    public InterstitialAdLoader(Activity activity, String fxAdUnitId, AdUiConfig adUiConfig) {
        this.activity = activity;
        this.fxAdUnitId = fxAdUnitId;
        this.adUiConfig = adUiConfig;

        adCallback = AdPluginManager.getInstance().getInterstitialAdCallback();
    }

    private void loadAdSequentially(Activity activity, String fxAdUnitId, AdUnitConfigTO configTO, String failReason) {
        LogUtil.d(TAG, "loadAdSequentially, " + loadIndex + ", config=" + configTO);
        // Also covers exhaustion: with two configs that both failed, loadIndex is 2 and the last
        // reason is reported with 455. Clearing the flag first makes onInterAdLoadResult forward
        // this failure instead of advancing again.
        if (configTO == null || loadIndex >= configTO.getAdUnitConfigs().size()) {
            loadAdSequentially = false;
            onInterAdLoadResult(455, "load ad failed " + failReason, fxAdUnitId, "");
            return;
        }
        AdUnitConfigTO.Config config = configTO.getAdUnitConfigs().get(loadIndex);
        IAd impl = AdPluginManager.getInstance().getImplByPlatform(config.getAdPlatformId());
        // A platform without an implementation is skipped with no load call.
        if (impl == null) {
            LogUtil.d(TAG, "no impl for platform " + config.getAdPlatformId());
            loadIndex++;
            loadAdSequentially(activity, fxAdUnitId, configTO, "no impl for platform " + config.getAdPlatformId());
            return;
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        config.setFxAdUnitId(fxAdUnitId);
        config.setUuid(uuid);
        loadedAd.put(uuid, impl);
        loadAdSequentially = true;
        LogUtil.d(TAG, "loadAdSequentially with " + impl);
        // The chain waits here and continues only when onInterAdLoadResult receives a non-200
        // code.
        impl.loadInterstitialAd(activity, config, adUiConfig);
    }

    public void loadAd() {
        // Returns 198 immediately when no ad implementation exists, without fetching config.
        if (AdPluginManager.getInstance().notImpl()) {
            onInterAdLoadResult(198, "not impl", fxAdUnitId, "");
            return;
        }

        AdPluginManager.getInstance().getAdUnitConfig(activity, fxAdUnitId, new AdPluginManager.OnGetAdUnitConfigListener() {
            @Override
            public void onGetAdUnitConfig(AdUnitConfigTO adUnitConfigTO) {
                if (adUnitConfigTO == null) {
                    onInterAdLoadResult(0, "adUnitConfig not found", fxAdUnitId, "");
                    return;
                }

                // Stored in the field because the retries in onInterAdLoadResult and the check in
                // showAd read it from here.
                InterstitialAdLoader.this.adUnitConfigTO = adUnitConfigTO;

                loadIndex = 0;
                loadAdSequentially(activity, fxAdUnitId, adUnitConfigTO, "");
            }
        });
    }

    @Override
    public void onInterAdClosed(int errorCode, String message, String fxAdUnitId, String cpOrderId) {
        LogUtil.d(TAG, "onInterAdClosed " + errorCode + ", " + message + ", " + fxAdUnitId + ", " + cpOrderId);
        if (adCallback != null) {
            adCallback.onInterAdClosed(errorCode, message, fxAdUnitId, cpOrderId);
        }
    }

    @Override
    public void onInterAdLoadResult(int errorCode, String message, String fxAdUnitId, String fxOrderId) {
        if (loadAdSequentially && errorCode != 200) {
            LogUtil.e(TAG, "onInterAdLoadResult " + errorCode + ", " + message + ", " + fxAdUnitId + ", index=" + loadIndex);
            // Removes the failed attempt's entry so that id can no longer be shown.
            if (!TextUtils.isEmpty(fxOrderId)) {
                loadedAd.remove(fxOrderId);
            }
            loadIndex++;
            loadAdSequentially(activity, fxAdUnitId, adUnitConfigTO, errorCode + ", " + message);
            return;
        }

        // A success closes the chain, so a later failure is forwarded, not retried.
        loadAdSequentially = false;
        if (adCallback != null) {
            adCallback.onInterAdLoadResult(errorCode, message, fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onInterAdShow(String fxAdUnitId, String cpOrderId) {
        if (adCallback != null) {
            adCallback.onInterAdShow(fxAdUnitId, cpOrderId);
        }
    }

    public void showAd(Activity activity, AdParams adParams) {
        String cpOrderId = adParams.getCpOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        // Checks run in order: unit id, loaded config, known order id, then a logged-in user. The
        // first check to fail reports a close (456, or 199 without a user) and nothing is shown.
        if (!TextUtils.equals(this.fxAdUnitId, fxAdUnitId)) {
            LogUtil.e(TAG, "showAd(), fxAdUnitId required:" + this.fxAdUnitId + ", but found:" + fxAdUnitId);
            onInterAdClosed(456, "fxAdUnitId is unmatched", fxAdUnitId, cpOrderId);
            return;
        }

        if (adUnitConfigTO == null) {
            LogUtil.e(TAG, "showAd(), configTO is null");
            onInterAdClosed(456, "adUnitConfig is null", fxAdUnitId, cpOrderId);
            return;
        }

        String fxOrderId = adParams.getFxOrderId();
        IAd adImpl = loadedAd.get(fxOrderId);
        if (adImpl == null) {
            LogUtil.e(TAG, "showAd() with illegal fxOrderId");
            onInterAdClosed(456, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }

        if (UserPluginManager.getInstance().getUser(activity) == null) {
            onInterAdClosed(199, "not login", fxAdUnitId, "");
            return;
        }
        adImpl.showInterstitialAd(activity, adParams);
    }
}
