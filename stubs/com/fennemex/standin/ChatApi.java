/*
 * Serves the chat HTTP paths and the chat socket from in-memory maps of players, groups and
 * messages, held under this object's lock, since handle, receive and drop are synchronized. An
 * HTTP call runs handle, then request (admin paths skip the sign and token checks), then op, and
 * json turns its result into the answer's data. A socket frame runs ChatSocket.decode, then
 * receive, which ties the connection to the token's player, then socketOp. socketOp answers
 * heartbeat, connect and markRead itself and hands other methods to op, and body packs the result
 * into the reply. Messages are kept by store and pushed by deliver. Each player's read and
 * delivered marks set the unread counts and what getOffline returns.
 */
package com.fennemex.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import io.fennemex.oversea.chat.connect.ChatConstants;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatGroup;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatMsg;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatUser;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoSdkHead;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoSdkMessage;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoServerStatus;
import io.fennemex.oversea.security.FennemexCodecUtil;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.http.FullHttpResponse;

/**
 * Stand-in for the chat SDK's servers: the chat HTTP API ({@code user/}, {@code msg/}, {@code chat/},
 * {@code file/upload}) and the chat socket, on the stand-in's one port. Players, groups, messages, friends, blacklists
 * and settings live in memory; every answer is computed from the requests. Login's answer names the emoji pack, the
 * app's own emoji served back. {@code connectMonitor} is answered by {@link PublishApi}.
 * <p>
 * HTTP: every request must carry the {@code sign} of {@code FennemexCodecUtil.signParam(3, ...)} over the 13 common
 * values and the path's sign keys (cut to 100 characters), as the chat UriHelper builds it; a bad sign answers 300, an
 * unknown token 302. StandInServer decrypts an encrypted form body and encrypts its answer (see
 * {@link StandInServer.Call}). Answers are {@code {"code", "msg", "data"}}, success being 200; data keys are the
 * client's Gson names; {@code msg/getHistory} answers {@code chatMsgs}, a list of messages, oldest first, and
 * {@code msg/getOffline} {@code chatGroups}, a list of groups with their {@code msgList}. The "translation" of {@code chat/translateTxt} is computed,
 * not translated: the text tagged with the target language (the request's gameLanguage), {@code "[de] text"}.
 * <p>
 * Socket: frames as ChatMessageHelper writes them: {@code ChatConstants.DELIMITER_BYTES} (5 bytes), tunnel 0,
 * operation 1, storage 1, the payload length as 6 lower-case hex digits, 6 zero bytes, then the payload, the hex text
 * of {@code FennemexCodecUtil.encryptByte(3, SdkMessage)}. The head's token names the player. Each request is
 * answered with its msgKey and a status (200 or an error code): {@code user.heartbeat.player},
 * {@code user.connect.player} (the player's groups, with their last 10 messages when queryLastMsg is 1),
 * {@code chat.markRead.player}, the socket twins of the HTTP paths ({@code user.addGroup}, {@code chat.rollback}, ...),
 * and any other request that carries a ChatMsg (or groupId, msgType and content in its body): a chat message, answered
 * with msgId and msgStatus and pushed as {@code server.newChatMsg} to every other connected member of its group.
 * Pushes: newChatMsg, newFriendApply, newGroupName, group.delete, forbidTalkOperate, markMsgViolation,
 * markGroupViolation, channel.kickOut.
 * <p>
 * System groups (groupType 1) are the game's chat channels, by the ids the game asks for: 25 kingdom (one a game
 * server), 26 guild (one a guild), 27 local (one a game language), 360 cross-server (one a cross-server id). Their
 * sysGroupStyleId picks the client's settings page: 1 (the kingdom) not-disturb alone, 2 (the guild) the guild page.
 * <p>
 * Admin paths, for tests and the example to act as a back office or as a second player (query or form parameters,
 * unsigned; each answers code 200 with the result as data):
 * <ul>
 * <li>{@code standin/chat/login?accountId=&gameServerId=&gameServerName=&roleId=&roleName=&roleLevel=&guildId=
 * &guildName=&crossServerId=&gameLanguage=}: logs a player in through the same code as {@code user/login};
 * answers {@code {token, userId}}.</li>
 * <li>{@code standin/chat/say?userId=&text=&sysGroupTypeId=} (or {@code groupId=}): that player sends a text message
 * into the group, through the same code as a socket message; answers the message.</li>
 * <li>{@code standin/chat/call?caller=&path=&...}: runs any chat HTTP path as the player whose userId is caller, e.g.
 * {@code path=user/applyFriend&applyUid=}.</li>
 * <li>{@code standin/chat/player?userId=} (or {@code roleId=}): what the server keeps of the player (role fields,
 * talkSet, online, group ids, friends, applies, blocks, read ids, groups with an @ of it);
 * {@code standin/chat/message?msgId=}: a message and who reported it.</li>
 * <li>{@code standin/chat/forbid?userId=&actType=}: mutes (1) or unmutes (0) the player.</li>
 * <li>{@code standin/chat/violation?msgId=}, {@code standin/chat/groupViolation?groupId=},
 * {@code standin/chat/deleteGroup?groupId=}, {@code standin/chat/kickOut?userId=}: the matching pushes (a group
 * marked in violation is closed, as a deleted one).</li>
 * </ul>
 */
final class ChatApi implements StandInServer.HttpPart {

