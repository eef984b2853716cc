/*
 * Records, for a message id and a role id, whether a report on that message was filed. It extends
 * ChatLitePalSupport and sets all three values through its one constructor.
 */
package io.fennemex.oversea.chat.tos;

import io.fennemex.oversea.chat.data.ChatLitePalSupport;

public class MsgTipOffTO extends ChatLitePalSupport {

    /**
     * Values for status; 0 means no report has been filed.
     */
    public static final int STATUS_TIP_OFF_FALSE = 0;
    public static final int STATUS_TIP_OFF_SUCCESS = 1; // 举报成功

    private long msgId;
    private String roleId;
    private int status;

    /**
     * This is the only constructor declared here, so every instance needs all three values at
     * once.
     */
    public MsgTipOffTO(long msgId, String roleId, int status) {
        this.msgId = msgId;
        this.roleId = roleId;
        this.status = status;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getStatus() {
        return status;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
