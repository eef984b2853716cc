package io.fennemex.oversea.customer.chat;

/**
 * Answer to one request sent over the socket: the reply, a failed reply, or no reply in time.
 */
public abstract class SocketCallback<T> {
    public abstract void onSuccess(T packet);

    public abstract void onFailure(T packet);

    public void onTimeout() {
    }
}
