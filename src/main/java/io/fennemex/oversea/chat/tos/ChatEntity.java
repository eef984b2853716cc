/*
 * Extends the ChatMsg wire message with on-screen state for one chat row: whether the time is
 * shown, translation text and progress, voice playback, send progress and send state. The view
 * layer changes these fields through the setters, and toChatMsg turns a row back into a plain
 * ChatMsg with none of that state. RollbackResult holds one id taken from the answer to a rollback
 * request.
 */
package io.fennemex.oversea.chat.tos;

import io.fennemex.oversea.chat.connect.data.ChatMsg;

public class ChatEntity extends ChatMsg {

    /**
     * Values for sendState. A new entity starts with sendState 0, which matches none of these, so
     * code that checks the state must allow for an unset value.
     */
    public static final int SEND_STATE_SENDING = 1;
    public static final int SEND_STATE_SUCCESS = 2;
    public static final int SEND_STATE_FAILED = 3;
    /**
     * Values for translateState. They use the same numbers 1 to 3 as the send states, so always
     * compare against the constants of the right group.
     */
    public static final int TRANSLATE_STATE_TRANSLATING = 1;
    public static final int TRANSLATE_STATE_SUCCESS = 2;
    public static final int TRANSLATE_STATE_FAILED = 3;

    /**
     * 是否显示消息的发送时间
     */
    private boolean showTime;
    private String translateText; // 翻译文本
    private boolean isPlay; // 是否正在播放
    private boolean isShowTranslate; // 是否显示翻译文本
    private int translateState;
    /**
     * Holds one of the SEND_STATE_* values once set; it stays 0 until setSendState is called.
     */
    private int sendState;
    /**
     * No range is enforced here; whoever sets it decides what the number means.
     */
    private int progress;

    /**
     * Builds a new ChatMsg by copying the listed message fields one by one through their getters.
     * showTime, translation, playback, send-state and progress fields are not carried over, so
     * they are lost in the result. A null entity throws a NullPointerException at the first
     * getter. A field added to ChatMsg later must also be added here, or it will be dropped.
     */
    public static ChatMsg toChatMsg(ChatEntity entity) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMsgId(entity.getMsgId());
        chatMsg.setMsgType(entity.getMsgType());
        chatMsg.setGroupId(entity.getGroupId());
        chatMsg.setGroupName(entity.getGroupName());
        chatMsg.setSendUid(entity.getSendUid());
        chatMsg.setSendAccountId(entity.getSendAccountId());
        chatMsg.setSendRoleId(entity.getSendRoleId());
        chatMsg.setSendRoleLevel(entity.getSendRoleLevel());
        chatMsg.setSendVipLevel(entity.getSendVipLevel());
        chatMsg.setSendNickName(entity.getSendNickName());
        chatMsg.setSendAvatar(entity.getSendAvatar());
        chatMsg.setSendAvatarFrame(entity.getSendAvatarFrame());
        chatMsg.setSendGender(entity.getSendGender());
        chatMsg.setSendTime(entity.getSendTime());
        chatMsg.setStatus(entity.getStatus());
        chatMsg.setMsgKey(entity.getMsgKey());
        chatMsg.setAccusation(entity.getAccusation());
        chatMsg.setSendGroupNickName(entity.getSendGroupNickName());
        chatMsg.setContent(entity.getContent());
        chatMsg.setContentObj(entity.getContentObj());
        return chatMsg;
    }

    public int getProgress() {
        return progress;
    }

    public int getSendState() {
        return sendState;
    }

    public int getTranslateState() {
        return translateState;
    }

    public String getTranslateText() {
        return translateText;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public boolean isShowTranslate() {
        return isShowTranslate;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setShowTranslate(boolean showTranslate) {
        isShowTranslate = showTranslate;
    }

    public void setTranslateState(int translateState) {
        this.translateState = translateState;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    /**
     * Maps a rollback answer that carries only the id of the notice message.
     */
    public static class RollbackResult {

        private long noticeMsgId;

        public long getNoticeMsgId() {
            return noticeMsgId;
        }

        public void setNoticeMsgId(long noticeMsgId) {
            this.noticeMsgId = noticeMsgId;
        }
    }
}
