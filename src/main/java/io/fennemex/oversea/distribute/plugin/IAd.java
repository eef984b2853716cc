/*
 * Each ad kind has a load that takes a server config and a show that takes AdParams; the banner
 * and interstitial loads also take an AdUiConfig.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdUiConfig;
import io.fennemex.oversea.distribute.data.AdUnitConfigTO;

/**
 * An ad network plugin (type "ad"); it reports through {@link AdPluginManager}.
 */
public interface IAd extends IPlugin {
    int getPlatform();

    /**
     * AdLoader sets the config's fxAdUnitId and uuid just before calling this.
     */
    void loadAd(Activity activity, AdUnitConfigTO.Config config);

    void loadBannerAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig adUiConfig);

    void loadInterstitialAd(Activity activity, AdUnitConfigTO.Config config, AdUiConfig adUiConfig);

    void showAd(Activity activity, AdParams adParams);

    void showBannerAd(Activity activity, AdParams adParams);

    void showInterstitialAd(Activity activity, AdParams adParams);
}
