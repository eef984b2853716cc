package io.fennemex.oversea.chat.callbacks;

/**
 * A listener that MainChatView registers for the chat window's opening.
 */
public interface SdkOpenCallback {
}
