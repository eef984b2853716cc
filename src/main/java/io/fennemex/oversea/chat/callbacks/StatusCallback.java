package io.fennemex.oversea.chat.callbacks;

/**
 * Answers a yes/no status, such as not-disturb, friend or blocked.
 */
public interface StatusCallback {
    void statusCallback(boolean status);
}
