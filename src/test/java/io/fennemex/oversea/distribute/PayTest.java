/*
 * Covers payment and subscription through FennemexSdk: the channel picker, the store channel whose
 * paid flag BillingTestAccess switches, and the web channel whose order and result pages load in
 * the SDK's web view. setUp resets the double-click guard and routes the pay and subscribe
 * callbacks into the helper's events as strings, which tests wait for by prefix. payThrough logs
 * in, pays and picks a channel, and afterAPause moves the clock past the guard between pays.
 */
package io.fennemex.oversea.distribute;

import android.app.Fragment;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestAccess;

import io.fennemex.oversea.distribute.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay, product details and subscriptions through {@link FennemexSdk}: the store channel on the Play Billing
 * stand-in (unpaid, except where the test makes it pay) and the web channel on the server stand-in's pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public final SdkTestHelper helper = new SdkTestHelper();
    private final FennemexSdk sdk = FennemexSdk.getInstance();

    @Before
    public void setUp() throws Exception {
        // The double-click guard's last click is from the previous test's clock, which starts again.
        Field lastClick = Util.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        // Zero puts the last click far in the past, so the first pay of this test is not taken as
        // a double click.
        lastClick.setLong(null, 0);
        // Recorded as "pay <code> <msg> <orderId>".
        sdk.setPayCallback((code, msg, item) -> helper.events.add("pay " + code + " " + msg + " " + item.getOrderId()));
        sdk.setSubscribeCallback(new SubscribeCallback() {
            public void onSubscribeResult(int code, String msg, PurchaseItem item) {
                helper.events.add("subscribe " + code + " " + msg);
            }

            public void onQuerySubscribeResult(int code, String msg, List<PurchaseItem> items) {
                StringBuilder products = new StringBuilder();
                // A null list counts as empty, which gives "querySubscribe <code> " with no
                // products.
                for (PurchaseItem item : items == null ? new ArrayList<PurchaseItem>() : items) {
                    products.append(item.getProductId()).append(';');
                }
                helper.events.add("querySubscribe " + code + " " + products);
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the paid flag so the next test starts unpaid.
        BillingTestAccess.setPaid(false);
    }

    /**
     * Builds a fixed order: product gem_60, game order cp-1, role r1 named "Hero" on server s1,
     * paid by the given user.
     */
    private PayParams payParams(String userId) {
        PayParams params = new PayParams();
        params.setUserId(userId);
        params.setCpOrderId("cp-1");
        params.setProductId("gem_60");
        params.setServerId("s1");
        params.setRoleId("r1");
        params.setRoleName("Hero");
        return params;
    }

    /** Pays, choosing the channel at that position of the picker (0 Google Play, 1 web page). */
    private void payThrough(int channel) {
        sdk.pay(helper.activity, payParams(helper.initAndLogin()));
        ListView list = (ListView) helper.view(helper.waitForFragment("PCFragment"), "dg_method_list");
        // Clicks the row the adapter builds for that position, as a user's tap would.
        list.performItemClick(list.getAdapter().getView(channel, null, list), channel, channel);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock pass the double-click guard, so that the next pay is taken as a new one. */
    private void afterAPause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void closingThePickerCancelsAndAPayWhileThePickerIsOpenIsRefused() {
        // Closing the picker reports 195 cancel, and after the pause a new pay opens a new picker.
        // A third pay while that picker is still open is refused with code 0 and the in-progress
        // message.
        PayParams params = payParams(helper.initAndLogin());
        sdk.pay(helper.activity, params);
        Fragment picker = helper.waitForFragment("PCFragment");
        helper.click(picker, "dg_method_close");
        assertTrue(helper.waitFor("pay").startsWith("pay 195 cancel"));
        afterAPause();
        sdk.pay(helper.activity, params);
        assertNotSame(picker, helper.waitForFragment("PCFragment"));
        afterAPause();
        sdk.pay(helper.activity, params);
        assertTrue(helper.waitFor("pay").startsWith("pay 0 previous payment is still in progress"));
    }

    @Test
    public void purchaseRefusedByTheServerShowsItsTipThenFails() {
        // The server refuses the purchase with code 348 and message x. Once the tip is closed, the
        // pay fails with code 0, message x and then the order id.
        helper.admin("forbid?code=348&msg=x");
        payThrough(0);
        Fragment tips = helper.waitForFragment("CommonTipsFragment");
        assertEquals("x", ((TextView) helper.view(tips, "dg_tips_content")).getText().toString());
        helper.click(tips, "dg_tips_positive");
        assertTrue(helper.waitFor("pay").startsWith("pay 0 x "));
    }

    @Test
    public void webPayShowsTheOrderPageAndClosingItCancels() {
        payThrough(1);
        Fragment page = helper.waitForFragment("CommonWebFragment");
        String url = shadowOf((WebView) helper.view(page, "dg_webview")).getLastLoadedUrl();
        // The order page URL must carry an order id starting with FX.
        assertTrue(url, url.contains("tdp/pay?orderId=FX"));
        helper.click(page, "dg_web_close");
        // Closing the page asks for confirmation. After accepting and 300 ms more, the pay is
        // cancelled with 195 and the FX order id.
        helper.click(helper.waitForFragment("CommonTipsFragment"), "dg_tips_positive");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(helper.waitFor("pay").startsWith("pay 195 cancel FX"));
    }

    @Test
    public void webPayResultPageLoadedTwiceIsReportedOnce() {
        payThrough(1);
        WebView web = (WebView) helper.view(helper.waitForFragment("CommonWebFragment"), "dg_webview");
        // Builds the result URL by swapping the path, so .../tdp/pay?orderId=FX… becomes
        // .../tdp/result?orderId=FX….
        String result = shadowOf(web).getLastLoadedUrl().replace("tdp/pay", "tdp/result");
        List<ValueCallback<String>> answers = new ArrayList<>();
        // Finishing the result page twice evaluates its script twice. Both callbacks are kept, and
        // only afterwards are both answered with "0".
        for (int i = 0; i < 2; i++) {
            shadowOf(web).getWebViewClient().onPageFinished(web, result);
            answers.add(shadowOf(web).getLastEvaluatedJavascriptCallback());
        }
        for (ValueCallback<String> answer : answers) {
            answer.onReceiveValue("0");
        }
        // Only one failure may be reported. waitFor takes the first report, and after the guard
        // pause the events list must be empty.
        assertTrue(helper.waitFor("pay").startsWith("pay 0 failed FX"));
        afterAPause();
        assertTrue(helper.events.toString(), helper.events.isEmpty());
    }

    @Test
    public void subscribeIsCancelledWithoutAStoreAccount() {
        // Without a paid store account, subscribing is cancelled with 195.
        sdk.subscribe(helper.activity, payParams(helper.initAndLogin()));
        assertEquals("subscribe 195 cancel", helper.waitFor("subscribe"));
    }

    @Test
    public void paidSubscriptionIsVerifiedAndThenListed() {
        // With the paid flag on, the subscription is verified with code 200 and an empty message,
        // and querying then lists gem_60.
        BillingTestAccess.setPaid(true);
        sdk.subscribe(helper.activity, payParams(helper.initAndLogin()));
        assertEquals("subscribe 200 ", helper.waitFor("subscribe"));
        sdk.querySubscribe(helper.activity);
        assertEquals("querySubscribe 200 gem_60;", helper.waitFor("querySubscribe"));
    }
}
