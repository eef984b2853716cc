/*
 * Stores, updates and deletes ChatMsg rows through ChatLitePal. Rows are matched by groupId plus
 * msgId, by msgId alone, or by msgKey for messages whose msgId is 0. Every write, and the
 * callback-style getLatestMsg, is wrapped in a DbHelper.DBRunnable and handed to DbHelper.execute,
 * so the caller gets no result or completion signal. getLatestMsg(int), loadMsg and loadOthersMsg
 * query directly on the calling thread. Saves are upserts: a lookup on the key decides between
 * save() and updateAll on the same condition. loadMsg feeds the newest 30 rows of a group into
 * MsgManagerHelper.addMsg, and checkMsgSize prunes rows older than a list of that size.
 */
package io.fennemex.oversea.chat.data;

import android.content.ContentValues;
import android.text.TextUtils;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.SimpleMsgTO;
import io.fennemex.oversea.chat.callbacks.FetchChatMsgCallback2;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.util.ChatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.ChatLitePal;

public class MsgHelper {
    /**
     * Sets the accusation column to 1 on rows matching both groupId and msgId; if no row matches,
     * nothing changes.
     */
    public static void changeAccusation(final int groupId, final long msgId) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                ContentValues values = new ContentValues();
                values.put("accusation", 1);
                ChatLitePal.updateAll(ChatMsg.class, values,
                        "groupId = ? and msgId = ?", String.valueOf(groupId), String.valueOf(msgId));
            }
        });
    }

    /**
     * Sets status to 2 on rows matching both groupId and msgId; rows of other groups with the same
     * msgId are left alone.
     */
    public static void changeMsgViolation(final int groupId, final long msgId) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                ContentValues values = new ContentValues();
                values.put("status", 2);
                ChatLitePal.updateAll(ChatMsg.class, values,
                        "groupId = ? and msgId = ?", String.valueOf(groupId), String.valueOf(msgId));
            }
        });
    }

    /**
     * Prunes a group's stored messages older than the given list. The cut-off is the first
     * non-zero msgId in list order, which is the smallest only when the list is ascending.
     * Example: msgIds [0, 0, 105, 110, …] give a cut-off of 105, and every row of the group with
     * msgId below 105 is deleted.
     */
    static void checkMsgSize(final int groupId, final List<ChatMsg> list) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                // Lists under 30 entries, the same count loadMsg reads, leave the table untouched.
                if (list == null || list.size() < 30) {
                    return;
                }
                // Leading zero ids are skipped; if every id is 0, minMsgId stays 0 and the return
                // below deletes nothing.
                long minMsgId = 0L;
                for (ChatMsg msg : list) {
                    minMsgId = msg.getMsgId();
                    if (minMsgId != 0L) {
                        break;
                    }
                }
                if (minMsgId == 0L) {
                    return;
                }
                ChatLitePal.deleteAll(ChatMsg.class, "groupId = ? and msgId < ?",
                        String.valueOf(groupId), String.valueOf(minMsgId));
            }
        });
    }

    public static void deleteMsgByGroup(final int groupId) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                ChatLitePal.deleteAll(ChatMsg.class, "groupId = ?", String.valueOf(groupId));
            }
        });
    }

    /**
     * Runs synchronously. It picks the newest row by sendTime, and on a tie the higher local id.
     * It returns null when the group has no rows.
     */
    static ChatMsg getLatestMsg(int groupId) {
        List<ChatMsg> list = ChatLitePal.where("groupId = ?", String.valueOf(groupId))
                .order("sendTime desc,id desc")
                .limit(1)
                .find(ChatMsg.class);
        if (list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * Resolves the group from sysGroupTypeId and returns up to size of its newest messages, oldest
     * first, each wrapped in a SimpleMsgTO with its sender nickname and
     * MsgManagerHelper.getInternalIntro text. The callback is called exactly once through
     * ChatUtil.runOnUiThread: with an empty list when no group or no rows are found, otherwise
     * with the converted list.
     */
    public static void getLatestMsg(final int sysGroupTypeId,
                                    final int size,
                                    final ChatSdkCallbacks.FetchLatestMsgCallback callback) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                final ChatGroup chatGroup = GroupHelper.getGroupBySysGroupTypeId(sysGroupTypeId);
                if (chatGroup == null) {
                    ChatUtil.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.fetchLatestMsgResult(new ArrayList<SimpleMsgTO>());
                        }
                    });
                    return;
                }

                // Unlike the other queries here, this one orders by msgId rather than sendTime.
                // The msgId < Long.MAX_VALUE condition leaves out any row whose msgId equals
                // Long.MAX_VALUE.
                List<ChatMsg> msgList = ChatLitePal
                        .where("groupId = ? and msgId < ?", String.valueOf(chatGroup.getGroupId()), String.valueOf(Long.MAX_VALUE))
                        .order("msgId desc,id desc")
                        .limit(size)
                        .find(ChatMsg.class);
                if (msgList == null || msgList.isEmpty()) {
                    ChatUtil.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.fetchLatestMsgResult(new ArrayList<SimpleMsgTO>());
                        }
                    });
                    return;
                }

                // Turns the newest-first query result into oldest-first order; msgIds 9, 8, 7
                // become 7, 8, 9.
                Collections.reverse(msgList);
                // Keeps only the last size entries, the newest, if the query returned more than
                // asked for.
                if (msgList.size() > size) {
                    int msgSize = msgList.size();
                    msgList = msgList.subList(Math.max(msgSize - size, 0), msgSize);
                }
                final List<SimpleMsgTO> msgResult = new ArrayList<>();
                for (ChatMsg msg : msgList) {
                    SimpleMsgTO simpleMsgTO = new SimpleMsgTO(msg.getSendNickName(), MsgManagerHelper.getInternalIntro(msg), msg);
                    msgResult.add(simpleMsgTO);
                }

                ChatUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.fetchLatestMsgResult(msgResult);
                    }
                });
            }
        });
    }

    /**
     * Runs synchronously. It reads the group's 30 newest rows by sendTime, reverses them to
     * oldest-first and registers them with MsgManagerHelper.addMsg (passing false). The same list
     * is returned, and a null or empty result skips addMsg.
     */
    static List<ChatMsg> loadMsg(int groupId) {
        List<ChatMsg> list = ChatLitePal.where("groupId = ?", String.valueOf(groupId))
                .order("sendTime desc,id desc")
                .limit(30)
                .find(ChatMsg.class);

        if (list != null && !list.isEmpty()) {
            Collections.reverse(list);
            MsgManagerHelper.addMsg(groupId, list, false);
        }
        return list;
    }

    /**
     * Calls back synchronously with the group's newest message sent by a role other than the
     * current one. With no current role id, the callback gets null and no query runs.
     */
    public static void loadOthersMsg(int groupId, FetchChatMsgCallback2 callback) {
        String roleId = ChatSdkHelper.get().getRoleId();
        if (TextUtils.isEmpty(roleId)) {
            callback.onSuccess(null);
            return;
        }
        ChatMsg chatMsg = ChatLitePal.where("groupId = ? and sendRoleId != ?", String.valueOf(groupId), roleId)
                .order("sendTime desc,id desc")
                .limit(1)
                .findFirst(ChatMsg.class);

        callback.onSuccess(chatMsg);
    }

    /**
     * Upsert keyed by msgKey, for messages with no server msgId. If any row already has the key,
     * updateAll rewrites every such row from chatMsg's fields; otherwise chatMsg is inserted.
     */
    public static void saveLocalMsg(final ChatMsg chatMsg) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                List<ChatMsg> list = ChatLitePal
                        .where("msgKey = ?", chatMsg.getMsgKey())
                        .find(ChatMsg.class);

                if (list == null || list.size() == 0) {
                    chatMsg.save();
                } else {
                    chatMsg.updateAll("msgKey = ?", chatMsg.getMsgKey());
                }
            }
        });
    }

    /**
     * Same msgKey upsert as the single version, done one message at a time inside a single
     * DbHelper job; msgList must not be null.
     */
    public static void saveLocalMsg(final List<ChatMsg> msgList) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                for (ChatMsg msg : msgList) {
                    List<ChatMsg> list = ChatLitePal
                            .where("msgKey = ?", msg.getMsgKey())
                            .find(ChatMsg.class);

                    if (list == null || list.size() == 0) {
                        msg.save();
                    } else {
                        msg.updateAll("msgKey = ?", msg.getMsgKey());
                    }
                }
            }
        });
    }

    /**
     * Upsert keyed only by msgId. It has none of the list version's special cases: no msgKey path
     * for id 0, no nickname match for type 10, and no user update.
     */
    public static void saveMsg(final ChatMsg chatMsg) {
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                List<ChatMsg> list = ChatLitePal
                        .where("msgId = ?", String.valueOf(chatMsg.getMsgId()))
                        .find(ChatMsg.class);

                if (list == null || list.size() == 0) {
                    chatMsg.save();
                } else {
                    chatMsg.updateAll("msgId = ?", String.valueOf(chatMsg.getMsgId()));
                }
            }
        });
    }

    /**
     * Upserts each message and then refreshes its sender through
     * ChatUserUpdateHelper.saveOrUpdateUser.
     */
    public static void saveMsg(final List<ChatMsg> msgList) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                for (ChatMsg msg : msgList) {
                    // A zero msgId goes to saveLocalMsg, which queues its own DbHelper job keyed
                    // by msgKey instead of writing inside this loop. The continue also skips the
                    // user update for that message.
                    if (msg.getMsgId() == 0) {
                        saveLocalMsg(msg);
                        continue;
                    }

                    List<ChatMsg> list;
                    // For type 10, an existing row only counts if sendNickName also matches;
                    // otherwise a new row is saved. The update below matches on both as well.
                    if (msg.getMsgType() == 10) {
                        list = ChatLitePal.where("msgId = ? and sendNickName = ?",
                                String.valueOf(msg.getMsgId()),
                                msg.getSendNickName())
                                .find(ChatMsg.class);
                    } else {
                        list = ChatLitePal.where("msgId = ?", String.valueOf(msg.getMsgId())).find(ChatMsg.class);
                    }

                    if (list == null || list.size() == 0) {
                        msg.save();
                    } else if (msg.getMsgType() == 10) {
                        msg.updateAll("msgId = ? and sendNickName = ?",
                                String.valueOf(msg.getMsgId()),
                                msg.getSendNickName());
                    } else {
                        msg.updateAll("msgId = ?", String.valueOf(msg.getMsgId()));
                    }

                    // Runs after the row write for every message with a non-zero msgId, whether it
                    // was inserted or updated.
                    ChatUserUpdateHelper.saveOrUpdateUser(msg);
                }
            }
        });
    }

    /**
     * Deletes every row carrying this msgId in any group, one delete() call per row; no match
     * means no change.
     */
    public static void withDrawMsg(final long msgId) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                List<ChatMsg> list = ChatLitePal.where("msgId = ?", String.valueOf(msgId)).find(ChatMsg.class);
                if (list != null && list.size() > 0) {
                    for (ChatMsg msg : list) {
                        msg.delete();
                    }
                }
            }
        });
    }

    /**
     * Deletes every row whose msgKey matches, the handle used for messages that have no server
     * msgId.
     */
    public static void withDrawMsg(final String msgKey) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                List<ChatMsg> list = ChatLitePal.where("msgKey = ?", msgKey).find(ChatMsg.class);
                if (list != null && list.size() > 0) {
                    for (ChatMsg msg : list) {
                        msg.delete();
                    }
                }
            }
        });
    }
}
