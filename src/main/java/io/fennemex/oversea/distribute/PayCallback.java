package io.fennemex.oversea.distribute;

/**
 * Result of a purchase.
 */
public interface PayCallback {
    void onPayResult(int code, String msg, PurchaseItem purchaseItem);
}
