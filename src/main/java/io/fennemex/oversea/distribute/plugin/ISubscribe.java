/*
 * Adds subscription buying and querying to a pay channel, outside IPlugin, so an IPay class such
 * as GooglePayImpl can also implement it.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.data.PurchaseTO;

/**
 * A pay channel that also sells subscriptions.
 */
public interface ISubscribe {
    /**
     * Buys a subscription for a server order.
     */
    void subscribe(Activity activity, PayParams payParams, PurchaseTO purchaseTO);

    void querySubscribe(Activity activity);
}