    static final String[] PREFIXES = {"user/", "msg/", "chat/", "file/", "standin/chat/"};
    private static final int KEY_ID = 3;
    private static final int HEAD_LENGTH = 20;
    private static final int GROUP_LIMIT = 50;
    private static final int LAST_MESSAGES = 10;
    private static final int HISTORY_PAGE = 30;
    private static final String[] COMMON_SIGN_KEYS = {"gameId", "cid", "gameVcode", "sdkVcode", "ss", "pf", "device",
            "osName", "osVersion", "udid", "local", "emu", "gameLanguage"};
    /** Path to its sign keys, comma-separated. */
    private static final Map<String, String> SIGN_KEYS = table("user/logout=token;user/login=accountId,gameServerId,"
            + "guildId,roleId,roleLevel,vipLevel,crossServerId;user/applyFriend=token,applyUid;"
            + "user/receiveFriend=token,applyUid;user/rejectFriend=token,applyUid;user/getFriendStatus=token,friendUid;"
            + "user/deleteFriend=token,friendUid;user/getFriendAndBlockList=token;user/getFriendApplyList=token;"
            + "msg/getHistory=token,groupId,lastMsgId;user/getGroupUsers=token,groupId;"
            + "user/viewGroupDetail=token,groupId;user/startC2cChat=token,uid,accountId;"
            + "user/getUserByRoleId=token,roleId;user/getUserById=token,userId;"
            + "user/updateBlockInfo=token,blockUid,isBlock;msg/getOffline=token,sgMsgId;"
            + "user/getBlockStatus=token,uid;chat/rollback=token,groupId,msgId;chat/translateTxt=token,msgId;"
            + "user/userInfoChange=token,roleId;user/talkSet=token,setInfo;user/joinGuild=token,guildId;"
            + "user/leaveGuild=token,guildId;user/addGroup=token;user/updateGroup=token,groupId;"
            + "user/addToGroup=token,groupId;user/kickFromGroup=token,groupId,userIds;"
            + "user/leaveGroup=token,groupId;user/atMeRemindRead=token,groupId;chat/accusation=token,msgId;"
            + "file/upload=token,type,msgkey,groupId,timeSeconds");
    /** Socket methods answered by the code of an HTTP path. */
    private static final Map<String, String> SOCKET_TWINS = table("user.addGroup=user/addGroup;"
            + "user.viewGroupDetail=user/viewGroupDetail;user.addToGroup=user/addToGroup;"
            + "user.guild.join=user/joinGuild;user.guild.leave=user/leaveGuild;user.kickFromGroup=user/kickFromGroup;"
            + "user.atMeRemindRead=user/atMeRemindRead;user.group.leave=user/leaveGroup;"
            + "user.updateGroup=user/updateGroup;chat.rollback=chat/rollback;user.startC2cChat=user/startC2cChat;"
            + "chat.accusation=chat/accusation;chat.translateTxt=chat/translateTxt;"
            + "user.info.change=user/userInfoChange");
    /** System groups: sysGroupTypeId, sysGroupTypeLabel, sysGroupStyleId, scope key, name key, name prefix. */
    private static final Object[][] SYSTEM_GROUPS = {
            {25, 1, 1, "gameServerId", "gameServerName", ""},
            {26, 3, 2, "guildId", "guildName", ""},
            {27, 1, 0, "language", "language", "Local "},
            {360, 1, 0, "crossServerId", "crossServerId", "Cross-server "},
    };
    private static final String DEFAULT_TALK_SET =
            "{\"allowAddMe\":1,\"atMeRemind\":1,\"newMsgRemind\":1,\"receiveStrangerMsg\":1}";

    /** Reads "key=value;key=value". */
    private static Map<String, String> table(String text) {
        Map<String, String> map = new HashMap<>();
        for (String entry : text.split(";")) {
            String[] parts = entry.split("=");
            map.put(parts[0], parts[1]);
        }
        return map;
    }

    /** A failed request: its code and message. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A chat player: one role on one game server. */
    private static final class User {
        String uid;
        String token;
        String talkSet = DEFAULT_TALK_SET;
        boolean forbidden;
        /** Role fields by the request names: accountId, gameServerId, roleId, roleName, roleLevel, guildId, ... */
        final Map<String, String> info = new HashMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        /** Players who applied to be this player's friend. */
        final Set<String> applies = new LinkedHashSet<>();
        final Set<String> blocks = new LinkedHashSet<>();
        /** Group id to the last message id read, and to the last one handed to the player. */
        final Map<Integer, Long> read = new HashMap<>();
        final Map<Integer, Long> delivered = new HashMap<>();
        final Set<Integer> atMe = new LinkedHashSet<>();
        final Set<Channel> channels = new LinkedHashSet<>();

        String get(String key) {
            String value = info.get(key);
            return value == null ? "" : value;
        }
    }

    /** A group: a system channel (1), a 1:1 chat (2) or a player-made group (3). */
    private static final class Group {
        int id;
        int type;
        int sysTypeId;
        int label;
        int style;
        String key = "";
        String name = "";
        String avatar = "";
        String avatarFrame = "";
        String ownerUid = "";
        final Set<String> members = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    /** A message, with its sender as they were when it was sent. */
    private static final class Msg {
        long id;
        int groupId;
        int type;
        String content;
        long sendTime;
        int status = 1;
        String sendUid;
        Map<String, String> sender;
        final Set<String> accusers = new LinkedHashSet<>();
    }

    private final StandInServer server;
    private final Path assets;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Integer, Group> groups = new TreeMap<>();
    private final Map<Long, Msg> msgs = new HashMap<>();
    private final Map<Channel, User> channels = new HashMap<>();
    private Map<String, Object> clientResource;
    private String emojiZipUrl;
    private long userIds = 20000;
    private int groupIds = 100;
    /** Never reused, not even by a server started again in the same program: clients keep the ids they read. */
    private static long msgIds = 1000;

    ChatApi(StandInServer server, Path assets) {
        this.server = server;
        this.assets = assets;
    }

    /** A handler for one chat socket connection. */
    ChannelHandler newSocketHandler() {
        return new ChatSocket();
    }

    @Override
    public synchronized FullHttpResponse handle(StandInServer.Call call) throws Exception {
        Map<String, Object> answer;
        try {
            answer = PublishApi.envelope(200, "ok", json(request(call.path, call.params, call.files)));
        } catch (Refusal refusal) {
            answer = PublishApi.envelope(refusal.code, refusal.getMessage(), null);
        }
        return StandInServer.text("application/json",
                new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(answer));
    }

    private Object request(String path, Map<String, String> p, Map<String, StandInServer.Upload> files)
            throws Exception {
        if (path.startsWith("standin/chat/")) {
            return admin(path.substring("standin/chat/".length()), p, files);
        }
        if (!signed(path, p)) {
            throw new Refusal(300, "sign error");
        }
        if (path.equals("user/login")) {
            return login(p);
        }
        User user = tokens.get(p.get("token"));
        if (user == null) {
            throw new Refusal(302, "token invalid");
        }
        return op(path, user, p, files);
    }

    /** Checks the sign as the chat UriHelper makes it: the common values, then the path's sign keys cut to 100. */
    private static boolean signed(String path, Map<String, String> p) {
        List<String> values = new ArrayList<>();
        for (String key : COMMON_SIGN_KEYS) {
            values.add(p.getOrDefault(key, ""));
        }
        for (String key : SIGN_KEYS.getOrDefault(path, "").split(",")) {
            if (key.isEmpty()) {
                continue;
            }
            String value = p.getOrDefault(key, "");
            values.add(value.length() > 100 ? value.substring(0, 100) : value);
        }
        return FennemexCodecUtil.signParam(KEY_ID, values.toArray(new String[0])).equals(p.get("sign"));
    }

