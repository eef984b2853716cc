/*
 * Applies each server push to local chat data and state first, then posts the same event to the
 * wrapped adapter on the UI thread through ChatUtil.runOnUiThread. Local changes run on the
 * calling thread, so the adapter runs only after they are done. A violation mark that
 * MsgManagerHelper cannot apply yet is kept in violationMsgList and passed into the handling of
 * the next new-message batch. Offline batches skip the UI posting here: they go to the
 * OfflineMsgWorker singleton, which the constructor gives this same adapter, and the worker
 * reports them itself.
 */
package io.fennemex.oversea.chat.connect;

import android.util.SparseArray;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAppEventListenerWrapper implements ServerPushEventListener {
    private ServerPushEventListenerAdapter listener;
    /**
     * Maps a group id to the message ids whose violation mark MsgManagerHelper.changeMsgViolation
     * could not apply; this class only adds to it and hands it unchanged to dealNewMsgIsViolation.
     */
    private SparseArray<List<Long>> violationMsgList;

    public DatabaseAppEventListenerWrapper(ServerPushEventListenerAdapter listener) {
        this.listener = listener;
        violationMsgList = new SparseArray<>();
        // Calling get here also creates the worker singleton, and with it the consumer thread, if
        // none exists yet.
        OfflineMsgWorker.get().setListener(listener);
    }

    @Override
    public void onForbidTalk(final int actType) {
        // Only actType 1 turns the talk ban on; any other value, for example 0 or 2, turns it off.
        ChatSdkHelper.get().setForbidTalk(actType == 1);
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onForbidTalk(actType);
            }
        });
    }

    @Override
    public void onGroupDelete(final int groupId) {
        // The group record and both message stores are cleared before the UI post is queued, so
        // the adapter already sees the group gone.
        GroupHelper.removeGroup(groupId);
        MsgManagerHelper.deleteMsgByGroup(groupId);
        MsgHelper.deleteMsgByGroup(groupId);
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onGroupDelete(groupId);
            }
        });
    }

    @Override
    public void onGroupNameChanged(final int groupId, final String groupName) {
        GroupHelper.changeGroupName(groupId, groupName);
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onGroupNameChanged(groupId, groupName);
            }
        });
    }

    @Override
    public void onGroupViolation(final int groupId) {
        // Same local cleanup as a group delete; only the adapter callback differs.
        GroupHelper.removeGroup(groupId);
        MsgManagerHelper.deleteMsgByGroup(groupId);
        MsgHelper.deleteMsgByGroup(groupId);
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onGroupViolation(groupId);
            }
        });
    }

    @Override
    public void onMsgViolation(final int groupId, final long msgId) {
        MsgHelper.changeMsgViolation(groupId, msgId);
        // A false result buffers the id for a later batch; for example two failed marks for
        // message 42 in group 5 leave [42, 42] under key 5, because duplicates are not removed.
        boolean suc = MsgManagerHelper.changeMsgViolation(groupId, msgId);
        if (!suc) {
            List<Long> msgIds = violationMsgList.get(groupId);
            if (msgIds == null)
                msgIds = new ArrayList<>();
            msgIds.add(msgId);
            violationMsgList.put(groupId, msgIds);
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onMsgViolation(groupId, msgId);
            }
        });
    }

    @Override
    public void onNewChatMsg(final List<ChatMsg> list) {
        // A null or empty batch returns without any local work and without notifying the adapter.
        if (list == null || list.size() == 0) {
            return;
        }

        // These steps run in this fixed order on the calling thread before the UI post; only
        // dealMsgInGroup's result is kept, and it goes to the adapter together with the batch.
        MsgManagerHelper.dealNewMsgIsViolation(violationMsgList, list);
        MsgManagerHelper.dealMsgFromBlackPlayer(list);
        final List<ChatGroup> newRecentGroups = MsgManagerHelper.dealMsgInGroup(list);
        MsgManagerHelper.dealNewMsgUnreadCount(list);
        MsgManagerHelper.dealMsg(list, true);
        MsgManagerHelper.dealNewMsgData(list);
        MsgHelper.saveMsg(list);
        MsgManagerHelper.pushNewMsg(list);

        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onNewChatMsg(list, newRecentGroups);
            }
        });
    }

    @Override
    public void onNewFriendApply(final ChatUser chatUser) {
        // A friend request is dropped silently, with no adapter call, when settings do not allow
        // being added or when the applicant's role id is in the friend provider's blacklist.
        if (!TalkSettingHelper.get().allowAddMe()) {
            return;
        }

        if (ChatSdkHelper.get().getFriendProvider().isInBlackList(chatUser.getRoleId())) {
            return;
        }

        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onNewFriendApply(chatUser);
            }
        });
    }

    @Override
    public void onOfflineMsg(final List<ChatGroup> chatGroups) {
        // Only queued here; the worker processes the groups on its own thread and calls the
        // adapter's two-argument onOfflineMsg itself.
        OfflineMsgWorker.get().put(chatGroups);
    }

    @Override
    public void onServerClosed() {
        // The cached connection status is set to -2 before the adapter is told the server closed.
        ClientOperator.get().setCacheConnectionStatus(-2);
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onServerClosed();
            }
        });
    }
}
