/*
 * Wraps the chat SDK's HTTP calls and its socket sends. Most calls build an ApiEntity through
 * UriHelper, post it as a GsonRequest through RequestManager with the application context, and map
 * the BaseTO answer onto a chat callback through Answer, which turns network errors and missing
 * data into failures. Calls that change state update GroupHelper, MsgHelper, MsgManagerHelper or
 * PrefHelper around the callback. Message loading and the offline fetch start on DbHelper.execute,
 * and resource downloads run on ChatUtil.execute. The friend and user lookups at the end pass
 * Volley listeners straight through, without this mapping.
 */
package io.fennemex.oversea.chat.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.CreateGroupCallback;
import io.fennemex.oversea.chat.callbacks.CreateP2PGroupCallback;
import io.fennemex.oversea.chat.callbacks.FetchAllPlayerCallback;
import io.fennemex.oversea.chat.callbacks.FetchChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.FetchGroupDetailCallback;
import io.fennemex.oversea.chat.callbacks.InviteToGroupCallback;
import io.fennemex.oversea.chat.callbacks.KickFromGroupCallback;
import io.fennemex.oversea.chat.callbacks.ModifyGroupNameCallback;
import io.fennemex.oversea.chat.callbacks.QuitGroupCallback;
import io.fennemex.oversea.chat.callbacks.RollbackMsgCallback;
import io.fennemex.oversea.chat.callbacks.SendChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.TipOffCallback;
import io.fennemex.oversea.chat.callbacks.TranslateTextCallback;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.connect.OfflineMsgWorker;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.tos.ClientResourceTO;
import io.fennemex.oversea.chat.tos.FileUploadTO;
import io.fennemex.oversea.chat.tos.InitTO;
import io.fennemex.oversea.chat.tos.StringConfig;
import io.fennemex.oversea.chat.tos.TranslateTO;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.request.ApiEntity;
import io.fennemex.oversea.customer.request.GsonRequest;
import io.fennemex.oversea.customer.request.MultipartRequest;
import io.fennemex.oversea.customer.request.RequestManager;
import io.fennemex.oversea.customer.util.GsonUtil;
import io.fennemex.oversea.distribute.util.HostCheckTool;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The chat SDK's calls to its server: the HTTP API that UriHelper builds, answered through
 * Volley, and sending messages over the socket through ClientOperator. Answers are mapped onto
 * the chat callbacks; the local store is kept in step where a call changes it.
 */
public class DataHelper {
    private static final String TAG = "DataHelper";

    /**
     * Maps one HTTP answer onto success with its data, or onto failure with the server's code
     * and message; a network error counts as a timeout (408). A success without the data the
     * call needs counts as a failure.
     */
    private abstract static class Answer<T> implements Response.Listener<BaseTO<T>>, Response.ErrorListener {
        /**
         * With true, an answer that reports success but has null data goes to onFailure with the
         * server's code and message. Calls that only need the status pass false, so their
         * onSuccess may receive null.
         */
        private final boolean dataRequired;

        Answer(boolean dataRequired) {
            this.dataRequired = dataRequired;
        }

        abstract void onSuccess(T data);

        abstract void onFailure(int code, String msg);

        @Override
        public void onResponse(BaseTO<T> response) {
            // A null answer is handled like a network error: code 408 with the timeout text.
            if (response == null) {
                onFailure(408, ClientOperator.getTimeOutString());
            } else if (!response.isSusucess() || (dataRequired && response.getData() == null)) {
                onFailure(response.getCode(), response.getLocalMsg());
            } else {
                onSuccess(response.getData());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every VolleyError reaches onFailure as 408 with the timeout text, whatever its
            // cause, including an HTTP error status. Only the log keeps the real error.
            LogUtil.w(TAG, "request failed: " + error);
            onFailure(408, ClientOperator.getTimeOutString());
        }
    }

    /** An answer whose data is not read. */
    private static final Type ANY = new TypeToken<BaseTO<Object>>() {
    }.getType();

    /**
     * The application context from ChatSdkHelper, used for the request queue and the host check.
     */
    private static Context getContext() {
        return ChatSdkHelper.get().getApplication();
    }

    /**
     * Builds a POST from the entity's url and params, parsed into the given type, and queues it.
     * It returns the request for callers that keep it, as login does.
     */
    private static <T> GsonRequest<T> post(ApiEntity entity, Type type, Response.Listener<T> listener,
                                           Response.ErrorListener errorListener) {
        GsonRequest<T> request = new GsonRequest<>(Request.Method.POST, entity.url, listener, errorListener,
                entity.params, type);
        RequestManager.startRequest(getContext(), request);
        return request;
    }

    /**
     * Answer implements both Volley listener interfaces, so one object receives both the success
     * and the error paths.
     */
    private static <T> void post(ApiEntity entity, Type type, Answer<T> answer) {
        post(entity, type, answer, answer);
    }

