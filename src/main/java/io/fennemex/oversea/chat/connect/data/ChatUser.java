/*
 * Represents a chat participant that can be stored locally through LitePal, parsed by Gson using
 * the @SerializedName keys, and converted to and from both the player transfer object and the
 * protobuf ChatUser message. fromPlayer/toPlayer and fromProto/toProto each copy the same twelve
 * profile fields, and toProto turns nulls into empty strings or zeros because generated protobuf
 * setters reject null. Fields marked @Column(ignore = true) live only in memory and are never
 * written as columns. The group nickname pair is stored, which lets the update helper keep a
 * separate row for each group a user writes in.
 */
package io.fennemex.oversea.chat.connect.data;

import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.data.ChatLitePalSupport;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatUser;
import io.fennemex.oversea.customer.data.Proto;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

public class ChatUser extends ChatLitePalSupport implements Proto, Serializable {

    /**
     * Fixed serial id, so serialized ChatUser objects stay readable for as long as this value is
     * left unchanged.
     */
    private static final long serialVersionUID = 6620495849662392074L;

    public static class ChatUserResult {
        private List<ChatUser> chatUsers;

        public List<ChatUser> getChatUsers() {
            return chatUsers;
        }

        public void setChatUsers(List<ChatUser> chatUsers) {
            this.chatUsers = chatUsers;
        }
    }

    @SerializedName("uid")
    private String uid;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("accountId")
    private String accountId;

    /**
     * Defaults to 0; fromProto stores the numeric value of the proto gender enum here, not the
     * enum itself.
     */
    @SerializedName("gender")
    private int gender = 0;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("avatarFrame")
    private String avatarFrame;

    @SerializedName("roleId")
    private String roleId;

    /**
     * Boxed so it can be null, for example when JSON omits the key; toPlayer and toProto both read
     * null as 0.
     */
    @SerializedName("roleLevel")
    private Integer roleLevel;

    @SerializedName("vipLevel")
    private Integer vipLevel;

    /**
     * Only the protobuf form and this flag are booleans; PlayerTO uses an int status that
     * fromPlayer and toPlayer map to and from this flag.
     */
    @SerializedName("online")
    private boolean online = false;

    @SerializedName("gameServerId")
    private String gameServerId;

    @SerializedName("guildId")
    private String guildId;

    /**
     * This field and the two after it are ignored by LitePal, so a user read back from the
     * database has them at their Java defaults (false, false, 0).
     */
    @Column(ignore = true)
    private boolean selected;

    @Column(ignore = true)
    private boolean hasInGroup;

    @Column(ignore = true)
    private int type;

    /**
     * Stored columns; the helper writes them after the plain profile save, and the group id is
     * kept as a string (group 1024 is stored as "1024") so it can be matched in a where clause.
     */
    private String groupNickName;

    private String groupIdOfGroupNickName;

    public ChatUser() {
    }

    /**
     * Sets only the in-memory type; every profile field stays null or at its default.
     */
    public ChatUser(int type) {
        this.type = type;
    }

    /**
     * Only an online status of exactly 1 counts as online; a status of 0 or 2 gives online =
     * false.
     */
    public static ChatUser fromPlayer(PlayerTO playerTO) {
        ChatUser ret = new ChatUser();
        ret.setUid(playerTO.getUid());
        ret.setRoleId(playerTO.getRoleId());
        ret.setAccountId(playerTO.getAccountId());
        ret.setNickName(playerTO.getNickName());
        ret.setGender(playerTO.getGender());
        ret.setAvatar(playerTO.getAvatar());
        ret.setAvatarFrame(playerTO.getAvatarFrame());
        ret.setRoleLevel(playerTO.getLevel());
        ret.setVipLevel(playerTO.getVipLevel());
        ret.setOnline(playerTO.getOnlineStatus() == 1);
        ret.setGameServerId(playerTO.getGameServerId());
        ret.setGuildId(playerTO.getGuildId());
        return ret;
    }

