package io.fennemex.oversea.customer.chat;

/**
 * Routes incoming packets to their waiting callbacks or listeners, and sends outgoing ones.
 */
public interface IMessageDispatcher<T> {
    void dispatchMessage(T packet);

    void sendMessage(T packet, SocketCallback<T> callback);
}
