package io.fennemex.oversea.distribute;

import java.util.Map;

/**
 * Store details of products, keyed by the game's product id.
 */
public interface ProductDetailsCallback {
    void onGotProductDetails(int code, String msg, Map<String, ProductDetail> productDetailMap);
}
