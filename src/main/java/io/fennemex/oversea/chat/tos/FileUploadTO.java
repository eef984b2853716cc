/*
 * Carries the result of uploading a file message: the content, the id and key the message
 * received, and its send time.
 */
package io.fennemex.oversea.chat.tos;

public class FileUploadTO {

    private String content;
    private long msgId;
    /**
     * Spelled msgkey here, unlike msgKey in ChatMsg, so map it by hand when moving values between
     * the two.
     */
    private String msgkey;
    private long sendTime;

    public String getContent() {
        return content;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getMsgkey() {
        return msgkey;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgkey(String msgkey) {
        this.msgkey = msgkey;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
