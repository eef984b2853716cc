package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.connect.data.ChatMsg;

/**
 * Result of looking up one stored message; null when there is none.
 */
public interface FetchChatMsgCallback2 {
    void onSuccess(ChatMsg msg);
}
