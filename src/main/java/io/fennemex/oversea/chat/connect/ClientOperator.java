/*
 * Keeps one chat connection for the app and turns each chat or group action into a request packet
 * with fixed callbacks. Each request method checks the socket client, builds a packet with
 * ChatMessageHelper.createRequestPacket from a module name, a route and a parameter map, and sends
 * it through the message dispatcher. It then maps the dispatcher's failure, success and timeout
 * outcomes onto that feature's own callback. The connection listener caches each status change,
 * shows it in the UI, and on connect sends the player-connect request, which saves groups, settles
 * waiting callbacks and resends messages. Server pushes reach the wrapped appEventListener, which
 * forwards each event to every listener registered by name. init must run before any request;
 * until then the client is null and each request method either reports code 99 or returns without
 * sending.
 */
package io.fennemex.oversea.chat.connect;

import android.text.TextUtils;

import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.ChangeMsgSettingCallback;
import io.fennemex.oversea.chat.callbacks.CreateGroupCallback;
import io.fennemex.oversea.chat.callbacks.CreateP2PGroupCallback;
import io.fennemex.oversea.chat.callbacks.FetchChatGroupsCallback;
import io.fennemex.oversea.chat.callbacks.FetchGroupDetailCallback;
import io.fennemex.oversea.chat.callbacks.InviteToGroupCallback;
import io.fennemex.oversea.chat.callbacks.JoinLeaveGuildCallback;
import io.fennemex.oversea.chat.callbacks.KickFromGroupCallback;
import io.fennemex.oversea.chat.callbacks.ModifyGroupNameCallback;
import io.fennemex.oversea.chat.callbacks.QuitGroupCallback;
import io.fennemex.oversea.chat.callbacks.RollbackMsgCallback;
import io.fennemex.oversea.chat.callbacks.SaveCallback;
import io.fennemex.oversea.chat.callbacks.SendChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.TipOffCallback;
import io.fennemex.oversea.chat.callbacks.TranslateTextCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.data.PrefHelper;
import io.fennemex.oversea.chat.data.TipOffHelper;
import io.fennemex.oversea.chat.data.TranslateHelper;
import io.fennemex.oversea.chat.data.UriHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.ui.fragments.MainChatFragment;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.chat.ChatClient;
import io.fennemex.oversea.customer.chat.ConnectionStatusListener;
import io.fennemex.oversea.customer.chat.SocketCallback;
import io.fennemex.oversea.customer.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * get() creates the instance lazily and clearInstance discards it, so the next get() builds a
 * fresh instance whose client stays null until init runs again.
 */
public class ClientOperator {

    /**
     * volatile lets the double-checked locking in get() publish a fully constructed instance to
     * threads that read it without taking the lock.
     */
    private static volatile ClientOperator instance;

    /**
     * Null until init; each request method tests this field first and reports code 99 with "client
     * is null" instead of sending. onDestroy destroys the client but does not clear this field.
     */
    private ChatClient client;

    /**
     * Carries every outgoing packet and its SocketCallback; init builds it around
     * appEventListener, wrapped in DatabaseAppEventListenerWrapper. dealTimeoutCallback is called
     * on it when a connect fails, after a player connect succeeds, and in clearInstance.
     */
    private MessageDispatcher messageDispatcher;

    // cache = -1：失败
    // cache = 0：连接中
    // cache = 1：连接成功
    private int cacheConnectionStatus;

    /**
     * Listeners keyed by name, kept in registration order so each push event reaches them in that
     * order; registering an existing name replaces its listener but keeps its original position in
     * the map.
     */
    private final LinkedHashMap<String, ServerPushEventListenerAdapter> partialAppEventListeners = new LinkedHashMap<>();

    /**
     * Private so that callers must go through get() and share the single instance.
     */
    private ClientOperator() {

    }

