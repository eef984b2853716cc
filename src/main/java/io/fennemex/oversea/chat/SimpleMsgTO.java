/*
 * Reduced view of a received chat message for display: sender nickname, text and message id. The
 * constructor inspects the raw ChatMsg and, when it is a type-10 message whose content action is
 * "rollbackMsg", marks the object as a rollback and stores the id of the message being withdrawn.
 */
package io.fennemex.oversea.chat;

import android.text.TextUtils;

import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;

public class SimpleMsgTO {

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_ROLLBACK = 1;

    private String nickName;//玩家昵称
    private String text;//文本内容
    private int msgType = 0;
    private String rollbackMsgId;
    private String msgId;

    /**
     * msg must be non-null; msgId is copied as text through String.valueOf, so an id of 42 becomes
     * "42".
     */
    public SimpleMsgTO(String nickName, String text, ChatMsg msg) {
        this.nickName = nickName;
        this.text = text;

        this.msgId = String.valueOf(msg.getMsgId());

        // Anything other than type 10 keeps msgType at MSG_TYPE_TEXT and rollbackMsgId null.
        if (msg.getMsgType() == 10) { //同步的消息
            ChatMsgContent content = msg.getContentObj();
            // A type-10 message with no parsed content is treated as ordinary text.
            if (content != null) {
                //判断有没有action 并且action == rollbackMsg
                String action = content.getAction();
                if (TextUtils.equals("rollbackMsg", action)) {
                    //设置为 撤回消息类型 记录msgId
                    msgType = MSG_TYPE_ROLLBACK;
                    // The id of the message to withdraw comes from the content object, not from
                    // msg, so msgId and rollbackMsgId differ.
                    rollbackMsgId = String.valueOf(content.getMsgId());
                }
            }
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRollbackMsgId() {
        return rollbackMsgId;
    }

    public String getText() {
        return text;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRollbackMsgId(String rollbackMsgId) {
        this.rollbackMsgId = rollbackMsgId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Renders as "nick: text"; a null field prints as "null".
        return nickName + ": " + text;
    }

}