    /** A request whose answer nobody waits for; a failure is only logged. */
    private static void send(ApiEntity entity) {
        // Uses the ANY type with dataRequired false, so an answer without data still counts as
        // done.
        post(entity, ANY, new Answer<Object>(false) {
            @Override
            void onSuccess(Object data) {
                LogUtil.d(TAG, entity.url + " done");
            }

            @Override
            void onFailure(int code, String msg) {
                LogUtil.w(TAG, entity.url + " failed: " + code + " " + msg);
            }
        });
    }

    /**
     * Each PlayerTO is converted through ChatUser.fromPlayer before serialising, so the server
     * receives ChatUser JSON. An empty list gives an empty JSON array.
     */
    private static String toChatUsersJson(List<PlayerTO> players) {
        List<ChatUser> chatUsers = new ArrayList<>();
        for (PlayerTO player : players) {
            chatUsers.add(ChatUser.fromPlayer(player));
        }
        return GsonUtil.toJson(chatUsers);
    }

    // ---- login and resources ----

    public static GsonRequest<BaseTO<InitTO>> login(Response.Listener<BaseTO<InitTO>> listener,
                                                    Response.ErrorListener errorListener) {
        // The login request carries the role info map that ChatSdkHelper holds at the time of the
        // call.
        ApiEntity entity = UriHelper.getInitApi(ChatSdkHelper.get().getRoleInfo());
        return post(entity, new TypeToken<BaseTO<InitTO>>() {
        }.getType(), listener, errorListener);
    }

    /** Tells the server the session ends; skipped when no login has given a token. */
    public static void logout() {
        if (TextUtils.isEmpty(ChatSdkHelper.get().getToken())) {
            return;
        }
        send(UriHelper.getLogout());
    }