    /**
     * Logs the role in (a new player the first time) with the role fields of the request, joins its system groups and
     * answers the InitTO.
     */
    private Map<String, Object> login(Map<String, String> p) throws Exception {
        User user = role(p.getOrDefault("gameServerId", ""), p.get("roleId"));
        if (user == null) {
            user = newUser(p);
        }
        user.info.clear();
        update(user, p);
        user.info.put("language", p.getOrDefault("gameLanguage", ""));
        tokens.remove(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        joinSystemGroups(user);
        return PublishApi.map("token", user.token, "userId", user.uid, "talkSet", user.talkSet,
                "isForbidTalk", user.forbidden, "clientResource", clientResource(), "emojiZipDownloadUrl", emojiZipUrl(),
                "chatFunctionLimitList", new ArrayList<>(), "localConfigs", new ArrayList<>(),
                "specialMsgList", new ArrayList<>(), "showMsgSet", "");
    }

    /**
     * The emoji the app ships, served as the server's emoji pack: the same pictures, each folder a page, with the
     * emoji.json that lists them; "" when the app ships none.
     */
    private String emojiZipUrl() throws Exception {
        Path zip = assets.resolve("dgchat_emoji.zip");
        if (emojiZipUrl == null && Files.isRegularFile(zip)) {
            Map<String, JsonArray> pages = new TreeMap<>();
            Map<String, byte[]> pictures = new TreeMap<>();
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    if (!entry.isDirectory()) {
                        pictures.put(entry.getName(), in.readAllBytes());
                    }
                }
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(data)) {
                for (Map.Entry<String, byte[]> picture : pictures.entrySet()) {
                    String name = picture.getKey();
                    JsonObject emoji = new JsonObject();
                    emoji.addProperty("name", "{" + name.replaceAll(".*/|\\..*", "") + "}");
                    emoji.addProperty("filePath", name);
                    emoji.addProperty("type", 0);
                    pages.computeIfAbsent(name.substring(0, name.lastIndexOf('/') + 1), page -> new JsonArray()).add(emoji);
                    out.putNextEntry(new ZipEntry(name));
                    out.write(picture.getValue());
                }
                JsonArray json = new JsonArray();
                for (JsonArray emojis : pages.values()) {
                    JsonObject page = new JsonObject();
                    page.addProperty("tabIconIndex", 0);
                    page.add("emojiInfoList", emojis);
                    json.add(page);
                }
                out.putNextEntry(new ZipEntry("emoji.json"));
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            emojiZipUrl = server.putFile("dgchat_server_emoji.zip", data.toByteArray());
        }
        return emojiZipUrl == null ? "" : emojiZipUrl;
    }

    /** The chat resource pack the app ships, served as the server's current one, or null when there is none. */
    private Map<String, Object> clientResource() throws Exception {
        Path zip = assets.resolve("dgchat_res.zip");
        if (clientResource == null && Files.isRegularFile(zip)) {
            byte[] data = Files.readAllBytes(zip);
            clientResource = PublishApi.map("fileSize", data.length, "fileUrl", server.putFile("dgchat_res.zip", data),
                    "vcode", String.valueOf(PublishApi.zipVcode(data, "dgchat_res_vcode.txt")));
        }
        return clientResource;
    }

    private User newUser(Map<String, String> p) {
        User user = new User();
        user.uid = String.valueOf(++userIds);
        update(user, p);
        users.put(user.uid, user);
        return user;
    }

    /** Copies the role fields the request carries. */
    private static void update(User user, Map<String, String> p) {
        for (String key : new String[]{"accountId", "gameServerId", "gameServerName", "roleId", "roleName",
                "roleLevel", "vipLevel", "avatar", "avatarFrame", "gender", "guildId", "guildName", "guildAvatar",
                "guildAvatarFrame", "crossServerId"}) {
            if (p.get(key) != null) {
                user.info.put(key, p.get(key));
            }
        }
    }

    /** Puts the player in the system groups of its server, guild, language and cross-server, and out of others. */
    private void joinSystemGroups(User user) {
        for (Object[] spec : SYSTEM_GROUPS) {
            int typeId = (Integer) spec[0];
            String scope = user.get((String) spec[3]);
            String key = typeId + "/" + scope;
            for (Group group : groups.values()) {
                if (group.type == 1 && group.sysTypeId == typeId && !group.key.equals(key)) {
                    group.members.remove(user.uid);
                }
            }
            if (scope.isEmpty() || scope.equals("0")) {
                continue;
            }
            Group group = null;
            for (Group candidate : groups.values()) {
                if (candidate.type == 1 && candidate.key.equals(key)) {
                    group = candidate;
                }
            }
            if (group == null) {
                group = newGroup(1, user);
                group.sysTypeId = typeId;
                group.label = (Integer) spec[1];
                group.style = (Integer) spec[2];
                group.key = key;
                group.ownerUid = "";
                String name = user.get((String) spec[4]);
                group.name = spec[5] + (name.isEmpty() ? scope : name);
            }
            addMember(group, user);
        }
    }

    private Group newGroup(int type, User owner) {
        Group group = new Group();
        group.id = ++groupIds;
        group.type = type;
        group.ownerUid = owner.uid;
        groups.put(group.id, group);
        addMember(group, owner);
        return group;
    }

    /** Adds the player; what the group said before is history to it, neither unread nor offline. */
    private static void addMember(Group group, User user) {
        if (group.members.add(user.uid)) {
            long last = group.msgs.isEmpty() ? 0 : group.msgs.get(group.msgs.size() - 1).id;
            mark(user.read, group.id, last);
            mark(user.delivered, group.id, last);
        }
    }

