package io.fennemex.oversea.chat.callbacks;

/**
 * Result of sending a message over the socket; msgId is the id the server gave it.
 */
public interface SendChatMsgCallback {
    void onSuccess(String msgKey, String msgId, String filterText, int msgStatus);
    void onFailure(String msgKey, int code, String msg);
}
