package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.connect.data.ChatGroup;

/**
 * Result of joining or leaving the guild group.
 */
public interface JoinLeaveGuildCallback {
    void onSuccess(ChatGroup group, int groupId);
    void onFailure(int code, String msg);
}
