/*
 * Static entry point through which a game drives the chat SDK; every call is handed to the
 * singleton returned by ChatSdkHelper.get(). Except for init, each method first asks that helper
 * whether initialisation has succeeded (or, for some actions, fully completed) and returns a
 * default when it has not. Commands are posted to the UI thread through ChatUtil.runOnUiThread, so
 * a true result only means the request was queued. Getters, dispatchKeyEvent and open(int) instead
 * run on the caller's thread. init must be called before anything else can pass those checks.
 */
package io.fennemex.oversea.chat;

import android.app.Activity;
import android.view.KeyEvent;

import io.fennemex.oversea.chat.tos.GameDefineTO;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;
import io.fennemex.oversea.customer.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSdk {

    /**
     * Avatar shape options as plain int codes: round is 0 and circle is 1.
     */
    public static final int VALUE_AVATAR_TYPE_ROUND = 0;
    public static final int VALUE_AVATAR_TYPE_CIRCLE = 1;

    /**
     * 说明：设置角色id
     * 类型：String
     */
    public static final String KEY_ROLE_ID = "KEY_ROLE_ID";

    /**
     * 说明：设置角色名
     * 类型：String
     */
    public static final String KEY_ROLE_NAME = "KEY_ROLE_NAME";

    /**
     * 说明：设置角色性别
     * 类型：String
     */
    public static final String KEY_GENDER = "KEY_GENDER";

    /**
     * 说明：设置角色等级
     * 类型：String
     */
    public static final String KEY_ROLE_LEVEL = "KEY_ROLE_LEVEL";

    /**
     * 说明：设置VIP等级
     * 类型：String
     */
    public static final String KEY_VIP_LEVEL = "KEY_VIP_LEVEL";

    /**
     * 说明：设置所在区服id
     * 类型：String
     */
    public static final String KEY_SERVER_ID = "KEY_SERVER_ID";

    /**
     * 说明：设置所在区服名
     * 类型：String
     */
    public static final String KEY_SERVER_NAME = "KEY_SERVER_NAME";

    /**
     * 说明：设置所在帐号id
     * 类型：String
     */
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    /**
     * 说明：设置所在帐号头像
     * 类型：String
     */
    public static final String KEY_AVATAR = "KEY_AVATAR";

    /**
     * 说明：设置所在帐号头像框
     * 类型：String
     */
    public static final String KEY_AVATAR_FRAME = "KEY_AVATAR_FRAME";

    /**
     * 说明：设置跨服ID
     * 类型：String
     */
    public static final String KEY_CROSS_SERVER_ID = "KEY_CROSS_SERVER_ID";

    /**
     * 说明：设置帮会名称
     * 类型：String
     */
    public static final String KEY_GUILD_NAME = "KEY_GUILD_NAME";

    /**
     * The guild keys have no notes of their own but follow the same pattern as the keys above:
     * each constant's value is its own name.
     */
    public static final String KEY_GUILD_ID = "KEY_GUILD_ID";

    public static final String KEY_GUILD_AVATAR = "KEY_GUILD_AVATAR";

    public static final String KEY_GUILD_AVATAR_FRAME = "KEY_GUILD_AVATAR_FRAME";


    public static final String VERSION_CODE = "242";

    // 初始化
    public static void init(final Activity activity, final String appId, final String gameLanguage, final Map<String, String> roleInfo, final ChatSdkCallbacks.InitCallback initCallback) {
        // A null activity is reported through the callback rather than thrown, and nothing is
        // scheduled.
        if (null == activity) {
            initCallback.onFailure("activity 不能为null");
            return;
        }
        // This is the call that sets the helper up, so it skips the init-state checks the other
        // entry points make and posts through the activity itself rather than through ChatUtil.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The language name is turned into a FennemexSupportedLanguage on the UI thread,
                // just before the helper's init receives it.
                FennemexSupportedLanguage gameLanguageLocal = FennemexSupportedLanguage.getByName(gameLanguage);
                ChatSdkHelper.get().init(activity, appId, gameLanguageLocal, roleInfo, initCallback);
            }
        });
    }

    // 设置语言,游戏内切换语言可调用此方法通知SDK
    public static void setGameLanguage(String newLanguage) {
        // Shorthand for the two-argument overload with willInit set to false.
        setGameLanguage(newLanguage, false);
    }

    // 设置语言,游戏内切换语言可调用此方法通知SDK
    public static void setGameLanguage(final String newLanguage, final boolean willInit) {
        // Before initialisation succeeds the change is dropped silently, not stored for later.
        if (notInitSuccess()) return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FennemexSupportedLanguage gameLanguageLocal = FennemexSupportedLanguage.getByName(newLanguage);
                ChatSdkHelper.get().setGameLanguage(gameLanguageLocal, willInit);
            }
        });
    }

    public static Map<String, String> getRoleInfo() {
        // Before initialisation succeeds this returns a fresh empty HashMap, never null. Otherwise
        // the helper's map is returned directly on the calling thread.
        if (notInitSuccess()) return new HashMap<>();
        return ChatSdkHelper.get().getRoleInfo();
    }

    // 更新游戏角色
    public static boolean updateRoleInfo(final Map<String, String> roleInfo) {
        // false means the update was refused by the init check; true only means it was posted to
        // the UI thread, not that it has been applied.
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().updateRoleInfo(roleInfo);
            }
        });
        return true;
    }

    public static void setChatConfig(final ChatConfigTO chatConfig) {
        // With no return value, a call made before init succeeds is dropped without any sign to
        // the caller.
        if (notInitSuccess()) return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().setChatConfig(chatConfig);
            }
        });
    }


    public static boolean updateLevel(final int level) {
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().updateLevel(level);
            }
        });
        return true;
    }

    public static boolean open() {
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The double-click filter runs inside the posted task, so a suppressed tap still
                // makes open() return true.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                ChatSdkHelper.get().open();
            }
        });
        return true;
    }
    /**
     * Unlike open(), this overload neither posts to the UI thread nor hides a filtered tap. The
     * double-click check and the helper call both run on the caller's thread, and a fast repeat
     * returns false.
     */
    public static boolean open(int defaultPage) {
        if (notInitAllComplete()) return false;
        if (Util.isFastDoubleClick()) {
            return false;
        }
        ChatSdkHelper.get().open(defaultPage);
        return true;
    }

    public static boolean startChat(final PlayerTO player) {
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().startChat(player);
            }
        });
        return true;
    }

    public static boolean openShare(final int zone, final String msgKey, final String title, final String msgContent) {
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().openShare(zone, msgKey, title, msgContent);
            }
        });
        return true;
    }

    public static boolean joinGuild(final String guildId, final String guildName, final String guildAvatar, final String guildAvatarFrame) {
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().joinGuild(guildId, guildName, guildAvatar, guildAvatarFrame);
            }
        });
        return true;
    }

    public static boolean changeGuildInfo(final String guildId, final String guildName, final String guildAvatar, final String guildAvatarFrame) {
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().changeGuildInfo(guildId, guildName, guildAvatar, guildAvatarFrame);
            }
        });
        return true;
    }

    public static boolean quitGuild(final String guildId) {
        if (notInitAllComplete()) return false;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().quitGuild(guildId);
            }
        });
        return true;
    }


    public static void getMsg(final int zone, final int maxCount, final ChatSdkCallbacks.FetchLatestMsgCallback callback) {
        if (notInitSuccess()) return;
        // A null callback ends the request before anything is posted, since the fetched messages
        // could only be delivered through it.
        if (callback == null) {
            return;
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().getMsg(zone, maxCount, callback);
            }
        });
    }
    public static void sendMsg(final boolean isShowMemu, final int zone, final boolean isATAll, final String extData) {
        if (notInitSuccess()) return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().sendMsg(isShowMemu, zone, isATAll, extData);
            }
        });
    }
    public static void sendGameSysMsg(final int zone, final int msgType, final String language, final String extData) {
        if (notInitSuccess()) return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().sendGameSysMsg(zone, msgType, language, extData);
            }
        });
    }

    public static void close() {
        if (notInitSuccess()) return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().close();
            }
        });
    }

    public static boolean isClosed() {
        // Reports true (closed) when initialisation has not succeeded; otherwise the helper's
        // state is read synchronously on the caller's thread.
        if (notInitSuccess()) return true;
        return ChatSdkHelper.get().isClosed();
    }

    public static void destroy() {
        if (notInitSuccess()) return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().destroy();
            }
        });
    }

    /**
     * This gate guards the language, config, messaging, close, destroy, bangs-height and query
     * methods.
     */
    private static boolean notInitSuccess() {
        return ChatSdkHelper.get().notInitSuccess();
    }

    /**
     * This second gate guards the role and level updates, both open overloads, startChat,
     * openShare and the three guild calls, all of which return false when it blocks.
     */
    private static boolean notInitAllComplete() {
        return ChatSdkHelper.get().notInitAllComplete();
    }

    public static void changeBangsHeight(final int height) {
        if (notInitSuccess()) return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkHelper.get().changeBangsHeight(height);
            }
        });
    }

    public static boolean dispatchKeyEvent(KeyEvent event) {
        // Before init succeeds this returns false, which under Android's key-dispatch convention
        // leaves the event unhandled.
        if (notInitSuccess()) return false;
        return ChatSdkHelper.get().dispatchKeyEvent(event);
    }

    public static BaseFriendProvider getFriendProvider() {
        // Returns null, not an empty provider, before initialisation succeeds, so callers must
        // check for null.
        if (notInitSuccess()) return null;
        return ChatSdkHelper.get().getFriendProvider();
    }

    public static List<GameDefineTO> getSpecialMsgList() {
        // As with getFriendProvider, the result is null rather than an empty list until
        // initialisation succeeds.
        if (notInitSuccess()) return null;
        return ChatSdkHelper.get().getSpecialMsgList();
    }
}