    /**
     * Downloads the server's resource zip when its version differs from the one stored, into the
     * file ChatResFileUtil unpacks on its next start, and then stores the new version.
     */
    public static void checkClientResource(final Context context, final ClientResourceTO resource) {
        // Nothing happens for a null resource, an empty file URL or version code, or a version
        // code equal to the one PrefHelper saved.
        if (resource == null || TextUtils.isEmpty(resource.getFileUrl()) || TextUtils.isEmpty(resource.getVcode())
                || resource.getVcode().equals(PrefHelper.getResCode())) {
            return;
        }
        // The download blocks on the network, so it runs on ChatUtil's executor, not on the
        // calling thread.
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                File zip = new File(context.getFilesDir(), ChatResFileUtil.SERVER_RES_ZIP);
                // The new version code is saved only after the zip is in place. A failed download
                // leaves the old code, so the next check with the same resource tries again.
                if (download(resource.getFileUrl(), zip)) {
                    PrefHelper.saveResCode(resource.getVcode());
                }
            }
        });
    }

    /**
     * Downloads the server's emoji zip when its address changed, then has ChatResFileUtil unpack it
     * again and reload the emoji.
     */
    public static void checkEmojiResource(final Context context, final String url) {
        // The saved download URL plays the role of the version: the same URL as last time means
        // nothing to do.
        if (TextUtils.isEmpty(url) || url.equals(PrefHelper.getEmojiDownloadUrl())) {
            return;
        }
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                File zip = new File(context.getFilesDir(), ChatResFileUtil.SERVER_EMOJI_ZIP);
                // The URL is saved only after a successful download, so a failure is retried on
                // the next call with the same URL.
                if (download(url, zip)) {
                    PrefHelper.saveEmojiDownloadUrl(url);
                    ChatResFileUtil resFile = ChatResFileUtil.getInstance();
                    // If ChatResFileUtil has no instance yet, the zip is written and the URL
                    // saved, but no reload runs here.
                    if (resFile != null) {
                        resFile.updateEmoji(true);
                    }
                }
            }
        });
    }

    /** The server's UI strings replace the bundled ones when it sends any. */
    public static void checkStringResource(Context context, List<StringConfig> configs) {
        ChatResFileUtil resFile = ChatResFileUtil.getInstance();
        // A null or empty list, or no ChatResFileUtil instance, leaves the current strings as they
        // are.
        if (configs == null || configs.isEmpty() || resFile == null) {
            return;
        }
        resFile.updateServerStringResource(configs);
    }

    /** Writes the body of a GET to the file, through a temporary file; false on any failure. */
    private static boolean download(String url, File file) {
        // The body goes to a sibling file with a .tmp suffix, so the target file is only replaced
        // once a full body has been written.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns false before a temp file is opened, and the target
            // file is left as it was.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Try-with-resources closes both streams before the rename, so every written byte is
            // flushed into the temp file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The rename's own result is the method's result.
            return temp.renameTo(file);
        } catch (Exception e) {
            LogUtil.w(TAG, "download of " + url + " failed: " + e);
            // On any exception the partial temp file is deleted; an earlier target file is not
            // touched.
            temp.delete();
            return false;
        } finally {
            // The connection is released on every path, including the early return on a bad
            // status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // ---- role and guild ----

    public static void updateUserInfo(Map<String, String> roleInfo) {
        // Fire-and-forget: the caller gets no result, and a failure is only logged.
        send(UriHelper.userInfoChange(roleInfo));
    }

    /**
     * The changed flag chooses the path: true updates the stored group and the view helper's copy,
     * and false hands the group to the view helper as a newly joined one.
     */
    private static void joinGuild(String guildId, String guildName, String guildAvatar, String guildAvatarFrame,
                                  final boolean changed) {
        post(UriHelper.joinGuild(guildId, guildName, guildAvatar, guildAvatarFrame),
                new TypeToken<BaseTO<ChatGroup.JoinGuildResult>>() {
                }.getType(), new Answer<ChatGroup.JoinGuildResult>(true) {
                    @Override
                    void onSuccess(ChatGroup.JoinGuildResult data) {
                        // A success without a chat group in its data has nothing to apply, so it
                        // returns silently.
                        if (data.getChatGroup() == null) {
                            return;
                        }
                        if (changed) {
                            GroupHelper.changeGroupInfo(data.getChatGroup());
                            MainChatViewHelper.changeGroupInfo(data.getChatGroup());
                        } else {
                            MainChatViewHelper.dealGroup(data.getChatGroup());
                        }
                    }

                    @Override
                    void onFailure(int code, String msg) {
                        // Both public guild calls only log failures; their callers never hear of
                        // them.
                        LogUtil.w(TAG, "joinGuild failed: " + code + " " + msg);
                    }
                });
    }

    /** The guild's group is stored and shown as a recent group. */
    public static void joinGuild(String guildId, String guildName, String guildAvatar, String guildAvatarFrame) {
        joinGuild(guildId, guildName, guildAvatar, guildAvatarFrame, false);
    }

    /**
     * New name and avatar of the role's own guild (the one under KEY_GUILD_ID), sent through the
     * join call, which updates the guild's group; the stored group takes the answer.
     */
    public static void changeGuildInfo(String guildName, String guildAvatar, String guildAvatarFrame) {
        // The guild id comes from the role info map. Without a KEY_GUILD_ID entry, Map.get gives
        // null, and null goes on to UriHelper.
        String guildId = ChatSdkHelper.get().getRoleInfo().get("KEY_GUILD_ID");
        joinGuild(guildId, guildName, guildAvatar, guildAvatarFrame, true);
    }

    /** The guild's group and its messages are removed. */
    public static void quitGuild(String guildId) {
        post(UriHelper.leaveGuild(guildId), new TypeToken<BaseTO<ChatGroup.LeaveGuildResult>>() {
        }.getType(), new Answer<ChatGroup.LeaveGuildResult>(true) {
            @Override
            void onSuccess(ChatGroup.LeaveGuildResult data) {
                // The view helper receives the group id from the server's answer, not the guildId
                // passed in.
                MainChatViewHelper.quitGuild(data.getGroupId());
            }

            @Override
            void onFailure(int code, String msg) {
                LogUtil.w(TAG, "quitGuild failed: " + code + " " + msg);
            }
        });
    }

    // ---- messages ----

    /**
     * Fetches the messages sent while this player was away (data.chatGroups, each with its msgList),
     * for the read ids of the system groups, and queues them for OfflineMsgWorker. With checkHostOnError a failure runs a host check and
     * then tries once more.
     */
    public static void getOfflineMsg(final boolean checkHostOnError) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                // The read ids of the system groups are read inside the DB runnable, before the
                // request is posted.
                post(UriHelper.getOfflineMsg(GroupHelper.getSgMsgIds()), new TypeToken<BaseTO<Map<String, List<ChatGroup>>>>() {
                }.getType(), new Answer<Map<String, List<ChatGroup>>>(true) {
                    @Override
                    void onSuccess(Map<String, List<ChatGroup>> data) {
                        // The chatGroups list is handed to OfflineMsgWorker unchanged; storing it
                        // happens there.
                        OfflineMsgWorker.get().put(data.get("chatGroups"));
                    }

                    @Override
                    void onFailure(int code, String msg) {
                        // The retry passes false, so each call makes at most two requests and one
                        // host check. For example, a first failure runs the check, then
                        // getOfflineMsg(false), and a second failure stops.
                        if (!checkHostOnError) {
                            return;
                        }
                        UriHelper.checkHost(getContext(), new HostCheckTool.CheckResultListener() {
                            @Override
                            public void onResult(HostCheckTool.CheckResult result) {
                                // The retry runs whatever the host check's result is.
                                getOfflineMsg(false);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A first load (no items yet) gives the group's newest messages, stored or in memory, else
     * those of the server (data.chatMsgs). A later load gives the server's page before the oldest
     * item. The callback runs on the UI thread, with an empty list when there is nothing more.
     */
    public static void loadMsg(final int groupId, final List<ChatEntity> items, final FetchChatMsgCallback callback) {
        // The oldest id is taken at call time, so later changes to items do not move the page
        // boundary.
        final long oldestMsgId = getOldestMsgId(items);
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                // An empty list means a first load, which tries local messages before asking the
                // server.
                if (items.isEmpty()) {
                    // The stored newest join those in memory, which may not be stored yet.
                    MsgHelper.loadMsg(groupId);
                    List<ChatMsg> list = MsgManagerHelper.getMsgList(groupId);
                    // Only an empty local list falls through. The server is then asked with oldest
                    // id 0, which is sent as -1.
                    if (!list.isEmpty()) {
                        deliverMsg(list, callback);
                        return;
                    }
                }
                // Later loads always go to the server, and so does a first load with nothing held
                // locally.
                loadHistory(groupId, oldestMsgId, callback);
            }
        });
    }

    /** The smallest server id among the items, or 0 when none has one yet. */
    private static long getOldestMsgId(List<ChatEntity> items) {
        // Items with msgId 0 are skipped, since the server has not yet given them an id. For
        // example, ids 0, 120 and 95 give 95, and all-zero ids give 0.
        long oldest = 0L;
        for (ChatEntity item : items) {
            if (item.getMsgId() != 0L && (oldest == 0L || item.getMsgId() < oldest)) {
                oldest = item.getMsgId();
            }
        }
        return oldest;
    }

    private static void loadHistory(final int groupId, long lastMsgId, final FetchChatMsgCallback callback) {
        // An oldest id of 0 is sent as -1, which is the request the first load makes when nothing
        // is held locally.
        post(UriHelper.getHistoryChatMsg(groupId, lastMsgId == 0 ? -1 : lastMsgId),
                new TypeToken<BaseTO<Map<String, List<ChatMsg>>>>() {
                }.getType(), new Answer<Map<String, List<ChatMsg>>>(true) {
                    @Override
                    void onSuccess(Map<String, List<ChatMsg>> data) {
                        List<ChatMsg> list = data.get("chatMsgs");
                        // A missing chatMsgs entry becomes an empty list, so the callback still
                        // runs and reads it as nothing more.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Sorted oldest first by send time before storing and delivering.
                        // Collections.sort is stable, so equal times keep the server's order.
                        Collections.sort(list, new Comparator<ChatMsg>() {
                            @Override
                            public int compare(ChatMsg a, ChatMsg b) {
                                return Long.compare(a.getSendTime(), b.getSendTime());
                            }
                        });
                        // The page is saved to the store, added to the in-memory list, and then
                        // delivered.
                        MsgHelper.saveMsg(list);
                        MsgManagerHelper.addMsg(groupId, list, false);
                        deliverMsg(list, callback);
                    }

                    @Override
                    void onFailure(int code, String msg) {
                        // A failure delivers an empty list, which the screen cannot tell apart
                        // from the end of history; the code and message are dropped.
                        deliverMsg(new ArrayList<ChatMsg>(), callback);
                    }
                });
    }

    private static void deliverMsg(List<ChatMsg> list, final FetchChatMsgCallback callback) {
        final List<ChatEntity> entities = new ArrayList<>();
        List<Long> msgIds = new ArrayList<>();
        for (ChatMsg msg : list) {
            entities.add(MsgManagerHelper.generateChatEntity(msg));
            // Each entity's id is collected for the single batch lookup of stored translations
            // below.
            msgIds.add(entities.get(entities.size() - 1).getMsgId());
        }
        // Rows translated before show their stored translation again (an answer after destroy has no language).
        Map<Long, String> translations = ChatSdkHelper.getGameLanguage() == null
                ? Collections.<Long, String>emptyMap() : TranslateHelper.getLocalTranslateTextBatch(msgIds);
        // Entities with a stored translation get state 2 and its text; the others keep what
        // generateChatEntity gave them.
        for (ChatEntity entity : entities) {
            if (translations.containsKey(entity.getMsgId())) {
                entity.setTranslateState(2);
                entity.setTranslateText(translations.get(entity.getMsgId()));
            }
        }
        // Runs before the hand-off to the UI thread, so the callback receives entities that have
        // already passed through this step.
        MsgManagerHelper.judgeSendMsgShowTime(new ArrayList<ChatEntity>(), entities);
        // Both the local path and the server path end here, so the callback always runs on the UI
        // thread.
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(entities);
            }
        });
    }

    /**
     * sendText, sendEmoji and sendShareMsg differ only in name; the packet decides what is sent.
     */
    public static void sendText(ChatEntity entity, ChatPacket packet, SendChatMsgCallback callback) {
        sendChatMsg(entity, packet, callback);
    }

    public static void sendEmoji(ChatEntity entity, ChatPacket packet, SendChatMsgCallback callback) {
        sendChatMsg(entity, packet, callback);
    }

    public static void sendShareMsg(ChatEntity entity, ChatPacket packet, SendChatMsgCallback callback) {
        sendChatMsg(entity, packet, callback);
    }

    /**
     * Sends over the socket; the entity on screen takes the send state, and on success the
     * server's id, status and filtered text, before the callback runs on the UI thread.
     */
    private static void sendChatMsg(final ChatEntity entity, ChatPacket packet, final SendChatMsgCallback callback) {
        // The row shows the sending state before the socket call, so it has that state while the
        // answer is pending.
        entity.setSendState(ChatEntity.SEND_STATE_SENDING);
        ClientOperator.get().sendChatMsg(packet, entity, true, new SendChatMsgCallback() {
            @Override
            public void onSuccess(final String msgKey, final String msgId, final String filterText, final int msgStatus) {
                // The server's id arrives as a string and is parsed into the entity's long id.
                entity.setMsgId(Long.parseLong(msgId));
                // A message that the server marks STATUS_VIOLATE takes that status and msgType 1.
                if (msgStatus == ChatMsg.STATUS_VIOLATE) {
                    entity.setStatus(msgStatus);
                    entity.setMsgType(1);
                }
                ChatMsgContent content = entity.getContentObj();
                // The filtered text goes into the content object, and the content JSON is rebuilt
                // from it so the string and the object agree.
                if (content != null) {
                    content.setFilterText(filterText);
                    entity.setContent(GsonUtil.toJson(content));
                }
                // The send time is the device clock at the moment the answer arrives, not a server
                // time.
                entity.setSendTime(System.currentTimeMillis());
                entity.setSendState(ChatEntity.SEND_STATE_SUCCESS);
                // The entity is updated on whichever thread ClientOperator answers on; only the
                // callback moves to the UI thread.
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(msgKey, msgId, filterText, msgStatus);
                    }
                });
            }

            @Override
            public void onFailure(final String msgKey, final int code, final String msg) {
                // On failure the row is marked failed and ChatUtil shows its frequency tip for the
                // code before the callback runs.
                entity.setSendState(ChatEntity.SEND_STATE_FAILED);
                ChatUtil.showRequestFrequentTips(code, msg);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(msgKey, code, msg);
                    }
                });
            }
        });
    }

    /**
     * A picture passes a progress listener, while a voice message passes null, and the progress
     * wrapper below skips null.
     */
    public static void uploadPic(ChatEntity entity, ChatGroup group, MultipartRequest.UploadProgressListener progressListener,
                                 Response.Listener<BaseTO<FileUploadTO>> listener, Response.ErrorListener errorListener) {
        upload(entity, group, progressListener, listener, errorListener);
    }

    public static void uploadVoice(ChatEntity entity, ChatGroup group, Response.Listener<BaseTO<FileUploadTO>> listener,
                                   Response.ErrorListener errorListener) {
        upload(entity, group, null, listener, errorListener);
    }

    /**
     * Uploads the file of a picture or voice message (its local path is in content.downUrl); the
     * server makes the message from the upload. The entity is stored first, follows the progress,
     * and on success takes the server's id, time and content, keeping its local file for display.
     */
    private static void upload(final ChatEntity entity, ChatGroup group,
                               final MultipartRequest.UploadProgressListener progressListener,
                               final Response.Listener<BaseTO<FileUploadTO>> listener,
                               final Response.ErrorListener errorListener) {
        final ChatMsgContent content = entity.getContentObj();
        entity.setSendState(ChatEntity.SEND_STATE_SENDING);
        entity.setProgress(0);
        // The row is stored in the sending state with progress 0 before any answer can arrive.
        MsgHelper.saveLocalMsg(ChatEntity.toChatMsg(entity));
        // Only a one-to-one chat names a receiving user; for other group types the value is null.
        String receiveUserId = group.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT ? group.getReceiveUserId() : null;
        // A missing timeSeconds is sent as "0", and a missing width or height as 0. For example, a
        // picture usually has no duration and a voice message no size.
        ApiEntity api = UriHelper.uploadFile(entity.getMsgType(), entity.getMsgKey(), entity.getGroupId(),
                content.getTimeSeconds() == null ? "0" : content.getTimeSeconds(), entity.getSendNickName(),
                content.getWidth() == null ? 0 : content.getWidth(), content.getHeight() == null ? 0 : content.getHeight(),
                receiveUserId);
        // Data is required, so a success without a FileUploadTO follows the failure path.
        final Answer<FileUploadTO> answer = new Answer<FileUploadTO>(true) {
            @Override
            void onSuccess(FileUploadTO data) {
                entity.setMsgId(data.getMsgId());
                entity.setSendTime(data.getSendTime());
                if (!TextUtils.isEmpty(data.getContent())) {
                    entity.setContent(data.getContent());
                    // The cached content object is cleared before it is read again. The picked
                    // file's local uri is copied into it, and the JSON is rebuilt so the row keeps
                    // showing the local file.
                    entity.setContentObj(null);
                    ChatMsgContent uploaded = entity.getContentObj();
                    if (uploaded != null) {
                        uploaded.setLocalUri(content.getLocalUri());
                        entity.setContent(GsonUtil.toJson(uploaded));
                    }
                }
                entity.setProgress(100);
                entity.setSendState(ChatEntity.SEND_STATE_SUCCESS);
                ChatMsg chatMsg = ChatEntity.toChatMsg(entity);
                MsgHelper.saveLocalMsg(chatMsg);
                // After the row is stored as sent, the group's read id moves to this message's id,
                // and the message is pushed as the player's own new message.
                PrefHelper.saveReadMsgId(chatMsg.getGroupId(), chatMsg.getMsgId());
                MsgManagerHelper.pushMyselfNewMsg(chatMsg);
            }

            @Override
            void onFailure(int code, String msg) {
                // Only the in-memory entity is marked failed here.
                entity.setSendState(ChatEntity.SEND_STATE_FAILED);
                ChatUtil.showRequestFrequentTips(code, msg);
            }
        };
        // The file field is named "file" and is read from content.downUrl. Progress is cast to
        // int, so 42.9 is shown as 42.
        MultipartRequest<BaseTO<FileUploadTO>> request = new MultipartRequest<>(api.url, api.params, "file",
                new File(content.getDownUrl()), new MultipartRequest.UploadProgressListener() {
            @Override
            public void uploadProgressChanged(float total) {
                entity.setProgress((int) total);
                if (progressListener != null) {
                    progressListener.uploadProgressChanged(total);
                }
            }
        }, new Response.Listener<BaseTO<FileUploadTO>>() {
            @Override
            public void onResponse(BaseTO<FileUploadTO> response) {
                // The internal answer updates the entity before the caller's listener runs, so the
                // caller sees the final state.
                answer.onResponse(response);
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same order applies to errors: the entity is marked failed before the
                // caller's error listener runs.
                answer.onErrorResponse(error);
                errorListener.onErrorResponse(error);
            }
        }, new TypeToken<BaseTO<FileUploadTO>>() {
        }.getType());
        RequestManager.startRequest(getContext(), request);
    }

    public static void markAtMeRead(int groupId) {
        // The local flag is cleared first, and then the global at-flag is computed again across
        // all groups. The server is told without waiting for its answer.
        MsgManagerHelper.putAtMsg(groupId, false);
        TalkSettingHelper.get().hasAtMsg(MsgManagerHelper.hasAtMsgInAllGroup());
        send(UriHelper.markAtMeRead(groupId));
    }

    /**
     * The report is recorded as made before the request, and undone when it fails; on success the
     * stored message is marked reported.
     */
    public static void msgAccusation(final int groupId, final long msgId, final TipOffCallback callback) {
        TipOffHelper.saveAndUpdateMsgTipOff(msgId, 1);
        post(UriHelper.msgAccusation(msgId), ANY, new Answer<Object>(false) {
            @Override
            void onSuccess(Object data) {
                // Only a success marks the stored message, and that happens before the callback.
                MsgHelper.changeAccusation(groupId, msgId);
                callback.onSuccess();
            }

            @Override
            void onFailure(int code, String msg) {
                TipOffHelper.saveAndUpdateMsgTipOff(msgId, 0);
                callback.onFailure(code, msg);
            }
        });
    }

    public static void msgRollback(final int groupId, final long msgId, final RollbackMsgCallback callback) {
        // Data is required because the callback needs the notice id. The local store is not
        // changed here.
        post(UriHelper.msgRollback(groupId, msgId), new TypeToken<BaseTO<ChatEntity.RollbackResult>>() {
        }.getType(), new Answer<ChatEntity.RollbackResult>(true) {
            @Override
            void onSuccess(ChatEntity.RollbackResult data) {
                callback.onSuccess(groupId, msgId, data.getNoticeMsgId());
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(groupId, msgId, code, msg);
            }
        });
    }

    public static void translateText(long msgId, String text, final TranslateTextCallback callback) {
        // Only the translated text reaches the callback; nothing is stored here.
        post(UriHelper.translateText(msgId, text), new TypeToken<BaseTO<TranslateTO.TranslateTextResult>>() {
        }.getType(), new Answer<TranslateTO.TranslateTextResult>(true) {
            @Override
            void onSuccess(TranslateTO.TranslateTextResult data) {
                callback.onSuccess(data.getResult());
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** Sends the chat settings as TalkSettingHelper holds them. */
    public static void saveChatSetting() {
        // The whole settings map is sent as one fire-and-forget request.
        send(UriHelper.saveChatSetting(TalkSettingHelper.get().getTalkSetMap()));
    }

    // ---- groups ----

    /** Opens (or finds) the one-to-one chat with the player; the player takes the peer's user id. */
    public static void startChat(final PlayerTO player, final CreateP2PGroupCallback callback) {
        post(UriHelper.startC2CChat(player), new TypeToken<BaseTO<ChatGroup.StartChatResult>>() {
        }.getType(), new Answer<ChatGroup.StartChatResult>(true) {
            @Override
            void onSuccess(ChatGroup.StartChatResult data) {
                // Only a player without a uid takes the peer id from the answer, and this changes
                // the caller's own PlayerTO before the callback.
                if (TextUtils.isEmpty(player.getUid()) && !TextUtils.isEmpty(data.getOtherUserId())) {
                    player.setUid(data.getOtherUserId());
                }
                callback.onSuccess(player, data.getGroupId());
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(player, code, msg);
            }
        });
    }

    public static void createGroup(final List<PlayerTO> players, final CreateGroupCallback callback) {
        // The callback receives the same player list it was given, together with the server's id,
        // notice id, name, over-limit uids and avatar.
        post(UriHelper.addGroup(toChatUsersJson(players)), new TypeToken<BaseTO<ChatGroup.CreateGroupResult>>() {
        }.getType(), new Answer<ChatGroup.CreateGroupResult>(true) {
            @Override
            void onSuccess(ChatGroup.CreateGroupResult data) {
                callback.onSuccess(players, data.getGroupId(), data.getNoticeMsgId(), data.getGroupName(),
                        data.getExceedLimitUids(), data.getAvatar());
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(players, code, msg);
            }
        });
    }

    public static void inviteToGroup(final int groupId, final List<PlayerTO> players, final InviteToGroupCallback callback) {
        // The players are sent as ChatUser JSON, as in createGroup.
        post(UriHelper.addToGroup(groupId, toChatUsersJson(players)), new TypeToken<BaseTO<ChatGroup.AddToGroupResult>>() {
        }.getType(), new Answer<ChatGroup.AddToGroupResult>(true) {
            @Override
            void onSuccess(ChatGroup.AddToGroupResult data) {
                callback.onSuccess(groupId, data.getNoticeMsgId(), players, data.getExceedLimitUids(), data.getAvatar());
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(groupId, players, code, msg);
            }
        });
    }

    /** The user ids go joined by commas, the nicknames as a JSON array. */
    public static void kickFromGroup(final int groupId, final List<String> uids, final List<String> nickNames,
                                     final KickFromGroupCallback callback) {
        // For example, uids u1 and u2 are sent as "u1,u2", and the nicknames as a JSON array in
        // the same order.
        post(UriHelper.kickFromGroup(groupId, TextUtils.join(",", uids), GsonUtil.toJson(nickNames)),
                new TypeToken<BaseTO<ChatGroup.KickFromGroupResult>>() {
                }.getType(), new Answer<ChatGroup.KickFromGroupResult>(true) {
                    @Override
                    void onSuccess(ChatGroup.KickFromGroupResult data) {
                        callback.onSuccess(groupId, data.getNoticeMsgId(), uids, nickNames, data.getAvatar());
                    }

                    @Override
                    void onFailure(int code, String msg) {
                        callback.onFailure(groupId, uids, nickNames, code, msg);
                    }
                });
    }

    /** On success the group and its messages leave the local store. */
    public static void leaveGroup(final int groupId, final QuitGroupCallback callback) {
        // On success the group, its in-memory messages and its stored messages are removed in that
        // order, before the callback runs.
        post(UriHelper.leaveGroup(groupId), ANY, new Answer<Object>(false) {
            @Override
            void onSuccess(Object data) {
                GroupHelper.removeGroup(groupId);
                MsgManagerHelper.deleteMsgByGroup(groupId);
                MsgHelper.deleteMsgByGroup(groupId);
                callback.onSuccess(groupId);
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(groupId, code, msg);
            }
        });
    }

    /** On success the stored group takes the new name. */
    public static void updateGroupInfo(final int groupId, final String name, String avatar, String avatarFrame,
                                       final ModifyGroupNameCallback callback) {
        // The avatar and frame are sent to the server, but only the name is written to the local
        // store.
        post(UriHelper.updateGroup(groupId, name, avatar, avatarFrame), ANY, new Answer<Object>(false) {
            @Override
            void onSuccess(Object data) {
                GroupHelper.changeGroupName(groupId, name);
                callback.onSuccess(groupId, name);
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(code, msg, groupId, name);
            }
        });
    }

    /** The group comes with its members. */
    public static void getGroupDetail(final int groupId, final FetchGroupDetailCallback callback) {
        post(UriHelper.getGroupDetail(groupId), new TypeToken<BaseTO<ChatGroup.GetGroupDetailResult>>() {
        }.getType(), new Answer<ChatGroup.GetGroupDetailResult>(true) {
            @Override
            void onSuccess(ChatGroup.GetGroupDetailResult data) {
                ChatGroup group = data.getChatGroup();
                if (group == null) {
                    // A missing group goes through this answer's own onFailure with code 500 and
                    // an empty message, so the callback gets the requested groupId.
                    onFailure(500, "");
                    return;
                }
                // The members from the answer are attached to the group before it is handed over.
                group.setChatUsers(data.getChatUsers());
                callback.onSuccess(group);
            }

            @Override
            void onFailure(int code, String msg) {
                callback.onFailure(groupId, code, msg);
            }
        });
    }

    public static void getGroupUser(int groupId, Response.Listener<BaseTO<ChatUser.ChatUserResult>> listener,
                                    Response.ErrorListener errorListener) {
        // Unlike the calls above, this call and the friend calls below hand the raw BaseTO to the
        // caller's listeners. A null answer or a false success flag reaches them unmapped.
        post(UriHelper.getGroupUser(groupId), new TypeToken<BaseTO<ChatUser.ChatUserResult>>() {
        }.getType(), listener, errorListener);
    }

    // ---- friends ----

    /** Friends, friend applications and the black list, as the friend provider holds them. */
    public static void getFriendInfoData(FetchAllPlayerCallback callback) {
        // This is not an HTTP call here: the friend provider registered with ChatSdkHelper answers
        // it.
        ChatSdkHelper.get().getFriendProvider().getAllFriendList(callback);
    }

    public static void applyFriend(String uid, Response.Listener<BaseTO<?>> listener, Response.ErrorListener errorListener) {
        // The typed answer uses ANY, so its data is not parsed into a specific class.
        post(UriHelper.applyFriend(uid), ANY, listener, errorListener);
    }

    public static void deleteFriend(String uid, Response.Listener<BaseTO<?>> listener, Response.ErrorListener errorListener) {
        post(UriHelper.deleteFriend(uid), ANY, listener, errorListener);
    }

    public static void rejectFriend(String uid, Response.Listener<BaseTO<?>> listener, Response.ErrorListener errorListener) {
        post(UriHelper.rejectFriend(uid), ANY, listener, errorListener);
    }

    public static void updateBlockInfo(String uid, boolean isBlock, Response.Listener<BaseTO<?>> listener,
                                       Response.ErrorListener errorListener) {
        post(UriHelper.updateBlockInfo(uid, isBlock), ANY, listener, errorListener);
    }

    public static void receiveFriend(String uid, Response.Listener<BaseTO<PlayerTO.ReceiveResult>> listener,
                                     Response.ErrorListener errorListener) {
        post(UriHelper.receiveFriend(uid), new TypeToken<BaseTO<PlayerTO.ReceiveResult>>() {
        }.getType(), listener, errorListener);
    }

    public static void getFriendStatus(String uid, Response.Listener<BaseTO<PlayerTO.StatusResult>> listener,
                                       Response.ErrorListener errorListener) {
        post(UriHelper.getFriendStatus(uid), new TypeToken<BaseTO<PlayerTO.StatusResult>>() {
        }.getType(), listener, errorListener);
    }

    public static void getBlockStatus(String uid, Response.Listener<BaseTO<PlayerTO.StatusResult>> listener,
                                      Response.ErrorListener errorListener) {
        post(UriHelper.getBlockStatus(uid), new TypeToken<BaseTO<PlayerTO.StatusResult>>() {
        }.getType(), listener, errorListener);
    }

    public static void getFriendAndBlockList(Response.Listener<BaseTO<PlayerTO.FriendAndBlockListResult>> listener,
                                             Response.ErrorListener errorListener) {
        post(UriHelper.getFriendAndBlockList(), new TypeToken<BaseTO<PlayerTO.FriendAndBlockListResult>>() {
        }.getType(), listener, errorListener);
    }

    public static void getFriendApplyList(Response.Listener<BaseTO<PlayerTO.ApplyListResult>> listener,
                                          Response.ErrorListener errorListener) {
        post(UriHelper.getFriendApplyList(), new TypeToken<BaseTO<PlayerTO.ApplyListResult>>() {
        }.getType(), listener, errorListener);
    }

    public static void getUserByRoleId(String roleId, Response.Listener<BaseTO<PlayerTO.UserResult>> listener,
                                       Response.ErrorListener errorListener) {
        post(UriHelper.getUserByRoleId(roleId), new TypeToken<BaseTO<PlayerTO.UserResult>>() {
        }.getType(), listener, errorListener);
    }

    /** A groupId of 0 asks without a group. */
    public static void getUserByUserId(String userId, int groupId, Response.Listener<BaseTO<PlayerTO.UserResult>> listener,
                                       Response.ErrorListener errorListener) {
        post(UriHelper.getUserByUserId(userId, groupId), new TypeToken<BaseTO<PlayerTO.UserResult>>() {
        }.getType(), listener, errorListener);
    }
}
