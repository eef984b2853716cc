package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.connect.data.ChatGroup;

/**
 * Result of loading a group with its members.
 */
public interface FetchGroupDetailCallback {
    void onSuccess(ChatGroup group);
    void onFailure(int groupId, int code, String msg);
}
