package io.fennemex.oversea.distribute;

import java.util.List;

/**
 * Results of a subscription and of a subscription query.
 */
public interface SubscribeCallback {
    void onSubscribeResult(int code, String msg, PurchaseItem purchaseItem);

    void onQuerySubscribeResult(int code, String msg, List<PurchaseItem> purchaseItems);
}
