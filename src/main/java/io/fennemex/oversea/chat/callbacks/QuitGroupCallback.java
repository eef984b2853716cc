package io.fennemex.oversea.chat.callbacks;

/**
 * Result of leaving a group.
 */
public interface QuitGroupCallback {
    void onSuccess(int groupId);
    void onFailure(int groupId, int code, String msg);
}
