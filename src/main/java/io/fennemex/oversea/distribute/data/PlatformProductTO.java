/*
 * Maps one product entry with two ids and an int type through Gson. The ids are crossed: the JSON
 * key productId fills platformProductId, and the key goodsId fills productId.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

public class PlatformProductTO {

    @SerializedName("productId")
    private String platformProductId;
    @SerializedName("goodsId")
    // goodsId
    private String productId;

    @SerializedName("productType")
    private int productType;

    public String getPlatformProductId() {
        return platformProductId;
    }

    /**
     * Returns the value read from the goodsId key, not the productId key.
     */
    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public void setPlatformProductId(String platformProductId) {
        this.platformProductId = platformProductId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
