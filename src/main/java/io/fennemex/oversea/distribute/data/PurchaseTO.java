/*
 * Maps a purchase order reply through Gson: an order id, a product id and int type, a USD price as
 * a double, a jump URL and an open extra map. It only holds values, and nothing here builds or
 * checks an order.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PurchaseTO {

    /**
     * The values are typed Object, so a default Gson fills them with its own types: JSON numbers
     * arrive as Double and nested objects as maps.
     */
    @SerializedName("extraMap")
    private Map<String, Object> extraMap;
    /**
     * Key and field differ: the JSON key jUrl fills jumpUrl.
     */
    @SerializedName("jUrl")
    private String jumpUrl;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("productId")
    private String productId;

    @SerializedName("productType")
    private int productType;
    @SerializedName("usdPrice")
    private double usdPrice;

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    public String getJumpUrl() {
        return jumpUrl;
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

    public double getUsdPrice() {
        return usdPrice;
    }

    public void setExtraMap(Map<String, Object> extraMap) {
        this.extraMap = extraMap;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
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

    public void setUsdPrice(double usdPrice) {
        this.usdPrice = usdPrice;
    }

}
