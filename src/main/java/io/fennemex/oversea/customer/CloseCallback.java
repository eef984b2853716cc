package io.fennemex.oversea.customer;

/**
 * Told when the customer-service screen is closed.
 */
public interface CloseCallback {

    void onClose();
}
