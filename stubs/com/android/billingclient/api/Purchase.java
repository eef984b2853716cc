package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase (see {@link BillingClient}): one paid product and its token.
 */
public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String sku;
    private final boolean autoRenewing;
    /**
     * Set when this object is made; Play Billing's Purchase reads its time from the purchase JSON.
     */
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String orderId, String purchaseToken, String sku, boolean autoRenewing) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.autoRenewing = autoRenewing;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
