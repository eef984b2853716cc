package io.fennemex.oversea.customer;

/**
 * Told when support has written messages the user has not read yet (true), and when they have been
 * read by opening the customer-service screen (false).
 */
public interface NewMsgCallback {

    void onNewMsg(boolean hasNewMsg);
}
