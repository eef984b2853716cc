/*
 * Models one chat conversation record that LitePal stores, Gson reads from JSON and the code
 * converts to and from the ProtoChatGroup.ChatGroup protobuf message. fromProto fills the
 * server-backed fields and turns each nested proto message into a ChatMsg. toProto rebuilds a
 * message from the same field set, so local state such as the top, recent and do-not-disturb
 * flags, role, topTime and last-message data never passes through the proto. Fields marked
 * @Column(ignore = true) stay out of the LitePal table and exist only in memory or JSON. equals
 * and hashCode share one subset of fields, and the nested static classes only hold results of
 * group operations.
 */
package io.fennemex.oversea.chat.connect.data;

import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.chat.data.ChatLitePalSupport;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatGroup;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatMsg;
import io.fennemex.oversea.customer.data.Proto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;

public class ChatGroup extends ChatLitePalSupport implements Proto , Serializable {

    public static final int TYPE_SYSTEM_NORMAL = 1;
    public static final int TYPE_SYSTEM_LOCAL = 2;
    public static final int TYPE_SINGLE_CHAT = 2;
    public static final int TYPE_USER_GROUP = 3;

    /**系统消息样式id 1免打扰系统消息 2公会系统消息*/
    public static final int TYPE_SYS_STYLE_GUILD = 2;
    public static final int TYPE_SYS_STYLE_NOT_DISTURB = 1;

    public final static int TYPE_SYSTEM = 1;
    public final static int TYPE_SYSTEM_GUILD = 3;
    /**
     * Fixed so that instances serialized earlier still deserialize after the class changes.
     * Because the class is Serializable, chatUsers, msgList and lastMsg must hold Serializable
     * objects, or writing a non-null one throws NotSerializableException.
     */
    private static final long serialVersionUID = -1334623086621099218L;

    /**
     * The JSON key id maps to this field. Although it identifies the group, equals also compares
     * state fields, so two copies of the same group with unread counts 0 and 3 are not equal.
     */
    @SerializedName("id")
    private int groupId;

    @SerializedName("name")
    private String name;

    @SerializedName("groupType")
    private int groupType;

    @SerializedName("sysGroupTypeId")
    private int sysGroupTypeId;

    @SerializedName("sysGroupTypeLabel")
    private int sysGroupTypeLabel;

    @SerializedName("ownerUid")
    private String ownerUid;

    @SerializedName("chatInterval")
    private int chatInterval;

    /**
     * Kept as the raw int from existAtMeMsg so toProto can send it back unchanged. isHasAtMsg
     * treats only 1 as true, so a stored 2 reads false.
     */
    @SerializedName("existAtMeMsg")
    @Column(ignore = true)
    private int hasAtMsg;

    @SerializedName("userNumber")
    @Column(ignore = true)
    private int userNumber;

    @SerializedName("chatUsers")
    @Column(ignore = true)
    private List<ChatUser> chatUsers;

    /**
     * fromProto replaces this only when the proto carries a non-empty message list. A proto
     * without messages leaves whatever list this instance already held.
     */
    @SerializedName("msgList")
    @Column(ignore = true)
    private List<ChatMsg> msgList;

    @SerializedName("unreadMsgNumber")
    @Column(ignore = true)
    private int unreadMsgNumber;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("avatarFrame")
    private String avatarFrame;

    @SerializedName("sysGroupStyleId")
    private int sysGroupStyleId;

    /**
     * A newly constructed instance starts at 1 and keeps it until setSpecialSet or fromProto,
     * which always overwrites it with the proto's value, replaces it.
     */
    @SerializedName("specialSet")
    private int specialSet = 1;

    /** 会话是否为最近联系人 */
    private boolean isRecent;
    /** 会话提醒状态 */
    private boolean isNotDisturb;
    /** 会话是否置顶 */
    private boolean isTop;

