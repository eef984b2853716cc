package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's SkuDetails (see {@link BillingClient}): a product as the store describes it, its
 * price computed from its id (0.99 to 9.99 USD), subscriptions renewing monthly.
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = 990000L + 1000000L * Math.floorMod(sku.hashCode(), 10);
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return "The product " + sku;
    }

    public String getPrice() {
        return String.format(java.util.Locale.US, "$%.2f", priceAmountMicros / 1e6);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }

    public String getSubscriptionPeriod() {
        return BillingClient.SkuType.SUBS.equals(type) ? "P1M" : "";
    }

    public String getFreeTrialPeriod() {
        return "";
    }
}