    /** The endpoints of a signed-in player; the socket twins run through here too. */
    private Object op(String path, User user, Map<String, String> p, Map<String, StandInServer.Upload> files)
            throws Exception {
        User other;
        Group group;
        switch (path) {
            case "user/logout":
                tokens.remove(user.token);
                return null;
            case "user/userInfoChange":
                update(user, p);
                return null;
            case "user/talkSet":
                user.talkSet = p.get("setInfo");
                return null;
            case "user/applyFriend":
                other = user(p.get("applyUid"));
                if (!other.friends.contains(user.uid) && other.applies.add(user.uid)) {
                    push(other, "server.newFriendApply", ProtoSdkMessage.SdkMessage.newBuilder()
                            .setBodyChatUser(chatUser(user)));
                }
                return null;
            case "user/receiveFriend":
                other = user(p.get("applyUid"));
                if (!user.applies.remove(other.uid)) {
                    throw new Refusal(300, "no such friend apply");
                }
                other.applies.remove(user.uid);
                user.friends.add(other.uid);
                other.friends.add(user.uid);
                return PublishApi.map("groupId", c2c(user, other).id);
            case "user/rejectFriend":
                user.applies.remove(p.get("applyUid"));
                return null;
            case "user/deleteFriend":
                other = user(p.get("friendUid"));
                user.friends.remove(other.uid);
                other.friends.remove(user.uid);
                return null;
            case "user/getFriendStatus":
            case "user/getBlockStatus":
                other = user(path.equals("user/getFriendStatus") ? p.get("friendUid") : p.get("uid"));
                return PublishApi.map("friendStatus", friendStatus(user, other),
                        "isBlock", user.blocks.contains(other.uid));
            case "user/getFriendAndBlockList":
                return PublishApi.map("friendList", players(user, user.friends),
                        "blockList", players(user, user.blocks));
            case "user/getFriendApplyList":
                return PublishApi.map("applyList", players(user, user.applies));
            case "user/updateBlockInfo":
                other = user(p.get("blockUid"));
                if (Boolean.parseBoolean(p.get("isBlock"))) {
                    user.blocks.add(other.uid);
                } else {
                    user.blocks.remove(other.uid);
                }
                return null;
            case "user/getUserByRoleId":
            case "user/getUserById":
                other = path.equals("user/getUserById") ? user(p.get("userId"))
                        : role(user.get("gameServerId"), p.get("roleId"));
                other = other != null ? other : role(null, p.get("roleId"));
                if (other == null) {
                    throw new Refusal(300, "no such player");
                }
                return PublishApi.map("chatUser", player(user, other), "friendStatus", friendStatus(user, other));
            case "msg/getHistory":
                return PublishApi.map("chatMsgs", history(member(user, p.get("groupId")), p.get("lastMsgId")));
            case "msg/getOffline":
                return PublishApi.map("chatGroups", offline(user, p.getOrDefault("sgMsgId", "")));
            case "user/getGroupUsers":
                return PublishApi.map("chatUsers", chatUsers(member(user, p.get("groupId")).members));
            case "user/viewGroupDetail":
                group = member(user, p.get("groupId"));
                return PublishApi.map("chatGroup", chatGroup(group, user, null), "chatUsers", chatUsers(group.members));
            case "user/startC2cChat":
                other = startC2cPeer(p);
                return PublishApi.map("groupId", c2c(user, other).id, "otherUserId", other.uid);
            case "user/addGroup":
                List<User> invited = listed(p.get("chatUsers"));
                group = newGroup(3, user);
                group.avatar = user.get("avatar");
                return join(group, user, invited, true);
            case "user/addToGroup":
                return join(member(user, p.get("groupId")), user, listed(p.get("chatUsers")), false);
            case "user/kickFromGroup":
                return kick(member(user, p.get("groupId")), user, listed(p.get("userIds")));
            case "user/leaveGroup":
                leave(member(user, p.get("groupId")), user, ChatNotice.userLeaveGroup);
                return null;
            case "user/updateGroup":
                group = member(user, p.get("groupId"));
                if (group.type != 3) {
                    throw new Refusal(300, "not a player group");
                }
                group.name = p.getOrDefault("name", group.name);
                group.avatar = p.getOrDefault("avatar", group.avatar);
                group.avatarFrame = p.getOrDefault("avatarFrame", group.avatarFrame);
                pushToMembers(group, user, "server.newGroupName", ProtoSdkMessage.SdkMessage.newBuilder()
                        .putBody("groupId", String.valueOf(group.id)).putBody("groupName", group.name));
                return null;
            case "user/atMeRemindRead":
                user.atMe.remove(num(p.get("groupId")));
                return null;
            case "user/joinGuild":
                return joinGuild(user, p);
            case "user/leaveGuild":
                group = systemGroup(user, 26);
                if (group == null || !group.key.equals("26/" + p.get("guildId"))) {
                    throw new Refusal(300, "not in this guild");
                }
                leave(group, user, ChatNotice.userLeaveGuild);
                user.info.put("guildId", "");
                return PublishApi.map("groupId", group.id);
            case "chat/rollback":
                return rollback(user, p);
            case "chat/translateTxt":
                return PublishApi.map("result", "[" + p.getOrDefault("gameLanguage", "") + "] "
                        + p.getOrDefault("text", ""));
            case "chat/accusation":
                message(p.get("msgId")).accusers.add(user.uid);
                return null;
            case "chat/send":
                Msg msg = send(user, target(user, p), num(p.get("msgType")), p.getOrDefault("content", "{}"));
                return PublishApi.map("msgId", msg.id, "msgStatus", msg.status);
            case "file/upload":
                return upload(user, p, files);
            default:
                throw new Refusal(404, "unknown path " + path);
        }
    }

    /** The type-10 notices the server adds to a group, by the action names of ChatMsgContent. */
    private enum ChatNotice { userJoinGroup, userJoinGuild, userLeaveGroup, userLeaveGuild, rollbackMsg }

    private Map<String, Object> join(Group group, User actor, List<User> invited, boolean created) throws Refusal {
        if (group.type != 3) {
            throw new Refusal(300, "not a player group");
        }
        List<User> joined = new ArrayList<>();
        List<String> exceeded = new ArrayList<>();
        for (User user : invited) {
            if (group.members.contains(user.uid)) {
                continue;
            }
            if (group.members.size() >= GROUP_LIMIT) {
                exceeded.add(user.uid);
                continue;
            }
            addMember(group, user);
            joined.add(user);
        }
        if (created) {
            List<String> names = new ArrayList<>();
            for (String uid : group.members) {
                names.add(users.get(uid).get("roleName"));
            }
            group.name = String.join(", ", names.subList(0, Math.min(3, names.size())));
        }
        Msg notice = notice(group, actor, ChatNotice.userJoinGroup, joined, null);
        return PublishApi.map("groupId", group.id, "groupName", group.name, "exceedLimitUids",
                String.join(",", exceeded), "avatar", group.avatar, "noticeMsgId", notice.id);
    }

    private Map<String, Object> kick(Group group, User actor, List<User> listed) throws Refusal {
        if (group.type != 3 || !group.ownerUid.equals(actor.uid)) {
            throw new Refusal(300, "only the owner kicks");
        }
        List<User> kicked = new ArrayList<>();
        for (User user : listed) {
            if (user != actor && group.members.remove(user.uid)) {
                kicked.add(user);
            }
        }
        Msg notice = notice(group, actor, ChatNotice.userLeaveGroup, kicked, null);
        for (User user : kicked) {
            push(user, "server.group.delete", ProtoSdkMessage.SdkMessage.newBuilder()
                    .putBody("groupId", String.valueOf(group.id)));
        }
        return PublishApi.map("avatar", group.avatar, "noticeMsgId", notice.id);
    }

    /** Takes the player out of the group; a player group without members is gone, one without owner gets one. */
    private void leave(Group group, User user, ChatNotice action) {
        group.members.remove(user.uid);
        if (group.members.isEmpty() && group.type != 1) {
            groups.remove(group.id);
            return;
        }
        if (group.ownerUid.equals(user.uid)) {
            group.ownerUid = group.members.iterator().next();
        }
        if (group.type != 2) {
            notice(group, user, action, Arrays.asList(user), null);
        }
    }

