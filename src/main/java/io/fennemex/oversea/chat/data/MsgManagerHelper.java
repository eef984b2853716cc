package io.fennemex.oversea.chat.data;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.gson.JsonObject;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.SimpleMsgTO;
import io.fennemex.oversea.chat.connect.ChatMessageHelper;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.util.GsonUtil;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The chat's messages in memory: the newest messages, unread counts and @-me marks per group. It
 * builds the messages this player sends and their socket packets, deals with received and
 * offline messages before they are stored and shown, and pushes new messages to the game.
 */
public class MsgManagerHelper {
    /** Messages kept per group, the same page size that MsgHelper reads and trims to. */
    private static final int MAX_CACHED_MSG = 30;
    /** A message gets its time shown when it comes this long after the one before it. */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;
    private static final String AT_ALL = "AT_ALL";

    private static final SparseArray<List<ChatMsg>> msgMap = new SparseArray<>();
    private static final SparseIntArray unreadMap = new SparseIntArray();
    private static final SparseBooleanArray atMsgMap = new SparseBooleanArray();

    public static synchronized void init() {
        msgMap.clear();
        unreadMap.clear();
        atMsgMap.clear();
    }

    public static synchronized void destroy() {
        init();
    }

    // ---- unread and @-me state ----

    public static synchronized int getUnreadMsgCount(int groupId) {
        return unreadMap.get(groupId, 0);
    }

    public static synchronized void putUnreadCount(int groupId, int count) {
        unreadMap.put(groupId, count);
    }

    /** The unread count of the groups not in do-not-disturb, as the window counts it. */
    public static int getAllUnreadMsgCount() {
        Map<Integer, Boolean> notDisturb = GroupHelper.getNotDisturbMap();
        int count = 0;
        synchronized (MsgManagerHelper.class) {
            for (int i = 0; i < unreadMap.size(); i++) {
                count += notDisturb.containsKey(unreadMap.keyAt(i)) ? 0 : unreadMap.valueAt(i);
            }
        }
        return count;
    }

    public static synchronized boolean hasAtMsg(int groupId) {
        return atMsgMap.get(groupId, false);
    }

