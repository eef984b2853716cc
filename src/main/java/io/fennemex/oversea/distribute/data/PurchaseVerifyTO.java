/*
 * Maps a purchase verification reply through Gson: a long from expiresDateMs, a goods id, a
 * test-order flag, a product id and type, an int status and a boolean verify result. It only holds
 * values and performs no verification itself.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

public class PurchaseVerifyTO {

    @SerializedName("expiresDateMs")
    // 订阅时间到期时间
    private long expiresDateMs;
    private String goodsId;
    /**
     * Gson reads this by the key isTestOrder, while the accessors are named isTestOrder and
     * setTestOrder.
     */
    @SerializedName("isTestOrder")
    private boolean isTestOrder;
    @SerializedName("productId")
    private String productId;

    @SerializedName("productType")
    private int productType;

    /**
     * status, an int, and verifyStatus, a boolean, are separate values. Absent keys leave them at
     * 0 and false.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("verifyStatus")
    private boolean verifyStatus;

    public long getExpiresDateMs() {
        return expiresDateMs;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTestOrder() {
        return isTestOrder;
    }

    public boolean isVerifyStatus() {
        return verifyStatus;
    }

    public void setExpiresDateMs(long expiresDateMs) {
        this.expiresDateMs = expiresDateMs;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestOrder(boolean testOrder) {
        isTestOrder = testOrder;
    }

    public void setVerifyStatus(boolean verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
