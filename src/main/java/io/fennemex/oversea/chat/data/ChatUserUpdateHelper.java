/*
 * Keeps locally stored ChatUser rows in step with the sender details carried on incoming chat
 * messages, and looks those rows up again by sender and group.
 */
package io.fennemex.oversea.chat.data;

import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatUser;

import org.litepal.ChatLitePal;

public class ChatUserUpdateHelper  {

    /**
     * Matches on the three sender ids plus the group id turned into a string the same way
     * saveOrUpdateUser stores it, and returns only the first row found.
     */
    public static ChatUser getUpdatedUser(ChatMsg chatMsg){
       return ChatLitePal.where("uid = ? and accountId = ? and roleId = ? and groupIdOfGroupNickName = ?",
                chatMsg.getSendUid(), chatMsg.getSendAccountId(), chatMsg.getSendRoleId(), String.valueOf(chatMsg.getGroupId())).findFirst(ChatUser.class);
    }

    public static void saveOrUpdateUser(ChatMsg chatMsg) {
        // Messages of this type are skipped, so they never create or change a user row.
        if (chatMsg.getMsgType() == 10){
            return;
        }

        ChatUser chatUser = new ChatUser();
        chatUser.setAccountId(chatMsg.getSendAccountId());
        chatUser.setUid(chatMsg.getSendUid());
        chatUser.setRoleId(chatMsg.getSendRoleId());
        chatUser.setVipLevel(chatMsg.getSendVipLevel());
        chatUser.setRoleLevel(chatMsg.getSendRoleLevel());
        chatUser.setAvatar(chatMsg.getSendAvatar());
        chatUser.setAvatarFrame(chatMsg.getSendAvatarFrame());
        chatUser.setGender(chatMsg.getSendGender());
        chatUser.setNickName(chatMsg.getSendNickName());

        // The first write uses only the three ids, and the group nickname fields are still unset
        // at this point.
        chatUser.saveOrUpdate("uid = ? and accountId = ? and roleId = ?",
                chatUser.getUid(), chatUser.getAccountId(),chatUser.getRoleId());

        // The second write adds the group id to the condition, so each group has its own nickname
        // row for the same sender.
        chatUser.setGroupNickName(chatMsg.getSendGroupNickName());
        chatUser.setGroupIdOfGroupNickName(String.valueOf(chatMsg.getGroupId()));
        chatUser.saveOrUpdate("uid = ? and accountId = ? and roleId = ? and groupIdOfGroupNickName = ?",
                chatUser.getUid(), chatUser.getAccountId(),chatUser.getRoleId(), chatUser.getGroupIdOfGroupNickName());
    }

}
