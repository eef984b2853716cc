/*
 * Each call first merges into its parameters the form fields decrypted with keyId 3 from a
 * text/plain body. The standin/cs paths are then served without a sign. Client paths must match
 * the keyId 2 sign over ts and their keys; after that, cs/init issues a token, and the other
 * client paths find the conversation by that token. Message ids come from one counter shared by
 * all conversations, so cs/messages with after returns only entries added later. A user's send
 * reopens a closed conversation. Every answer carries its result code in the body, and handle is
 * synchronized, so the maps change under one lock.
 */
package com.fennemex.standin;

import io.fennemex.oversea.security.FennemexCodecUtil;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the customer-service server: conversations kept per user in memory, their messages,
 * and pictures stored and served back. Client paths (form posts, signed with keyId 2 over ts and the
 * path's keys): {@code cs/init}, {@code cs/messages}, {@code cs/send}, {@code cs/upload}. The support
 * side, for tests and the start: {@code standin/cs/conversations} lists the users,
 * {@code standin/cs/reply?uid=&content=[&type=pic]} answers a user (without uid, the one who last started) and
 * {@code standin/cs/close?uid=} closes a conversation.
 */
final class CsApi implements StandInServer.HttpPart {

    private static final Map<String, String[]> SIGN_KEYS = new HashMap<>();

    static {
        SIGN_KEYS.put("cs/init", new String[]{"appId", "appKey", "accountId", "serverId", "roleId", "deviceId"});
        SIGN_KEYS.put("cs/messages", new String[]{"token", "after"});
        SIGN_KEYS.put("cs/send", new String[]{"token", "type", "content"});
        SIGN_KEYS.put("cs/upload", new String[]{"token"});
    }

    private final StandInServer server;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, Conversation> byToken = new HashMap<>();
    private long lastMsgId;
    private Conversation lastStarted;

    CsApi(StandInServer server) {
        this.server = server;
    }

    private static final class Conversation {
        final String uid;
        final Map<String, String> profile = new LinkedHashMap<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        boolean closed;

        Conversation(String uid) {
            this.uid = uid;
        }
    }

    @Override
    public synchronized FullHttpResponse handle(StandInServer.Call call) {
        Map<String, String> p = new LinkedHashMap<>(call.params);
        // The client encrypts form bodies (keyId 3) for hosts the chat SDK registers, which here is this host too.
        if (call.request.headers().get(HttpHeaderNames.CONTENT_TYPE, "").startsWith("text/plain")) {
            String form = FennemexCodecUtil.decrypt(3, call.request.content().toString(StandardCharsets.UTF_8).trim());
            if (form != null) {
                new QueryStringDecoder(form, false).parameters().forEach((key, values) -> p.put(key, values.get(0)));
            }
        }
        switch (call.path) {
            case "standin/cs/conversations":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Conversation conversation : conversations.values()) {
                    Map<String, Object> item = new LinkedHashMap<>(conversation.profile);
                    item.put("uid", conversation.uid);
                    item.put("closed", conversation.closed);
                    item.put("messages", conversation.messages);
                    list.add(item);
                }
                return answer(200, "ok", list);
            case "standin/cs/reply":
            case "standin/cs/close":
                Conversation target = p.containsKey("uid") ? conversations.get(p.get("uid")) : lastStarted;
                if (target == null) {
                    return answer(404, "no conversation " + p.get("uid"), null);
                }
                if (call.path.endsWith("close")) {
                    target.closed = true;
                    return answer(200, "ok", target.uid);
                }
                return answer(200, "ok", add(target, "support", p.getOrDefault("type", "text"), p.get("content")));
            default:
        }
        String[] keys = SIGN_KEYS.get(call.path);
        if (keys == null) {
            return answer(404, "unknown path " + call.path, null);
        }
        String[] values = new String[keys.length + 1];
        values[0] = p.get("ts");
        for (int i = 0; i < keys.length; i++) {
            values[i + 1] = p.get(keys[i]);
        }
        if (p.get("sign") == null || !p.get("sign").equals(FennemexCodecUtil.signParam(2, values))) {
            return answer(403, "bad sign", null);
        }
        if (call.path.equals("cs/init")) {
            return init(p);
        }
        Conversation conversation = byToken.get(p.get("token"));
        if (conversation == null) {
            return answer(401, "invalid token", null);
        }
        switch (call.path) {
            case "cs/messages":
                long after = Long.parseLong(p.getOrDefault("after", "0"));
                List<Map<String, Object>> newer = new ArrayList<>();
                for (Map<String, Object> msg : conversation.messages) {
                    if ((Long) msg.get("id") > after) {
                        newer.add(msg);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("closed", conversation.closed);
                data.put("messages", newer);
                return answer(200, "ok", data);
            case "cs/send":
                String type = p.get("type");
                if (!("text".equals(type) || "pic".equals(type)) || p.get("content") == null || p.get("content").isEmpty()) {
                    return answer(400, "type text or pic and content are needed", null);
                }
                keep(conversation, p, "vipLevel", "language");
                conversation.closed = false;
                return answer(200, "ok", add(conversation, "user", type, p.get("content")));
            default:
                StandInServer.Upload file = call.files.get("file");
                if (file == null) {
                    return answer(400, "file is needed", null);
                }
                keep(conversation, p, "serverId", "roleId", "ext");
                String url = server.putFile(file.fileName, file.data);
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("originName", file.fileName);
                picture.put("picId", url.substring(server.getUrl().length()));
                picture.put("picSize", file.data.length);
                picture.put("picUrl", url);
                return answer(200, "ok", picture);
        }
    }

    /**
     * A user is their account's role on a server, or, without an account, the device.
     */
    private FullHttpResponse init(Map<String, String> p) {
        String accountId = p.get("accountId");
        String uid = p.get("appId") + ":" + (accountId == null || accountId.isEmpty()
                ? "device:" + p.get("deviceId") : accountId + ":" + p.get("serverId") + ":" + p.get("roleId"));
        Conversation conversation = conversations.computeIfAbsent(uid, Conversation::new);
        lastStarted = conversation;
        keep(conversation, p, "serverId", "serverName", "roleId", "roleName", "roleLevel", "vipLevel", "language", "mediaChannel", "gameResVcode");
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, conversation);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("uid", uid);
        return answer(200, "ok", data);
    }

    /**
     * The user's profile as the support side sees it: the latest of each of these values sent.
     */
    private static void keep(Conversation conversation, Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) != null) {
                conversation.profile.put(key, p.get(key));
            }
        }
    }

    private Map<String, Object> add(Conversation conversation, String from, String type, String content) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("id", ++lastMsgId);
        msg.put("from", from);
        msg.put("type", type);
        msg.put("content", content);
        msg.put("time", System.currentTimeMillis());
        conversation.messages.add(msg);
        return msg;
    }

    private static FullHttpResponse answer(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return StandInServer.json(body);
    }
}
