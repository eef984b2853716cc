/*
 * Routes each incoming ChatPacket and sends outgoing ones over the Netty channel. A send stores
 * its callback under the head's msgKey, and a later packet with that key removes and resolves it
 * by status code. Packets with no pending callback are treated as server pushes and routed by head
 * method to the ServerPushEventListener. Some status codes also close or reconnect the client
 * before that routing. The callback map is shared by sending and receiving threads, so it is a
 * ConcurrentHashMap, and each entry is removed on first lookup so it fires at most once.
 */
package io.fennemex.oversea.chat.connect;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatHead;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.chat.connect.data.ChatStatus;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.customer.chat.ChatClient;
import io.fennemex.oversea.customer.chat.IMessageDispatcher;
import io.fennemex.oversea.customer.chat.SocketCallback;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageDispatcher implements IMessageDispatcher<ChatPacket> {

    private static final String TAG = "MsgDispatcher";

    private ServerPushEventListener appEventListener;
    private Handler handler;
    /**
     * Pending request callbacks keyed by msgKey; a second send with the same key replaces the
     * earlier callback, which then never fires.
     */
    private Map<String, SocketCallback<ChatPacket>> callbacks;

    MessageDispatcher(ServerPushEventListener appEventListener) {
        this.appEventListener = appEventListener;
        // Bound to the main looper, so delayed failures from delayError reach callbacks on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.callbacks = new ConcurrentHashMap<>();
    }

    /**
     * Starts a reconnect when a client exists, then after 1000 ms builds a packet with status 311
     * and the timeout text and passes it to onFailure; with a null callback only the reconnect
     * happens.
     */
    private void delayError(final ChatClient client, final SocketCallback<ChatPacket> callback) {
        if (client != null) {
            client.startConnectTask();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatPacket message = new ChatPacket();
                ChatStatus status = new ChatStatus();
                status.setCode(311);
                status.setLocalMsg(ClientOperator.getTimeOutString());
                message.setStatus(status);

                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        }, 1000);
    }

    /**
     * Lookup also removes the entry, so a callback can be resolved only once; a null or empty key
     * returns null and leaves the map untouched.
     */
    private SocketCallback<ChatPacket> findCallback(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return callbacks.remove(key);
        }
    }

    /**
     * Fails every pending request with onTimeout; the removal inside the loop is allowed because
     * ConcurrentHashMap key iteration is weakly consistent and never throws
     * ConcurrentModificationException.
     */
    public void dealTimeoutCallback() {
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }

        Set<String> keySet = callbacks.keySet();
        for (String key : keySet) {
            SocketCallback<ChatPacket> callback = findCallback(key);
            if (callback != null) {
                callback.onTimeout();
            }
        }
    }

    @Override
    public void dispatchMessage(ChatPacket packet) {
        ChatHead head = packet.getHead();
        ChatStatus status = packet.getStatus();
        // The callback is taken out before status handling, so control codes such as 308 still
        // resolve the pending request below.
        SocketCallback<ChatPacket> callback = findCallback(head.getMsgKey());
        // -1 stands for a packet without status; a matched callback then gets onTimeout.
        int msgCode = -1;
        if (status != null) {
            msgCode = status.getCode();
        }

        String action = head.getAction();
        String method = head.getMethod();
        final ChatClient client = ClientOperator.getClient();
        // 308 closes the client and reports the server closed; if a callback matched, it also
        // receives onFailure.
        if (msgCode == 308) {
            if (null != client) {
                client.closeAll();
            }
            appEventListener.onServerClosed();
        } else if (msgCode == 307) {
            if (null != client) {
                client.delayConnectTask();
            }
        } else if ("server".equals(action) && "server.channel.closed".equals(method)) {
            if (null != client) {
                client.delayConnectTask();
            }
        } else if (msgCode == 454) {
            if (null != client) {
                client.startConnectTask();
            }
            // status is non-null here because msgCode came from it; the emptied local message is
            // what the failure callback sees.
            packet.getStatus().setLocalMsg("");
        }

        // For example code 200 calls onSuccess, 454 calls onFailure and a missing status calls
        // onTimeout; the return keeps a reply from also being handled as a push.
        if (callback != null) {
            if (msgCode == -1) {
                callback.onTimeout();
            } else if (msgCode == 200) {
                callback.onSuccess(packet);
            } else {
                callback.onFailure(packet);
            }
            return;
        }

        if (appEventListener == null) {
            return;
        }

        //以下为push消息处理
        if ("server.channel.kickOut".equals(method)) {
            //被踢下线
            if (null != client) {
                client.closeAll();
            }
            appEventListener.onServerClosed();
        } else if ("server.newChatMsg".equals(method)) {
            //全局新聊天消息推送
            List<ChatMsg> list = (List<ChatMsg>) packet.getBody().get("chatMsgs");
            // The body values are cast without checks, so a wrong type throws ClassCastException
            // out of this method.
            appEventListener.onNewChatMsg(list);
        } else if ("server.group.delete".equals(method)) {
            //群解散
            int groupId = Integer.parseInt((String) packet.getBody().get("groupId"));
            appEventListener.onGroupDelete(groupId);
        } else if ("server.newGroupName".equals(method)) {
            //群改名
            int groupId = Integer.parseInt((String) packet.getBody().get("groupId"));
            String groupName = (String) packet.getBody().get("groupName");
            appEventListener.onGroupNameChanged(groupId, groupName);
        } else if ("server.markMsgViolation".equals(method)) {
            //某一聊天消息被标记违规
            int groupId = Integer.parseInt((String) packet.getBody().get("groupId"));
            long msgId = Long.parseLong((String) packet.getBody().get("msgId"));
            appEventListener.onMsgViolation(groupId, msgId);
        } else if ("server.markGroupViolation".equals(method)) {
            //某一群被标记违规
            int groupId = Integer.parseInt((String) packet.getBody().get("groupId"));
            appEventListener.onGroupViolation(groupId);
        } else if ("server.forbidTalkOperate".equals(method)) {
            //禁言推送
            int actType = Integer.parseInt((String) packet.getBody().get("actType"));
            appEventListener.onForbidTalk(actType);
        } else if ("server.offlineMsg".equals(method)) {
            //离线消息推送
            List<ChatGroup> chatGroups = (List<ChatGroup>) packet.getBody().get("chatGroups");
            appEventListener.onOfflineMsg(chatGroups);
        } else if ("server.newFriendApply".equals(method)) {
            //收到好友申请
            Object user = packet.getBody().get("chatUser");
            // Anything that is not a ChatUser, null included, is ignored.
            if (user instanceof ChatUser) {
                ChatUser chatUser = (ChatUser) user;
                appEventListener.onNewFriendApply(chatUser);
            }
        }
    }

    @Override
    public void sendMessage(ChatPacket message, SocketCallback<ChatPacket> callback) {
        // A null message or head is only logged; the callback is never called.
        if (message == null || message.getHead() == null) {
            LogUtil.d(TAG, "发送消息失败，消息为空\tmessage=" + message);
            return;
        }
        ChatClient client = ClientOperator.getClient();
        Channel channel = null;
        if (client != null) {
            channel = client.getChannel();
        }
        // Without a channel, delayError, and so the reconnect, runs only when a callback was
        // given.
        if (channel == null) {
            LogUtil.d(TAG, "发送消息失败，channel为空\tmessage=" + message);
            if (callback != null) {
                delayError(client, callback);
            }
            return;
        }

        // client is non-null here, because the channel came from it.
        if (client.isConnectServer()) {
            try {
                if (callback != null) {
                    // The callback is stored before the write, so a reply handled on another
                    // thread can already find it.
                    callbacks.put(message.getHead().getMsgKey(), callback);
                }
                channel.writeAndFlush(message);
            } catch (Exception e) {
                // A write exception is only printed; any stored callback stays pending until a
                // reply or dealTimeoutCallback.
                System.out.println("发送消息失败，reason:" + e.getMessage() + "\tmessage=" + message);
            }
        } else {
            // callback may be null here; delayError then only starts the reconnect.
            delayError(client, callback);
        }
    }
}