    public static synchronized boolean hasAtMsgInAllGroup() {
        for (int i = 0; i < atMsgMap.size(); i++) {
            if (atMsgMap.valueAt(i)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void putAtMsg(int groupId, boolean hasAtMsg) {
        atMsgMap.put(groupId, hasAtMsg);
    }

    // ---- messages in memory ----

    /** A copy of the group's newest messages, oldest first; never null. */
    public static synchronized List<ChatMsg> getMsgList(int groupId) {
        List<ChatMsg> list = msgMap.get(groupId);
        return list == null ? new ArrayList<ChatMsg>() : new ArrayList<>(list);
    }

    private static boolean isSameMsg(ChatMsg a, ChatMsg b) {
        if (a.getMsgId() != 0L && a.getMsgId() == b.getMsgId()) {
            return a.getMsgType() != 10 || TextUtils.equals(a.getSendNickName(), b.getSendNickName());
        }
        return a.getMsgKey() != null && a.getMsgKey().equals(b.getMsgKey());
    }

    /**
     * Adds messages to the group's newest ones (a message already there is replaced), keeps them
     * in send order and only the newest MAX_CACHED_MSG. With trimStore the stored history is cut
     * to the same window.
     */
    public static synchronized void addMsg(int groupId, List<ChatMsg> list, boolean trimStore) {
        List<ChatMsg> cached = msgMap.get(groupId);
        if (cached == null) {
            cached = new ArrayList<>();
            msgMap.put(groupId, cached);
        }
        for (ChatMsg msg : list) {
            for (int i = cached.size() - 1; i >= 0; i--) {
                if (isSameMsg(cached.get(i), msg)) {
                    cached.remove(i);
                }
            }
            cached.add(msg);
        }
        Collections.sort(cached, new Comparator<ChatMsg>() {
            @Override
            public int compare(ChatMsg a, ChatMsg b) {
                return Long.compare(a.getSendTime(), b.getSendTime());
            }
        });
        while (cached.size() > MAX_CACHED_MSG) {
            cached.remove(0);
        }
        if (trimStore) {
            MsgHelper.checkMsgSize(groupId, new ArrayList<>(cached));
        }
    }

    public static void addOfflineMsg(int groupId, List<ChatMsg> list) {
        addMsg(groupId, list, true);
    }

    public static synchronized void removeMsg(ChatMsg msg) {
        List<ChatMsg> cached = msgMap.get(msg.getGroupId());
        if (cached == null) {
            return;
        }
        for (int i = cached.size() - 1; i >= 0; i--) {
            if (isSameMsg(cached.get(i), msg)) {
                cached.remove(i);
            }
        }
    }

    private static synchronized void removeMsgById(int groupId, long msgId) {
        List<ChatMsg> cached = msgMap.get(groupId);
        if (cached == null) {
            return;
        }
        for (int i = cached.size() - 1; i >= 0; i--) {
            if (cached.get(i).getMsgId() == msgId) {
                cached.remove(i);
            }
        }
    }

    public static synchronized void deleteMsgByGroup(int groupId) {
        msgMap.remove(groupId);
        unreadMap.delete(groupId);
        atMsgMap.delete(groupId);
    }

    /** Marks the message a violation (shown as text); false when it is not in memory. */
    public static synchronized boolean changeMsgViolation(int groupId, long msgId) {
        List<ChatMsg> cached = msgMap.get(groupId);
        if (cached == null) {
            return false;
        }
        boolean found = false;
        for (ChatMsg msg : cached) {
            if (msg.getMsgId() == msgId) {
                markViolation(msg);
                found = true;
            }
        }
        return found;
    }

    private static void markViolation(ChatMsg msg) {
        msg.setStatus(ChatMsg.STATUS_VIOLATE);
        msg.setMsgType(1);
    }

    // ---- received messages ----

    /**
     * Applies violation marks that arrived before their messages, and forgets them once applied.
     */
    public static void dealNewMsgIsViolation(SparseArray<List<Long>> violationMsgList, List<ChatMsg> list) {
        for (ChatMsg msg : list) {
            List<Long> msgIds = violationMsgList.get(msg.getGroupId());
            if (msgIds != null && msgIds.remove(msg.getMsgId())) {
                markViolation(msg);
            }
        }
    }

    /** Drops the messages of players on this player's black list. */
    public static void dealMsgFromBlackPlayer(List<ChatMsg> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            String roleId = list.get(i).getSendRoleId();
            if (!ChatUtil.isOwn(roleId) && ChatSdkHelper.get().getFriendProvider().isInBlackList(roleId)) {
                list.remove(i);
            }
        }
    }

    /**
     * Makes the groups of new messages recent; a message in an unknown group starts a one-to-one
     * chat with its sender. Returns the groups that became recent.
     */
    public static List<ChatGroup> dealMsgInGroup(List<ChatMsg> list) {
        Map<Integer, ChatMsg> lastOfGroup = new LinkedHashMap<>();
        for (ChatMsg msg : list) {
            lastOfGroup.put(msg.getGroupId(), msg);
        }
        List<ChatGroup> newRecentGroups = new ArrayList<>();
        for (ChatMsg msg : lastOfGroup.values()) {
            ChatGroup group = GroupHelper.getGroup(msg.getGroupId());
            if (group != null && group.isRecent()) {
                continue;
            }
            boolean single = group == null || group.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT;
            if (single && !ChatUtil.isOwn(msg.getSendRoleId())) {
                group = GroupHelper.addSingleGroup(msg.getGroupId(), ChatUtil.toPlayer(msg));
            } else if (group != null) {
                GroupHelper.add2RecentGroup(group.getGroupId(), null);
                group.setRecent(true);
            }
            if (group != null) {
                newRecentGroups.add(group);
            }
        }
        return newRecentGroups;
    }

    /** The offline group becomes recent; returns it when it was not, else null. */
    public static ChatGroup dealMsgInGroup(ChatGroup group) {
        ChatGroup stored = GroupHelper.getGroup(group.getGroupId());
        if (stored == null) {
            GroupHelper.addGroup(group);
        } else if (!stored.isRecent()) {
            GroupHelper.add2RecentGroup(group.getGroupId(), null);
        } else {
            return null;
        }
        group.setRecent(true);
        return group;
    }

    private static boolean isAtMe(ChatMsg msg) {
        ChatMsgContent content = msg.getContentObj();
        if (content == null || content.getAtUsers() == null) {
            return false;
        }
        for (ChatMsgContent.AtUser atUser : content.getAtUsers()) {
            if (AT_ALL.equals(atUser.getAtUserId()) || ChatUtil.isOwn(atUser.getAtRoleId())
                    || TextUtils.equals(atUser.getAtUserId(), ChatSdkHelper.get().getUserId())) {
                return true;
            }
        }
        return false;
    }

    /** A group counts as read while it is open on screen. */
    private static boolean isReading(int groupId) {
        return MainChatViewHelper.isCurrGroup(groupId) && !MainChatViewHelper.isClosed();
    }

    /**
     * Counts the new messages of others as unread, and marks the groups where they @ this player,
     * except in the group being read; then tells the game, unless all were in do-not-disturb groups.
     */
    public static void dealNewMsgUnreadCount(List<ChatMsg> list) {
        Map<Integer, Boolean> notDisturb = GroupHelper.getNotDisturbMap();
        boolean counted = false;
        boolean atMe = false;
        for (ChatMsg msg : list) {
            if (ChatUtil.isOwn(msg.getSendRoleId()) || isReading(msg.getGroupId())) {
                continue;
            }
            synchronized (MsgManagerHelper.class) {
                unreadMap.put(msg.getGroupId(), unreadMap.get(msg.getGroupId(), 0) + 1);
            }
            counted |= !notDisturb.containsKey(msg.getGroupId());
            if (isAtMe(msg)) {
                putAtMsg(msg.getGroupId(), true);
                atMe = true;
            }
        }
        if (atMe) {
            TalkSettingHelper.get().hasAtMsg(true);
        }
        if (counted) {
            TalkSettingHelper.get().hasNewMsg();
        }
    }

    /** At a connect each group's unread count is the server's, but in the group being read. */
    public static void dealConnectUnreadCount(List<ChatGroup> groups) {
        for (ChatGroup group : groups) {
            if (!isReading(group.getGroupId())) {
                putUnreadCount(group.getGroupId(), group.getUnreadMsgNumber());
            }
        }
    }

    /** The offline group's unread count (the server's, else its messages from others) and @-me mark. */
    public static void dealOfflineMsgUnreadCount(ChatGroup group) {
        if (isReading(group.getGroupId())) {
            return;
        }
        int count = group.getUnreadMsgNumber();
        boolean atMe = group.isHasAtMsg();
        if (group.getMsgList() != null) {
            int fromOthers = 0;
            for (ChatMsg msg : group.getMsgList()) {
                if (!ChatUtil.isOwn(msg.getSendRoleId())) {
                    fromOthers++;
                    atMe |= isAtMe(msg);
                }
            }
            if (count <= 0) {
                count = fromOthers;
            }
        }
        synchronized (MsgManagerHelper.class) {
            // The server's number is the group's whole unread count; only counted messages add up.
            int counted = group.getUnreadMsgNumber() > 0 ? 0 : unreadMap.get(group.getGroupId(), 0);
            unreadMap.put(group.getGroupId(), counted + count);
        }
        if (atMe) {
            putAtMsg(group.getGroupId(), true);
            TalkSettingHelper.get().hasAtMsg(true);
        }
    }

    /**
     * Carries out what system messages say: a rollback withdraws its message from memory and the
     * store. For live messages (isNew) a member joining or leaving refreshes the open group
     * settings, and this player leaving a group closes them.
     */
    public static void dealMsg(List<ChatMsg> list, boolean isNew) {
        for (ChatMsg msg : list) {
            ChatMsgContent content = msg.getContentObj();
            if (msg.getMsgType() != 10 || content == null) {
                continue;
            }
            String action = content.getAction();
            if (ChatMsgContent.rollbackMsg.equals(action) && content.getMsgId() != null) {
                removeMsgById(msg.getGroupId(), content.getMsgId());
                MsgHelper.withDrawMsg(content.getMsgId());
            } else if (isNew && (ChatMsgContent.isUserJoin(action) || ChatMsgContent.isUserLeave(action))) {
                String userIds = content.getUserIds();
                boolean self = userIds != null
                        && Arrays.asList(userIds.split(",")).contains(ChatSdkHelper.get().getUserId());
                if (self && ChatMsgContent.isUserLeave(action)) {
                    MainChatViewHelper.kickFromGroup(msg.getGroupId());
                } else {
                    MainChatViewHelper.userChanged(msg.getGroupId());
                }
            }
        }
    }

    /** New messages join the group's newest ones, and refresh the senders' cached profiles. */
    public static void dealNewMsgData(List<ChatMsg> list) {
        Map<Integer, List<ChatMsg>> byGroup = new LinkedHashMap<>();
        for (ChatMsg msg : list) {
            List<ChatMsg> msgs = byGroup.get(msg.getGroupId());
            if (msgs == null) {
                msgs = new ArrayList<>();
                byGroup.put(msg.getGroupId(), msgs);
            }
            msgs.add(msg);
            ChatSdkHelper.get().getFriendProvider().changeCachePlayer(msg);
        }
        for (Map.Entry<Integer, List<ChatMsg>> entry : byGroup.entrySet()) {
            addMsg(entry.getKey(), entry.getValue(), true);
        }
    }

    /**
     * Passes new messages to the game's push callback, for the system group types it asked for,
     * on the UI thread.
     */
    public static void pushNewMsg(List<ChatMsg> list) {
        Map<Integer, ChatGroup> groups = new HashMap<>();
        for (ChatMsg msg : list) {
            if (!groups.containsKey(msg.getGroupId())) {
                groups.put(msg.getGroupId(), GroupHelper.getGroup(msg.getGroupId()));
            }
        }
        for (ChatGroup group : groups.values()) {
            if (group == null) {
                continue;
            }
            List<ChatMsg> msgs = new ArrayList<>();
            for (ChatMsg msg : list) {
                if (msg.getGroupId() == group.getGroupId()) {
                    msgs.add(msg);
                }
            }
            pushOfflineNewMsg(group, msgs);
        }
    }

    /** A message this player sent, once the server took it. */
    public static void pushMyselfNewMsg(ChatMsg msg) {
        List<ChatMsg> list = new ArrayList<>();
        list.add(msg);
        addMsg(msg.getGroupId(), list, true);
        pushNewMsg(list);
    }

    public static void pushOfflineNewMsg(ChatGroup group, List<ChatMsg> list) {
        final ChatSdkCallbacks.PushNewMsgCallback callback = ChatSdkHelper.get().getPushNewMsgCallback();
        final int zone = group.getSysGroupTypeId();
        if (callback == null || list.isEmpty() || !ChatSdkHelper.get().getPushMsgSysGroupTypeIds().contains(zone)) {
            return;
        }
        final List<SimpleMsgTO> msgs = new ArrayList<>();
        for (ChatMsg msg : list) {
            msgs.add(new SimpleMsgTO(msg.getSendNickName(), getInternalIntro(msg), msg));
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.pushNewMsg(zone, msgs);
            }
        });
    }

