package io.fennemex.oversea.chat.callbacks;

/**
 * Result of withdrawing a sent message.
 */
public interface RollbackMsgCallback {
    void onSuccess(int groupId, long msgId, long noticeMsgId);
    void onFailure(int groupId, long msgId, int code, String msg);
}
