package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/bill/getProductIds: the store products of the game's product ids.
 */
public class PlatformProductListTO {
    @SerializedName("productList")
    private List<PlatformProductTO> productList;

    public List<PlatformProductTO> getProductList() {
        return productList;
    }
}
