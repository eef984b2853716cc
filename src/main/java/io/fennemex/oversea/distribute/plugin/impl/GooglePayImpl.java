/*
 * Sells Google Play products through Play Billing. pay and subscribe share buy, which stores the
 * activity, params, order and sku type in fields, connects, queries the one sku and launches the
 * billing flow. The listener set in init then routes the store's answer through onPurchasesUpdated
 * to verify, then consume for in-app products only, then finish. finish clears the order and
 * reports to PayPluginManager, so a second buy before finish overwrites the first one's fields.
 * getProductDetails chains an in-app and then a subscription sku query into one map, and
 * querySubscribe sends the player's current subscriptions to the server.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.ProductDetail;
import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.PurchaseItem;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.PlatformProductTO;
import io.fennemex.oversea.distribute.data.PurchaseTO;
import io.fennemex.oversea.distribute.data.PurchaseVerifyTO;
import io.fennemex.oversea.distribute.plugin.IPay;
import io.fennemex.oversea.distribute.plugin.IProductDetailProvider;
import io.fennemex.oversea.distribute.plugin.ISubscribe;
import io.fennemex.oversea.distribute.plugin.PayPluginManager;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Google Play pay channel (id 1): buys the server's order in Play Billing, has the server verify the purchase,
 * consumes it and reports the consumption, then ends the pay or subscription through {@link PayPluginManager}.
 * It also reads product details from the store and queries the player's subscriptions.
 */
public class GooglePayImpl implements IPay, ISubscribe, IProductDetailProvider {
    private static final String TAG = "GooglePayImpl";
    /**
     * Also stamped as the platform id on every product detail.
     */
    private static final int CHANNEL_ID = 1;
    /** The product list's productType of a subscription; other products are in-app. */
    private static final int SUBSCRIPTION = 1;

    /**
     * Built in init and used by every other call, so init must run first.
     */
    private BillingClient billingClient;
    /**
     * State of the purchase in progress. buy sets it and the asynchronous callbacks read it; a
     * non-null order marks a purchase as running.
     */
    private Activity activity;
    private PayParams payParams;
    private PurchaseTO order;
    /**
     * The sku queried for the current purchase; verify sends its price and currency to the server.
     */
    private SkuDetails skuDetails;
    /**
     * Decides whether finish reports a subscribe result or a pay result. It stays set after finish
     * until the next buy.
     */
    private boolean subscribing;

