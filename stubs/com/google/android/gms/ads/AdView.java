package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.fennemex.standin.PlaceholderAd;

/**
 * Stand-in for Google Mobile Ads' AdView (com.google.android.gms:play-services-ads), an ad service that is not
 * served here: a banner. A load answers, on the main thread, with an orange placeholder of the ad size; a tap on
 * it is an ad click.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        PlaceholderAd.answer(() -> {
            LoadAdError error = PlaceholderFullScreenAd.checkRequest(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            View banner = PlaceholderAd.banner(getContext(), adSize.width, adSize.height, "AdMob banner ad",
                    Color.rgb(191, 54, 12));
            banner.setOnClickListener(v -> adListener.onAdClicked());
            removeAllViews();
            addView(banner);
            adListener.onAdLoaded();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
