package io.fennemex.oversea.customer.chat;

/**
 * Connection states of ChatClient, reported on the client's event loop thread.
 */
public interface ConnectionStatusListener {
    void onConnecting();

    void onConnected();

    void onConnectFailed();
}