    private Map<String, Object> joinGuild(User user, Map<String, String> p) throws Refusal {
        String guildId = p.getOrDefault("guildId", "");
        if (guildId.isEmpty() || guildId.equals("0")) {
            throw new Refusal(300, "no guild");
        }
        Group old = systemGroup(user, 26);
        if (old != null && !old.key.equals("26/" + guildId)) {
            leave(old, user, ChatNotice.userLeaveGuild);
        }
        update(user, p);
        joinSystemGroups(user);
        Group group = systemGroup(user, 26);
        group.name = p.get("guildName") == null || p.get("guildName").isEmpty() ? group.name : p.get("guildName");
        group.avatar = p.get("guildAvatar") == null ? group.avatar : p.get("guildAvatar");
        group.avatarFrame = p.get("guildAvatarFrame") == null ? group.avatarFrame : p.get("guildAvatarFrame");
        if (old != group) {
            notice(group, user, ChatNotice.userJoinGuild, Arrays.asList(user), null);
        }
        return PublishApi.map("chatGroup", chatGroup(group, user, null));
    }

    private Map<String, Object> rollback(User user, Map<String, String> p) throws Exception {
        Group group = member(user, p.get("groupId"));
        Msg msg = message(p.get("msgId"));
        if (msg.groupId != group.id || !msg.sendUid.equals(user.uid)) {
            throw new Refusal(300, "only the sender rolls a message back");
        }
        msg.status = 3;
        JsonObject extra = new JsonObject();
        extra.addProperty("msgId", msg.id);
        extra.addProperty("nickName", user.get("roleName"));
        return PublishApi.map("noticeMsgId", notice(group, user, ChatNotice.rollbackMsg, null, extra).id);
    }

    private Map<String, Object> upload(User user, Map<String, String> p, Map<String, StandInServer.Upload> files)
            throws Exception {
        if (files.isEmpty()) {
            throw new Refusal(300, "no file");
        }
        StandInServer.Upload file = files.values().iterator().next();
        JsonObject content = new JsonObject();
        content.addProperty("downUrl", server.putFile(file.fileName, file.data));
        content.addProperty("name", file.fileName);
        content.addProperty("size", file.data.length);
        for (String key : new String[]{"width", "height"}) {
            if (num(p.get(key)) > 0) {
                content.addProperty(key, num(p.get(key)));
            }
        }
        for (String key : new String[]{"timeSeconds", "nickName"}) {
            if (p.get(key) != null && !p.get(key).isEmpty()) {
                content.addProperty(key, p.get(key));
            }
        }
        Msg msg = send(user, target(user, p), num(p.get("type")), content.toString());
        return PublishApi.map("content", msg.content, "msgId", msg.id, "msgkey", p.get("msgkey"),
                "sendTime", msg.sendTime);
    }

    /** The group a message goes to: groupId, or the 1:1 chat with receiveUserId. */
    private Group target(User user, Map<String, String> p) throws Refusal {
        if (num(p.get("groupId")) == 0 && p.get("receiveUserId") != null) {
            return c2c(user, user(p.get("receiveUserId")));
        }
        return member(user, p.get("groupId"));
    }

    /** Stores a message from the player and pushes it to every other connected member. */
    private Msg send(User user, Group group, int type, String content) throws Refusal {
        if (user.forbidden) {
            throw new Refusal(403, "the player is muted");
        }
        Msg msg = store(group, user, type, content);
        mark(user.read, group.id, msg.id);
        JsonElement atUsers = JsonParser.parseString(content).getAsJsonObject().get("atUsers");
        for (JsonElement at : atUsers != null && atUsers.isJsonArray() ? atUsers.getAsJsonArray() : new JsonArray()) {
            JsonElement atId = at.getAsJsonObject().get("atUserId");
            for (String uid : group.members) {
                if (atId != null && !uid.equals(user.uid)
                        && (atId.getAsString().equals(uid) || atId.getAsString().equals("AT_ALL"))) {
                    users.get(uid).atMe.add(group.id);
                }
            }
        }
        deliver(group, msg);
        return msg;
    }

    private Msg store(Group group, User sender, int type, String content) {
        Msg msg = new Msg();
        msg.id = ++msgIds;
        msg.groupId = group.id;
        msg.type = type;
        msg.content = content;
        msg.sendTime = System.currentTimeMillis();
        msg.sendUid = sender.uid;
        msg.sender = new HashMap<>(sender.info);
        sender.delivered.put(group.id, msg.id);
        group.msgs.add(msg);
        msgs.put(msg.id, msg);
        return msg;
    }

    /** Adds a type-10 notice: the action, the players it is about (userIds, nickNames) and extra keys. */
    private Msg notice(Group group, User actor, ChatNotice action, List<User> about, JsonObject extra) {
        JsonObject content = extra == null ? new JsonObject() : extra;
        content.addProperty("action", action.name());
        if (about != null) {
            List<String> uids = new ArrayList<>();
            JsonArray names = new JsonArray();
            for (User user : about) {
                uids.add(user.uid);
                names.add(user.get("roleName"));
            }
            content.addProperty("userIds", String.join(",", uids));
            content.add("nickNames", names);
        }
        Msg msg = store(group, actor, 10, content.toString());
        deliver(group, msg);
        return msg;
    }

    /** Pushes server.newChatMsg to each connected member but the sender, unless it blocks the sender. */
    private void deliver(Group group, Msg msg) {
        for (String uid : group.members) {
            User member = users.get(uid);
            if (uid.equals(msg.sendUid) || member.channels.isEmpty() || member.blocks.contains(msg.sendUid)) {
                continue;
            }
            member.delivered.put(group.id, msg.id);
            push(member, "server.newChatMsg", ProtoSdkMessage.SdkMessage.newBuilder()
                    .setBodyChatMsgs(ProtoChatMsg.ChatMsgs.newBuilder().addChatMsg(chatMsg(msg))));
        }
    }

    /** The 1:1 chat of the two players, made the first time. */
    private Group c2c(User user, User other) throws Refusal {
        if (user == other) {
            throw new Refusal(300, "a 1:1 chat needs another player");
        }
        for (Group group : groups.values()) {
            if (group.type == 2 && group.members.contains(user.uid) && group.members.contains(other.uid)) {
                return group;
            }
        }
        Group group = newGroup(2, user);
        addMember(group, other);
        return group;
    }

    /** The peer of user/startC2cChat: by uid, else by role (a role that never logged in is recorded). */
    private User startC2cPeer(Map<String, String> p) throws Refusal {
        if (p.get("uid") != null && !p.get("uid").isEmpty()) {
            return user(p.get("uid"));
        }
        if (p.get("roleId") == null || p.get("roleId").isEmpty()) {
            throw new Refusal(300, "no player named");
        }
        User other = role(p.getOrDefault("gameServerId", ""), p.get("roleId"));
        return other != null ? other : newUser(p);
    }

    private List<ProtoChatMsg.ChatMsg> history(Group group, String lastMsgId) {
        long before = lastMsgId == null || lastMsgId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(lastMsgId);
        List<ProtoChatMsg.ChatMsg> page = new ArrayList<>();
        for (Msg msg : group.msgs) {
            if (msg.id < before) {
                page.add(chatMsg(msg));
            }
        }
        return page.subList(Math.max(0, page.size() - HISTORY_PAGE), page.size());
    }

