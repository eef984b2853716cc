/*
 * Gson-mapped description of a purchasable product, with plain accessors and JSON keys that match
 * the field names. It holds two identifiers, productId and platformProductId, and two int codes,
 * platformId and productType, whose values are not defined here. The price comes both as a String
 * and as a long amount.
 */
package io.fennemex.oversea.distribute;

import com.google.gson.annotations.SerializedName;

public class ProductDetail {
    @SerializedName("platformId")
    private int platformId;
    @SerializedName("productType")
    private int productType;
    @SerializedName("productId")
    private String productId;
    @SerializedName("platformProductId")
    private String platformProductId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Nothing here keeps priceAmountMicro and price consistent; each is read as delivered.
     */
    @SerializedName("priceAmountMicro")
    private long priceAmountMicro;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("price")
    private String price;
    /**
     * Both period fields are Strings stored as received, with no parsing, and stay null when their
     * keys are missing from the JSON.
     */
    @SerializedName("freeTrialPeriod")
    private String freeTrialPeriod;
    @SerializedName("subscriptionPeriod")
    private String subscriptionPeriod;

    /**
     * Numeric fields stay 0 when their keys are absent from the JSON, so a 0 from getPlatformId or
     * getProductType can mean the value was missing.
     */
    public int getPlatformId() {
        return this.platformId;
    }

    public int getProductType() {
        return this.productType;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getPlatformProductId() {
        return this.platformProductId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public long getPriceAmountMicro() {
        return this.priceAmountMicro;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getPrice() {
        return this.price;
    }

    public String getFreeTrialPeriod() {
        return this.freeTrialPeriod;
    }

    public String getSubscriptionPeriod() {
        return this.subscriptionPeriod;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPlatformProductId(String platformProductId) {
        this.platformProductId = platformProductId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriceAmountMicro(long priceAmountMicro) {
        this.priceAmountMicro = priceAmountMicro;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }
}
