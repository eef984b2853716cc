package io.fennemex.oversea.chat.connect;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatUser;

import java.util.List;

/**
 * A push listener that ignores every push, so that a screen overrides only those it shows. It
 * also receives new and offline messages once stored, with the groups they made recent.
 */
public abstract class ServerPushEventListenerAdapter implements ServerPushEventListener {
    @Override
    public void onForbidTalk(int actType) {
    }

    @Override
    public void onGroupDelete(int groupId) {
    }

    @Override
    public void onGroupNameChanged(int groupId, String groupName) {
    }

    @Override
    public void onGroupViolation(int groupId) {
    }

    @Override
    public void onMsgViolation(int groupId, long msgId) {
    }

    @Override
    public void onNewChatMsg(List<ChatMsg> list) {
    }

    public void onNewChatMsg(List<ChatMsg> list, List<ChatGroup> newRecentGroups) {
    }

    @Override
    public void onNewFriendApply(ChatUser chatUser) {
    }

    @Override
    public void onOfflineMsg(List<ChatGroup> chatGroups) {
    }

    public void onOfflineMsg(List<ChatGroup> chatGroups, List<ChatGroup> newRecentGroups) {
    }

    @Override
    public void onServerClosed() {
    }
}
