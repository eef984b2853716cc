package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.connect.data.ChatGroup;

import java.util.List;

/**
 * Result of loading the chat groups.
 */
public interface FetchChatGroupsCallback {
    void onSuccess(List<ChatGroup> groups);
    void onFailure(int code, String msg);
}
