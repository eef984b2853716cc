/*
 * Loads a banner ad for one ad unit by trying the unit's platform configs in list order until one
 * succeeds, then shows it on request. loadAd fetches the config asynchronously and starts at index
 * zero. Each non-200 result that reaches onBannerAdLoadResult during a chain advances loadIndex
 * and tries the next entry, and running past the end yields a single 455 failure. Final results,
 * shows and closes are forwarded to the banner callback that AdPluginManager held at construction.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.text.TextUtils;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.BannerAdCallback;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BannerAdLoader implements BannerAdCallback {

    private static final String TAG = "BannerAdLoader";

    private int loadIndex = 0;
    /**
     * True while a platform load is outstanding, so a non-200 result means "try the next platform"
     * rather than a final failure.
     */
    private boolean loadAdSequentially = false;

    /**
     * Maps each attempt's uuid to the implementation that received it; showAd looks up the
     * fxOrderId here.
     */
    private Map<String, IAd> loadedAd = new HashMap<>();

    private Activity activity;
    private String fxAdUnitId;
    private AdUnitConfigTO adUnitConfigTO;
    private AdUiConfig adUiConfig;

    private BannerAdCallback adCallback;

    public BannerAdLoader(Activity activity, String fxAdUnitId, AdUiConfig adUiConfig) {
        this.activity = activity;
        this.fxAdUnitId = fxAdUnitId;
        this.adUiConfig = adUiConfig;

        adCallback = AdPluginManager.getInstance().getBannerAdCallback();
    }

    private void loadAdSequentially(Activity activity, String fxAdUnitId, AdUnitConfigTO configTO, String failReason) {
        LogUtil.d(TAG, "loadAdSequentially, " + loadIndex + ", config=" + configTO);
        // With three configs that all failed, loadIndex reaches 3 and the last failure reason is
        // reported with 455. The flag is cleared first so that onBannerAdLoadResult forwards this
        // failure instead of advancing again.
        if (configTO == null || loadIndex >= configTO.getAdUnitConfigs().size()) {
            loadAdSequentially = false;
            onBannerAdLoadResult(455, "load ad failed " + failReason, fxAdUnitId, "");
            return;
        }
        AdUnitConfigTO.Config config = configTO.getAdUnitConfigs().get(loadIndex);
        IAd impl = AdPluginManager.getInstance().getImplByPlatform(config.getAdPlatformId());
        // A platform with no implementation is skipped without any load call.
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
        // The chain pauses here and resumes only when onBannerAdLoadResult receives a non-200
        // code.
        impl.loadBannerAd(activity, config, adUiConfig);
    }

    public void loadAd() {
        // Fails at once with 198 when no ad implementation exists, without fetching config.
        if (AdPluginManager.getInstance().notImpl()) {
            onBannerAdLoadResult(198, "not impl", fxAdUnitId, "");
            return;
        }

        AdPluginManager.getInstance().getAdUnitConfig(activity, fxAdUnitId, new AdPluginManager.OnGetAdUnitConfigListener() {
            @Override
            public void onGetAdUnitConfig(AdUnitConfigTO adUnitConfigTO) {
                if (adUnitConfigTO == null) {
                    onBannerAdLoadResult(0, "adUnitConfig not found", fxAdUnitId, "");
                    return;
                }

                // Kept in the field because the retries in onBannerAdLoadResult and the check in
                // showAd read it from here.
                BannerAdLoader.this.adUnitConfigTO = adUnitConfigTO;

                loadIndex = 0;
                loadAdSequentially(activity, fxAdUnitId, adUnitConfigTO, "");
            }
        });
    }

    @Override
    public void onBannerAdClosed(int errorCode, String message, String fxAdUnitId, String cpOrderId) {
        LogUtil.d(TAG, "onBannerAdClosed " + errorCode + ", " + message + ", " + fxAdUnitId + ", " + cpOrderId);
        if (adCallback != null) {
            adCallback.onBannerAdClosed(errorCode, message, fxAdUnitId, cpOrderId);
        }
    }

    @Override
    public void onBannerAdLoadResult(int errorCode, String message, String fxAdUnitId, String fxOrderId) {
        if (loadAdSequentially && errorCode != 200) {
            LogUtil.e(TAG, "onBannerAdLoadResult " + errorCode + ", " + message + ", " + fxAdUnitId + ", index=" + loadIndex);
            // Drops the failed attempt's entry so that id can no longer be shown.
            if (!TextUtils.isEmpty(fxOrderId)) {
                loadedAd.remove(fxOrderId);
            }
            loadIndex++;
            loadAdSequentially(activity, fxAdUnitId, adUnitConfigTO, errorCode + ", " + message);
            return;
        }

        // A success ends the chain, so a later failure is forwarded rather than retried.
        loadAdSequentially = false;
        if (adCallback != null) {
            adCallback.onBannerAdLoadResult(errorCode, message, fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onBannerAdShow(String fxAdUnitId, String cpOrderId) {
        if (adCallback != null) {
            adCallback.onBannerAdShow(fxAdUnitId, cpOrderId);
        }
    }

    public void showAd(Activity activity, AdParams adParams) {
        String cpOrderId = adParams.getCpOrderId();
        String fxAdUnitId = adParams.getAdUnitId();
        // Checks run in order: unit id, loaded config, known order id, then a logged-in user. The
        // first check to fail reports a close (456, or 199 without a user) and nothing is shown.
        if (!TextUtils.equals(this.fxAdUnitId, fxAdUnitId)) {
            LogUtil.e(TAG, "showAd(), fxAdUnitId required:" + this.fxAdUnitId + ", but found:" + fxAdUnitId);
            onBannerAdClosed(456, "fxAdUnitId is unmatched", fxAdUnitId, cpOrderId);
            return;
        }

        if (adUnitConfigTO == null) {
            LogUtil.e(TAG, "showAd(), configTO is null");
            onBannerAdClosed(456, "adUnitConfig is null", fxAdUnitId, cpOrderId);
            return;
        }

        String fxOrderId = adParams.getFxOrderId();
        IAd adImpl = loadedAd.get(fxOrderId);
        if (adImpl == null) {
            LogUtil.e(TAG, "showAd() with illegal fxOrderId");
            onBannerAdClosed(456, "illegal fxOrderId", fxAdUnitId, cpOrderId);
            return;
        }

        if (UserPluginManager.getInstance().getUser(activity) == null) {
            onBannerAdClosed(199, "not login", fxAdUnitId, "");
            return;
        }
        adImpl.showBannerAd(activity, adParams);
    }
}
