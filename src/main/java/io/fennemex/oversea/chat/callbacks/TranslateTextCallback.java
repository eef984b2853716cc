package io.fennemex.oversea.chat.callbacks;

/**
 * Result of translating a message's text.
 */
public interface TranslateTextCallback {
    void onSuccess(String text);
    void onFailure(int code, String msg);
}
