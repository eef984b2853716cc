package io.fennemex.oversea.customer.util.keyboardhelper;

/**
 * Told when the more button is pressed as a send button.
 */
public interface SendTextCallback {
    void sendMsgClicked();
}
