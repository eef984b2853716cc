package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.tos.ChatEntity;

import java.util.List;

/**
 * Result of loading a page of a group's messages.
 */
public interface FetchChatMsgCallback {
    void onSuccess(List<ChatEntity> data);
}
