package io.fennemex.oversea.distribute;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the third-party plugins (Google, Google Play Games, Facebook, AdMob, Audience Network, AppsFlyer)
 * through {@link FennemexSdk}, against their stand-ins and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPluginsTest {
    /**
     * JUnit runs the helper's before() ahead of every test and after() behind it, so each test
     * gets its own server, Activity, event list and callbacks.
     */
    @Rule
    public final SdkTestHelper helper = new SdkTestHelper();
    /**
     * This is the singleton the helper registered its callbacks on, so calls made here report into
     * helper.events.
     */
    private final FennemexSdk sdk = FennemexSdk.getInstance();

    /** Answers the pending sign-in or share intent with a cancel, through the SDK as the game does. */
    private void cancelPendingActivity(String action) {
        // Robolectric hands over the oldest intent started for a result and removes it from its
        // queue; if the plugin started none, this is null and the next line throws.
        ShadowActivity.IntentForResult pending = shadowOf(helper.activity).getNextStartedActivityForResult();
        assertEquals(action, pending.intent.getAction());
        // The request code goes back as it was started, with no data, as when the user backs out
        // of the sign-in or share screen.
        sdk.onActivityResult(helper.activity, pending.requestCode, Activity.RESULT_CANCELED, null);
    }

    /** The show parameters of the ad whose load event (prefix "… 200 ") names its order. */
    private AdParams loaded(String unit, String loadEvent, String cpOrderId) {
        AdParams params = new AdParams();
        params.setAdUnitId(unit);
        // With loadEvent "adLoad 200 ", a recorded "adLoad 200 ord-5" is taken and gives "ord-5";
        // a failed load such as "adLoad 500 …" never matches, so the wait fails and lists the
        // events.
        params.setFxOrderId(helper.waitFor(loadEvent).substring(loadEvent.length()));
        params.setCpOrderId(cpOrderId);
        return params;
    }

    @Test
    public void googleGoogleGamesAndFacebookLoginsAreCancelledWithoutAnAccount() {
        helper.init();
        // Platform 1 starts Facebook's login action, and both 2 and 4 start the Google sign-in
        // action.
        for (int platform : new int[]{2, 4, 1}) {
            sdk.login(helper.activity, platform);
            cancelPendingActivity(platform == 1 ? LoginManager.ACTION_LOGIN : GoogleSignInClient.ACTION_SIGN_IN);
            assertEquals("loginCancel", helper.waitFor("loginCancel"));
        }
    }

    @Test
    public void googleGamesAndFacebookBindsAreCancelledWithoutAnAccount() {
        // Binding works on the logged-in guest, so this test needs initAndLogin where the login
        // test needs only init.
        helper.initAndLogin();
        for (int platform : new int[]{4, 1}) {
            sdk.bind(helper.activity, platform);
            cancelPendingActivity(platform == 1 ? LoginManager.ACTION_LOGIN : GoogleSignInClient.ACTION_SIGN_IN);
            assertEquals("bindCancel " + platform, helper.waitFor("bindCancel"));
        }
    }

    @Test
    public void unbindingAGoogleAccountThatWasNeverBoundIsRefusedByTheServer() throws Exception {
        helper.initAndLogin();
        sdk.unbind(helper.activity, 2);
        assertEquals("unbindFailure 0", helper.waitFor("unbindFailure"));
        assertTrue(helper.admin("received?path=api/user/unbindAccount").contains("\"type\":\"2\""));
    }

    @Test
    public void facebookShareIsCancelled() {
        helper.init();
        ShareParams params = new ShareParams();
        params.setContentUrl("https://game.example/share");
        // The share callback is passed per call rather than set in the helper, so it appends to
        // helper.events itself.
        sdk.share(helper.activity, params, (code, msg, platform, shareParams) ->
                helper.events.add("share " + code + " " + platform));
        cancelPendingActivity(com.facebook.share.widget.ShareDialog.ACTION_SHARE);
        // Code 195 is what the SDK reports for this cancelled share, and platform 1 is the one
        // that started Facebook's share action.
        assertEquals("share 195 1", helper.waitFor("share"));
    }

    /** Loads a rewarded ad of that platform and shows it; the placeholder, on screen. */
    private Dialog showRewardedAd(String unit, int platform) throws Exception {
        helper.admin("adUnit?fxAdUnitId=" + unit + "&adPlatformId=" + platform + "&platformAdUnitId=p-" + unit);
        helper.initAndLogin();
        sdk.setAdCallback(new AdCallback() {
            public void onAdLoadResult(int code, String msg, String unit, String fxOrderId) {
                helper.events.add("adLoad " + code + " " + fxOrderId);
            }

            public void onAdShowCompleted(int code, String msg, String unit, String cpOrderId) {
                helper.events.add("adShown " + code + " " + cpOrderId);
            }
        });
        sdk.loadAd(helper.activity, unit);
        // showAd runs only after a successful load, and "cp-1" comes back in the adShown event.
        sdk.showAd(helper.activity, loaded(unit, "adLoad 200 ", "cp-1"));
        helper.waitUntil("ad shown",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void audienceNetworkRewardedAdLeftEarlyEarnsNothingAndIsReportedClosedEarly() throws Exception {
        showRewardedAd("reward-fan", 2).onBackPressed();
        assertEquals("adShown 0 cp-1", helper.waitFor("adShown"));
        helper.waitUntil("status 3",
                () -> helper.admin("adOrders").contains("\"status\":\"3\""));
    }

    @Test
    public void audienceNetworkInterstitialIsShownAndClosed() throws Exception {
        helper.admin("adUnit?fxAdUnitId=inter-fan&adPlatformId=2&platformAdUnitId=fan-interstitial");
        helper.initAndLogin();
        sdk.setInterstitialAdCallback(new InterstitialAdCallback() {
            public void onInterAdLoadResult(int code, String msg, String unit, String fxOrderId) {
                helper.events.add("interLoad " + code + " " + fxOrderId);
            }

            public void onInterAdShow(String unit, String cpOrderId) {
                helper.events.add("interShow " + cpOrderId);
            }

            public void onInterAdClosed(int code, String msg, String unit, String cpOrderId) {
                helper.events.add("interClosed " + code + " " + cpOrderId);
            }
        });
        // No container is given, since an interstitial shows as a dialog, not inside the game's
        // layout.
        sdk.loadInterstitialAd(helper.activity, "inter-fan", new AdUiConfig());
        sdk.showInterstitialAd(helper.activity, loaded("inter-fan", "interLoad 200 ", "cp-2"));
        assertEquals("interShow cp-2", helper.waitFor("interShow"));
        Dialog placeholder = ShadowDialog.getLatestDialog();
        placeholder.onBackPressed();
        // A close by back press reports 200 here, unlike the rewarded ad left early, which reports
        // 0.
        assertEquals("interClosed 200 cp-2", helper.waitFor("interClosed"));
    }

    @Test
    public void admobBannerIsShownInTheGamesContainer() throws Exception {
        helper.admin("adUnit?fxAdUnitId=banner-admob&adPlatformId=1&platformAdUnitId=admob-banner");
        helper.initAndLogin();
        sdk.setBannerAdCallback(new BannerAdCallback() {
            public void onBannerAdLoadResult(int code, String msg, String unit, String fxOrderId) {
                helper.events.add("bannerLoad " + code + " " + fxOrderId);
            }

            public void onBannerAdShow(String unit, String cpOrderId) {
                helper.events.add("bannerShow " + cpOrderId);
            }

            public void onBannerAdClosed(int code, String msg, String unit, String cpOrderId) {
                helper.events.add("bannerClosed " + code);
            }
        });
        FrameLayout container = new FrameLayout(helper.activity);
        // The container becomes the Activity's content so that the banner's view is attached to a
        // live layout.
        helper.activity.setContentView(container);
        AdUiConfig uiConfig = new AdUiConfig();
        uiConfig.setContainer(container);
        uiConfig.setWidth(320);
        uiConfig.setHeight(50);
        sdk.loadBannerAd(helper.activity, "banner-admob", uiConfig);
        sdk.showBannerAd(helper.activity, loaded("banner-admob", "bannerLoad 200 ", "cp-3"));
        assertEquals("bannerShow cp-3", helper.waitFor("bannerShow"));
        // One child means the plugin added exactly one banner view into the given container.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void eventsGoToAppsFlyerFacebookAndTheServer() throws Exception {
        helper.initAndLogin();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            sdk.logEvent(helper.activity, "dg_level_achieved", Collections.singletonMap("dg_content", "7"));
        } finally {
            System.setOut(out);
        }
        // The SDK's "dg_" event name is mapped to each service's own name, "af_" for AppsFlyer and
        // "fb_mobile_" for Facebook.
        assertTrue(printed.toString(), printed.toString().contains("AppsFlyer event af_level_achieved"));
        assertTrue(printed.toString(), printed.toString().contains("Facebook event fb_mobile_level_achieved"));
        helper.waitUntil("event report",
                () -> helper.admin("received?path=api/data/eventReport").contains("dg_level_achieved"));
    }
}
