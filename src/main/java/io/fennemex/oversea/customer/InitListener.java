package io.fennemex.oversea.customer;

/**
 * Result of {@link CsSdk#init}: success once the customer-service server has accepted the user.
 */
public interface InitListener {

    void onSuccess();

    void onFailure(String errorMsg);
}
