package io.fennemex.oversea.chat.callbacks;

/**
 * Result of reporting a message.
 */
public interface TipOffCallback {
    void onSuccess();
    void onFailure(int code, String msg);
}