    /**
     * The player's groups with the messages of others it has not had yet: after what was handed to it, or after the
     * read ids of sgMsgId ("groupId,sysGroupTypeId,readMsgId,1;...").
     */
    private List<ProtoChatGroup.ChatGroup> offline(User user, String sgMsgId) {
        Map<Integer, Long> readIds = new HashMap<>();
        for (String entry : sgMsgId.split(";")) {
            String[] parts = entry.split(",");
            if (parts.length >= 3) {
                readIds.put(num(parts[0]), Long.parseLong(parts[2]));
                mark(user.read, num(parts[0]), Long.parseLong(parts[2]));
            }
        }
        List<ProtoChatGroup.ChatGroup> list = new ArrayList<>();
        for (Group group : groupsOf(user)) {
            long after = Math.max(readIds.getOrDefault(group.id, 0L), user.delivered.getOrDefault(group.id, 0L));
            List<Msg> missed = new ArrayList<>();
            for (Msg msg : group.msgs) {
                if (msg.id > after && !msg.sendUid.equals(user.uid) && !user.blocks.contains(msg.sendUid)) {
                    missed.add(msg);
                }
            }
            if (!missed.isEmpty()) {
                user.delivered.put(group.id, missed.get(missed.size() - 1).id);
                list.add(chatGroup(group, user, missed.subList(Math.max(0, missed.size() - HISTORY_PAGE),
                        missed.size())));
            }
        }
        return list;
    }