    /** 以下为自定义方法需要的一些字段*/
    /** 聊天对象的useId */
    private String receiveUserId;
    /** 我在群里的身份 */
    private String roleId;
    /** 最后一条 聊天消息*/
    @Column(ignore = true)
    private ChatMsg lastMsg;
    /** 最后一条 聊天消息时间 */
    private long lastMsgTime;
    /** 置顶时间 */
    private long topTime;


    /**
     * Throws ClassCastException unless data is a ProtoChatGroup.ChatGroup. Only proto-backed
     * fields are copied. isRecent, isNotDisturb, isTop, topTime, roleId, receiveUserId, lastMsg,
     * lastMsgTime and chatUsers keep their current values, so refreshing a stored instance does
     * not lose local state.
     */
    @Override
    public void fromProto(Object data){
        ProtoChatGroup.ChatGroup protoChatGroup = (ProtoChatGroup.ChatGroup) data;
        setGroupId(protoChatGroup.getId());
        setName(protoChatGroup.getName());
        // Stores the enum's numeric value, so a number that the generated enum does not know still
        // reaches groupType.
        setGroupType(protoChatGroup.getGroupTypeValue());
        setSysGroupTypeId(protoChatGroup.getSysGroupTypeId());
        setAvatar(protoChatGroup.getAvatar());
        setOwnerUid(protoChatGroup.getOwnerUid());
        setUserNumber(protoChatGroup.getUserNumber());
        setSysGroupTypeLabel(protoChatGroup.getSysGroupTypeLabel());

        // The null and size checks guard the conversion. With no chat messages nothing is
        // converted, and msgList is left as it was rather than cleared.
        ProtoChatMsg.ChatMsgs receivedChatMsgs = protoChatGroup.getMsgList();
        if (receivedChatMsgs != null){
            if (receivedChatMsgs.getChatMsgList()!=null && receivedChatMsgs.getChatMsgList().size()>0) {
                List<ProtoChatMsg.ChatMsg> protoChatMsgList = receivedChatMsgs.getChatMsgList();
                if (protoChatMsgList != null && !protoChatMsgList.isEmpty()) {
                    List<ChatMsg> chatMsgList = new ArrayList<>();
                    for (ProtoChatMsg.ChatMsg protoChatMsg : protoChatMsgList) {
                        // Each proto message becomes a new ChatMsg filled by its own fromProto,
                        // and the new list keeps the proto's order.
                        ChatMsg msg = new ChatMsg();
                        msg.fromProto(protoChatMsg);
                        chatMsgList.add(msg);
                    }
                    setMsgList(chatMsgList);
                }
            }
        }

        setUnreadMsgNumber(protoChatGroup.getUnreadMsgNumber());
        setAvatarFrame(protoChatGroup.getAvatarFrame());
        setChatInterval(protoChatGroup.getChatInterval());
        setSysGroupStyleId(protoChatGroup.getSysGroupStyleId());
        // Stored without normalising, so any number the proto sends survives here and in toProto.
        setHasAtMsg(protoChatGroup.getExistAtMeMsg());
        setSpecialSet(protoChatGroup.getSpecialSet());
    }