    @Override
    public void init(Context context) {
        // Every purchase update from a launched flow arrives at onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    @Override
    public boolean isSupportMethod(String methodCode) {
        // No extra methods are advertised.
        return false;
    }

    @Override
    public int getPayChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public Map<String, String> getExtraRequestParams(PayParams payParams) {
        // No extra order request params: the result is null, not an empty map.
        return null;
    }

    @Override
    public void pay(Activity activity, PayParams payParams, PurchaseTO purchaseTO) {
        buy(activity, payParams, purchaseTO, BillingClient.SkuType.INAPP);
    }

    @Override
    public void subscribe(Activity activity, PayParams payParams, PurchaseTO purchaseTO) {
        buy(activity, payParams, purchaseTO, BillingClient.SkuType.SUBS);
    }

    @Override
    public void querySubscribe(final Activity activity) {
        // Wraps each subscription the store holds for the player in the same JSON that verify
        // sends, and posts the array to the server. If the server answers successfully,
        // onQuerySubscribeResult gets 200 with its list, or an empty list when it returns no data.
        // A store connection failure passes on the store's code and message.
        whenConnected(() -> billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            JSONArray channelInfo = new JSONArray();
            for (Purchase purchase : purchases) {
                channelInfo.put(purchaseInfo(activity, purchase));
            }
            ApiEntity api = UriHelper.getQuerySubscribeApi(activity, channelInfo.toString());
            Type type = new TypeToken<BaseTO<List<PurchaseItem>>>() {
            }.getType();
            RequestManager.startRequest(activity, new GsonRequest<BaseTO<List<PurchaseItem>>>(1, api.url,
                    response -> {
                        // A null response reports code 0 with the response_error text. An
                        // unsuccessful one passes on the server's code and message. Both give a
                        // null list.
                        if (response == null || !response.isSuccess()) {
                            PayPluginManager.getInstance().onQuerySubscribeResult(
                                    response == null ? 0 : response.getCode(),
                                    response == null ? StringResUtil.get("response_error") : response.getMsg(), null);
                        } else {
                            PayPluginManager.getInstance().onQuerySubscribeResult(200, "", response.getData() == null
                                    ? new ArrayList<PurchaseItem>() : response.getData());
                        }
                    },
                    error -> PayPluginManager.getInstance().onQuerySubscribeResult(0,
                            StringResUtil.get("network_error"), null),
                    api.params, type));
        }), failure -> PayPluginManager.getInstance().onQuerySubscribeResult(failure.getResponseCode(),
                failure.getDebugMessage(), null));
    }

    @Override
    public void getProductDetails(Activity activity, final List<PlatformProductTO> products,
                                  final ProductDetailsCallback callback) {
        // found is keyed by the game's product id and filled by both queries. INAPP runs first,
        // then SUBS as its next step, and only then does the callback get 200 with the map. If
        // either query fails, the callback gets that error and the chain stops.
        final Map<String, ProductDetail> found = new HashMap<>();
        whenConnected(() -> addProductDetails(products, BillingClient.SkuType.INAPP, found, callback,
                () -> addProductDetails(products, BillingClient.SkuType.SUBS, found, callback,
                        () -> callback.onGotProductDetails(200, "", found))),
                failure -> callback.onGotProductDetails(failure.getResponseCode(), failure.getDebugMessage(), null));
    }

    /** Asks the store for the products of that type, as the product list types them, then runs next. */
    private void addProductDetails(final List<PlatformProductTO> products, final String skuType,
                                   final Map<String, ProductDetail> found, final ProductDetailsCallback callback,
                                   final Runnable next) {
        final List<String> skus = new ArrayList<>();
        for (PlatformProductTO product : products) {
            // A product whose productType is 1 is queried as SUBS, any other as INAPP; for
            // example, type 0 goes with INAPP.
            if (skuType.equals(skuType(product))) {
                skus.add(product.getPlatformProductId());
            }
        }
        // With nothing of this type, the chain moves straight on so the final callback is still
        // reached. With no products at all, the result is 200 with an empty map.
        if (skus.isEmpty()) {
            next.run();
            return;
        }
        billingClient.querySkuDetailsAsync(skuParams(skus, skuType), (result, details) -> {
            // A failed query ends the chain here: the callback gets the store's code and next
            // never runs.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) {
                callback.onGotProductDetails(result.getResponseCode(), result.getDebugMessage(), null);
                return;
            }
            // Each returned sku is matched to every product with that store id, so two game
            // products sharing one store id both get an entry. Skus the store did not return get
            // no entry.
            for (SkuDetails sku : details) {
                for (PlatformProductTO product : products) {
                    if (sku.getSku().equals(product.getPlatformProductId())) {
                        found.put(product.getProductId(), productDetail(sku, product));
                    }
                }
            }
            next.run();
        });
    }

    private static String skuType(PlatformProductTO product) {
        return product.getProductType() == SUBSCRIPTION ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    private ProductDetail productDetail(SkuDetails sku, PlatformProductTO product) {
        ProductDetail detail = new ProductDetail();
        detail.setPlatformId(CHANNEL_ID);
        detail.setProductType(product.getProductType());
        detail.setProductId(product.getProductId());
        detail.setPlatformProductId(sku.getSku());
        detail.setTitle(sku.getTitle());
        detail.setDescription(sku.getDescription());
        // The price in millionths of the currency unit, as the store gives it; for example, 990000
        // means 0.99.
        detail.setPriceAmountMicro(sku.getPriceAmountMicros());
        detail.setCurrencyCode(sku.getPriceCurrencyCode());
        detail.setPrice(sku.getPrice());
        detail.setFreeTrialPeriod(sku.getFreeTrialPeriod());
        detail.setSubscriptionPeriod(sku.getSubscriptionPeriod());
        return detail;
    }

    /** Starts the store's purchase flow for the order; its answer comes to onPurchasesUpdated. */
    private void buy(final Activity activity, PayParams payParams, final PurchaseTO purchaseTO, final String skuType) {
        // These fields must be set before the asynchronous steps run, because those steps read
        // them.
        this.activity = activity;
        this.payParams = payParams;
        this.order = purchaseTO;
        this.subscribing = BillingClient.SkuType.SUBS.equals(skuType);
        whenConnected(() -> billingClient.querySkuDetailsAsync(
                skuParams(Collections.singletonList(purchaseTO.getProductId()), skuType), (result, details) -> {
                    // A failed query, or no matching sku, ends the purchase with code 0.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                            || details == null || details.isEmpty()) {
                        finish(0, "product not found: " + purchaseTO.getProductId(), null);
                        return;
                    }
                    skuDetails = details.get(0);
                    // Only a failed launch ends the purchase here. A successful launch waits for
                    // onPurchasesUpdated.
                    BillingResult launched = billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                    if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        finish(launched.getResponseCode(), launched.getDebugMessage(), null);
                    }
                }), failure -> finish(failure.getResponseCode(), failure.getDebugMessage(), null));
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // With no order, the update is dropped. That happens when no purchase was started or
        // finish already ran, for example on a late duplicate update.
        if (order == null) {
            LogUtil.w(TAG, "purchase update without an order");
            return;
        }
        // A user cancel becomes 195. For a pay, finish turns it into onPayCancel; for a
        // subscription, onSubscribeResult receives 195.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            finish(195, "cancel", null);
        } else if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                || purchases == null || purchases.isEmpty()) {
            // Any other error, or an OK with no purchases, is reported with the store's code.
            finish(result.getResponseCode(), result.getDebugMessage(), null);
        } else {
            // Only the first purchase in the list is verified.
            verify(purchases.get(0));
        }
    }

    /** Has the server verify the purchase for the order, then consumes it (a subscription is kept). */
    private void verify(final Purchase purchase) {
        // The same user token is later sent with the consume report.
        final String token = UserPluginManager.getInstance().getUser(activity).getToken();
        // The price is sent as micros divided by one million, as a float; for example, 4990000
        // micros becomes 4.99.
        ApiEntity api = UriHelper.getVerifyPurchaseApi(activity, token, order.getOrderId(),
                purchaseInfo(activity, purchase).toString(), skuDetails.getPriceAmountMicros() / 1e6f,
                skuDetails.getPriceCurrencyCode());
        Type type = new TypeToken<BaseTO<PurchaseVerifyTO>>() {
        }.getType();
        RequestManager.startRequest(activity, new GsonRequest<BaseTO<PurchaseVerifyTO>>(1, api.url, response -> {
            if (response == null) {
                finish(0, StringResUtil.get("response_error"), null);
                return;
            }
            PurchaseVerifyTO verified = response.getData();
            if (!response.isSuccess() || verified == null || !verified.isVerifyStatus()) {
                // A response with code 200 that still fails verification (no data, or verifyStatus
                // false) is reported as 0, so a failure never carries the success code.
                finish(response.getCode() == 200 ? 0 : response.getCode(), response.getMsg(), null);
                return;
            }
            // The server flags test orders, and the manager is told before the result is reported.
            if (verified.isTestOrder()) {
                PayPluginManager.getInstance().markTestOrder(order.getOrderId());
            }
            // The result combines the pay params and the order with the store's order id, token,
            // time and auto-renew flag, plus the server's expiry and status.
            PurchaseItem item = PurchaseItem.from(payParams, order);
            item.setThirdPlatformOrderId(purchase.getOrderId());
            item.setPurchaseToken(purchase.getPurchaseToken());
            item.setPurchaseTime(purchase.getPurchaseTime());
            item.setAutoRenewing(purchase.isAutoRenewing());
            item.setExpiresDateMs(verified.getExpiresDateMs());
            item.setStatus(verified.getStatus());
            // Subscriptions are not consumed and end here. In-app products are consumed first.
            if (subscribing) {
                finish(200, "", item);
            } else {
                consume(token, purchase, item);
            }
        }, error -> finish(0, StringResUtil.get("network_error"), null), api.params, type));
    }

    /** Consumes the paid product and tells the server the result; the pay succeeds either way, being paid. */
    private void consume(final String token, Purchase purchase, final PurchaseItem item) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, purchaseToken) -> {
                    // The consume result is sent to the server as 1 for OK and 0 otherwise.
                    int consumed = result.getResponseCode() == BillingClient.BillingResponseCode.OK ? 1 : 0;
                    ApiEntity api = UriHelper.getUpdateConsumeResultApi(activity, token, order.getOrderId(),
                            consumed);
                    // Success and error of the report both end with 200 and the item, because the
                    // product was already paid and verified.
                    RequestManager.startRequest(activity, new GsonRequest<BaseTO<Object>>(1, api.url,
                            response -> finish(200, "", item), error -> finish(200, "", item), api.params,
                            new TypeToken<BaseTO<Object>>() {
                            }.getType()));
                });
    }

    /** Ends the current pay or subscription with the manager, which clears its paying state. */
    private void finish(int code, String msg, PurchaseItem item) {
        // Clearing the order first makes onPurchasesUpdated ignore any later update for this
        // purchase.
        order = null;
        PayPluginManager manager = PayPluginManager.getInstance();
        // Subscriptions pass every code through onSubscribeResult. Pays split into 200 for
        // success, 195 for cancel, and any other code for failure.
        if (subscribing) {
            manager.onSubscribeResult(code, msg, item);
        } else if (code == 200) {
            manager.onPayResult(200, "", item);
        } else if (code == 195) {
            manager.onPayCancel();
        } else {
            manager.onPayFailure(code, msg);
        }
    }

    private JSONObject purchaseInfo(Context context, Purchase purchase) {
        JSONObject info = new JSONObject();
        try {
            info.put("packageName", context.getPackageName());
            // Only the purchase's first sku is sent as productId.
            info.put("productId", purchase.getSkus().get(0));
            info.put("purchaseToken", purchase.getPurchaseToken());
            info.put("storeOrderId", purchase.getOrderId());
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
        return info;
    }

    private static SkuDetailsParams skuParams(List<String> skus, String skuType) {
        return SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
    }

    /** What is done when the store cannot be connected (java.util.function needs API 24, the manifest allows 21). */
    private interface OnConnectFailure {
        void onFailure(BillingResult result);
    }

    /** Runs the task once the store is connected, else hands the failure on. */
    private void whenConnected(final Runnable task, final OnConnectFailure failure) {
        // When already connected, the task runs at once on the caller's thread.
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        // Otherwise a connection is started, and the task runs only if setup succeeds. A later
        // disconnect is only logged; the next call starts a new connection whenever isReady
        // reports false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else {
                    failure.onFailure(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.w(TAG, "billing service disconnected");
            }
        });
    }
}
