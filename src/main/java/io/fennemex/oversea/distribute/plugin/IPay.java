package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.data.PurchaseTO;

import java.util.Map;

/**
 * A local pay channel (type "pay"); it ends every pay through {@link PayPluginManager}.
 */
public interface IPay extends IPlugin {
    int getPayChannelId();

    /**
     * Sent with the order request, each key prefixed with "ex-".
     */
    Map<String, String> getExtraRequestParams(PayParams payParams);

    void pay(Activity activity, PayParams payParams, PurchaseTO purchaseTO);
}