    // ---- what a message says ----

    private static String string(String key, Object... args) {
        ChatResFileUtil resFile = ChatResFileUtil.getInstance();
        String value = resFile == null ? null : resFile.getString(key);
        if (value == null) {
            return args.length > 0 ? String.valueOf(args[0]) : "";
        }
        return args.length > 0 ? String.format(value, args) : value;
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    private static String names(ChatMsg msg, ChatMsgContent content) {
        if (content.getNickNames() != null && !content.getNickNames().isEmpty()) {
            return TextUtils.join(", ", content.getNickNames());
        }
        return !TextUtils.isEmpty(content.getNickName()) ? content.getNickName() : nullToEmpty(msg.getSendNickName());
    }

    /** One line of what the message says, as the menu, the game and the system rows show it. */
    public static String getInternalIntro(ChatMsg msg) {
        ChatMsgContent content = msg.getContentObj();
        if (content == null) {
            return nullToEmpty(msg.getContent());
        }
        if (msg.getStatus() == ChatMsg.STATUS_VIOLATE) {
            return string("dgchat_main_chat_msg_violation");
        }
        switch (msg.getMsgType()) {
            case 1:
                if (ChatMsgContent.letsTalk.equals(content.getAction())) {
                    return string("dgchat_lets_talk");
                }
                return !TextUtils.isEmpty(content.getFilterText()) ? content.getFilterText() : nullToEmpty(content.getText());
            case 2:
                return string("dgchat_msg_intro_voice", nullToEmpty(content.getTimeSeconds()));
            case 3:
                return string("dgchat_msg_intro_video");
            case 4:
                return string("dgchat_msg_intro_emoji");
            case 5:
                return string("dgchat_msg_intro_pic");
            case 6:
                return string("dgchat_msg_intro_file", nullToEmpty(content.getName()));
            case 7:
                Pair<String, String> shown = GameFuncCacheHelper.get(msg);
                String title = shown != null ? shown.first : content.getData() == null ? "" : content.getData().getTitle();
                return string("dgchat_msg_intro_share", nullToEmpty(title));
            case 8:
                return GameSysMsgHelper.getGameSysMsgIntro(msg);
            case 9:
                return content.getMsgInfo() != null ? nullToEmpty(content.getMsgInfo().getFullText()) : nullToEmpty(content.getText());
            case 10:
                return getSystemIntro(msg, content);
            default:
                return nullToEmpty(content.getText());
        }
    }

    private static String getSystemIntro(ChatMsg msg, ChatMsgContent content) {
        if (!TextUtils.isEmpty(content.getText())) {
            return content.getText();
        }
        String action = content.getAction();
        String names = names(msg, content);
        if (ChatMsgContent.isUserJoin(action)) {
            return string("dgchat_msg_user_join", names);
        } else if (ChatMsgContent.isUserLeave(action)) {
            return string("dgchat_msg_user_leave", names);
        } else if (ChatMsgContent.userJoinGroupLimit.equals(action)) {
            return string("dgchat_msg_user_join_limit", names);
        } else if (ChatMsgContent.rollbackMsg.equals(action)) {
            return string("dgchat_msg_rollback", names);
        } else if (ChatMsgContent.letsTalk.equals(action)) {
            return string("dgchat_lets_talk");
        }
        return names;
    }

    // ---- messages this player sends ----

    private static int roleInt(Map<String, String> roleInfo, String key) {
        try {
            return Integer.parseInt(roleInfo.get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    /** A message from this player's role to the group, not yet sent. */
    private static ChatEntity newOwnEntity(ChatGroup group, int msgType, JsonObject content) {
        Map<String, String> roleInfo = ChatSdkHelper.get().getRoleInfo();
        FennemexSupportedLanguage language = ChatSdkHelper.getGameLanguage();
        if (language != null && !content.has("language")) {
            content.addProperty("language", language.getName());
        }
        ChatEntity entity = new ChatEntity();
        entity.setMsgKey(UUID.randomUUID().toString());
        entity.setMsgType(msgType);
        entity.setGroupId(group.getGroupId());
        entity.setGroupName(group.getName());
        entity.setContent(content.toString());
        entity.setSendTime(System.currentTimeMillis());
        entity.setSendUid(ChatSdkHelper.get().getUserId());
        entity.setSendAccountId(roleInfo.get("KEY_ACCOUNT_ID"));
        entity.setSendRoleId(roleInfo.get("KEY_ROLE_ID"));
        entity.setSendNickName(roleInfo.get("KEY_ROLE_NAME"));
        entity.setSendAvatar(roleInfo.get("KEY_AVATAR"));
        entity.setSendAvatarFrame(roleInfo.get("KEY_AVATAR_FRAME"));
        entity.setSendGender(roleInt(roleInfo, "KEY_GENDER"));
        entity.setSendRoleLevel(roleInt(roleInfo, "KEY_ROLE_LEVEL"));
        entity.setSendVipLevel(roleInt(roleInfo, "KEY_VIP_LEVEL"));
        entity.setStatus(ChatMsg.STATUS_NOT_VERIFY);
        entity.setSendState(ChatEntity.SEND_STATE_SENDING);
        return entity;
    }

    public static ChatEntity generateTextChatEntity(String text, List<ChatMsgContent.AtUser> atUsers, ChatGroup group) {
        if (group == null || TextUtils.isEmpty(text)) {
            return null;
        }
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        if (atUsers != null && !atUsers.isEmpty()) {
            content.add("atUsers", GsonUtil.getGson().toJsonTree(atUsers));
        }
        return newOwnEntity(group, 1, content);
    }

    /** A picture emoji is an emoji message; a text emoji is sent as text. */
    public static ChatEntity generateEmojiChatEntity(EmojiInfo info, ChatGroup group) {
        if (group == null || info == null) {
            return null;
        }
        if (info.getType() != 1) {
            return generateTextChatEntity(info.getName(), null, group);
        }
        JsonObject content = new JsonObject();
        content.addProperty("emojiCode", info.getName());
        return newOwnEntity(group, 4, content);
    }

    /** The file's path is kept as its download address until the upload gives the real one. */
    private static JsonObject fileContent(String filePath) {
        File file = new File(filePath);
        JsonObject content = new JsonObject();
        content.addProperty("downUrl", filePath);
        content.addProperty("name", file.getName());
        content.addProperty("size", file.length());
        return content;
    }

    public static ChatEntity generatePicChatEntity(Uri uri, String filePath, int width, int height, ChatGroup group) {
        if (group == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        JsonObject content = fileContent(filePath);
        content.addProperty("localUri", uri != null ? uri.toString() : Uri.fromFile(new File(filePath)).toString());
        content.addProperty("width", width);
        content.addProperty("height", height);
        return newOwnEntity(group, 5, content);
    }

    public static ChatEntity generateVoiceChatEntity(String filePath, long duration, ChatGroup group) {
        if (group == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        JsonObject content = fileContent(filePath);
        content.addProperty("localUri", filePath);
        content.addProperty("timeSeconds", String.valueOf(duration));
        return newOwnEntity(group, 2, content);
    }

    public static ChatEntity generateShareChatEntity(ChatMsgContent.DefineData shareData, ChatGroup group) {
        if (group == null || shareData == null) {
            return null;
        }
        JsonObject content = new JsonObject();
        content.addProperty("defineId", shareData.getDefineId());
        content.add("data", GsonUtil.getGson().toJsonTree(shareData));
        return newOwnEntity(group, 7, content);
    }

    /** The system row that tells this player withdrew the message (noticeMsgId 0 when the server gave none). */
    public static List<ChatEntity> generateRollbackMsg(ChatEntity removed, long noticeMsgId) {
        ChatGroup group = new ChatGroup();
        group.setGroupId(removed.getGroupId());
        group.setName(removed.getGroupName());
        JsonObject content = new JsonObject();
        content.addProperty("action", ChatMsgContent.rollbackMsg);
        content.addProperty("msgId", removed.getMsgId());
        content.addProperty("nickName", ChatSdkHelper.get().getRoleInfo().get("KEY_ROLE_NAME"));
        List<ChatEntity> list = new ArrayList<>();
        list.add(newNotice(group, noticeMsgId, content));
        return list;
    }

    /** A system row this player's action made; stored and kept with the group's messages. */
    private static ChatEntity newNotice(ChatGroup group, long noticeMsgId, JsonObject content) {
        ChatEntity entity = newOwnEntity(group, 10, content);
        entity.setMsgId(noticeMsgId);
        entity.setStatus(ChatMsg.STATUS_NORMAL);
        entity.setSendState(ChatEntity.SEND_STATE_SUCCESS);
        ChatMsg msg = ChatEntity.toChatMsg(entity);
        List<ChatMsg> list = new ArrayList<>();
        list.add(msg);
        MsgHelper.saveMsg(list);
        addMsg(group.getGroupId(), list, false);
        return entity;
    }

    private static void showNotice(ChatGroup group, long noticeMsgId, String action, List<String> uids, List<String> nickNames) {
        if (uids.isEmpty()) {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("action", action);
        content.addProperty("userIds", TextUtils.join(",", uids));
        content.add("nickNames", GsonUtil.getGson().toJsonTree(nickNames));
        List<ChatEntity> list = new ArrayList<>();
        list.add(newNotice(group, noticeMsgId, content));
        if (MainChatViewHelper.isCurrGroup(group.getGroupId())) {
            MainChatViewHelper.addSystemMsg(list);
        }
    }

    private static void showJoinNotice(ChatGroup group, long noticeMsgId, String exceedLimitUids, List<PlayerTO> players,
                                       boolean limited) {
        List<String> limitedUids = TextUtils.isEmpty(exceedLimitUids)
                ? new ArrayList<String>() : Arrays.asList(exceedLimitUids.split(","));
        List<String> uids = new ArrayList<>();
        List<String> nickNames = new ArrayList<>();
        for (PlayerTO player : players) {
            if (limitedUids.contains(player.getUid()) == limited) {
                uids.add(player.getUid());
                nickNames.add(player.getNickName());
            }
        }
        showNotice(group, limited ? 0L : noticeMsgId,
                limited ? ChatMsgContent.userJoinGroupLimit : ChatMsgContent.userJoinGroup, uids, nickNames);
    }

    /** The players who joined (those not over the limit) get a notice row under the server's notice id. */
    public static void dealUserJoinMsg(ChatGroup group, long noticeMsgId, String exceedLimitUids, List<PlayerTO> players) {
        showJoinNotice(group, noticeMsgId, exceedLimitUids, players, false);
    }

    /** The players over the group's limit get a local notice row. */
    public static void dealUserJoinLimitMsg(ChatGroup group, long noticeMsgId, String exceedLimitUids, List<PlayerTO> players) {
        showJoinNotice(group, noticeMsgId, exceedLimitUids, players, true);
    }

    public static void dealKickUserMsg(int groupId, long noticeMsgId, List<String> uids, List<String> nickNames) {
        ChatGroup group = GroupHelper.getGroup(groupId);
        if (group == null) {
            group = new ChatGroup();
            group.setGroupId(groupId);
        }
        showNotice(group, noticeMsgId, ChatMsgContent.userLeaveGroup, uids, nickNames);
    }

    /**
     * An accepted friend application opens the one-to-one chat it made, with the friend's
     * "let's talk" as its first message.
     */
    public static void dispatchMessage(final BaseTO<PlayerTO.ReceiveResult> response, final PlayerTO friend) {
        final int groupId = response.getData().getGroupId();
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                ChatGroup group = GroupHelper.addSingleGroup(groupId, friend);
                JsonObject content = new JsonObject();
                content.addProperty("action", ChatMsgContent.letsTalk);
                ChatEntity entity = newOwnEntity(group, 1, content);
                entity.setSendUid(friend.getUid());
                entity.setSendAccountId(friend.getAccountId());
                entity.setSendRoleId(friend.getRoleId());
                entity.setSendNickName(friend.getNickName());
                entity.setSendAvatar(friend.getAvatar());
                entity.setSendAvatarFrame(friend.getAvatarFrame());
                entity.setSendGender(friend.getGender());
                entity.setSendRoleLevel(friend.getLevel());
                entity.setSendVipLevel(friend.getVipLevel());
                entity.setStatus(ChatMsg.STATUS_NORMAL);
                ChatMsg msg = ChatEntity.toChatMsg(entity);
                MsgHelper.saveLocalMsg(msg);
                List<ChatMsg> list = new ArrayList<>();
                list.add(msg);
                addMsg(groupId, list, false);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainChatViewHelper.changeChatGroups();
                    }
                });
            }
        });
    }

    /** The socket packet that sends the message; it carries the message's key as its own. */
    private static ChatPacket newChatPacket(ChatEntity entity, ChatGroup group) {
        Map<String, Object> params = new HashMap<>();
        params.put("chatMsg", ChatEntity.toChatMsg(entity));
        if (group != null && group.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT && !TextUtils.isEmpty(group.getReceiveUserId())) {
            params.put("receiveUserId", group.getReceiveUserId());
        }
        ChatPacket packet = ChatMessageHelper.createRequestPacket("chat", "chat.sendMsg.player", params);
        packet.getHead().setMsgKey(entity.getMsgKey());
        return packet;
    }

    /** The packet of a new message, which is stored as pending first. */
    public static ChatPacket getChatPacket(ChatEntity entity, ChatGroup group) {
        MsgHelper.saveLocalMsg(ChatEntity.toChatMsg(entity));
        return newChatPacket(entity, group);
    }

    /** The packet of a message sent again: same key, the time of now. */
    public static ChatPacket getResendChatPacket(ChatEntity entity, ChatGroup group) {
        entity.setSendTime(System.currentTimeMillis());
        return newChatPacket(entity, group);
    }

    // ---- sends the game asks for ----

    private static ChatGroup findGroup(int sysGroupTypeId) {
        return GroupHelper.getGroupBySysGroupTypeId(sysGroupTypeId);
    }

    /** Sends without the chat window, then shows the message if its group is open. */
    private static void sendInBackground(ChatEntity entity, ChatGroup group) {
        ChatPacket packet = getChatPacket(entity, group);
        if (MainChatViewHelper.isCurrGroup(group.getGroupId())) {
            MainChatViewHelper.addMsg(entity);
        }
        ClientOperator.get().sendChatMsg(packet, entity, true, null);
    }

    /**
     * Text from the game to the system group of the given type: with showChat the chat window
     * opens on that group and sends it, else it is sent in the background. atAll @s everyone.
     */
    public static void sendMsg(final boolean showChat, final int sysGroupTypeId, final boolean atAll, final String text) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                final ChatGroup group = findGroup(sysGroupTypeId);
                if (group == null) {
                    return;
                }
                if (showChat) {
                    ChatUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainChatViewHelper.sendMsg(group, atAll, text);
                        }
                    });
                    return;
                }
                List<ChatMsgContent.AtUser> atUsers = new ArrayList<>();
                if (atAll) {
                    atUsers.add(new ChatMsgContent.AtUser(AT_ALL, AT_ALL, string("dgchat_at_all_user")));
                }
                ChatEntity entity = generateTextChatEntity(text, atUsers, group);
                if (entity != null) {
                    sendInBackground(entity, group);
                }
            }
        });
    }

    /**
     * A game system message (type 8) to the system group of the given type: its text, the game's
     * message type and data, in the current game language.
     */
    public static void sendGameSysMsg(final int sysGroupTypeId, final int sysMsgTypeId, final String fullMsg, final String extJson) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                ChatGroup group = findGroup(sysGroupTypeId);
                if (group == null) {
                    return;
                }
                JsonObject content = new JsonObject();
                content.addProperty("type", String.valueOf(sysMsgTypeId));
                content.addProperty("text", fullMsg);
                content.addProperty("gameData", extJson);
                sendInBackground(newOwnEntity(group, 8, content), group);
            }
        });
    }

    // ---- lists on screen ----

    public static ChatEntity generateChatEntity(ChatMsg msg) {
        ChatEntity entity = GsonUtil.fromJson(GsonUtil.toJson(msg), ChatEntity.class);
        entity.setSendState(ChatEntity.SEND_STATE_SUCCESS);
        return entity;
    }

    /** The newest server id in the list, or 0 when no item has one. */
    public static long getLastMsgId(List<ChatEntity> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getMsgId() != 0L) {
                return items.get(i).getMsgId();
            }
        }
        return 0L;
    }

    private static void judgeShowTime(ChatEntity previous, ChatEntity item) {
        item.setShowTime(previous == null || item.getSendTime() - previous.getSendTime() > SHOW_TIME_INTERVAL);
    }

    /** Shows the time on the item when it comes long after the last item. */
    public static void judgeSendMsgShowTime(List<ChatEntity> items, ChatEntity item) {
        judgeShowTime(items.isEmpty() ? null : items.get(items.size() - 1), item);
    }

    public static void judgeSendMsgShowTime(List<ChatEntity> items, List<ChatEntity> list) {
        ChatEntity previous = items.isEmpty() ? null : items.get(items.size() - 1);
        for (ChatEntity item : list) {
            judgeShowTime(previous, item);
            previous = item;
        }
    }

    /** The entries of list that items does not hold yet. */
    public static List<ChatEntity> removeRepeatMsg(List<ChatEntity> list, List<ChatEntity> items) {
        List<ChatEntity> result = new ArrayList<>();
        for (ChatEntity entity : list) {
            boolean repeated = false;
            for (ChatEntity item : items) {
                if (isSameMsg(item, entity)) {
                    repeated = true;
                    break;
                }
            }
            if (!repeated) {
                result.add(entity);
            }
        }
        return result;
    }
}
