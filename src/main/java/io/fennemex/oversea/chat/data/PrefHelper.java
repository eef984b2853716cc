/*
 * Reads and writes chat settings through PrefUtil's key-value store. Most keys pass through
 * getRoleKey, which appends the current role id, so each role keeps its own settings. The resource
 * code, emoji URL and keyboard heights use plain keys and are shared by all roles. Boolean
 * settings read as true until something is saved. Lists and maps are stored as objects with a Gson
 * TypeToken, and a missing value reads back as a new empty collection.
 */
package io.fennemex.oversea.chat.data;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.PrefUtil;
import io.fennemex.oversea.customer.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefHelper {
    private static final String KEY_GAME_CHAT_RES_VCODE = "key_game_chat_res_vcode";
    private static final String KEY_EMOJI_DOWNLOAD_URL = "key_emoji_download_url";
    /**
     * Used as a prefix: role id and then groupId are appended, so role r1 and group 5 give
     * key_system_group_read_msg_id_r15.
     */
    private static final String KEY_SYSTEM_GROUP_READ_MSG_ID = "key_system_group_read_msg_id_";
    private static final String KEY_LOCAL_NEW_FRIEND = "key_local_new_friend_";
    private static final String KEY_USER_NOT_DISTURB = "key_user_not_disturb_";
    private static final String KEY_FIRST_QUERY_LAST_MSG = "key_first_query_last_msg";

    /**
     * The two keyboard keys are not role-scoped, so a height saved under one role applies to all
     * roles.
     */
    private static final String KEY_PORTRAIT_KEYBOARD_HEIGHT = "key_portrait_keyboard_height";
    private static final String KEY_HORIZONTAL_KEYBOARD_HEIGHT = "key_horizontal_keyboard_height";

    private static final String KEY_SETTING_ALLOW_ADD_ME = "key_setting_allow_add_me_";
    private static final String KEY_SETTING_NEW_MSG_NOTICE = "key_setting_new_msg_notice_";
    private static final String KEY_SETTING_AT_MSG_NOTICE = "key_setting_at_msg_notice_";
    private static final String KEY_SETTING_ACCEPT_STRANGER_MSG = "key_setting_accept_stranger_msg_";

    /**
     * Defaults to true, so strangers' messages are accepted until saveAcceptStrangerMsg(false) is
     * called for this role.
     */
    public static boolean getAcceptStrangerMsg() {
        return PrefUtil.get().getBoolean(getRoleKey(KEY_SETTING_ACCEPT_STRANGER_MSG), true);
    }

    public static boolean getAllowAddMe() {
        return PrefUtil.get().getBoolean(getRoleKey(KEY_SETTING_ALLOW_ADD_ME), true);
    }

    public static boolean getAtMsgNotice() {
        return PrefUtil.get().getBoolean(getRoleKey(KEY_SETTING_AT_MSG_NOTICE), true);
    }

    public static String getEmojiDownloadUrl() {
        return PrefUtil.get().getString(KEY_EMOJI_DOWNLOAD_URL, "");
    }

    /**
     * The current orientation picks both the key and the fallback. An unsaved value defaults to
     * 300 dp in portrait and 200 dp in landscape, converted to pixels with Util.dip2px.
     */
    public static int getKeyboardHeight(Context context) {
        boolean portrait = ChatUtil.isPortrait(context);
        String key;
        int defaultValue;
        if (portrait) {
            defaultValue = Util.dip2px(context, 300);
            key = KEY_PORTRAIT_KEYBOARD_HEIGHT;
        } else {
            defaultValue = Util.dip2px(context, 200);
            key = KEY_HORIZONTAL_KEYBOARD_HEIGHT;
        }
        return PrefUtil.get().getInt(key, defaultValue);
    }

    /**
     * A missing entry yields a fresh empty list, which is not written back.
     */
    public static List<PlayerTO> getLocalNewFriend() {
        List<PlayerTO> list = (List<PlayerTO>) PrefUtil.get()
                .getObject(getRoleKey(KEY_LOCAL_NEW_FRIEND), new TypeToken<List<PlayerTO>>() {}.getType());
        return list == null ? new ArrayList<PlayerTO>() : list;
    }

    public static boolean getNewMsgNotice() {
        return PrefUtil.get().getBoolean(getRoleKey(KEY_SETTING_NEW_MSG_NOTICE), true);
    }

    /**
     * Returns 0 when nothing was saved for this role and group; saveReadMsgId never stores 0.
     */
    public static long getReadMsgId(int groupId) {
        return PrefUtil.get().getLong(getRoleKey(KEY_SYSTEM_GROUP_READ_MSG_ID) + groupId, 0);
    }

    public static String getResCode() {
        return PrefUtil.get().getString(KEY_GAME_CHAT_RES_VCODE, "");
    }

    /**
     * Appends the role id at call time, so the same setting maps to different entries after the
     * role changes. A null role id is appended as the text "null".
     */
    private static String getRoleKey(String key) {
        return key + ChatSdkHelper.get().getRoleId();
    }

    /**
     * Maps userId to its stored flag; a missing entry yields a fresh empty HashMap.
     */
    public static Map<String, Boolean> getUserNotDisturb() {
        Map<String, Boolean> map = (Map<String, Boolean>) PrefUtil.get()
                .getObject(getRoleKey(KEY_USER_NOT_DISTURB), new TypeToken<HashMap<String, Boolean>>() {}.getType());
        return map == null ? new HashMap<String, Boolean>() : map;
    }

    public static void init(Context context) {
        PrefUtil.get().init(context);
    }

    /**
     * True until saveAlreadyQueryLastMsg stores false for the current role.
     */
    public static boolean isFirstQueryLastMsg() {
        return PrefUtil.get().getBoolean(getRoleKey(KEY_FIRST_QUERY_LAST_MSG), true);
    }

    public static void saveAcceptStrangerMsg(boolean accept) {
        PrefUtil.get().saveBoolean(getRoleKey(KEY_SETTING_ACCEPT_STRANGER_MSG), accept);
    }

    public static void saveAllowAddMe(boolean allow) {
        PrefUtil.get().saveBoolean(getRoleKey(KEY_SETTING_ALLOW_ADD_ME), allow);
    }

    public static void saveAlreadyQueryLastMsg() {
        PrefUtil.get().saveBoolean(getRoleKey(KEY_FIRST_QUERY_LAST_MSG), false);
    }

    public static void saveAtMsgNotice(boolean notice) {
        PrefUtil.get().saveBoolean(getRoleKey(KEY_SETTING_AT_MSG_NOTICE), notice);
    }

    public static void saveEmojiDownloadUrl(String url) {
        PrefUtil.get().saveString(KEY_EMOJI_DOWNLOAD_URL, url);
    }

    public static void saveKeyboardHeight(Context context, int height) {
        boolean portrait = ChatUtil.isPortrait(context);
        String key = portrait ? KEY_PORTRAIT_KEYBOARD_HEIGHT : KEY_HORIZONTAL_KEYBOARD_HEIGHT;
        PrefUtil.get().saveInt(key, height);
    }

    public static void saveLocalNewFriend(List<PlayerTO> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        PrefUtil.get().saveObject(getRoleKey(KEY_LOCAL_NEW_FRIEND), list);
    }

    public static void saveNewMsgNotice(boolean notice) {
        PrefUtil.get().saveBoolean(getRoleKey(KEY_SETTING_NEW_MSG_NOTICE), notice);
    }

    /**
     * Ignores msgId 0 and -1. Otherwise it looks up the group through ChatUtil.execute and stores
     * the id only for TYPE_SYSTEM_NORMAL groups. The role key is built when that job runs, so it
     * uses the role current at that time.
     */
    public static void saveReadMsgId(final int groupId, final long msgId) {
        if (msgId == 0 || msgId == -1L) {
            return;
        }

        ChatUtil.execute(new Runnable() {

            @Override
            public void run() {
                ChatGroup chatGroup = GroupHelper.getGroup(groupId);
                if (chatGroup == null) {
                    return;
                }

                // only system groups keep a read position
                if (chatGroup.getGroupType() == ChatGroup.TYPE_SYSTEM_NORMAL) {
                    PrefUtil.get().saveLong(getRoleKey(KEY_SYSTEM_GROUP_READ_MSG_ID) + groupId, msgId);
                }
            }
        });
    }

    public static void saveResCode(String resCode) {
        PrefUtil.get().saveString(KEY_GAME_CHAT_RES_VCODE, resCode);
    }

    /**
     * Reads the whole map, sets or overwrites the one userId entry and saves the whole map back;
     * other users' entries are kept.
     */
    public static void saveUserNotDisturb(String userId, boolean disturb) {
        Map<String, Boolean> map = (Map<String, Boolean>) PrefUtil.get()
                .getObject(getRoleKey(KEY_USER_NOT_DISTURB), new TypeToken<HashMap<String, Boolean>>() {}.getType());
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(userId, disturb);
        PrefUtil.get().saveObject(getRoleKey(KEY_USER_NOT_DISTURB), map);
    }
}
