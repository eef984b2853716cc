package io.fennemex.oversea.chat.connect;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatUser;

import java.util.List;

/**
 * The pushes the chat server sends without a request, as MessageDispatcher routes them by method.
 */
public interface ServerPushEventListener {
    void onForbidTalk(int actType);

    void onGroupDelete(int groupId);

    void onGroupNameChanged(int groupId, String groupName);

    void onGroupViolation(int groupId);

    void onMsgViolation(int groupId, long msgId);

    void onNewChatMsg(List<ChatMsg> list);

    void onNewFriendApply(ChatUser chatUser);

    void onOfflineMsg(List<ChatGroup> chatGroups);

    void onServerClosed();
}