    /**
     * Can be null when no non-empty list was ever received, so callers must check before
     * iterating.
     */
    public List<ChatMsg> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ChatMsg> msgList) {
        this.msgList = msgList;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public int getUnreadMsgNumber() {
        return unreadMsgNumber;
    }

    public void setUnreadMsgNumber(int unreadMsgNumber) {
        this.unreadMsgNumber = unreadMsgNumber;
    }

    public boolean isHasAtMsg() {
        return hasAtMsg == 1;
    }

    public void setHasAtMsg(int hasAtMsg) {
        this.hasAtMsg = hasAtMsg;
    }

    public int getSpecialSet() {
        return specialSet;
    }

    public void setSpecialSet(int specialSet) {
        this.specialSet = specialSet;
    }

    /**
     * Returns an empty string in place of null, so display and toProto callers need no null check.
     * The field itself may still be null.
     */
    public String getAvatarFrame() {
        return avatarFrame==null?"":avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public int getChatInterval() {
        return chatInterval;
    }

    public void setChatInterval(int chatInterval) {
        this.chatInterval = chatInterval;
    }

    public int getSysGroupStyleId() {
        return sysGroupStyleId;
    }

    public void setSysGroupStyleId(int sysGroupStyleId) {
        this.sysGroupStyleId = sysGroupStyleId;
    }

    public List<ChatUser> getChatUsers() {
        return chatUsers;
    }

    public void setChatUsers(List<ChatUser> chatUsers) {
        this.chatUsers = chatUsers;
    }

    public int getSysGroupTypeLabel() {
        return sysGroupTypeLabel;
    }

    public void setSysGroupTypeLabel(int sysGroupTypeLabel) {
        this.sysGroupTypeLabel = sysGroupTypeLabel;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public ChatMsg getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(ChatMsg lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    public boolean isNotDisturb() {
        return isNotDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        isNotDisturb = notDisturb;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Uses the same null-to-empty rule as getAvatarFrame. equals and hashCode read the raw field,
     * not this getter.
     */
    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getSysGroupTypeId() {
        return sysGroupTypeId;
    }

    public void setSysGroupTypeId(int sysGroupTypeId) {
        this.sysGroupTypeId = sysGroupTypeId;
    }

    public String getAvatar() {
        return avatar==null?"":avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Unlike the name and avatar getters, this can return null, and toProto substitutes an empty
     * string.
     */
    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Compares groupId, the do-not-disturb and top flags, lastMsgTime, the raw at-me value, the
     * unread count and the four string fields. groupType, messages, users, topTime, isRecent and
     * roleId are ignored, so copies that differ only in topTime are equal. The getClass check
     * keeps a subclass instance from ever equalling a plain ChatGroup.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass())
            return false;
        ChatGroup g = (ChatGroup) o;
        return !(this.groupId!=g.groupId||
                this.isNotDisturb!=g.isNotDisturb||
                this.lastMsgTime!=g.lastMsgTime||
                this.isTop!=g.isTop||
                this.hasAtMsg!=g.hasAtMsg||
                this.unreadMsgNumber!=g.unreadMsgNumber||
                !ChatUtil.objEquals(name,g.name)||
                !ChatUtil.objEquals(avatar,g.avatar)||
                !ChatUtil.objEquals(avatarFrame,g.avatarFrame)||
                !ChatUtil.objEquals(ownerUid,g.ownerUid));
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects get equal hash codes. An
        // instance stored in a HashSet or used as a map key must not have these fields changed
        // while it is stored.
        return ChatUtil.hash(groupId,name,avatar,avatarFrame,ownerUid,isNotDisturb,lastMsgTime,isTop,hasAtMsg,unreadMsgNumber);
    }

    @Override
    public ProtoChatGroup.ChatGroup toProto(){
        ProtoChatGroup.ChatGroup.Builder protoChatGroupBuilder = ProtoChatGroup.ChatGroup.newBuilder();
        protoChatGroupBuilder.setId(getGroupId());
        protoChatGroupBuilder.setName(getStrVal(getName(),""));
        protoChatGroupBuilder.setGroupTypeValue(getGroupType());
        protoChatGroupBuilder.setSysGroupTypeId(getSysGroupTypeId());
        protoChatGroupBuilder.setSysGroupTypeLabel(getSysGroupTypeLabel());
        protoChatGroupBuilder.setAvatar(getStrVal(getAvatar(),""));
        protoChatGroupBuilder.setOwnerUid(getStrVal(getOwnerUid(),""));
        protoChatGroupBuilder.setUserNumber(getUserNumber());

        // A null or empty msgList leaves msgList unset in the proto, which matches fromProto
        // ignoring an empty list.
        if (msgList!=null && msgList.size()>0){
            ProtoChatMsg.ChatMsgs.Builder chatMsgs = ProtoChatMsg.ChatMsgs.newBuilder();
            for (ChatMsg msg:msgList){
                chatMsgs.addChatMsg(msg.toProto());
            }
            protoChatGroupBuilder.setMsgList(chatMsgs.build());
        }

        protoChatGroupBuilder.setUnreadMsgNumber(getUnreadMsgNumber());
        protoChatGroupBuilder.setAvatarFrame(getStrVal(getAvatarFrame(),""));
        protoChatGroupBuilder.setSysGroupStyleId(getSysGroupStyleId());
        protoChatGroupBuilder.setChatInterval(getChatInterval());
        // Sends the raw stored int rather than isHasAtMsg, so calling fromProto and then toProto
        // returns the same number, for example 2 stays 2.
        protoChatGroupBuilder.setExistAtMeMsg(hasAtMsg);
        protoChatGroupBuilder.setSpecialSet(getSpecialSet());

        return protoChatGroupBuilder.build();
    }

    /**
     * Null-to-default helper for toProto. Of the strings it receives, only ownerUid can be null,
     * because the other getters already map null to an empty string.
     */
    private String getStrVal(String s,String defaultVal){
        return s==null?defaultVal:s;
    }

    /**创建群聊返回结果*/
    public static class CreateGroupResult{
        private String groupName;
        private String exceedLimitUids;
        private String avatar;
        private int groupId;
        private long noticeMsgId;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getExceedLimitUids() {
            return exceedLimitUids;
        }

        public void setExceedLimitUids(String exceedLimitUids) {
            this.exceedLimitUids = exceedLimitUids;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public long getNoticeMsgId() {
            return noticeMsgId;
        }

        public void setNoticeMsgId(long noticeMsgId) {
            this.noticeMsgId = noticeMsgId;
        }
    }

    /**邀请用户加入群聊*/
    public static class AddToGroupResult{
        private String exceedLimitUids;
        private String avatar;
        private long noticeMsgId;

        public String getExceedLimitUids() {
            return exceedLimitUids;
        }

        public void setExceedLimitUids(String exceedLimitUids) {
            this.exceedLimitUids = exceedLimitUids;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getNoticeMsgId() {
            return noticeMsgId;
        }

        public void setNoticeMsgId(long noticeMsgId) {
            this.noticeMsgId = noticeMsgId;
        }
    }

    /**踢出用户*/
    public static class KickFromGroupResult{
        private String avatar;
        private long noticeMsgId;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getNoticeMsgId() {
            return noticeMsgId;
        }

        public void setNoticeMsgId(long noticeMsgId) {
            this.noticeMsgId = noticeMsgId;
        }
    }

    /**获取群聊详细*/
    public static class GetGroupDetailResult{
        private List<ChatUser> chatUsers;
        /**
         * Independent of the chatUsers field inside chatGroup, since this holder does not copy
         * either list into the other.
         */
        private ChatGroup chatGroup;

        public List<ChatUser> getChatUsers() {
            return chatUsers;
        }

        public void setChatUsers(List<ChatUser> chatUsers) {
            this.chatUsers = chatUsers;
        }

        public ChatGroup getChatGroup() {
            return chatGroup;
        }

        public void setChatGroup(ChatGroup chatGroup) {
            this.chatGroup = chatGroup;
        }
    }

    /** 发起单聊返回的结果 */
    public static class StartChatResult{
        private int groupId;
        /** 对方用户ID 也就是用来单聊的对方ID 1V1用 */
        private String otherUserId;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getOtherUserId() {
            return otherUserId;
        }

        public void setOtherUserId(String otherUserId) {
            this.otherUserId = otherUserId;
        }
    }

    /** 离开公会返回结果 */
    public static class LeaveGuildResult{
        private int groupId;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }
    }

    /** 加入公会返回结果 */
    public static class JoinGuildResult{
        private ChatGroup chatGroup;

        public ChatGroup getChatGroup() {
            return chatGroup;
        }

        public void setChatGroup(ChatGroup chatGroup) {
            this.chatGroup = chatGroup;
        }
    }
}
