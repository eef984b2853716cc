package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Billing's BillingClient (com.android.billingclient:billing), a billing service that is not
 * served here. It connects at once and describes any product asked for, its price computed from its id. No store
 * account is on this machine, so the purchase flow answers that the user cancelled: nothing is paid. Only a test
 * can make the flow pay, through {@link #paidByTest}. Bought subscriptions stay owned; other products stay owned
 * until consumed. Every answer is posted to the main thread.
 */
public class BillingClient {

    /** Product types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Response codes of a {@link BillingResult}. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Set by tests alone: the purchase flow then pays instead of being cancelled. */
    static boolean paidByTest;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Builds the client. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        if (!paidByTest) {
            handler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "no store account on this device"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        SkuDetails sku = params.skuDetails;
        Purchase purchase = new Purchase("GPA." + (1000 + owned.size()) + "-" + System.currentTimeMillis(),
                UUID.randomUUID().toString(), sku.getSku(), SkuType.SUBS.equals(sku.getType()));
        owned.add(purchase);
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                Collections.singletonList(purchase)));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase found = null;
        for (Purchase purchase : owned) {
            if (!purchase.isAutoRenewing() && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                found = purchase;
            }
        }
        owned.remove(found);
        BillingResult result = found == null
                ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned")
                : new BillingResult(BillingResponseCode.OK, "");
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.isAutoRenewing() == SkuType.SUBS.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK, ""), purchases));
    }
}
