/*
 * Plain data holders for the chat friend system: a Parcelable player profile plus nested result
 * wrappers for friend, block, apply, accept, status and user lookups. Parcelable copies are built
 * by CREATOR reading fields in the order writeToParcel wrote them. Equality and hashing go by
 * roleId alone, so collections treat two records with the same roleId as one player.
 */
package io.fennemex.oversea.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class PlayerTO implements Parcelable {

    private String nickName;
    private int level;
    private int gender;
    private int onlineStatus;
    private String avatar;
    private String avatarFrame;
    private String accountId;
    private String roleId;
    private int vipLevel;
    private String gameServerId;
    private String guildId;

    private String uid;

    /**
     * Set only through the setter and left out of the Parcel, so a copy rebuilt by CREATOR has 0
     * here, which equals STATUS_APPLYING rather than STATUS_NOT_APPLY.
     */
    private int friendStatus;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value.
     */
    protected PlayerTO(Parcel in) {
        nickName = in.readString();
        level = in.readInt();
        gender = in.readInt();
        onlineStatus = in.readInt();
        avatar = in.readString();
        avatarFrame = in.readString();
        accountId = in.readString();
        roleId = in.readString();
        vipLevel = in.readInt();
        gameServerId = in.readString();
        guildId = in.readString();
        uid = in.readString();
    }

    /**
     * Lets Android rebuild PlayerTO objects and arrays from a Parcel, for example when passed
     * through an Intent or Bundle.
     */
    public static final Creator<PlayerTO> CREATOR = new Creator<PlayerTO>() {
        @Override
        public PlayerTO createFromParcel(Parcel in) {
            return new PlayerTO(in);
        }

        @Override
        public PlayerTO[] newArray(int size) {
            return new PlayerTO[size];
        }
    };

    /**
     * Leaves every String null and every int 0 until the setters fill them.
     */
    public PlayerTO() {

    }

    /**
     * Values compared against the gender field.
     */
    public static final int GENDER_MALE = 1; //男
    public static final int GENDER_FEMALE = 2; //女
    /**
     * Values compared against onlineStatus.
     */
    public static final int ONLINE = 1; //在线
    public static final int OFFLINE = 0 ; //离线

    /**
     * Values for friendStatus, here and in StatusResult and UserResult.
     */
    public static final int STATUS_NOT_APPLY = -1;
    public static final int STATUS_ALREADY_APPLY = 1; //已通过好友申请
    public static final int STATUS_APPLYING = 0; //正在申请好友
    
    @Override
    public boolean equals(Object obj) {
        // Two records are equal when their roleId strings match, whatever the other fields hold;
        // two records with null roleId also compare equal because TextUtils.equals treats null and
        // null as equal.
        if (obj == this) return true;
        if (!(obj instanceof PlayerTO)) return false;
        PlayerTO player = (PlayerTO) obj;
        return TextUtils.equals(roleId, player.getRoleId());
    }

    @Override
    public int hashCode() {
        // Null or empty roleId both hash to 0, which keeps hashCode consistent with equals: an
        // empty string already hashes to 0 and a null roleId only equals another null roleId.
        return TextUtils.isEmpty(roleId) ? 0 : roleId.hashCode();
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

    public int getFriendStatus() {
        return friendStatus;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public int getGender() {
        return gender;
    }

    public String getGuildId() {
        return guildId;
    }

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUid() {
        return uid;
    }

    public int getVipLevel() {
        return vipLevel;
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

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field for field; friendStatus is deliberately absent on
     * both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nickName);
        parcel.writeInt(level);
        parcel.writeInt(gender);
        parcel.writeInt(onlineStatus);
        parcel.writeString(avatar);
        parcel.writeString(avatarFrame);
        parcel.writeString(accountId);
        parcel.writeString(roleId);
        parcel.writeInt(vipLevel);
        parcel.writeString(gameServerId);
        parcel.writeString(guildId);
        parcel.writeString(uid);
    }

    /**
     * Holds the parsed reply of either the friend list or the block list request; per the comments
     * below, only the list matching the request is filled and the other stays null.
     */
    public static class FriendAndBlockListResult {
        /**
         * 仅好友列表接口返回
         */
        private List<PlayerTO> friendList;
        /**
         * 仅黑名单列表接口返回
         */
        private List<PlayerTO> blockList;


        public List<PlayerTO> getBlockList() {
            return blockList;
        }

        public List<PlayerTO> getFriendList() {
            return friendList;
        }

        public void setBlockList(List<PlayerTO> blockList) {
            this.blockList = blockList;
        }

        public void setFriendList(List<PlayerTO> friendList) {
            this.friendList = friendList;
        }
    }

    /**
     * 申请好友列表接口返回
     */
    public static class ApplyListResult {
        /**
         * Players who have sent friend requests; null if the reply carried no list.
         */
        private List<PlayerTO> applyList;

        public List<PlayerTO> getApplyList() {
            return applyList;
        }

        public void setApplyList(List<PlayerTO> applyList) {
            this.applyList = applyList;
        }
    }

    /**
     * 接受好友请求请求返回
     */
    public static class ReceiveResult {
        /**
         * Group id returned by the server after a friend request is accepted.
         */
        private int groupId;

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getGroupId() {
            return groupId;
        }
    }

    /**
     * 根据ID查看好友状态
     */
    public static class StatusResult {
        /**
         * The friendStatus uses the STATUS_ constants above; isBlock tells whether the looked-up
         * player is blocked.
         */
        private int friendStatus;
        private boolean isBlock;

        public int getFriendStatus() {
            return friendStatus;
        }

        public boolean isBlock() {
            return isBlock;
        }

        public void setBlock(boolean block) {
            isBlock = block;
        }

        public void setFriendStatus(int friendStatus) {
            this.friendStatus = friendStatus;
        }
    }

    /**
     * Pairs a fetched player profile with its friend status, which PlayerTO does not carry over a
     * Parcel.
     */
    public static class UserResult {

        private PlayerTO chatUser;

        private int friendStatus;

        public PlayerTO getChatUser() {
            return chatUser;
        }

        public int getFriendStatus() {
            return friendStatus;
        }

        public void setChatUser(PlayerTO chatUser) {
            this.chatUser = chatUser;
        }

        public void setFriendStatus(int friendStatus) {
            this.friendStatus = friendStatus;
        }
    }
}
