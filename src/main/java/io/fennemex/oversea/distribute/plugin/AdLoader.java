/*
 * Loads one ad unit by trying its server configs one after another. loadAd fetches the unit's
 * config, loadAdSequentially hands the current entry to the plugin for its platform, and each
 * failed result in onAdLoadResult advances loadIndex until a load succeeds or the list runs out.
 * Every attempt gets a fresh uuid that keys both maps, so showAd can find the plugin from the
 * fxOrderId the game passes back. showAd first creates the order on the server.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.distribute.AdCallback;
import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Rewarded counterpart of {@link InterstitialAdLoader}: tries the unit's configs in order until a
 * platform loads, shows the ad on the platform that loaded it and reports to the manager's ad callback.
 */
public class AdLoader implements AdCallback {
    private static final String TAG = "AdLoader";

    /**
     * Index of the config being tried; loadAd resets it to 0.
     */
    private int loadIndex = 0;
    /**
     * True while a load started by this loader is pending; only then does a non-200 result move on
     * to the next config instead of reaching the game.
     */
    private boolean loadAdSequentially = false;
    /**
     * Maps an attempt uuid to the plugin that ran it; showAd looks up the fxOrderId here, and a
     * failed attempt's entry is removed.
     */
    private final Map<String, IAd> loadedAd = new HashMap<>();
    private final Map<String, Integer> adUnitConfigIds = new HashMap<>();

    private final Activity activity;
    private final String fxAdUnitId;
    private AdUnitConfigTO adUnitConfigTO;

    public AdLoader(Activity activity, String fxAdUnitId) {
        this.activity = activity;
        this.fxAdUnitId = fxAdUnitId;
    }

    private void loadAdSequentially(String failReason) {
        // The flag is cleared before reporting, so onAdLoadResult forwards this 455 instead of
        // retrying and recursing without end. Example: a single config reporting 3 "no fill" ends
        // as 455 "load ad failed 3, no fill".
        if (adUnitConfigTO == null || loadIndex >= adUnitConfigTO.getAdUnitConfigs().size()) {
            loadAdSequentially = false;
            onAdLoadResult(455, "load ad failed " + failReason, fxAdUnitId, "");
            return;
        }
        AdUnitConfigTO.Config config = adUnitConfigTO.getAdUnitConfigs().get(loadIndex);
        IAd impl = AdPluginManager.getInstance().getImplByPlatform(config.getAdPlatformId());
        // If no plugin exists for the platform, skip to the next config; the final failure reason
        // then names the platform id.
        if (impl == null) {
            loadIndex++;
            loadAdSequentially("no impl for platform " + config.getAdPlatformId());
            return;
        }
        // A random UUID with its dashes removed (32 hex characters) identifies this attempt.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        config.setFxAdUnitId(fxAdUnitId);
        config.setUuid(uuid);
        // The maps and the flag are set before impl.loadAd, so a result delivered during that call
        // finds its entry and counts as part of the chain.
        loadedAd.put(uuid, impl);
        adUnitConfigIds.put(uuid, config.getAdUnitConfigId());
        loadAdSequentially = true;
        impl.loadAd(activity, config);
    }

    public void loadAd() {
        // These early codes pass through onAdLoadResult, so they reach the game only while no
        // earlier chain is pending.
        if (AdPluginManager.getInstance().notImpl()) {
            onAdLoadResult(198, "not impl", fxAdUnitId, "");
            return;
        }
        AdPluginManager.getInstance().getAdUnitConfig(activity, fxAdUnitId, new AdPluginManager.OnGetAdUnitConfigListener() {
            @Override
            public void onGetAdUnitConfig(AdUnitConfigTO configTO) {
                if (configTO == null) {
                    onAdLoadResult(0, "adUnitConfig not found", fxAdUnitId, "");
                    return;
                }
                adUnitConfigTO = configTO;
                loadIndex = 0;
                loadAdSequentially("");
            }
        });
    }

    /** Creates the ad's order on the server (the load's id is its order id), then shows the ad. */
    public void showAd(final Activity activity, final AdParams adParams) {
        final String cpOrderId = adParams.getCpOrderId();
        final IAd adImpl = loadedAd.get(adParams.getFxOrderId());
        // The unit id must be this loader's, and the fxOrderId must be a uuid whose plugin is
        // still in loadedAd; otherwise the show ends with 456.
        if (!TextUtils.equals(fxAdUnitId, adParams.getAdUnitId()) || adImpl == null) {
            onAdShowCompleted(456, "illegal fxAdUnitId or fxOrderId", adParams.getAdUnitId(), cpOrderId);
            return;
        }
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        if (user == null) {
            onAdShowCompleted(199, "not login", fxAdUnitId, cpOrderId);
            return;
        }
        ApiEntity api = UriHelper.getCreateAdOrderApi(activity, user.getToken(),
                adUnitConfigIds.get(adParams.getFxOrderId()), adParams);
        RequestManager.startRequest(activity, new GsonRequest<BaseTO<Object>>(1, api.url, response -> {
            // Only a code-200 reply shows the ad. A null reply reports 0 "empty response", a
            // failed reply its own code and message, and a network error 0.
            if (response != null && response.isSuccess()) {
                adImpl.showAd(activity, adParams);
            } else {
                onAdShowCompleted(response == null ? 0 : response.getCode(),
                        response == null ? "empty response" : response.getMsg(), fxAdUnitId, cpOrderId);
            }
        }, error -> onAdShowCompleted(0, "network error", fxAdUnitId, cpOrderId), api.params,
                new TypeToken<BaseTO<Object>>() {
                }.getType()));
    }

    /**
     * Reports how the shown ad ended (2 watched, 3 closed early) for the order.
     */
    public void updateAdStatus(Context context, String orderId, int status) {
        FennemexUser user = UserPluginManager.getInstance().getUser(context);
        if (user == null) {
            return;
        }
        ApiEntity api = UriHelper.getUpdateAdStatusApi(context, user.getToken(), orderId, status);
        // Both listeners are null, so the reply is ignored; without a logged-in user no request is
        // sent at all.
        RequestManager.startRequest(context, new GsonRequest<>(1, api.url, null, null, api.params, Object.class));
    }

    @Override
    public void onAdLoadResult(int code, String msg, String fxAdUnitId, String fxOrderId) {
        // Example: with configs A and B, A reports 3 while the flag is set, so A's uuid leaves
        // loadedAd, loadIndex becomes 1 and B is tried.
        if (loadAdSequentially && code != 200) {
            LogUtil.e(TAG, "onAdLoadResult " + code + ", " + msg + ", index=" + loadIndex);
            if (!TextUtils.isEmpty(fxOrderId)) {
                loadedAd.remove(fxOrderId);
            }
            loadIndex++;
            loadAdSequentially(code + ", " + msg);
            return;
        }
        loadAdSequentially = false;
        AdCallback adCallback = AdPluginManager.getInstance().getAdCallback();
        // With no AdCallback registered, the result is dropped, as it is in onAdShowCompleted.
        if (adCallback != null) {
            adCallback.onAdLoadResult(code, msg, fxAdUnitId, fxOrderId);
        }
    }

    @Override
    public void onAdShowCompleted(int code, String msg, String fxAdUnitId, String cpOrderId) {
        AdCallback adCallback = AdPluginManager.getInstance().getAdCallback();
        if (adCallback != null) {
            adCallback.onAdShowCompleted(code, msg, fxAdUnitId, cpOrderId);
        }
    }
}
