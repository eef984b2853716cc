/*
 * Shows one chat group's message list and drives everything the user does in it: loading history,
 * sending text, emoji, picture, voice and share messages, resending, translating, playing voice,
 * reporting and withdrawing. Control starts in onViewCreated, where initView must run before
 * initData because it creates chatUiHelper and countDownHelper. After that, a push listener is
 * registered under TAG and removed in onDestroyView. A group switch through setCurrGroup resets
 * the screen in initData. Pull-to-refresh then calls loadData, which fills the list and marks it
 * read. Each send builds an entity, inserts it, stamps the cooldown timer and dispatches it; the
 * callbacks only redraw the row by message key. The fields currGroup, isFirst and closeMsgCount
 * carry state shared across these paths.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.FetchChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.RollbackMsgCallback;
import io.fennemex.oversea.chat.callbacks.SendChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.SendMsgCallback;
import io.fennemex.oversea.chat.callbacks.TipOffCallback;
import io.fennemex.oversea.chat.callbacks.TranslateTextCallback;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.connect.ServerPushEventListenerAdapter;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.data.PrefHelper;
import io.fennemex.oversea.chat.data.TranslateHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.tos.FileUploadTO;
import io.fennemex.oversea.chat.ui.adapters.chat.HolderFactory;
import io.fennemex.oversea.chat.ui.fragments.base.BaseStackFragment;
import io.fennemex.oversea.chat.ui.widgets.MsgFuncPopWindow;
import io.fennemex.oversea.chat.ui.widgets.PreviewImageDialog;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.ChatUiHelper;
import io.fennemex.oversea.chat.util.helper.CountDownHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.NetStateHelper;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;
import io.fennemex.oversea.chat.util.helper.VoicePlayHelper;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;
import io.fennemex.oversea.customer.request.MultipartRequest;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainChatFragment extends BaseStackFragment
        implements SwipeRefreshLayout.OnRefreshListener, SendMsgCallback
        , HolderFactory.IHolderClickListener
        , ShareMsgDialog.SendShareMsgCallback
        , MsgFuncPopWindow.QuestionMsgCallback
        , CountDownHelper.ForbiddenTimeCallback {

    /**
     * Also the key under which the push listener is registered in onViewCreated and unregistered
     * in onDestroyView, so both calls must use the same value.
     */
    private static final String TAG = MainChatFragment.class.getName();

    /**
     * Created in initView; nearly every method dereferences it, so they may only run after
     * onViewCreated.
     */
    private ChatUiHelper chatUiHelper;
    /**
     * Null until setCurrGroup receives a non-null group; notCurrGroup relies on it to drop push
     * events for other groups.
     */
    private ChatGroup currGroup;
    /**
     * True from initData until the first successful loadData finishes; it makes setItems treat the
     * data as the first page, suppresses the no-more-data toast and triggers the new-message
     * notification and latest-message update.
     */
    private boolean isFirst;
    /**
     * Created on the first preview and reused with a new file path afterwards; dropped on
     * configuration change so the next preview builds a fresh one.
     */
    private PreviewImageDialog previewDialog;
    /**
     * Created lazily in showShareDialog, dismissed when the group changes in initData and dropped
     * on configuration change.
     */
    private ShareMsgDialog shareMsgDialog;

    /**
     * Built lazily on rootView by mockReconnectAnim or changeConnectStatus, so it can still be
     * null when initData runs.
     */
    private NetStateHelper netStateHelper;
    /**
     * 发送消息的冷却计时
     */
    private CountDownHelper countDownHelper;

    /**
     * Counts messages for the current group that arrived while MainChatViewHelper reported closed
     * and the group was not in do-not-disturb. For example, 3 such messages followed by
     * showUnreadCount(2) report 5 to TalkSettingHelper. It is reset by initData, closeSdk and
     * reopenSdk.
     */
    private int closeMsgCount;

    public MainChatFragment(IDialogFragmentContainer delegate) {
        super(delegate);
    }

    private void autoRefresh() {

        // Called from initData right after the list is cleared, so the new group's history starts
        // loading.
        chatUiHelper.autoRefresh();
    }

    /**
     * Runs only during the first load and publishes the last item of the list as the group's
     * latest message; an empty list publishes nothing. loadData calls it before clearing isFirst,
     * so the order there matters.
     */
    private void changeFirstLoadLatestMsg() {
        if (!isFirst) {
            return;
        }
        List<ChatEntity> list = chatUiHelper.getItems();
        if (list.size() == 0) {
            return;
        }
        ChatEntity entity = list.get(list.size() - 1);
        MainChatViewHelper.changeLatestMsg(entity);
    }

    /**
     * Each handler first checks the event's group against currGroup, so events for groups not on
     * screen leave the list untouched.
     */
    private ServerPushEventListenerAdapter getMsgEventListener() {
        return new ServerPushEventListenerAdapter() {
            @Override
            public void onGroupNameChanged(int groupId, String name) {
                if (notCurrGroup(groupId)) {
                    return;
                }
                currGroup.setName(name);
                chatUiHelper.setTitle(name);
            }

            @Override
            public void onMsgViolation(int groupId, long msgId) {
                if (notCurrGroup(groupId)) {
                    return;
                }
                List<ChatEntity> list = chatUiHelper.getItems();
                for (int i = list.size() - 1; i >= 0; i--) {
                    ChatEntity chatMsg = list.get(i);
                    if (chatMsg.getMsgId() != msgId) {
                        continue;
                    }
                    chatMsg.setMsgType(1);
                    chatMsg.setStatus(2);
                    chatUiHelper.notifyItemChanged(i);
                    if (i == list.size() - 1) {
                        MainChatViewHelper.changeLatestMsg(chatMsg);
                    }
                    break;
                }
            }

            @Override
            public void onNewChatMsg(List<ChatMsg> list, List<ChatGroup> group) {
                List<ChatEntity> entityList = new ArrayList<>();
                for (ChatMsg msg : list) {
                    if (currGroup != null && msg.getGroupId() == currGroup.getGroupId()) {
                        ChatMsgContent rollbackMsg = msg.getContentObj();
                        if (rollbackMsg != null) {
                            if ("rollbackMsg".equals(rollbackMsg.getAction())) {
                                chatUiHelper.notifyItemRemoved(rollbackMsg.getMsgId());
                            }
                        }
                        entityList.add(MsgManagerHelper.generateChatEntity(msg));
                    }
                }
                // No message belonged to this group: nothing is inserted and no read mark is sent.
                if (entityList.size() == 0) {
                    return;
                }
                chatUiHelper.notifyItemInsert(entityList);

                // currGroup is non-null here, because a non-empty entityList means the null check
                // in the loop passed.
                if (MainChatViewHelper.isClosed() && !currGroup.isNotDisturb()) {
                    closeMsgCount = closeMsgCount + entityList.size();
                }
                markReadNewMsg(entityList);
            }

            @Override
            public void onServerClosed() {
                // Passes -2 as the connection state through the UI-thread path of
                // changeConnectStatus.
                changeConnectStatus(-2);
            }
        };
    }

    /**
     * Resets per-group state. The voice player and counters are cleared even with no group, in
     * which case only the title is blanked. Otherwise the order is: dismiss the share dialog,
     * reset the title and list, reset input, start the refresh, then set the group's chat interval
     * on the cooldown timer. After that come the at-message tag, the bottom layout and the
     * connection state.
     */
    private void initData() {
        VoicePlayHelper.clear();
        closeMsgCount = 0;
        isFirst = true;
        if (currGroup == null) {
            chatUiHelper.setTitle("");
            return;
        }
        if (shareMsgDialog != null) {
            shareMsgDialog.dismiss();
        }
        chatUiHelper.setTitle(currGroup.getName());
        chatUiHelper.notifyClear();
        chatUiHelper.setShowMoreFunc(currGroup.getGroupType());

        chatUiHelper.resetInputState();
        autoRefresh();
        int groupId = currGroup.getGroupId();
        countDownHelper.setCurrGroupId(groupId, currGroup.getChatInterval());

        markAtMsgRead();
        chatUiHelper.setBottomLayoutVisibility(currGroup.getSpecialSet());

        // Any cached state other than 1 is shown, and a reconnect is asked for only if
        // netStateHelper already exists.
        int connectionState = ClientOperator.get().getCacheConnectionStatus();
        if (connectionState != 1) {
            changeConnectStatus(connectionState);
            if (netStateHelper != null) {
                netStateHelper.reconnect();
            }
        }
    }

    /**
     * Registers this fragment as refresh, row-click and send callback, and shows a cached
     * connection state other than 1. countDownHelper reports back through restForbiddenTime.
     */
    private void initView() {
        chatUiHelper = new ChatUiHelper(getContext(), rootView);
        chatUiHelper.setOnRefreshListener(this);
        chatUiHelper.setHolderClickListener(this);
        chatUiHelper.setSendMsgCallback(this);
        int connectionState = ClientOperator.get().getCacheConnectionStatus();
        if (connectionState != 1) {
            changeConnectStatus(connectionState);
        }
        countDownHelper = new CountDownHelper();
        countDownHelper.setForbiddenTimeCallback(this);
    }

    /**
     * Marks the at-me mention read on the data side only when MsgManagerHelper reports one, but
     * always removes the tag from the view.
     */
    private void markAtMsgRead() {
        int groupId = currGroup.getGroupId();
        if (MsgManagerHelper.hasAtMsg(groupId)) {
            DataHelper.markAtMeRead(groupId);
        }
        MainChatViewHelper.removeAtMsgTag(currGroup);
    }

    /**
     * Takes the last message id from the list. If the stored unread count is non-zero, it is
     * zeroed and the view refreshed. With id 0, nothing is saved. Otherwise the id is saved
     * locally and, only when unread was non-zero and the group is not TYPE_SYSTEM_NORMAL, sent to
     * the server. Example: unread 4, last id 900 in a user group gives count 0, saved id 900 and
     * markRead(group, 900); unread 0 only saves 900.
     */
    private void markRead() {
        int groupId = currGroup.getGroupId();
        long readMsgId = MsgManagerHelper.getLastMsgId(chatUiHelper.getItems());
        boolean isNeedChangeUnread = MsgManagerHelper.getUnreadMsgCount(groupId) != 0;
        if (isNeedChangeUnread) {
            //消息全部已读
            MsgManagerHelper.putUnreadCount(groupId, 0);
            MainChatViewHelper.changeUnreadCount(groupId);
        }
        if (readMsgId == 0L) {
            return;
        }
        PrefHelper.saveReadMsgId(groupId, readMsgId);
        if (isNeedChangeUnread && currGroup.getGroupType() != ChatGroup.TYPE_SYSTEM_NORMAL) {
            ClientOperator.get().markRead(groupId, readMsgId);
        }
    }

    /**
     * Uses the last entity of the batch. TYPE_SYSTEM_NORMAL groups only save the id locally; other
     * groups send it to the server without saving locally. An empty list does nothing.
     */
    private void markReadNewMsg(List<ChatEntity> newAddEntity) {

        if (newAddEntity.size() > 0) {
            ChatEntity entity = newAddEntity.get(newAddEntity.size() - 1);
            if (currGroup.getGroupType() == ChatGroup.TYPE_SYSTEM_NORMAL) {
                PrefHelper.saveReadMsgId(entity.getGroupId(), entity.getMsgId());
                return;
            }
            ClientOperator.get().markRead(entity.getGroupId(), entity.getMsgId());
        }
    }

    /**
     * Called before every send and upload; creates the state helper on rootView if needed and
     * starts its reconnect animation.
     */
    private void mockReconnectAnim() {
        if (netStateHelper == null) {
            netStateHelper = new NetStateHelper(rootView);
        }
        netStateHelper.mockReconnectAnim(true);
    }

    /**
     * True when no group is open or the ids differ.
     */
    private boolean notCurrGroup(int groupId) {
        return currGroup == null || currGroup.getGroupId() != groupId;
    }

    /**
     * Only message type 7 reacts, handing the entity and the game function provider to
     * MainChatViewHelper.
     */
    private void onItemClicked(ChatEntity chatEntity, int pos) {
        int msgType = chatEntity.getMsgType();
        if (msgType == 7) {
            MainChatViewHelper.openGameAndExecuteCommand(chatEntity, ChatSdkHelper.get().getGameFuncProvider());
        }
    }

    /**
     * Dispatches on message type: 1 goes through sendText, 4 through sendEmoji, 7 through
     * sendShareMsg with no follow-up text, 2 through uploadVoice and 5 through uploadPic. Each
     * sets send state 1 and stamps the cooldown with the second argument true before sending.
     * Other types only get redrawn.
     */
    private void resendMsg(ChatEntity chatEntity, int pos) {
        switch (chatEntity.getMsgType()) {
            case 1:
                chatEntity.setSendState(1);
                ChatPacket chatPacket = MsgManagerHelper.getResendChatPacket(chatEntity, currGroup);
                countDownHelper.setLastMsgTime(chatEntity, true);
                sendText(chatEntity, chatPacket);
                break;
            case 2:
                String voiceFilePath = chatEntity.getContentObj().getDownUrl();
                File voiceFile = new File(voiceFilePath);
                // The limit is 1024 * 1024 * 10 = 10,485,760 bytes. A file that does not exist has
                // length 0 and passes. Over the limit, a toast is shown and the method returns
                // before the row is redrawn.
                boolean isOutLimit = voiceFile.length() > 1024 * 1024 * 10L;
                if (isOutLimit) {
                    ToastUtil.showChatToast(ChatResource.string.dgchat_main_chat_upload_voice_size_limit());
                    return;
                }
                chatEntity.setSendState(1);
                countDownHelper.setLastMsgTime(chatEntity, true);
                uploadVoice(chatEntity);
                break;
            case 5:
                String picFilePath = chatEntity.getContentObj().getDownUrl();
                File picFile = new File(picFilePath);
                boolean isOutPicLimit = picFile.length() > 1024 * 1024 * 10L;
                if (isOutPicLimit) {
                    ToastUtil.showChatToast(ChatResource.string.dgchat_main_chat_upload_pic_size_limit());
                    return;
                }
                chatEntity.setSendState(1);
                countDownHelper.setLastMsgTime(chatEntity, true);
                uploadPic(chatEntity);
                break;
            case 4:
                chatEntity.setSendState(1);
                chatPacket = MsgManagerHelper.getResendChatPacket(chatEntity, currGroup);
                countDownHelper.setLastMsgTime(chatEntity, true);
                sendEmoji(chatEntity, chatPacket);
                break;
            case 7:
                chatEntity.setSendState(1);
                chatPacket = MsgManagerHelper.getResendChatPacket(chatEntity, currGroup);
                countDownHelper.setLastMsgTime(chatEntity, true);
                sendShareMsg(chatEntity, chatPacket, null);
                break;
        }
        chatUiHelper.notifyItemChanged(pos);
    }

    /**
     * Both outcomes redraw the row by message key. Only on success with non-empty shareText is
     * that text sent as a separate text message with no mentions, posted to the UI thread. A
     * failed share never sends the text.
     */
    private void sendShareMsg(final ChatEntity chatMsg, final ChatPacket packet, final String shareText) {
        mockReconnectAnim();
        DataHelper.sendShareMsg(chatMsg, packet, new SendChatMsgCallback() {
            @Override
            public void onFailure(String msgKey, int code, String errMsg) {
                chatUiHelper.notifyItemChanged(msgKey);
            }

            @Override
            public void onSuccess(String msgKey, String serverMsgKey, String originalMsgKey, int gid) {
                chatUiHelper.notifyItemChanged(msgKey);
                if (TextUtils.isEmpty(shareText)) {
                    return;
                }
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainChatFragment.this.sendText(shareText, null);
                    }
                });
            }
        });
    }

    /**
     * Uses the shared sendChatMsgCallback, like the emoji path.
     */
    private void sendText(ChatEntity chatMsg, ChatPacket packet) {
        mockReconnectAnim();
        DataHelper.sendText(chatMsg, packet, sendChatMsgCallback);
    }

    /**
     * Prefers the local URI and falls back to the download URL. Type 4, the type resent through
     * sendEmoji, opens nothing, and neither does null content or two null paths. The dialog is
     * built once and then only given a new path.
     */
    private void showPreviewDialog(ChatEntity entity) {

        ChatMsgContent contentObj = entity.getContentObj();
        String fileUrl = null;
        if (contentObj != null) {
            String localUri = contentObj.getLocalUri();
            if (localUri == null) {
                localUri = contentObj.getDownUrl();
            }

            if(entity.getMsgType() == 4){
                return;
            }

            fileUrl = localUri;
        }
        if (fileUrl == null) {
            return;
        }
        if (previewDialog == null) {
            previewDialog = new PreviewImageDialog(getActivity(), fileUrl);
        } else {
            previewDialog.setFilePath(fileUrl);
        }
        previewDialog.show();
    }

    /**
     * Sets translate state 1 and redraws by position at once. The callbacks find the row by
     * message id instead: state 3 on failure, state 2 plus text on success. They scroll to the end
     * only if the captured position is still the last index.
     */
    private void startTrans(final ChatEntity item, final int pos) {
        item.setTranslateState(1);
        chatUiHelper.notifyItemChanged(pos);
        TranslateHelper.startTranslate(rootView, item, new TranslateTextCallback() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                item.setTranslateState(3);
                chatUiHelper.notifyItemChanged(item.getMsgId());
            }

            @Override
            public void onSuccess(String data) {
                item.setTranslateState(2);
                item.setTranslateText(data);
                chatUiHelper.notifyItemChanged(item.getMsgId());
                if (pos == chatUiHelper.getItems().size() - 1) {
                    chatUiHelper.postScrollToEnd();
                }
            }
        });
    }

    /**
     * Progress, success and failure all just redraw the row found by message key; the entity is
     * what that row renders.
     */
    private void uploadPic(final ChatEntity chatMsg) {
        mockReconnectAnim();

        DataHelper.uploadPic(chatMsg, currGroup
                , new MultipartRequest.UploadProgressListener() {
                    @Override
                    public void uploadProgressChanged(float total) {
                        chatUiHelper.notifyItemChanged(chatMsg.getMsgKey());
                    }
                }, new Response.Listener<BaseTO<FileUploadTO>>() {
                    @Override
                    public void onResponse(BaseTO<FileUploadTO> response) {
                        chatUiHelper.notifyItemChanged(chatMsg.getMsgKey());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        chatUiHelper.notifyItemChanged(chatMsg.getMsgKey());
                    }
                });

    }

    /**
     * Same as uploadPic but without progress updates; success and failure each redraw the row by
     * message key.
     */
    private void uploadVoice(final ChatEntity chatMsg) {
        mockReconnectAnim();

        DataHelper.uploadVoice(chatMsg, currGroup
                , new Response.Listener<BaseTO<FileUploadTO>>() {
                    @Override
                    public void onResponse(BaseTO<FileUploadTO> response) {
                        chatUiHelper.notifyItemChanged(chatMsg.getMsgKey());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        chatUiHelper.notifyItemChanged(chatMsg.getMsgKey());
                    }
                });

    }

    /**
     * Null is ignored; the insert is posted to the UI thread, so any thread may call it.
     */
    public void addMsg(final ChatEntity chatMsg) {
        if (chatMsg == null) {
            return;
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatUiHelper.notifyItemInsert(chatMsg);
            }
        });
    }

    /**
     * Offline messages for the open group reload it completely through initData; other groups are
     * ignored.
     */
    public void addOfflineMsgList(int groupId) {
        if (notCurrGroup(groupId)) {
            return;
        }
        initData();
    }

    /**
     * The insert runs on the calling thread; only the latest-message update is posted to the UI
     * thread, and only for a non-empty list. Used by the withdraw callbacks.
     */
    public void addSystemMsg(final List<ChatEntity> list) {
        chatUiHelper.notifyItemInsert(list);
        if (list.size() > 0) {
            ChatUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainChatViewHelper.changeLatestMsg(list.get(list.size() - 1));
                }
            });
        }

    }

    /**
     * Posted to the UI thread; the state helper is built on rootView on first use.
     */
    public void changeConnectStatus(final int connState) {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netStateHelper == null) {
                    netStateHelper = new NetStateHelper(rootView);
                }
                netStateHelper.changeConnectStatus(connState);
            }
        });

    }

    /**
     * Ignores a null group, no open group or a different group id; otherwise copies the name and
     * retitles.
     */
    public void changeGroupName(ChatGroup group) {
        if (group == null) {
            return;
        }
        if (currGroup == null) {
            return;
        }
        if (currGroup.getGroupId() != group.getGroupId()) {
            return;
        }
        currGroup.setName(group.getName());
        chatUiHelper.setTitle(currGroup.getName());
    }

    /**
     * Unlike changeGroupName, group must be non-null here because its id is read first.
     */
    public void changeGroupNotDisturb(ChatGroup group) {
        if (notCurrGroup(group.getGroupId())) {
            return;
        }
        currGroup.setNotDisturb(group.isNotDisturb());
    }

    /**
     * Resets the closed-period counter and stops voice playback.
     */
    public void closeSdk() {
        closeMsgCount = 0;
        VoicePlayHelper.clear();
    }

    public ChatUiHelper getChatUiHelper() {
        return chatUiHelper;
    }

    public ChatGroup getCurrGroup() {
        return currGroup;
    }

    @Override
    public void holderClicked(View view, ChatEntity msg, int pos, int type) {
        boolean isOwn;
        chatUiHelper.reset();
        switch (type) {
            case 1:
                startTrans(msg, pos);
                break;
            case 2:
                // -1 means nothing is playing; otherwise the previously playing row is unmarked
                // and redrawn before the new one starts.
                int oldPos = VoicePlayHelper.getPlayPos();
                if (oldPos != -1) {
                    ChatEntity curr = chatUiHelper.getItems().get(oldPos);
                    curr.setPlay(false);
                    chatUiHelper.notifyItemChanged(oldPos);
                }
                msg.setPlay(true);
                chatUiHelper.notifyItemChanged(pos);

                isOwn = ChatUtil.isOwn(msg.getSendRoleId());
                VoicePlayHelper.play(msg, pos, isOwn);
                break;
            case 3:
                msg.setPlay(false);
                chatUiHelper.notifyItemChanged(pos);
                VoicePlayHelper.stop();
                break;
            case 4:
                // Unless the SDK is set to open the game's player panel, the user info layout
                // opens instead. In a TYPE_USER_GROUP group it also gets the group id.
                if (!ChatSdkHelper.get().isClickAvatarOpenGamePlayerPanel()) {
                    if (currGroup != null && currGroup.getGroupType() == ChatGroup.TYPE_USER_GROUP) {
                        UserInfoLayout.open(mContext, ChatUtil.toPlayer(msg), msg.getGroupId());
                        return;
                    }
                    UserInfoLayout.open(mContext, ChatUtil.toPlayer(msg));
                    return;
                }
                MainChatViewHelper.openGameAndOpenPlayerInfo(msg.getSendRoleId(), ChatSdkHelper.get().getGameFuncProvider());
                break;
            case 5:
                showPreviewDialog(msg);
                break;
            case 6:
                resendMsg(msg, pos);
                break;
            case 7:
                chatUiHelper.notifyItemChanged(pos);
                break;
            case 8:
                onItemClicked(msg, pos);
                break;
        }
    }

    @Override
    public void holderLongClicked(View view, ChatEntity item, int pos, int eventType) {
        switch (eventType) {
            case -2:
                chatUiHelper.addAtUser(item);
                break;
            case -1:
                chatUiHelper.itemLongClicked(view, item, this);
                break;
        }
    }

    /**
     * Passes the current items so DataHelper can work out what to load. On success, an empty or
     * null later page shows a toast, setItems gets isFirst, and markRead runs. The first load also
     * notifies new messages through ChatUtil.execute. isFirst is cleared last, because
     * changeFirstLoadLatestMsg still needs it.
     */
    public void loadData() {
        if (currGroup == null) {
            return;
        }
        DataHelper.loadMsg(currGroup.getGroupId(), chatUiHelper.getItems(), new FetchChatMsgCallback() {
            @Override
            public void onSuccess(List<ChatEntity> data) {
                if (!isFirst) {
                    if (data == null || data.size() == 0) {
                        ToastUtil.showTopToast(mContext, ChatResource.string.dgchat_main_chat_no_more_data());
                    }
                }
                chatUiHelper.setItems(data, isFirst);
                markRead();
                if (isFirst) {
                    ChatUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            MainChatViewHelper.notifyNewMsg();
                        }
                    });
                }
                changeFirstLoadLatestMsg();
                VoicePlayHelper.changePlayPos(data);
                isFirst = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so chatUiHelper can handle requests it started.
        chatUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VoicePlayHelper.clear();
        previewDialog = null;
        shareMsgDialog = null;
        chatUiHelper.onConfigurationChanged();
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ChatResource.layout.dgchat_fragment_main_chat, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chatUiHelper != null) {
            chatUiHelper.onDestroy();
        }
        if (netStateHelper != null) {
            netStateHelper.onDestroy();
        }
        if (countDownHelper != null) {
            countDownHelper.onDestroy();
        }
        ClientOperator.get().unregisterAppEventListener(TAG);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onTipOffClicked(final ChatEntity item) {
        if (item.getAccusation() == 1) {
            ToastUtil.showChatToast(ChatResource.string.dgchat_main_chat_tip_off_success());
            return;
        }
        DataHelper.msgAccusation(item.getGroupId(), item.getMsgId(), new TipOffCallback() {
            @Override
            public void onFailure(int code, String err) {
                ToastUtil.showChatToast(err);
            }

            @Override
            public void onSuccess() {
                item.setAccusation(1);
                chatUiHelper.notifyItemChanged(item.getMsgId());
                ToastUtil.showChatToast(ChatResource.string.dgchat_main_chat_tip_off_success());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        ClientOperator.get().registerAppEventListener(TAG, getMsgEventListener());
    }

    @Override
    public void onWithDrawClicked(final ChatEntity entity) {
        int pos = chatUiHelper.findPosByMsgKey(entity.getMsgKey());
        if (pos == -1) {
            return;
        }
        final ChatEntity removed = chatUiHelper.getItems().remove(pos);
        chatUiHelper.notifyItemRemoved(pos);
        final ChatMsg intact = ChatEntity.toChatMsg(removed);
        MsgHelper.withDrawMsg(intact.getMsgKey());
        MsgManagerHelper.removeMsg(intact);

        if (removed.getMsgId() == 0L) {
            return;
        }
        DataHelper.msgRollback(removed.getGroupId(), removed.getMsgId(), new RollbackMsgCallback() {
            @Override
            public void onFailure(int code, long msgId, int targetRole, String err) {
                List<ChatEntity> list = MsgManagerHelper.generateRollbackMsg(removed, 0L);
                addSystemMsg(list);
            }

            @Override
            public void onSuccess(int code, long msgId, long content) {
                List<ChatEntity> list = MsgManagerHelper.generateRollbackMsg(removed, content);
                addSystemMsg(list);
            }
        });
    }

    public void reopenSdk() {
        // Resets the closed-period counter, refreshes the at-message flag and list height, marks
        // read and notifies new messages through ChatUtil.execute.
        closeMsgCount = 0;
        TalkSettingHelper.get().hasAtMsg();
        chatUiHelper.initListHeight();
        markRead();
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                MainChatViewHelper.notifyNewMsg();
            }
        });
    }

    @Override
    public void restForbiddenTime(long time) {
        chatUiHelper.restForbiddenTime(time);
    }

    /**
     * Takes an already built entity and packet; resendMsg uses it for type 4.
     */
    public void sendEmoji(final ChatEntity chatEntity, final ChatPacket packet) {
        mockReconnectAnim();
        DataHelper.sendEmoji(chatEntity, packet, sendChatMsgCallback);
    }

    @Override
    public void sendEmoji(EmojiInfo info) {
        final ChatEntity chatEntity = MsgManagerHelper.generateEmojiChatEntity(info, currGroup);
        if (chatEntity == null) {
            return;
        }
        ChatPacket packet = MsgManagerHelper.getChatPacket(chatEntity, currGroup);
        chatUiHelper.notifyItemInsert(chatEntity);
        countDownHelper.setLastMsgTime(chatEntity);
        sendEmoji(chatEntity, packet);
    }

    @Override
    public void sendPic(Uri uri, String filePath, int width, int height) {
        final ChatEntity chatMsg = MsgManagerHelper.generatePicChatEntity(uri, filePath, width, height, currGroup);
        if (chatMsg == null) {
            return;
        }
        MsgManagerHelper.getChatPacket(chatMsg, currGroup);
        chatUiHelper.notifyItemInsert(chatMsg);
        countDownHelper.setLastMsgTime(chatMsg);
        uploadPic(chatMsg);
    }

    @Override
    public void sendShareMsg(ChatMsgContent.DefineData shareData, final String shareText) {

        final ChatEntity chatMsg = MsgManagerHelper.generateShareChatEntity(shareData, currGroup);
        if (chatMsg == null) {
            return;
        }
        ChatPacket chatPacket = MsgManagerHelper.getChatPacket(chatMsg, currGroup);
        chatUiHelper.notifyItemInsert(chatMsg);
        countDownHelper.setLastMsgTime(chatMsg);
        sendShareMsg(chatMsg, chatPacket, shareText);
    }

    @Override
    public void sendText(String text, List<ChatMsgContent.AtUser> atUserList) {
        final ChatEntity chatMsg = MsgManagerHelper.generateTextChatEntity(text, atUserList, currGroup);
        if (chatMsg == null) {
            return;
        }
        ChatPacket chatPacket = MsgManagerHelper.getChatPacket(chatMsg, currGroup);
        chatUiHelper.notifyItemInsert(chatMsg);
        countDownHelper.setLastMsgTime(chatMsg);
        sendText(chatMsg, chatPacket);
    }

    @Override
    public void sendVoice(String filePath, long duration) {
        final ChatEntity chatMsg = MsgManagerHelper.generateVoiceChatEntity(filePath, duration, currGroup);
        if (chatMsg == null) {
            return;
        }
        MsgManagerHelper.getChatPacket(chatMsg, currGroup);
        chatUiHelper.notifyItemInsert(chatMsg);
        countDownHelper.setLastMsgTime(chatMsg);
        uploadVoice(chatMsg);
    }

    /**
     * Null is ignored. The screen is reset only when the group id changes; the same id keeps the
     * existing object and list.
     */
    public void setCurrGroup(ChatGroup groupInfo) {
        if (groupInfo == null) {
            return;
        }
        if (currGroup == null || groupInfo.getGroupId() != currGroup.getGroupId()) {
            this.currGroup = groupInfo;
            initData();
        }
    }

    /**
     * Lets callers decide whether the next loadData is treated as a first load.
     */
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * The dialog is reused; share info and callback are set again on every show.
     */
    public void showShareDialog(ChatMsgContent.DefineData def) {

        if (shareMsgDialog == null) {
            shareMsgDialog = new ShareMsgDialog(mContext);
        }
        shareMsgDialog.setShareInfo(def);
        shareMsgDialog.setSendShareMsgCallback(this);
        shareMsgDialog.show();
    }

    /**
     * The list shows unreadCount alone, while TalkSettingHelper gets it plus closeMsgCount.
     */
    public void showUnreadCount(int unreadCount) {
        chatUiHelper.showUnreadCount(unreadCount);
        TalkSettingHelper.get().hasNewMsg(unreadCount + closeMsgCount);
    }

    /**
     * Walks from the end and posts a resend, with its index at scan time, for each entity in send
     * state 3.
     */
    public void tryResendMsg() {
        List<ChatEntity> list = chatUiHelper.getItems();
        for (int i = list.size() - 1; i >= 0; i--) {
            final ChatEntity chatEntity = list.get(i);
            if (chatEntity.getSendState() != 3) {
                continue;
            }
            LogUtil.d("conn-debug", "tryResendMsg:" + chatEntity);
            final int pos = i;
            ChatUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resendMsg(chatEntity, pos);
                }
            });

        }
    }

    /**
     * Shared by the text and emoji sends; both outcomes redraw the row by message key, and code
     * 311 only adds a warning log.
     */
    private SendChatMsgCallback sendChatMsgCallback = new SendChatMsgCallback() {
        @Override
        public void onFailure(String msgKey, int code, String errMsg) {
            chatUiHelper.notifyItemChanged(msgKey);

            if (code == 311) {
                LogUtil.w(TAG, "show reconnect hardcode");
            }
        }

        @Override
        public void onSuccess(String msgKey, String serverMsgKey, String originalMsgKey, int channelType) {
            chatUiHelper.notifyItemChanged(msgKey);
        }
    };

}
