package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.data.PlatformProductTO;

import java.util.List;

/**
 * A pay channel that reads product prices from its store, answered keyed by the game's product id.
 */
public interface IProductDetailProvider {
    void getProductDetails(Activity activity, List<PlatformProductTO> products, ProductDetailsCallback callback);
}