    private List<Group> groupsOf(User user) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(user.uid)) {
                list.add(group);
            }
        }
        return list;
    }

    private Group systemGroup(User user, int sysTypeId) {
        for (Group group : groupsOf(user)) {
            if (group.type == 1 && group.sysTypeId == sysTypeId) {
                return group;
            }
        }
        return null;
    }

    private Group member(User user, String groupId) throws Refusal {
        Group group = groups.get(num(groupId));
        if (group == null || !group.members.contains(user.uid)) {
            throw new Refusal(300, "not a member of group " + groupId);
        }
        return group;
    }

    private User user(String uid) throws Refusal {
        User user = uid == null ? null : users.get(uid);
        if (user == null) {
            throw new Refusal(300, "no such player " + uid);
        }
        return user;
    }

    /** The player of that role on that game server (on any when gameServerId is null), or null. */
    private User role(String gameServerId, String roleId) {
        for (User user : users.values()) {
            if (user.get("roleId").equals(roleId)
                    && (gameServerId == null || user.get("gameServerId").equals(gameServerId))) {
                return user;
            }
        }
        return null;
    }

    private Msg message(String msgId) throws Refusal {
        Msg msg = msgId == null ? null : msgs.get(Long.parseLong(msgId));
        if (msg == null) {
            throw new Refusal(300, "no such message " + msgId);
        }
        return msg;
    }

    /** The players of a list: uids "a,b", or a JSON array of uids or of ChatUsers (by uid, else by role). */
    private List<User> listed(String text) throws Refusal {
        List<User> list = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return list;
        }
        if (!text.trim().startsWith("[")) {
            for (String uid : text.trim().split("\\s*,\\s*")) {
                list.add(user(uid));
            }
            return list;
        }
        for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
            if (!element.isJsonObject()) {
                list.add(user(element.getAsString()));
                continue;
            }
            JsonObject chatUser = element.getAsJsonObject();
            String uid = chatUser.has("uid") ? chatUser.get("uid").getAsString() : "";
            User byRole = chatUser.has("roleId") ? role(chatUser.has("gameServerId")
                    ? chatUser.get("gameServerId").getAsString() : null, chatUser.get("roleId").getAsString()) : null;
            list.add(uid.isEmpty() && byRole != null ? byRole : user(uid));
        }
        return list;
    }

    /** 1 friends, 0 an apply of the player is pending, -1 neither. */
    private static int friendStatus(User user, User other) {
        return user.friends.contains(other.uid) ? 1 : other.applies.contains(user.uid) ? 0 : -1;
    }

    /** Players as the client's PlayerTO. */
    private List<Map<String, Object>> players(User viewer, Collection<String> uids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : uids) {
            list.add(player(viewer, users.get(uid)));
        }
        return list;
    }

    private Map<String, Object> player(User viewer, User user) {
        return PublishApi.map("uid", user.uid, "nickName", user.get("roleName"), "level", num(user.get("roleLevel")),
                "gender", num(user.get("gender")), "onlineStatus", user.channels.isEmpty() ? 0 : 1,
                "avatar", user.get("avatar"), "avatarFrame", user.get("avatarFrame"),
                "accountId", user.get("accountId"), "roleId", user.get("roleId"),
                "vipLevel", num(user.get("vipLevel")), "gameServerId", user.get("gameServerId"),
                "guildId", user.get("guildId"), "friendStatus", friendStatus(viewer, user));
    }

    private List<ProtoChatUser.ChatUser> chatUsers(Collection<String> uids) {
        List<ProtoChatUser.ChatUser> list = new ArrayList<>();
        for (String uid : uids) {
            list.add(chatUser(users.get(uid)));
        }
        return list;
    }

    private static ProtoChatUser.ChatUser chatUser(User user) {
        return ProtoChatUser.ChatUser.newBuilder().setUid(user.uid).setNickName(user.get("roleName"))
                .setGenderValue(num(user.get("gender"))).setAvatar(user.get("avatar"))
                .setAvatarFrame(user.get("avatarFrame")).setAccountId(user.get("accountId"))
                .setRoleId(user.get("roleId")).setRoleLevel(num(user.get("roleLevel")))
                .setVipLevel(num(user.get("vipLevel"))).setOnline(!user.channels.isEmpty())
                .setGameServerId(user.get("gameServerId")).setGuildId(user.get("guildId")).build();
    }

    private ProtoChatMsg.ChatMsg chatMsg(Msg msg) {
        Map<String, String> sender = msg.sender;
        return ProtoChatMsg.ChatMsg.newBuilder().setId(msg.id).setMsgTypeValue(msg.type).setSendUid(msg.sendUid)
                .setGroupId(msg.groupId).setContent(msg.content).setSendTime(msg.sendTime)
                .setGroupName(!groups.containsKey(msg.groupId) ? "" : groups.get(msg.groupId).type == 2
                        ? sender.getOrDefault("roleName", "") : groups.get(msg.groupId).name)
                .setSendAccountId(sender.getOrDefault("accountId", ""))
                .setSendNickName(sender.getOrDefault("roleName", ""))
                .setSendGenderValue(num(sender.get("gender"))).setSendAvatar(sender.getOrDefault("avatar", ""))
                .setSendAvatarFrame(sender.getOrDefault("avatarFrame", ""))
                .setSendRoleId(sender.getOrDefault("roleId", "")).setStatus(msg.status)
                .setSendRoleLevel(num(sender.get("roleLevel"))).setSendVipLevel(num(sender.get("vipLevel")))
                .setSendGroupNickName("").build();
    }

    /** The group as the viewer sees it: a 1:1 chat is named after the other player; unread and @ counts are its. */
    private ProtoChatGroup.ChatGroup chatGroup(Group group, User viewer, List<Msg> msgList) {
        String name = group.name;
        String avatar = group.avatar;
        String avatarFrame = group.avatarFrame;
        if (group.type == 2) {
            for (String uid : group.members) {
                if (!uid.equals(viewer.uid)) {
                    name = users.get(uid).get("roleName");
                    avatar = users.get(uid).get("avatar");
                    avatarFrame = users.get(uid).get("avatarFrame");
                }
            }
        }
        int unread = 0;
        for (Msg msg : group.msgs) {
            if (msg.id > viewer.read.getOrDefault(group.id, 0L) && !msg.sendUid.equals(viewer.uid)) {
                unread++;
            }
        }
        ProtoChatGroup.ChatGroup.Builder builder = ProtoChatGroup.ChatGroup.newBuilder().setId(group.id).setName(name)
                .setGroupTypeValue(group.type).setSysGroupTypeId(group.sysTypeId).setSysGroupTypeLabel(group.label)
                .setSysGroupStyleId(group.style).setAvatar(avatar).setAvatarFrame(avatarFrame)
                .setOwnerUid(group.ownerUid).setUserNumber(group.members.size()).setUnreadMsgNumber(unread)
                .setExistAtMeMsg(viewer.atMe.contains(group.id) ? 1 : 0).setSpecialSet(1);
        if (msgList != null && !msgList.isEmpty()) {
            ProtoChatMsg.ChatMsgs.Builder list = ProtoChatMsg.ChatMsgs.newBuilder();
            for (Msg msg : msgList) {
                list.addChatMsg(chatMsg(msg));
            }
            builder.setMsgList(list);
        }
        return builder.build();
    }

    /** Data as JSON values: a message by its field names (one of only a repeated field as its list). */
    private static Object json(Object value) {
        if (value instanceof Message) {
            Message message = (Message) value;
            List<Descriptors.FieldDescriptor> fields = message.getDescriptorForType().getFields();
            if (fields.size() == 1 && fields.get(0).isRepeated()) {
                return json(message.getField(fields.get(0)));
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (Descriptors.FieldDescriptor field : fields) {
                map.put(field.getName(), json(message.getField(field)));
            }
            return map;
        }
        if (value instanceof Descriptors.EnumValueDescriptor) {
            return ((Descriptors.EnumValueDescriptor) value).getNumber();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(json(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), json(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    /** Data as a socket body: messages in their typed fields, everything else as strings. */
    private static void body(ProtoSdkMessage.SdkMessage.Builder builder, Object data) {
        if (!(data instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            Object value = entry.getValue();
            Object first = value instanceof List && !((List<?>) value).isEmpty() ? ((List<?>) value).get(0) : null;
            if (value instanceof ProtoChatGroup.ChatGroup) {
                builder.setBodyChatGroup((ProtoChatGroup.ChatGroup) value);
            } else if (first instanceof ProtoChatGroup.ChatGroup) {
                builder.setBodyChatGroups(ProtoChatGroup.ChatGroups.newBuilder()
                        .addAllChatGroup(cast(value, ProtoChatGroup.ChatGroup.class)));
            } else if (first instanceof ProtoChatMsg.ChatMsg) {
                builder.setBodyChatMsgs(ProtoChatMsg.ChatMsgs.newBuilder()
                        .addAllChatMsg(cast(value, ProtoChatMsg.ChatMsg.class)));
            } else if (first instanceof ProtoChatUser.ChatUser) {
                builder.setBodyChatUsers(ProtoChatUser.ChatUsers.newBuilder()
                        .addAllChatUser(cast(value, ProtoChatUser.ChatUser.class)));
            } else if (value != null && !(value instanceof List)) {
                builder.putBody(String.valueOf(entry.getKey()), String.valueOf(value));
            }
        }
    }

    private static <T> List<T> cast(Object list, Class<T> type) {
        List<T> items = new ArrayList<>();
        for (Object item : (List<?>) list) {
            items.add(type.cast(item));
        }
        return items;
    }

    private Object admin(String action, Map<String, String> p, Map<String, StandInServer.Upload> files)
            throws Exception {
        switch (action) {
            case "login":
                Map<String, Object> init = login(p);
                return PublishApi.map("token", init.get("token"), "userId", init.get("userId"));
            case "say":
                User user = user(p.get("userId"));
                Group group = p.containsKey("groupId") ? member(user, p.get("groupId"))
                        : systemGroup(user, num(p.get("sysGroupTypeId")));
                if (group == null) {
                    throw new Refusal(300, "no such group");
                }
                JsonObject content = new JsonObject();
                content.addProperty("text", p.getOrDefault("text", ""));
                return PublishApi.map("chatMsg", json(chatMsg(send(user, group, 1, content.toString()))));
            case "call":
                return op(p.get("path"), user(p.get("caller")), p, files);
            case "player":
                user = p.containsKey("userId") ? user(p.get("userId")) : role(null, p.get("roleId"));
                if (user == null) {
                    throw new Refusal(300, "no such player");
                }
                List<Integer> groupIds = new ArrayList<>();
                for (Group joined : groupsOf(user)) {
                    groupIds.add(joined.id);
                }
                return PublishApi.map("userId", user.uid, "info", user.info, "talkSet", user.talkSet,
                        "online", !user.channels.isEmpty(), "groups", groupIds, "friends", user.friends,
                        "applies", user.applies, "blocks", user.blocks, "read", user.read, "atMe", user.atMe);
            case "message":
                Msg found = message(p.get("msgId"));
                return PublishApi.map("chatMsg", json(chatMsg(found)), "accusers", found.accusers);
            case "forbid":
                user = user(p.get("userId"));
                user.forbidden = "1".equals(p.get("actType"));
                push(user, "server.forbidTalkOperate", ProtoSdkMessage.SdkMessage.newBuilder()
                        .putBody("actType", user.forbidden ? "1" : "0"));
                return null;
            case "violation":
                Msg msg = message(p.get("msgId"));
                msg.status = 2;
                pushToMembers(groups.get(msg.groupId), null, "server.markMsgViolation", ProtoSdkMessage.SdkMessage
                        .newBuilder().putBody("groupId", String.valueOf(msg.groupId))
                        .putBody("msgId", String.valueOf(msg.id)));
                return null;
            case "groupViolation":
            case "deleteGroup":
                group = groups.get(num(p.get("groupId")));
                if (group == null) {
                    throw new Refusal(300, "no such group");
                }
                groups.remove(group.id);
                pushToMembers(group, null, action.equals("deleteGroup") ? "server.group.delete"
                        : "server.markGroupViolation", ProtoSdkMessage.SdkMessage.newBuilder()
                        .putBody("groupId", String.valueOf(group.id)));
                return null;
            case "kickOut":
                user = user(p.get("userId"));
                push(user, "server.channel.kickOut", ProtoSdkMessage.SdkMessage.newBuilder());
                for (Channel channel : new ArrayList<>(user.channels)) {
                    channel.close();
                }
                return null;
            default:
                throw new Refusal(404, "unknown admin path " + action);
        }
    }

    private void pushToMembers(Group group, User except, String method, ProtoSdkMessage.SdkMessage.Builder message) {
        for (String uid : group.members) {
            if (except == null || !uid.equals(except.uid)) {
                push(users.get(uid), method, message);
            }
        }
    }

    /** Sends a push (a fresh msgKey, action "server") to each of the player's connections. */
    private static void push(User user, String method, ProtoSdkMessage.SdkMessage.Builder message) {
        message.setHead(head(UUID.randomUUID().toString(), "server", method));
        for (Channel channel : user.channels) {
            channel.writeAndFlush(frame(message.build()));
        }
    }

    private static ProtoSdkHead.SdkHead head(String msgKey, String action, String method) {
        return ProtoSdkHead.SdkHead.newBuilder().setMsgKey(msgKey).setAction(action).setMethod(method)
                .setTime(System.currentTimeMillis()).build();
    }

    /** A frame as ChatMessageHelper.packetToBytes lays it out, with the payload encrypted as text. */
    private static ByteBuf frame(ProtoSdkMessage.SdkMessage message) {
        byte[] payload = FennemexCodecUtil.encryptByte(KEY_ID, message.toByteArray())
                .getBytes(StandardCharsets.US_ASCII);
        ByteBuf frame = Unpooled.buffer(HEAD_LENGTH + payload.length);
        frame.writeBytes(ChatConstants.DELIMITER_BYTES, 0, 5).writeByte(0).writeByte(1).writeByte(1);
        frame.writeBytes(String.format("%06x", payload.length).getBytes(StandardCharsets.US_ASCII));
        return frame.writeZero(HEAD_LENGTH - frame.writerIndex()).writeBytes(payload);
    }

    /** Answers one socket request; see the class comment. */
    private synchronized void receive(Channel channel, ProtoSdkMessage.SdkMessage request) {
        ProtoSdkHead.SdkHead head = request.getHead();
        ProtoSdkMessage.SdkMessage.Builder reply = ProtoSdkMessage.SdkMessage.newBuilder()
                .setHead(head(head.getMsgKey(), head.getAction(), head.getMethod()));
        User user = tokens.get(head.getToken());
        try {
            if (user == null) {
                throw new Refusal(302, "token invalid");
            }
            if (channels.put(channel, user) != user) {
                user.channels.add(channel);
            }
            body(reply, socketOp(user, request));
            reply.setStatus(status(200, "ok"));
        } catch (Refusal refusal) {
            reply.setStatus(status(refusal.code, refusal.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply.setStatus(status(500, String.valueOf(e)));
        }
        channel.writeAndFlush(frame(reply.build()));
    }

    private Object socketOp(User user, ProtoSdkMessage.SdkMessage request) throws Exception {
        String method = request.getHead().getMethod();
        Map<String, String> p = new HashMap<>(request.getBodyMap());
        switch (method) {
            case "user.heartbeat.player":
                return null;
            case "user.connect.player":
                List<ProtoChatGroup.ChatGroup> list = new ArrayList<>();
                for (Group group : groupsOf(user)) {
                    List<Msg> last = new ArrayList<>();
                    if ("1".equals(p.get("queryLastMsg")) && !group.msgs.isEmpty()) {
                        last = group.msgs.subList(Math.max(0, group.msgs.size() - LAST_MESSAGES), group.msgs.size());
                        user.delivered.put(group.id, last.get(last.size() - 1).id);
                    }
                    list.add(chatGroup(group, user, last));
                }
                return PublishApi.map("chatGroups", list);
            case "chat.markRead.player":
                int groupId = num(p.get("groupId"));
                long msgId = Long.parseLong(p.getOrDefault("msgId", "0"));
                mark(user.read, groupId, msgId);
                mark(user.delivered, groupId, msgId);
                return null;
            default:
                break;
        }
        p.put("gameLanguage", request.getHead().getLanguage());
        JsonArray chatUsers = new JsonArray();
        for (ProtoChatUser.ChatUser chatUser : request.getBodyChatUsers().getChatUserList()) {
            chatUsers.add(new GsonBuilder().create().toJsonTree(json(chatUser)));
        }
        if (chatUsers.size() > 0) {
            p.put("chatUsers", chatUsers.toString());
        }
        String path = SOCKET_TWINS.get(method);
        if (path == null && request.hasBodyChatMsg()) {
            ProtoChatMsg.ChatMsg msg = request.getBodyChatMsg();
            p.put("groupId", String.valueOf(msg.getGroupId()));
            p.put("msgType", String.valueOf(msg.getMsgTypeValue()));
            p.put("content", msg.getContent());
            path = "chat/send";
        } else if (path == null && p.containsKey("groupId") && p.containsKey("content")) {
            path = "chat/send";
        }
        if (path == null) {
            throw new Refusal(404, "unknown method " + method);
        }
        return op(path, user, p, new HashMap<>());
    }

    private static ProtoServerStatus.ServerStatus status(int code, String msg) {
        return ProtoServerStatus.ServerStatus.newBuilder().setCode(code).setMsg(msg).setLocalMsg(code == 200 ? "" : msg)
                .build();
    }

    private synchronized void drop(Channel channel) {
        User user = channels.remove(channel);
        if (user != null) {
            user.channels.remove(channel);
        }
    }

    /** Moves a group's mark forward to msgId. */
    private static void mark(Map<Integer, Long> marks, int groupId, long msgId) {
        marks.put(groupId, Math.max(msgId, marks.getOrDefault(groupId, 0L)));
    }

    private static int num(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads the frames of one chat socket connection, as ChatPacketHelper.decode does. */
    private final class ChatSocket extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            if (in.readableBytes() < HEAD_LENGTH) {
                return;
            }
            int length;
            try {
                length = Integer.parseInt(in.toString(in.readerIndex() + 8, 6, StandardCharsets.US_ASCII), 16);
            } catch (NumberFormatException e) {
                in.skipBytes(in.readableBytes());
                return;
            }
            if (in.readableBytes() < HEAD_LENGTH + length) {
                return;
            }
            in.skipBytes(HEAD_LENGTH);
            byte[] payload = new byte[length];
            in.readBytes(payload);
            byte[] plain = FennemexCodecUtil.decryptByte(KEY_ID, new String(payload, StandardCharsets.UTF_8));
            try {
                receive(ctx.channel(), ProtoSdkMessage.SdkMessage.parseFrom(plain != null ? plain : payload));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            drop(ctx.channel());
            super.channelInactive(ctx);
        }
    }
}
