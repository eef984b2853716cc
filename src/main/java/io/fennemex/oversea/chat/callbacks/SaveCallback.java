package io.fennemex.oversea.chat.callbacks;

/**
 * Called once the chat groups are stored.
 */
public interface SaveCallback {
    void saveComplete();
}
