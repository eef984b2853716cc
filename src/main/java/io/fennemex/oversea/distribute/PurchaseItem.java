/*
 * Holds the fields of one in-app purchase record, filled either through its setters or through the
 * static factory that merges a PayParams with a PurchaseTO. The factory copies product id, product
 * type and order id from the transfer object first, then cp order id and product id from the pay
 * params. When both arguments are non-null, the pay params' product id is the one kept. Fields the
 * factory does not touch keep their Java defaults (null, 0 or false). toString renders the fields
 * as a JSON-like string with every value quoted, numbers and booleans included.
 */
package io.fennemex.oversea.distribute;

import io.fennemex.oversea.distribute.data.PurchaseTO;

public class PurchaseItem {
    private String cpOrderId;
    private String orderId;
    private String thirdPlatformOrderId;
    private String productId;
    private long purchaseTime;
    private int purchaseState;
    private boolean autoRenewing         = false;
    private String purchaseToken;
    private String signature;
    private long expiresDateMs;
    private int productType;

    /**
     * Not part of the toString output, and never set by the factory, so it stays 0 unless
     * setStatus is called.
     */
    private int status;

    /**
     * Either argument may be null. With both null the result is an item whose fields all hold
     * their defaults.
     */
    public static PurchaseItem from(PayParams payParams, PurchaseTO to) {
        PurchaseItem item = new PurchaseItem();
        if (to != null) {
            item.setProductId(to.getProductId());
            item.setProductType(to.getProductType());
            item.setOrderId(to.getOrderId());
        }
        if (payParams != null) {
            item.setCpOrderId(payParams.getCpOrderId());
            // Runs after the PurchaseTO block, so it overwrites the product id copied there. If
            // the pay params' product id is null, the item ends up with null even when the
            // transfer object had a value.
            item.setProductId(payParams.getProductId());
        }
        return item;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public long getExpiresDateMs() {
        return expiresDateMs;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public String getThirdPlatformOrderId() {
        return thirdPlatformOrderId;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExpiresDateMs(long expiresDateMs) {
        this.expiresDateMs = expiresDateMs;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThirdPlatformOrderId(String thirdPlatformOrderId) {
        this.thirdPlatformOrderId = thirdPlatformOrderId;
    }

    @Override
    public String toString() {
        // Values are concatenated directly into quotes, so a null string field appears as "null"
        // (for example "cpOrderId":"null"). A numeric field such as purchaseTime 0 appears as "0".
        return "{" +
                "\"cpOrderId\":\"" + cpOrderId + '\"' +
                ", \"orderId\":\"" + orderId + '\"' +
                ", \"thirdPlatformOrderId\":\"" + thirdPlatformOrderId + '\"' +
                ", \"productId\":\"" + productId + '\"' +
                ", \"purchaseTime\":\"" + purchaseTime + '\"' +
                ", \"purchaseState\":\"" + purchaseState + '\"' +
                ", \"autoRenewing\":\"" + autoRenewing + '\"' +
                ", \"purchaseToken\":\"" + purchaseToken + '\"' +
                ", \"signature\":\"" + signature + '\"' +
                ", \"expiresDateMs\":\"" + expiresDateMs + '\"' +
                ", \"productType\":\"" + productType + '\"' +
                '}';
    }
}