    /**
     * Runs in a fixed order: the client is destroyed first, then the dispatcher settles its
     * waiting callbacks, and only then are the dispatcher and the instance dropped. After this
     * call get() returns a new instance that needs init again.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.onDestroy();
            if (instance.messageDispatcher != null) {
                instance.messageDispatcher.dealTimeoutCallback();
                instance.messageDispatcher = null;
            }
            instance = null;
        }
    }

    /**
     * Used only by onConnected. A failed connect is ignored here and the cached status stays 1. On
     * success the steps run in a fixed order: groups are saved, the last-message query is
     * recorded, waiting callbacks are settled, and messages are resent through the UI.
     */
    private void connectPlayer() {
        connectPlayer(new FetchChatGroupsCallback() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(List<ChatGroup> chatGroups) {
                saveGroups(chatGroups);
                // Runs only after a successful connect, so a failed or timed-out connect never
                // reaches this PrefHelper call.
                PrefHelper.saveAlreadyQueryLastMsg();
                // Waiting callbacks are settled only after the groups have been handed to
                // saveGroups.
                dealMsgCallback();
                // Resending comes last, once groups and waiting callbacks have been handled.
                tryResendMsg();
            }
        });
    }

    /**
     * The null guard matters because the connection listener can call this before init has set the
     * dispatcher or after clearInstance has nulled it.
     */
    private void dealMsgCallback() {
        if (messageDispatcher == null) {
            return;
        }

        messageDispatcher.dealTimeoutCallback();
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static ClientOperator get() {
        if (instance == null) {
            synchronized (ClientOperator.class) {
                if (instance == null) {
                    instance = new ClientOperator();
                }
            }
        }
        return instance;
    }

    /**
     * Static shortcut that goes through get(), so it creates the singleton if needed; it returns
     * null before init.
     */
    public static ChatClient getClient() {
        return ClientOperator.get().client;
    }

    /**
     * Turns the server's string id into a long, with null giving 0. For example, "1050" gives
     * 1050L, while a non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    private long getMsgId(String str) {
        return str != null ? Long.parseLong(str) : 0;
    }

    /**
     * Localised message that each onTimeout passes along with code 408.
     */
    public static String getTimeOutString() {
        return ChatResource.string.dgchat_connect_failed();
    }

    /**
     * Unread counts are worked out only for a non-null list, but GroupHelper.save is called with
     * the list even when it is null. The UI group refresh waits for saveComplete, while
     * getOfflineMsg(true) is called right away and does not wait for the save to finish.
     */
    private void saveGroups(List<ChatGroup> chatGroups) {
        if (chatGroups != null) {
            MsgManagerHelper.dealConnectUnreadCount(chatGroups);
        }
        GroupHelper.save(chatGroups, new SaveCallback() {
            @Override
            public void saveComplete() {
                MainChatViewHelper.changeChatGroups();
            }
        });

        DataHelper.getOfflineMsg(true);
    }

    /**
     * Precondition: messageDispatcher must be non-null. init sets it before the client, so callers
     * that have passed the client null check meet this precondition.
     */
    private void sendMessage(ChatPacket packet, SocketCallback<ChatPacket> callback) {
        messageDispatcher.sendMessage(packet, callback);
    }

    /**
     * Resends only while the main chat fragment is available; if it is not, nothing is resent from
     * here.
     */
    private void tryResendMsg() {
        MainChatFragment mainChatFragment = MainChatViewHelper.getMainChatFragment();
        if (mainChatFragment == null) {
            return;
        }

        mainChatFragment.tryResendMsg();
    }

    /**
     * The public form lets the caller handle the group list; on success this method itself saves
     * nothing.
     */
    public void connectPlayer(final FetchChatGroupsCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Sends 1 when PrefHelper reports the first last-message query and 0 otherwise.
        params.put("queryLastMsg", PrefHelper.isFirstQueryLastMsg() ? 1 : 0);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.connect.player", params);
        // Each request maps its three outcomes the same way: onFailure passes the server status
        // code and local message, and onTimeout passes 408 with getTimeOutString().
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                // Unchecked cast of the body value; if "chatGroups" is missing, null goes to the
                // callback, and the private connectPlayer passes it on to saveGroups.
                List<ChatGroup> chatGroups = (List<ChatGroup>) e.getBody().get("chatGroups");

                if (callback != null) {
                    callback.onSuccess(chatGroups);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(408, getTimeOutString());
                }
            }
        });
    }

    /**
     * playerTOList must be non-null because the for-each loop walks it, and the same list is
     * handed back in every callback so the caller can match the reply to its request.
     */
    @Deprecated
    public void createGroup(final List<PlayerTO> playerTOList, final CreateGroupCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(playerTOList, 99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        List<ChatUser> chatUserList = new ArrayList<>();
        for (PlayerTO playerTO : playerTOList) {
            // Each player is turned into a ChatUser, and the list of ChatUsers is sent under
            // "chatUsers".
            chatUserList.add(ChatUser.fromPlayer(playerTO));
        }

        params.put("chatUsers", chatUserList);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.addGroup", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(playerTOList, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                // The body is read only when a callback exists. A missing or non-numeric "groupId"
                // makes Integer.parseInt throw.
                if (callback != null) {
                    int groupId = Integer.parseInt((String) e.getBody().get("groupId"));
                    String groupName = (String) e.getBody().get("groupName");
                    String exceedLimitUid = (String) e.getBody().get("exceedLimitUids");
                    String noticeMsgId = (String) e.getBody().get(ChatConstants.noticeMsgId);
                    Object avatarObj = e.getBody().get("avatar");
                    // A missing avatar becomes null; any other value is cast to String.
                    String avatar = avatarObj != null ? (String) avatarObj : null;

                    // The notice id goes through getMsgId, so a missing id reaches the callback as
                    // 0.
                    callback.onSuccess(playerTOList, groupId, getMsgId(noticeMsgId), groupName, exceedLimitUid, avatar);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(playerTOList, 408, getTimeOutString());
                }
            }
        });
    }

    public int getCacheConnectionStatus() {
        return cacheConnectionStatus;
    }

    /**
     * Sends groupId as a string, while quitGroup, inviteToGroup and rollbackMsg send the int
     * itself.
     */
    @Deprecated
    public void getGroupDetail(final int groupId, final FetchGroupDetailCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(groupId, 99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.viewGroupDetail", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(groupId, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    // The body value is cast straight to ChatGroup; a missing "chatGroup" reaches
                    // the callback as null.
                    ChatGroup group = (ChatGroup) e.getBody().get("chatGroup");
                    callback.onSuccess(group);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(groupId, 408, getTimeOutString());
                }
            }
        });
    }

    /**
     * Returns null before init and on an instance whose dispatcher clearInstance has dropped.
     */
    public MessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    public void init() {
        // The dispatcher comes first: the client connects at once, and onConnected sends through it.
        messageDispatcher = new MessageDispatcher(new DatabaseAppEventListenerWrapper(appEventListener));
        // The server host list is wrapped in a new modifiable ArrayList before it is handed to
        // ChatClient.init, together with this class's connection listener.
        client = new ChatClient();
        client.init(new ChatHelper(),
                new ArrayList<>(Arrays.asList(UriHelper.CHAT_SOCKET_BASE_HOST)),
                connectionStatusListener);
    }

    /**
     * groupId and the player list are echoed back in every outcome. playerTOList must be non-null
     * because it is walked to build "chatUsers".
     */
    @Deprecated
    public void inviteToGroup(final int groupId, final List<PlayerTO> playerTOList, final InviteToGroupCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(groupId, playerTOList, 99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        List<ChatUser> chatUsers = new ArrayList<>();
        for (PlayerTO playerTO : playerTOList) {
            chatUsers.add(ChatUser.fromPlayer(playerTO));
        }

        params.put("chatUsers", chatUsers);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.addToGroup", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(groupId, playerTOList, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    String exceedLimitUid = (String) e.getBody().get("exceedLimitUids");
                    String noticeMsgId = (String) e.getBody().get(ChatConstants.noticeMsgId);
                    Object avatarObj = e.getBody().get("avatar");
                    String avatar = avatarObj != null ? (String) avatarObj : null;
                    // Unlike createGroup, no group id or name is read back, since the caller
                    // already knows the group.
                    callback.onSuccess(groupId, getMsgId(noticeMsgId), playerTOList, exceedLimitUid, avatar);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(groupId, playerTOList, 408, getTimeOutString());
                }
            }
        });
    }

    /**
     * guildId and guildName are always sent, even when null. The avatar and frame are sent only
     * when TextUtils.isEmpty is false, that is when they are neither null nor "".
     */
    @Deprecated
    public void joinGuild(String guildId, String guildName, String guildAvatar, String guildAvatarFrame, final JoinLeaveGuildCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        params.put("guildName", guildName);
        if (!TextUtils.isEmpty(guildAvatar)) {
            params.put("guildAvatar", guildAvatar);
        }
        if (!TextUtils.isEmpty(guildAvatarFrame)) {
            params.put("guildAvatarFrame", guildAvatarFrame);
        }

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.guild.join", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    ChatGroup chatGroup = (ChatGroup) e.getBody().get("chatGroup");
                    // Success passes the returned group and 0, while quitGuild passes null and the
                    // parsed group id.
                    callback.onSuccess(chatGroup, 0);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(408, getTimeOutString());
                }
            }
        });
    }

    /**
     * uid and nickName are echoed back in every outcome so the caller can tell which members the
     * reply concerns.
     */
    @Deprecated
    public void kickFromGroup(final int groupId, final List<String> uid, final List<String> nickName, final KickFromGroupCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(groupId, uid, nickName, 99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        // Member ids go as one comma-separated string, so ["7","9"] is sent as "7,9"; nickNames go
        // as JSON text from GsonUtil.
        params.put("userIds", TextUtils.join(",", uid));
        params.put("nickNames", GsonUtil.toJson(nickName));

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.kickFromGroup", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(groupId, uid, nickName, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    String noticeMsgId = (String) e.getBody().get(ChatConstants.noticeMsgId);
                    Object avatarObj = e.getBody().get("avatar");
                    String avatar = avatarObj != null ? (String) avatarObj : null;
                    callback.onSuccess(groupId, getMsgId(noticeMsgId), uid, nickName, avatar);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(groupId, uid, nickName, 408, getTimeOutString());
                }
            }
        });
    }

    /**
     * Fire and forget: every outcome is ignored and nothing reaches the caller.
     */
    @Deprecated
    public void markAtMsgRead(int groupId) {
        if (client == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.atMeRemindRead", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
            }

            @Override
            public void onSuccess(ChatPacket e) {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * Also fire and forget, but under the "chat" module with the last read msgId. A null client
     * returns quietly.
     */
    public void markRead(int groupId, long msgId) {
        if (client == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgId", msgId);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("chat", "chat.markRead.player", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
            }

            @Override
            public void onSuccess(ChatPacket e) {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * The callback argument order differs by outcome: onFailure takes code and message first, then
     * groupId and groupName, while onSuccess takes only the id and name.
     */
    @Deprecated
    public void modifyGroupName(final int groupId, final String groupName, String groupAvatar, String groupAvatarFrame, final ModifyGroupNameCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(99, "client is null", groupId, groupName);
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("name", groupName);
        // The avatar and frame are sent only when non-empty, so a name-only change leaves them out
        // of the request.
        if (!TextUtils.isEmpty(groupAvatar)) {
            params.put("avatar", groupAvatar);
        }
        if (!TextUtils.isEmpty(groupAvatarFrame)) {
            params.put("avatarFrame", groupAvatarFrame);
        }

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.updateGroup", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(e.getStatus().getCode(), e.getStatus().getLocalMsg(), groupId, groupName);
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    callback.onSuccess(groupId, groupName);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(408, getTimeOutString(), groupId, groupName);
                }
            }
        });
    }

    /**
     * Only destroys the client; the field keeps its reference, so the client null checks in later
     * requests still pass.
     */
    public void onDestroy() {
        if (client != null) {
            client.destroy();
        }
    }

    /**
     * Sends the int groupId under "user.group.leave", and each outcome echoes it back.
     */
    @Deprecated
    public void quitGroup(final int groupId, final QuitGroupCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(groupId, 99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.group.leave", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(groupId, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    callback.onSuccess(groupId);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(groupId, 408, getTimeOutString());
                }
            }
        });
    }

    /**
     * The parameter is sent as "guildId"; the group id comes back from the server as a string.
     */
    @Deprecated
    public void quitGuild(String guild, final JoinLeaveGuildCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guild);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.guild.leave", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    String groupId = (String) e.getBody().get("groupId");
                    // A missing "groupId" makes Integer.parseInt throw; the group argument is
                    // always null here.
                    callback.onSuccess(null, Integer.parseInt(groupId));
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(408, getTimeOutString());
                }
            }
        });
    }

    /**
     * Takes effect for the next push event, because appEventListener reads the map each time an
     * event arrives.
     */
    public void registerAppEventListener(String name, ServerPushEventListenerAdapter listener) {
        partialAppEventListeners.put(name, listener);
    }

    /**
     * Success reports 0 as the third argument; failure and timeout echo groupId and msgId with the
     * code.
     */
    @Deprecated
    public void rollbackMsg(final int groupId, final long msgId, final RollbackMsgCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(groupId, msgId, 99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgId", msgId);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("chat", "chat.rollback", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(groupId, msgId, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    callback.onSuccess(groupId, msgId, 0);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(groupId, msgId, 408, getTimeOutString());
                }
            }
        });
    }

    /**
     * The packet is sent as given rather than built here. msgKey from its head labels every
     * callback, since the server msgId exists only after success. With saveLocalFirst the local
     * copy is written before the client check, so it is stored even when the send then fails with
     * code 99.
     */
    public void sendChatMsg(final ChatPacket packet, ChatEntity chatEntity, boolean saveLocalFirst, final SendChatMsgCallback callback) {
        final String msgKey = packet.getHead().getMsgKey();

        final ChatMsg chatMsg = ChatEntity.toChatMsg(chatEntity);

        if (saveLocalFirst) {
            MsgHelper.saveLocalMsg(chatMsg);
        }

        if (client == null) {
            if (callback != null) {
                callback.onFailure(msgKey, 99, "client is null");
            }
            return;
        }

        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(msgKey, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            // Failure and timeout leave the local copy untouched; only success rewrites it with
            // server data.
            @Override
            public void onSuccess(ChatPacket e) {
                String msgId = (String) e.getBody().get("msgId");
                String filterText = (String) e.getBody().get("filterText");
                Object statusObj = e.getBody().get("msgStatus");
                // A missing msgStatus counts as 0. For example, a body {msgId:"1050",
                // msgStatus:"2", filterText:"x"} sets status 2 and msgType 1, sets msgId to 1050,
                // and calls onSuccess(msgKey, "1050", "x", 2).
                int statusCode = statusObj != null ? Integer.parseInt((String) statusObj) : 0;

                // Only status 2 changes the status and type; any other code leaves the values that
                // came from the ChatEntity.
                if (statusCode == 2) {
                    chatMsg.setStatus(statusCode);
                    chatMsg.setMsgType(1);
                }

                chatMsg.setMsgId(Long.parseLong(msgId));
                // filterText is set on the content object and the content is then re-serialised,
                // so the stored JSON carries the server's filtered text.
                chatMsg.getContentObj().setFilterText(filterText);
                chatMsg.setContent(GsonUtil.toJson(chatMsg.getContentObj()));
                // The send time is taken from the device clock when the reply arrives, not from
                // the server.
                chatMsg.setSendTime(System.currentTimeMillis());

                // Saved a second time so the local record now holds the server msgId, status and
                // content.
                MsgHelper.saveLocalMsg(chatMsg);

                // The sender's own message is recorded as read for its group.
                PrefHelper.saveReadMsgId(chatMsg.getGroupId(), chatMsg.getMsgId());

                if (callback != null) {
                    callback.onSuccess(msgKey, msgId, filterText, statusCode);
                }

                // Runs after the caller's callback, so the caller sees the result before the
                // message is pushed to MsgManagerHelper.
                MsgManagerHelper.pushMyselfNewMsg(chatMsg);
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(msgKey, 408, getTimeOutString());
                }
            }
        });
    }

    /**
     * Public setter; the connection listener writes -1, 0 or 1 here each time the status changes.
     */
    public void setCacheConnectionStatus(int cacheConnectionStatus) {
        this.cacheConnectionStatus = cacheConnectionStatus;
    }

    /**
     * A null client returns without calling back, unlike most request methods. The booleans are
     * sent as 1 or 0, so isVip true gives vipLevel 1 and is7Item false gives gainHero 0.
     */
    public void showMsgSet(final int groupId, boolean isVip, boolean is7Item, final ChangeMsgSettingCallback callback) {
        if (client == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("vipLevel", isVip ? 1 : 0);
        params.put("gainHero", is7Item ? 1 : 0);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.showMsgSet", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    callback.onSuccess(groupId);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(408, getTimeOutString());
                }
            }
        });
    }

    /**
     * to must be non-null. A non-empty uid is sent by itself; otherwise the full role profile is
     * sent, which lets the server identify the player without a uid.
     */
    @Deprecated
    public void startChat(final PlayerTO to, final CreateP2PGroupCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(to, 99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(to.getUid())) {
            params.put("uid", to.getUid());
        } else {
            params.put("gameServerId", to.getGameServerId());
            params.put("accountId", to.getAccountId());
            params.put("roleId", to.getRoleId());
            params.put("roleName", to.getNickName());
            params.put("roleLevel", to.getLevel());
            params.put("vipLevel", to.getVipLevel());
            params.put("avatar", to.getAvatar());
            params.put("avatarFrame", to.getAvatarFrame());
            params.put("gender", to.getGender());
        }

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.startC2cChat", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(to, e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    // The returned "groupId" string is parsed to an int; if it is missing, parsing
                    // throws.
                    callback.onSuccess(to, Integer.parseInt((String) e.getBody().get("groupId")));
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(to, 408, getTimeOutString());
                }
            }
        });
    }

    /**
     * Marks the message locally before sending, with state 1, and sets it back to 0 on failure or
     * timeout, so success leaves it at 1. A null client returns before any local change.
     */
    @Deprecated
    public void tipOff(final long msgId, final TipOffCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(99, "client is null");
            }
            return;
        }

        TipOffHelper.saveAndUpdateMsgTipOff(msgId, 1);

        Map<String, Object> params = new HashMap<>();
        params.put("msgId", msgId);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("chat", "chat.accusation", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                TipOffHelper.saveAndUpdateMsgTipOff(msgId, 0);

                if (callback != null) {
                    callback.onFailure(e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onTimeout() {
                TipOffHelper.saveAndUpdateMsgTipOff(msgId, 0);

                if (callback != null) {
                    callback.onFailure(408, getTimeOutString());
                }
            }
        });
    }

    /**
     * On success the translation is saved through TranslateHelper before the callback and even
     * without one; failure and timeout save nothing.
     */
    @Deprecated
    public void translateText(final long msgId, String text, final TranslateTextCallback callback) {
        if (client == null) {
            if (callback != null) {
                callback.onFailure(99, "client is null");
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("msgId", msgId);
        params.put("text", text);

        ChatPacket packet = ChatMessageHelper.createRequestPacket("chat", "chat.translateTxt", params);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket e) {
                if (callback != null) {
                    callback.onFailure(e.getStatus().getCode(), e.getStatus().getLocalMsg());
                }
            }

            @Override
            public void onSuccess(ChatPacket e) {
                String result = (String) e.getBody().get("result");

                TranslateHelper.saveTranslateText(msgId, result);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailure(408, getTimeOutString());
                }
            }
        });
    }

    /**
     * Removing a name that was never registered does nothing.
     */
    public void unregisterAppEventListener(String name) {
        partialAppEventListeners.remove(name);
    }

    /**
     * roleId, roleName and roleLevel are always sent, as null when their key is missing. The other
     * fields are sent only when their key is present, even if it maps to null. For example,
     * {"KEY_ROLE_ID":"5"} sends roleId "5", roleName null and roleLevel null, and nothing else.
     */
    @Deprecated
    public void updateInfo(Map<String, String> params) {
        if (client == null) {
            return;
        }

        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("roleId", params.get("KEY_ROLE_ID"));
        reqParams.put("roleName", params.get("KEY_ROLE_NAME"));
        reqParams.put("roleLevel", params.get("KEY_ROLE_LEVEL"));

        if (params.containsKey("KEY_VIP_LEVEL")) {
            reqParams.put("vipLevel", params.get("KEY_VIP_LEVEL"));
        }

        if (params.containsKey("KEY_AVATAR")) {
            reqParams.put("avatar", params.get("KEY_AVATAR"));
        }

        if (params.containsKey("KEY_AVATAR_FRAME")) {
            reqParams.put("avatarFrame", params.get("KEY_AVATAR_FRAME"));
        }

        if (params.containsKey("KEY_GENDER")) {
            reqParams.put("gender", params.get("KEY_GENDER"));
        }

        ChatPacket packet = ChatMessageHelper.createRequestPacket("user", "user.info.change", reqParams);
        sendMessage(packet, new SocketCallback<ChatPacket>() {
            @Override
            public void onFailure(ChatPacket chatPacket) {
            }

            @Override
            public void onSuccess(ChatPacket chatPacket) {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * Created while the instance is being built, so it exists by the time init passes it to the
     * client. Each status callback writes the cached status and the UI with the same value, in
     * that order.
     */
    private final ConnectionStatusListener connectionStatusListener = new ConnectionStatusListener() {
        @Override
        public void onConnectFailed() {
            setCacheConnectionStatus(-1);
            MainChatViewHelper.changeConnectStatus(-1);

            // 连接失败，尝试处理回调容器中等待的消息
            dealMsgCallback();
        }

        @Override
        public void onConnected() {
            setCacheConnectionStatus(1);
            MainChatViewHelper.changeConnectStatus(1);
            // The status is set to 1 before the player connect, so readers see "connected" even
            // while the player request is still pending.
            connectPlayer();
        }

        @Override
        public void onConnecting() {
            setCacheConnectionStatus(0);
            MainChatViewHelper.changeConnectStatus(0);
        }
    };

    /**
     * Created when the instance is built, so init can wrap it. Each event is forwarded to every
     * listener in registration order by walking the live map, so listeners must not register or
     * unregister from inside these callbacks.
     */
    private final ServerPushEventListenerAdapter appEventListener = new ServerPushEventListenerAdapter() {
        @Override
        public void onForbidTalk(int groupId) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onForbidTalk(groupId);
            }
        }

        @Override
        public void onGroupDelete(int groupId) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onGroupDelete(groupId);
            }
        }

        @Override
        public void onGroupNameChanged(int groupId, String name) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onGroupNameChanged(groupId, name);
            }
        }

        @Override
        public void onGroupViolation(int groupId) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onGroupViolation(groupId);
            }
        }

        @Override
        public void onMsgViolation(int groupId, long msgId) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onMsgViolation(groupId, msgId);
            }
        }

        @Override
        public void onNewChatMsg(List<ChatMsg> chatMsgs) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onNewChatMsg(chatMsgs);
            }
        }

        @Override
        public void onNewChatMsg(List<ChatMsg> chatMsgs, List<ChatGroup> groups) {
            // Groups that became recent come into an open menu.
            if (!groups.isEmpty()) {
                // groups must be non-null. The group list is refreshed once, before any listener
                // receives the event.
                MainChatViewHelper.changeChatGroups();
            }
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onNewChatMsg(chatMsgs, groups);
            }
        }

        @Override
        public void onNewFriendApply(ChatUser chatUser) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onNewFriendApply(chatUser);
            }
        }

        @Override
        public void onOfflineMsg(List<ChatGroup> groups) {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onOfflineMsg(groups);
            }
        }

        @Override
        public void onOfflineMsg(List<ChatGroup> chatGroups, List<ChatGroup> queryingGroups) {
            // queryingGroups must be non-null. The refresh runs only when some groups are still
            // being queried, and before the listeners are called.
            if (!queryingGroups.isEmpty()) {
                MainChatViewHelper.changeChatGroups();
            }
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onOfflineMsg(chatGroups, queryingGroups);
            }
        }

        // Only forwards the event; the cached connection status is left unchanged here.
        @Override
        public void onServerClosed() {
            for (ServerPushEventListenerAdapter adapter : partialAppEventListeners.values()) {
                adapter.onServerClosed();
            }
        }
    };
}
