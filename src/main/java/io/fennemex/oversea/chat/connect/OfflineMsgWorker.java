/*
 * A singleton that processes offline message batches one at a time on a background thread. put
 * hands each batch to a pool task that enqueues it, and one long-running consumer started by the
 * constructor takes batches off the queue. For each batch it updates groups, unread counts and
 * message stores, then posts onOfflineMsg with the new recent groups to the listener on the UI
 * thread. clear stops the loop, shuts the pool down and drops the singleton, so the next get
 * builds a fresh worker with no listener.
 */
package io.fennemex.oversea.chat.connect;

import android.text.TextUtils;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineMsgWorker {
    /**
     * volatile so the double-checked locking in get publishes a fully built instance.
     */
    private static volatile OfflineMsgWorker worker;
    private ExecutorService executorService;
    private LinkedBlockingQueue<List<ChatGroup>> offlineMsgQueue;
    /**
     * Keeps the consumer loop alive; only clear sets it to false.
     */
    private volatile boolean needDeal;
    private ServerPushEventListenerAdapter listener;

    private OfflineMsgWorker() {
        // A cached pool whose threads are named offline-1, offline-2 and so on and made
        // non-daemon; it runs the consumer loop plus one short task per put.
        this.executorService = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            private final String namePrefix = "offline-";

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(Thread.currentThread().getThreadGroup(), r,
                        namePrefix + threadNumber.getAndIncrement(), 0);
                if (t.isDaemon())
                    t.setDaemon(false);
                return t;
            }
        });
        this.needDeal = true;
        this.offlineMsgQueue = new LinkedBlockingQueue<>();
        startDealOfflineMsg();
    }

    private List<ChatGroup> dealOfflineMsg(List<ChatGroup> list) {
        // Returns null when the SDK helper is missing; the consumer still posts that null to the
        // listener as newRecentGroups.
        if (ChatSdkHelper.get() == null) {
            return null;
        }

        List<ChatMsg> msgList = new ArrayList<>();
        List<ChatGroup> newRecentGroups = new ArrayList<>();
        for (ChatGroup group : list) {
            List<ChatMsg> chatMsgList = group.getMsgList();
            if (chatMsgList == null || chatMsgList.isEmpty()) continue;
            // For a single chat the peer's role and user id come from the first message's sender,
            // and the group is stored before any filtering.
            if (group.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT) {
                ChatMsg msg = chatMsgList.get(0);
                group.setRoleId(msg.getSendRoleId());
                group.setReceiveUserId(msg.getSendUid());
                GroupHelper.setGroupNotDisturb(group, msg.getSendRoleId());
                GroupHelper.addGroup(group);
            }
            removeSelfLeaveGroupMsg(chatMsgList);
            MsgManagerHelper.dealMsgFromBlackPlayer(chatMsgList);
            // Filtering may empty the list; such a group is then skipped, though a single-chat
            // group was already stored above.
            if (chatMsgList.isEmpty()) continue;
            ChatGroup newRecentGroup = MsgManagerHelper.dealMsgInGroup(group);
            MsgManagerHelper.dealOfflineMsgUnreadCount(group);
            MsgManagerHelper.dealMsg(chatMsgList, true);
            MsgManagerHelper.addOfflineMsg(group.getGroupId(), chatMsgList);
            if (newRecentGroup != null)
                newRecentGroups.add(newRecentGroup);
            msgList.addAll(chatMsgList);
            MsgManagerHelper.pushOfflineNewMsg(group, chatMsgList);
            MainChatViewHelper.addOfflineMsgList(group.getGroupId());
        }

        // Messages from all groups are saved in one call after the loop, and notifyNewMsg runs
        // even when nothing was saved.
        MsgHelper.saveMsg(msgList);
        MainChatViewHelper.notifyNewMsg();
        return newRecentGroups;
    }

    public static OfflineMsgWorker get() {
        if (worker == null) {
            synchronized (OfflineMsgWorker.class) {
                if (worker == null) {
                    worker = new OfflineMsgWorker();
                }
            }
        }
        return worker;
    }

    /**
     * Removes, in place, type-10 messages whose content is a user-leave action naming the current
     * user; for example userIds "12,34" with current user id "34" removes the message, while "12"
     * keeps it.
     */
    private void removeSelfLeaveGroupMsg(List<ChatMsg> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<ChatMsg> iterator = list.iterator();
        while (iterator.hasNext()) {
            ChatMsg item = iterator.next();
            if (item == null || item.getMsgType() != 10) {
                continue;
            }
            ChatMsgContent content = item.getContentObj();
            if (content == null || !ChatMsgContent.isUserLeave(content.getAction())) {
                continue;
            }
            String uids = content.getUserIds();
            if (TextUtils.isEmpty(uids)) continue;
            String[] uidItems = uids.split(",");
            String userId = ChatSdkHelper.get().getUserId();
            for (String uid : uidItems) {
                if (TextUtils.equals(userId, uid)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void startDealOfflineMsg() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // take blocks until a batch arrives; any exception is printed and the loop keeps
                // going while needDeal is true.
                while (needDeal) {
                    try {
                        final List<ChatGroup> chatGroups = offlineMsgQueue.take();
                        final List<ChatGroup> newRecentGroups = dealOfflineMsg(chatGroups);
                        ChatUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // listener is read when the UI task runs, so after clear the
                                // result is dropped.
                                if (listener != null) {
                                    listener.onOfflineMsg(chatGroups, newRecentGroups);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * needDeal goes false before shutdownNow interrupts the blocked take, so the caught interrupt
     * ends the loop instead of waiting again.
     */
    public void clear() {
        needDeal = false;
        offlineMsgQueue.clear();
        executorService.shutdownNow();
        listener = null;
        // After this, get creates a new worker whose listener stays null until setListener is
        // called again.
        worker = null;
    }

    /**
     * A null or empty list is ignored; each enqueue runs as its own pool task, so batches from
     * separate calls may enter the queue in either order.
     */
    public void put(final List<ChatGroup> chatGroups) {
        if (chatGroups == null || chatGroups.size() == 0) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    offlineMsgQueue.put(chatGroups);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    public void setListener(ServerPushEventListenerAdapter listener) {
        this.listener = listener;
    }
}