    /**
     * Used by toProto to turn null into the given default, because the protobuf string setters
     * cannot take null.
     */
    private String getStrVal(String value, String defaultValue) {
        if (value == null)
            return defaultValue;
        return value;
    }

    /**
     * Null role or VIP levels become 0, and online becomes status 1 or 0, so a player that came in
     * with status 2 goes back out with status 0.
     */
    public static PlayerTO toPlayer(ChatUser chatUser) {
        PlayerTO ret = new PlayerTO();
        ret.setUid(chatUser.getUid());
        ret.setRoleId(chatUser.getRoleId());
        ret.setAccountId(chatUser.getAccountId());
        ret.setNickName(chatUser.getNickName());
        ret.setGender(chatUser.getGender());
        ret.setAvatar(chatUser.getAvatar());
        ret.setAvatarFrame(chatUser.getAvatarFrame());
        ret.setLevel(chatUser.getRoleLevel() == null ? 0 : chatUser.getRoleLevel());
        ret.setVipLevel(chatUser.getVipLevel() == null ? 0 : chatUser.getVipLevel());
        // Reads the field directly; it gives the same value as isOnline().
        ret.setOnlineStatus(chatUser.online ? 1 : 0);
        ret.setGameServerId(chatUser.getGameServerId());
        ret.setGuildId(chatUser.getGuildId());
        return ret;
    }

    /**
     * The argument must be a ProtoChatUser.ChatUser, or the cast throws ClassCastException. Group
     * nickname fields and the ignored fields are left as they were, and roleLevel and vipLevel are
     * never null afterwards.
     */
    @Override
    public void fromProto(Object o) {
        ProtoChatUser.ChatUser protoChatUser = (ProtoChatUser.ChatUser) o;
        this.uid = protoChatUser.getUid();
        this.nickName = protoChatUser.getNickName();
        this.gender = protoChatUser.getGenderValue();
        this.avatar = protoChatUser.getAvatar();
        this.avatarFrame = protoChatUser.getAvatarFrame();
        this.accountId = protoChatUser.getAccountId();
        this.roleId = protoChatUser.getRoleId();
        this.roleLevel = protoChatUser.getRoleLevel();
        this.vipLevel = protoChatUser.getVipLevel();
        this.online = protoChatUser.getOnline();
        this.gameServerId = protoChatUser.getGameServerId();
        this.guildId = protoChatUser.getGuildId();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public String getGameServerId() {
        return gameServerId;
    }


    public int getGender() {
        return gender;
    }

    public String getGroupIdOfGroupNickName() {
        return groupIdOfGroupNickName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getGuildId() {
        return guildId;
    }

    public boolean getHasInGroup() {
        return hasInGroup;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoleId() {
        return roleId;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGroupIdOfGroupNickName(String groupIdOfGroupNickName) {
        this.groupIdOfGroupNickName = groupIdOfGroupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setHasInGroup(boolean hasInGroup) {
        this.hasInGroup = hasInGroup;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Nulls are sent as "" or 0, so a user with roleLevel null comes back from fromProto with
     * roleLevel 0; after a round trip, null and 0 can no longer be told apart.
     */
    @Override
    public ProtoChatUser.ChatUser toProto() {
        ProtoChatUser.ChatUser.Builder builder = ProtoChatUser.ChatUser.newBuilder();
        builder.setUid(getStrVal(uid, ""));
        builder.setNickName(getStrVal(nickName, ""));
        builder.setGenderValue(gender);
        builder.setAvatar(getStrVal(avatar, ""));
        builder.setAvatarFrame(getStrVal(avatarFrame, ""));
        builder.setAccountId(getStrVal(accountId, ""));
        builder.setRoleId(getStrVal(roleId, ""));
        builder.setRoleLevel(roleLevel == null ? 0 : roleLevel);
        builder.setVipLevel(vipLevel == null ? 0 : vipLevel);
        builder.setOnline(online);
        builder.setGameServerId(getStrVal(gameServerId, ""));
        builder.setGuildId(getStrVal(guildId, ""));
        return builder.build();
    }
}
