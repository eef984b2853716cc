/*
 * Stores and queries chat group rows through ChatLitePal, matching rows by groupId. Most writers
 * wrap their work in a DbHelper.DBRunnable passed to DbHelper.execute, while getGroup,
 * addSingleGroup, getMyGroup, getRecentGroup and syncGroup query on the calling thread. Group
 * lists get their last message and unread count from MsgHelper and MsgManagerHelper, then
 * sortGroup orders them. save replaces stored rows with an incoming list after syncGroupData
 * copies the local recent, top and not-disturb state onto it, and PrefHelper supplies per-role
 * not-disturb preferences and read message ids.
 */
package io.fennemex.oversea.chat.data;

import android.content.ContentValues;
import android.text.TextUtils;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.FetchChatGroupsCallback;
import io.fennemex.oversea.chat.callbacks.SaveCallback;
import io.fennemex.oversea.chat.callbacks.SaveGroupCallback;
import io.fennemex.oversea.chat.callbacks.StatusCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.ChatLitePal;

/**
 * Holds only static helpers and keeps no state of its own, so every call reads or writes the
 * database or PrefHelper directly.
 */
public class GroupHelper {

    /**
     * 放入最近群组
     */
    public static void add2RecentGroup(int groupId, ChatMsg chatMsg) {
        // With a message and no stored row, a new single-chat row is built from the sender and
        // saved already marked recent, and the method returns before the update. Otherwise
        // isRecent is set to 1 on matching rows, and receiveUserId is filled only when it was
        // empty. With a null message, no row is created and only an existing row is flagged.
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                // The first element is the SQL condition and the rest are its bound values, the
                // form that ChatLitePal.where and updateAll take here.
                String whereArgs[] = {"groupId = ?", String.valueOf(groupId)};
                ContentValues values = new ContentValues();
                if (chatMsg != null) {
                    ChatGroup chatGroup = GroupHelper.getGroup(groupId);
                    if (chatGroup == null) {
                        ChatGroup addGroup = new ChatGroup();
                        addGroup.setGroupId(groupId);
                        addGroup.setRoleId(chatMsg.getSendRoleId());
                        addGroup.setName(chatMsg.getSendNickName());
                        addGroup.setAvatar(chatMsg.getSendAvatar());
                        addGroup.setAvatarFrame(chatMsg.getSendAvatarFrame());
                        addGroup.setReceiveUserId(chatMsg.getSendUid());
                        addGroup.setGroupType(ChatGroup.TYPE_SINGLE_CHAT);
                        addGroup.setRecent(true);
                        // Applies any per-role preference from PrefHelper before the insert, so
                        // the new row starts with the user's setting.
                        setGroupNotDisturb(addGroup, chatMsg.getSendRoleId());
                        addGroup.save();
                        return;
                    } else {
                        // The column is written only through values, so an existing receiveUserId
                        // is never overwritten.
                        if (TextUtils.isEmpty(chatGroup.getReceiveUserId())) {
                            chatGroup.setReceiveUserId(chatMsg.getSendUid());
                            values.put("receiveUserId", chatMsg.getSendUid());
                        }
                    }
                }
                // Updates nothing when no row matches this groupId.
                values.put("isRecent", 1);
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });
    }

    /**
     * 新增或修改群
     */
    public static void addGroup(final ChatGroup group) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                String whereArgs[] = {"groupId = ?", String.valueOf(group.getGroupId())};
                List<ChatGroup> groups = ChatLitePal.where(whereArgs).find(ChatGroup.class);
                // A new row is always saved as recent. An existing row is updated from the passed
                // object and its recent flag is not forced here.
                if (groups == null || groups.size() == 0) {
                    group.setRecent(true);
                    group.save();
                } else {
                    group.updateAll(whereArgs);
                }
            }
        });
    }

    /**
     * 新增单聊记录，群名称作为入参对应的名称
     */
    public static ChatGroup addSingleGroup(int groupId, PlayerTO role) {
        // Runs on the caller's thread. When no row exists, role is read without a check, so it
        // must be non-null in that case.
        ChatGroup group = getGroup(groupId);
        String whereArgs[] = {"groupId = ?", String.valueOf(groupId)};
        ContentValues values = new ContentValues();
        if (group == null) {
            group = new ChatGroup();
            group.setGroupId(groupId);
            group.setRoleId(role.getRoleId());
            group.setName(role.getNickName());
            group.setAvatar(role.getAvatar());
            group.setAvatarFrame(role.getAvatarFrame());
            group.setReceiveUserId(role.getUid());
            group.setGroupType(ChatGroup.TYPE_SINGLE_CHAT);
            setGroupNotDisturb(group, role.getRoleId());
            group.save();

            // The latest message is attached only to the returned object for display and is not
            // written to these columns.
            ChatMsg msg = MsgHelper.getLatestMsg(group.getGroupId());
            if (msg != null) {
                group.setLastMsg(msg);
                group.setLastMsgTime(msg.getSendTime());
            }
        } else {
            // As in add2RecentGroup, receiveUserId is filled only when it is empty and the role is
            // known.
            if (role != null && TextUtils.isEmpty(group.getReceiveUserId())) {
                group.setReceiveUserId(role.getUid());
                values.put("receiveUserId", role.getUid());
            }
        }
        // Runs in both branches, so even a row created above ends up marked recent in the table.
        values.put("isRecent", 1);
        ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
        return group;
    }

    /**
     * 修改群的头像
     */
    public static void changeGroupAvatar(int groupId, String groupAvatar) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                String[] whereArgs = {"groupId = ?", String.valueOf(groupId)};
                ContentValues values = new ContentValues();
                // Only the avatar column changes, and name and frame are left as stored.
                values.put("avatar", groupAvatar);
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });

    }

    public static void changeGroupInfo(final ChatGroup cg) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                String[] whereArgs = {"groupId = ?", String.valueOf(cg.getGroupId())};
                ContentValues values = new ContentValues();
                // Name, avatar and frame are written together from cg, and other columns keep
                // their stored values.
                values.put("name", cg.getName());
                values.put("avatar", cg.getAvatar());
                values.put("avatarFrame", cg.getAvatarFrame());
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });

    }

    /**
     * 修改群名称
     */
    public static void changeGroupName(int groupId, String groupName) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                String[] whereArgs = {"groupId = ?", String.valueOf(groupId)};
                ContentValues values = new ContentValues();
                // Only the name column changes for every row with this groupId.
                values.put("name", groupName);
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });

    }

    /**
     * 是否包含该群
     */
    public static ChatGroup containsGroup(List<ChatGroup> groups, ChatGroup group) {
        // Scans in order and returns the list's own element with the same groupId, not the
        // argument, so the first duplicate wins. Null inputs or no match give null.
        if (groups == null || group == null) {
            return null;
        } else {
            for (ChatGroup cg : groups) {
                if (cg.getGroupId() == group.getGroupId()) {
                    return cg;
                }
            }
            return null;
        }
    }

    /**
     * 查询群组
     */
    public static ChatGroup getGroup(final int groupId) {
        // The latest message is attached in memory only when both the row and a message exist.
        ChatGroup group = ChatLitePal
                .where("groupId = ?", String.valueOf(groupId))
                .findFirst(ChatGroup.class);
        ChatMsg msg = MsgHelper.getLatestMsg(groupId);
        if (group != null && msg != null) {
            group.setLastMsg(msg);
            group.setLastMsgTime(msg.getSendTime());
        }
        return group;
    }

    /**
     * 查询对应群组
     */
    public static ChatGroup getGroupBySysGroupTypeId(int groupId) {
        // Loads every row with a positive groupId and filters in memory, comparing the parameter
        // with sysGroupTypeId rather than groupId. The first match in query order is returned.
        List<ChatGroup> groups = ChatLitePal.where("groupId > 0").find(ChatGroup.class);
        for (ChatGroup group : groups) {
            if (group.getSysGroupTypeId() == groupId)
                return group;
        }
        return null;
    }

    /**
     * 查询对应群组
     */
    public static ChatGroup getGroupBySysGroupTypeLabel(int groupLabel) {
        // Same in-memory scan as above, matched on sysGroupTypeLabel instead.
        List<ChatGroup> groups = ChatLitePal.where("groupId > 0").find(ChatGroup.class);
        for (ChatGroup group : groups) {
            if (group.getSysGroupTypeLabel() == groupLabel)
                return group;
        }
        return null;
    }

    /**
     * 获取我的群
     */
    public static List<ChatGroup> getMyGroup() {
        // Selects rows whose groupType is 3. Each gets its latest message and unread count, and
        // then the list is sorted, all on the caller's thread.
        List<ChatGroup> myGroups = ChatLitePal
                .where("groupType = ?", String.valueOf(3))
                .find(ChatGroup.class);
        ChatMsg msg;
        for (ChatGroup group : myGroups) {
            msg = MsgHelper.getLatestMsg(group.getGroupId());
            if (msg != null) {
                group.setLastMsg(msg);
                group.setLastMsgTime(msg.getSendTime());
            }

            group.setUnreadMsgNumber(MsgManagerHelper.getUnreadMsgCount(group.getGroupId()));
        }
        GroupHelper.sortGroup(myGroups);
        return myGroups;
    }

    /**
     * 查询所有免打扰
     */
    public static Map<Integer, Boolean> getNotDisturbMap() {
        // Only rows whose isNotDisturb column is non-zero are loaded, so a group missing from the
        // map was not flagged.
        List<ChatGroup> groups = ChatLitePal.where("groupId > 0 and isNotDisturb != 0").find(ChatGroup.class);
        Map<Integer, Boolean> maps = new HashMap<>();
        for (ChatGroup group : groups) {
            maps.put(group.getGroupId(), group.isNotDisturb());
        }
        return maps;
    }

    /**
     * 查询群组的免打扰状态
     */
    public static void getNotDisturbStatus(final PlayerTO playerTO, final StatusCallback callback) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                // Looks up the groupType 2 row for this roleId. The callback is invoked from
                // inside realRun and is not posted to the UI thread.
                ChatGroup group = ChatLitePal.where(
                        "groupType = ? and roleId = ?", String.valueOf(2), playerTO.getRoleId())
                        .findFirst(ChatGroup.class);
                if (group == null) {
                    // With no stored row, the per-role preference decides, and an unknown role
                    // reports false.
                    Map<String, Boolean> userNotDisturbMap = PrefHelper.getUserNotDisturb();
                    if (userNotDisturbMap.containsKey(playerTO.getRoleId())) {
                        callback.statusCallback(userNotDisturbMap.get(playerTO.getRoleId()));
                    } else {
                        callback.statusCallback(false);
                    }
                    return;
                }
                callback.statusCallback(group.isNotDisturb());
            }
        });
    }

    /**
     * 最近群组
     */
    public static List<ChatGroup> getRecentGroup() {
        // Returns raw rows with no last message, unread count or sorting applied.
        return ChatLitePal.where("groupId > 0 and isRecent != 0").find(ChatGroup.class);
    }

    /**
     * 拼接系统群组的已读消息id
     */
    public static String getSgMsgIds() {
        List<ChatGroup> groups;
        StringBuilder builder = new StringBuilder();
        // Only groupType 1 rows with a positive groupId are considered.
        groups = ChatLitePal.where("groupId > 0 and groupType = ?", String.valueOf(1)).find(ChatGroup.class);
        if (groups != null) {
            long msgId;
            for (ChatGroup group : groups) {
                msgId = PrefHelper.getReadMsgId(group.getGroupId());
                // A read id of 0 means nothing is recorded, so that group is left out entirely.
                if (msgId == 0) {
                    continue;
                }

                // Each entry is groupId,sysGroupTypeId,readMsgId,1 followed by ';'. For example,
                // group 5 (sys 7, read 100) and group 9 (sys 2, read 40) give
                // "5,7,100,1;9,2,40,1;" before trimming.
                builder.append(group.getGroupId()).append(",")
                        .append(group.getSysGroupTypeId()).append(",")
                        .append(msgId).append(",")
                        .append("1")
                        .append(";");
            }
        }

        String msgIds = builder.toString();
        if (msgIds.length() > 0) {
            // Drops the trailing ';'. When no group qualifies, the result is an empty string.
            msgIds = msgIds.substring(0, msgIds.length() - 1);
        }
        return msgIds;
    }

    /**
     * 加载最近群组
     */
    public static void loadRecentGroup(final FetchChatGroupsCallback callback) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                final List<ChatGroup> recentGroups = ChatLitePal.where("groupId > 0 and isRecent != 0").find(ChatGroup.class);
                List<ChatMsg> msgList;
                ChatMsg msg, msg2;
                for (ChatGroup group : recentGroups) {
                    msg = null;
                    // The candidate is the last entry of MsgManagerHelper's list, compared below
                    // with MsgHelper's stored latest message.
                    msgList = MsgManagerHelper.getMsgList(group.getGroupId());
                    if (msgList.size() > 0) {
                        msg = msgList.get(msgList.size() - 1);
                    }

                    msg2 = MsgHelper.getLatestMsg(group.getGroupId());
                    if (msg == null) {
                        msg = msg2;
                    } else {
                        if (msg2 != null) {
                            // The later sendTime wins. For example, a list message at 1000 and a
                            // stored one at 1200 pick the stored one. On equal times the list
                            // message is kept.
                            if (msg2.getSendTime() > msg.getSendTime()) {
                                msg = msg2;
                            }
                        }
                    }

                    if (msg != null) {
                        group.setLastMsg(msg);
                        group.setLastMsgTime(msg.getSendTime());
                    }

                    group.setUnreadMsgNumber(MsgManagerHelper.getUnreadMsgCount(group.getGroupId()));
                    // The at-message flag is stored as 1 or 0 from MsgManagerHelper.hasAtMsg.
                    group.setHasAtMsg(MsgManagerHelper.hasAtMsg(group.getGroupId()) ? 1 : 0);
                }
                // Sorting happens on the DbHelper thread, and only the delivery is posted to the
                // UI thread. With a null callback the work runs but nothing is delivered.
                sortGroup(recentGroups);
                if (callback != null) {
                    ChatUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(recentGroups);
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除群组
     */
    public static void removeGroup(final int groupId) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                // Deletes only the group rows, and this method does not touch messages.
                ChatLitePal.deleteAll(ChatGroup.class, "groupId = ?", String.valueOf(groupId));
            }
        });
    }

    /**
     * 从最近群组移除
     */
    public static void removeGroupFromRecent(final ChatGroup item) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                // Also clears the flag on the passed object so the caller's copy matches the
                // table. saveNotRecent does the same update without touching the object.
                item.setRecent(false);
                String whereArgs[] = {"groupId = ?", String.valueOf(item.getGroupId())};
                ContentValues values = new ContentValues();
                values.put("isRecent", 0);
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });
    }

    /**
     * 返回已经排好排序的群组
     */
    public static List<ChatGroup> returnSortGroups(List<ChatGroup> groups) {
        // Sorts a copy so the caller's list keeps its order, though both lists share the same
        // group objects.
        List<ChatGroup> temp = new ArrayList<>(groups);
        sortGroup(temp);
        return temp;
    }

    /**
     * 保存数据
     */
    public static synchronized void save(final List<ChatGroup> groups, final SaveCallback callback) {
        // With null groups nothing is stored, and the callback runs at once on the caller's
        // thread.
        if (groups == null) {
            callback.saveComplete();
            return;
        }
        // Read now: the connect marks the last messages as queried before this work runs.
        final boolean firstQueryLastMsg = PrefHelper.isFirstQueryLastMsg();
        // The static lock covers only the preference read and the hand-off. realRun executes later
        // on the DbHelper side, outside that lock.
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                // Old rows are read before the delete so that syncGroupData can copy their local
                // flags onto the incoming groups. Rows whose groupType is 2 survive the delete
                // below.
                final List<ChatGroup> oldGroups = ChatLitePal.where("groupId > 0").find(ChatGroup.class);
                // 同步本地状态
                syncGroupData(oldGroups, groups);

                //先删除旧数据
                ChatLitePal.deleteAll(ChatGroup.class, "groupType!=?", String.valueOf(2));
                //存入新数据
                ChatLitePal.saveAll(groups);
                // Only in this case are the message lists carried by the incoming groups passed
                // through MsgManagerHelper.dealMsg and saved. Groups with no messages are skipped.
                if (firstQueryLastMsg) {
                    List<ChatMsg> msgList;
                    for (ChatGroup group : groups) {
                        msgList = group.getMsgList();
                        if (msgList == null || msgList.size() == 0) {
                            continue;
                        }

                        MsgManagerHelper.dealMsg(msgList, true);
                        MsgHelper.saveMsg(msgList);
                    }
                }

                // The callback runs on the DbHelper thread after the save, not on the UI thread.
                if (callback != null) {
                    callback.saveComplete();
                }
            }
        });
    }

    /**
     * 保存群免打扰设置
     */
    public static void saveNotDisturb(final ChatGroup item) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                String whereArgs[] = {"groupId = ?", String.valueOf(item.getGroupId())};
                ContentValues values = new ContentValues();
                // The boolean is stored as 1 or 0 in the isNotDisturb column.
                values.put("isNotDisturb", item.isNotDisturb() ? 1 : 0);
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });
    }

    /**
     * 保存群免打扰设置
     */
    public static void saveNotDisturb(final String roleId, final boolean notDisturb, final SaveGroupCallback callback) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                // Matches the groupType 2 row by roleId rather than by groupId.
                String whereArgs[] = {"groupType = ? and roleId = ?", String.valueOf(2), roleId};
                ChatGroup group = ChatLitePal.where(whereArgs).findFirst(ChatGroup.class);
                if (group != null) {
                    group.setNotDisturb(notDisturb);
                    ContentValues values = new ContentValues();
                    values.put("isNotDisturb", group.isNotDisturb() ? 1 : 0);
                    ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
                }
                // Always called, and it receives null when no row matched and nothing was updated.
                callback.saveComplete(group);
            }
        });
    }

    /**
     * 群离开最近群组
     */
    public static void saveNotRecent(final ChatGroup group) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                String whereArgs[] = {"groupId = ?", String.valueOf(group.getGroupId())};
                ContentValues values = new ContentValues();
                values.put("isRecent", 0);
                // Clears the flag in the table only, leaving the passed object unchanged.
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });
    }

    /**
     * 群进入最近群组
     */
    public static void saveRecent(final ChatGroup group) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                String whereArgs[] = {"groupId = ?", String.valueOf(group.getGroupId())};
                ContentValues values = new ContentValues();
                values.put("isRecent", 1);
                // Sets the flag in the table only. Rows missing for this groupId are not created.
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });
    }

    /**
     * 保存置顶
     */
    public static void saveTop(final ChatGroup item) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                String whereArgs[] = {"groupId = ?", String.valueOf(item.getGroupId())};
                ContentValues values = new ContentValues();
                // isTop and topTime are written together because sortGroup orders pinned groups by
                // topTime.
                values.put("isTop", item.isTop() ? 1 : 0);
                values.put("topTime", item.getTopTime());
                ChatLitePal.updateAll(ChatGroup.class, values, whereArgs);
            }
        });
    }

    /**
     * Changes the group only when the role has a stored preference, otherwise its current flag
     * stays. Nothing is saved here.
     */
    public static void setGroupNotDisturb(ChatGroup group, String roleId) {
        Map<String, Boolean> userNotDisturbMap = PrefHelper.getUserNotDisturb();
        if (userNotDisturbMap.containsKey(roleId)) {
            group.setNotDisturb(userNotDisturbMap.get(roleId));
        }
    }

    /**
     * 群组列表排序
     * 置顶优先 => 置顶时间晚者优先 => 最新信息优先
     */
    private static void sortGroup(List<ChatGroup> groups) {
        // Pinned groups come before unpinned ones. Pinned groups are ordered by later topTime and
        // the rest by later lastMsgTime. For example, A pinned at 5, B pinned at 9, C last at 100
        // and D last at 300 sort as B, A, D, C. Collections.sort is stable, so ties keep their
        // input order.
        Collections.sort(groups, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup lhs, ChatGroup rhs) {
                if (lhs.isTop()) {
                    if (!rhs.isTop())
                        return -1;
                    else {
                        // Returns 1 when lhs was pinned earlier, so it moves down, and 0 on equal
                        // times.
                        if (lhs.getTopTime() <= rhs.getTopTime()) {
                            return lhs.getTopTime() == rhs.getTopTime() ? 0 : 1;
                        } else {
                            return -1;
                        }
                    }
                } else {
                    if (rhs.isTop())
                        return 1;
                    else {
                        if (lhs.getLastMsgTime() <= rhs.getLastMsgTime()) {
                            return lhs.getLastMsgTime() == rhs.getLastMsgTime() ? 0 : 1;
                        } else {
                            return -1;
                        }
                    }
                }
            }
        });
    }

    public static ChatGroup syncGroup(ChatGroup group) {
        // Runs on the caller's thread and expects a stored row for this groupId, since its fields
        // are read without a check.
        ChatGroup oldGroup = ChatLitePal.where("groupId = ?", String.valueOf(group.getGroupId()))
                .findFirst(ChatGroup.class);
        // Copies the recent, top and not-disturb flags onto the passed object and returns that
        // same object. topTime is not copied.
        group.setRecent(oldGroup.isRecent());
        group.setTop(oldGroup.isTop());
        group.setNotDisturb(oldGroup.isNotDisturb());
        return group;
    }

    /**
     * 将本地群组的状态同步到新数据
     */
    private static void syncGroupData(List<ChatGroup> oldGroups, List<ChatGroup> groups) {
        List<ChatGroup> cgTemp = new ArrayList<>();
        for (ChatGroup group : groups) {
            // The open group, as reported by MainChatViewHelper.isCurrGroup, does not get its
            // at-message state stored.
            if (!MainChatViewHelper.isCurrGroup(group.getGroupId())) {
                // 存入at我的信息
                MsgManagerHelper.putAtMsg(group.getGroupId(), group.isHasAtMsg());
            }

            // With no local rows, every incoming group becomes recent with its server values
            // unchanged.
            if (oldGroups == null || oldGroups.size() == 0) {
                group.setRecent(true);
                continue;
            }

            // 同步在表中数据
            group.setRecent(true);
            for (ChatGroup og : oldGroups) {
                if (group.getGroupId() == og.getGroupId()) {
                    group.setNotDisturb(og.isNotDisturb());
                    // TYPE_SYSTEM_NORMAL groups are always recent, while other groups keep the
                    // local recent flag.
                    if (group.getGroupType() == ChatGroup.TYPE_SYSTEM_NORMAL) {
                        group.setRecent(true);
                    } else {
                        group.setRecent(og.isRecent());
                    }
                    // lastMsgTime, top and topTime also come from the local row, so pinning and
                    // ordering survive a refresh.
                    group.setLastMsgTime(og.getLastMsgTime());
                    group.setTop(og.isTop());
                    group.setTopTime(og.getTopTime());
                    break;
                }
            }
        }

        // Local single chats that are not among the incoming groups are collected once each, in
        // their stored order, so they are appended to groups at the end.
        if (oldGroups != null) {
            for (ChatGroup og : oldGroups) {
                if (og.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT && containsGroup(cgTemp, og) == null
                        && containsGroup(groups, og) == null) {
                    cgTemp.add(og);
                }
            }
        }

        // Each id from getTopGroupId is matched against sysGroupTypeId. Each later id gets a
        // topTime 1 ms earlier, so sortGroup keeps the ids' order. For example, [7, 3] at time T
        // give T to sys 7 and T-1 to sys 3. These values override the topTime copied from local
        // rows.
        List<Integer> topIds = ChatSdkHelper.get().getTopGroupId();
        long time = System.currentTimeMillis();
        outer:
        for (Integer id : topIds) {
            for (ChatGroup group : groups) {
                if (group.getSysGroupTypeId() == id) {
                    group.setTop(true);
                    group.setTopTime(time);
                    time--;
                    // Only the first group with this sysGroupTypeId is pinned.
                    continue outer;
                }
            }
            // The time is decremented even when no group matches, so an id's position in the list,
            // not the number of matches, sets its topTime.
            time--;
        }

        // The appended local single chats come after the pinning pass, so they keep their stored
        // top state and are saved again with the incoming groups.
        groups.addAll(cgTemp);
    }

}
