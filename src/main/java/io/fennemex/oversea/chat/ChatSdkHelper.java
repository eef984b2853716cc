/*
 * Single entry point the game uses to drive the chat SDK, kept as one lazily created instance.
 * init checks the activity, app id, language and role map, stores them, registers resources and
 * handlers, then sets up UriHelper on a worker thread and logs in from the UI thread. A good login
 * response stores the InitTO, sets initSuccess, runs dealResp and reports to the InitCallback; a
 * failed first attempt re-checks the host and tries once more. Display options come from a
 * ChatConfigTO that is built with defaults on first read if the game set none. destroy tears the
 * state down and clears the singleton, which also makes pending login listeners ignore late
 * results.
 */
package io.fennemex.oversea.chat;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.KeyEvent;

import io.fennemex.oversea.chat.callbacks.CreateP2PGroupCallback;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.connect.OfflineMsgWorker;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.DbHelper;
import io.fennemex.oversea.chat.data.GameFuncCacheHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.data.TranslateHelper;
import io.fennemex.oversea.chat.data.UriHelper;
import io.fennemex.oversea.chat.tos.FuncLimitTO;
import io.fennemex.oversea.chat.tos.GameDefineTO;
import io.fennemex.oversea.chat.tos.InitTO;
import io.fennemex.oversea.chat.ui.fragments.ShareGroupDialog;
import io.fennemex.oversea.chat.ui.skin.ChatSdkSkinAttrFactory;
import io.fennemex.oversea.chat.ui.widgets.MainChatView;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.PermissionResourceProvider;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.DefaultFriendProvider;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.fragment.skin.BaseSkinAttr;
import io.fennemex.oversea.customer.request.GsonRequest;
import io.fennemex.oversea.customer.request.RequestManager;
import io.fennemex.oversea.distribute.util.CrashHandler;
import io.fennemex.oversea.distribute.util.HostCheckTool;
import io.fennemex.oversea.customer.util.LanguageUtil;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.util.permission.PermissionUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSdkHelper {

    /**
     * Cleared by destroy, so the next get() builds a fresh helper and listeners of the old login
     * see null and stop.
     */
    private static ChatSdkHelper instance = null;

    private String appId;
    private Map<String, String> roleInfo;
    private Application application;
    private FennemexSupportedLanguage gameLanguage;
    private Activity activity;
    private ChatConfigTO chatConfig;

    /**
     * The login request in flight, or null when none is pending; both listeners null it on
     * completion so destroy and login only cancel a live one.
     */
    private GsonRequest<BaseTO<InitTO>> initRequest;

    private ChatSdkCallbacks.InitCallback initCallback;
    /**
     * Login payload; null until a valid response arrives, which is why its getters return null or
     * false before then.
     */
    private InitTO initData;

    public final static String VERSION_CODE = "242";

    /**
     * Both orientation fields are set to the activity's requested orientation in initBase.
     */
    public int originalOrientation;
    public int currOrientation;
    private boolean initSuccess;

    private ShareGroupDialog shareDialog;

    private ChatSdkHelper() {
    }

    /**
     * Returns null when all inputs pass, else a message naming the first failing check in this
     * order: activity, appId, language, role map, then each of the six required keys.
     * updateRoleInfo reuses it, so any new role map must also carry all six keys.
     */
    private String checkInitParams(Activity activity, String appId, FennemexSupportedLanguage gameLanguage, Map<String, String> roleInfo) {
        if (activity == null) {
            return "activity不能为null";
        }
        if (TextUtils.isEmpty(appId)) {
            return "appId不能为空";
        }
        if (gameLanguage == null) {
            return "gameLanguage不能为null";
        }
        if (roleInfo == null || roleInfo.isEmpty()) {
            return "roleInfo不能为空";
        }
        String[] keys = new String[]{
                "KEY_ACCOUNT_ID",
                "KEY_SERVER_ID",
                "KEY_SERVER_NAME",
                "KEY_ROLE_ID",
                "KEY_ROLE_NAME",
                "KEY_ROLE_LEVEL"
        };
        for (String key : keys) {
            if (TextUtils.isEmpty(roleInfo.get(key))) {
                return key + "信息不能为空";
            }
        }
        return null;
    }

    /**
     * Opens the DB before checking client, emoji and string resources, then initialises the client
     * and talk settings from the same InitTO; it needs initData to be set first.
     */
    private void dealResp() {
        DbHelper.init(application);
        DataHelper.checkClientResource(application, initData.getClientResource());
        DataHelper.checkEmojiResource(application, initData.getEmojiZipDownloadUrl());
        DataHelper.checkStringResource(application, initData.getLocalConfigs());
        ClientOperator.get().init();
        TalkSettingHelper.get().init(initData.getTalkSet());
    }

    /**
     * Double-checked creation under the class lock so concurrent first calls build a single
     * instance.
     */
    public static ChatSdkHelper get() {
        if (instance == null) {
            synchronized (ChatSdkHelper.class) {
                if (instance == null) {
                    instance = new ChatSdkHelper();
                }
            }
        }
        return instance;
    }

    public static String getAppId() {
        return get().appId;
    }

    /**
     * Builds a default config on first use, so every config getter works even if setChatConfig was
     * never called.
     */
    private ChatConfigTO getChatConfig() {
        if (chatConfig == null) {
            chatConfig = new ChatConfigTO.Builder().build();
        }
        return chatConfig;
    }

    /**
     * checkHostOnError is true only for the first login attempt: on error it re-checks the host
     * and calls login(false), whose own error listener reports onFailure. Example: init, then
     * login(true) fails, the host check runs, login(false) fails, and the game gets the error
     * message once.
     */
    private Response.ErrorListener getErrorListener(final boolean checkHostOnError) {
        return new Response.ErrorListener() {
            private void dealError(VolleyError error) {
                initRequest = null;
                if (checkHostOnError) {
                    UriHelper.checkHost(application, new HostCheckTool.CheckResultListener() {
                        @Override
                        public void onResult(HostCheckTool.CheckResult result) {
                            login(false);
                        }
                    });
                } else if (initCallback != null) {
                    initCallback.onFailure(error.getMessage() + "");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (instance == null) {
                    return;
                }
                dealError(error);
            }
        };
    }

    public static Activity getGameActivity() {
        return get().activity;
    }

    public static FennemexSupportedLanguage getGameLanguage() {
        return get().gameLanguage;
    }

    private Response.Listener<BaseTO<InitTO>> getLoginResponseListener() {
        return new Response.Listener<BaseTO<InitTO>>() {
            // Returns true after reporting failure when there is no response, a non-success
            // status, or no data, so onResponse stops without touching initData.
            private boolean dealInvalidateResp(BaseTO<?> response) {
                if (response == null) {
                    if (initCallback != null) {
                        initCallback.onFailure("no response");
                    }
                    return true;
                }
                if (!response.isSusucess() || response.getData() == null) {
                    if (initCallback != null) {
                        initCallback.onFailure(response.getLocalMsg());
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onResponse(BaseTO<InitTO> response) {
                // Ignores responses that arrive after destroy cleared the singleton.
                if (instance == null) {
                    return;
                }
                initRequest = null;
                if (dealInvalidateResp(response)) {
                    return;
                }
                initData = response.getData();
                // The DB and client are set up before the game gets success; the resource
                // downloads that dealResp starts may still be running.
                initSuccess = true;
                dealResp();
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
            }
        };
    }

    private void initBase() {
        // Both fields start equal; currOrientation can later diverge from the saved original.
        currOrientation = originalOrientation = activity.getRequestedOrientation();
    }

    /**
     * UriHelper.init runs off the UI thread and login is posted back to it afterwards; the null
     * check skips the work if no application has been stored.
     */
    private void initUriHelper() {
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (application == null) {
                    return;
                }
                UriHelper.init(application);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login(true);
                    }
                });
            }
        });
    }

    private void internalInit() {
        // A second call inside the fast-double-click window is dropped, so repeated init taps do
        // not start two logins.
        if (Util.isFastDoubleClick()) {
            return;
        }
        LogUtil.checkDebug(application);
        initBase();
        updateLanguageResource();
        CrashHandler.init(application);
        RequestManager.registerGlideHttps(application);
        ChatResource.init(application);
        PermissionUtil.setExtraResourceProvider(new PermissionResourceProvider());
        BaseSkinAttr.Factory.addSdkFactory(new ChatSdkSkinAttrFactory());
        // Called last so the login starts only after language, crash, image, resource, permission
        // and skin setup are registered.
        initUriHelper();
    }

    private void login(boolean fromInit) {
        // Cancels any earlier request so only the newest login's listeners update state.
        if (initRequest != null) {
            initRequest.cancel();
        }
        initRequest = DataHelper.login(getLoginResponseListener(), getErrorListener(fromInit));
    }

    private void updateLanguageResource() {
        // The locale is applied to both the activity and the application so resources resolve in
        // the game language either way.
        LanguageUtil.updateResource(activity, gameLanguage.getLocale());
        LanguageUtil.updateResource(application, gameLanguage.getLocale());
    }

    public void changeBangsHeight(int height) {
        // Does nothing until a config exists (set by the game or created by a getter), so it never
        // builds a default config just to store the height.
        if (chatConfig == null) {
            return;
        }
        getChatConfig().bangsHeight = height;
        MainChatViewHelper.changeBangsHeight();
    }

    public void changeGuildInfo(String guildId, String guildName, String guildNotice, String serverId) {
        // Applies only when guildId matches the role's KEY_GUILD_ID; an empty id or another guild
        // is ignored.
        if (!TextUtils.isEmpty(guildId) && guildId.equals(roleInfo.get("KEY_GUILD_ID"))) {
            DataHelper.changeGuildInfo(guildName, guildNotice, serverId);
        }
    }

    public void close() {
        MainChatView.closeSdk(false, false);
    }

    public void destroy() {
        // Cancels a pending login first so its listener cannot act during or after teardown.
        if (initRequest != null) {
            if (!initRequest.isCanceled()) {
                initRequest.cancel();
            }
            initRequest = null;
        }

        DataHelper.logout();
        MainChatView.destroy();
        ClientOperator.clearInstance();
        OfflineMsgWorker.get().clear();
        DbHelper.closeDB();
        if (chatConfig != null) {
            chatConfig.destroy();
        }
        shareDialog = null;
        // Cleared last; get() will then create a new, uninitialised helper.
        instance = null;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // both flags are set by a back key press
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        boolean backPressed = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (down || backPressed) {
            return MainChatView.closeSdk(down, backPressed);
        }
        return false;
    }

    public ChatSdkCallbacks.ActionAuthCallback getActionAuthCallback() {
        return getChatConfig().actionAuthCallback;
    }

    public Application getApplication() {
        return application;
    }

    public ChatSdkCallbacks.NotifyAtMsgCallback getAtMsgCallback() {
        return getChatConfig().atMsgCallback;
    }

    public int getAvatarType() {
        return getChatConfig().avatarType;
    }

    public int getBangsHeight() {
        return getChatConfig().bangsHeight;
    }

    public ChatSdkCallbacks.CloseSdkCallback getCloseSdkCallback() {
        return getChatConfig().closeSdkCallback;
    }

    public int getEmojiPicHeight() {
        return getChatConfig().emojiPicHeight;
    }

    public int getEmojiPicWidth() {
        return getChatConfig().emojiPicWidth;
    }

    /**
     * Falls back to the DefaultFriendProvider singleton and stores it in the config, so later
     * calls and isDefaultFriendProvider see the same object.
     */
    public BaseFriendProvider getFriendProvider() {
        if (getChatConfig().friendProvider == null) {
            getChatConfig().friendProvider = DefaultFriendProvider.get();
        }
        return getChatConfig().friendProvider;
    }

    public List<FuncLimitTO> getFuncLimitList() {
        if (initData == null) {
            return null;
        }
        return initData.getFuncLimitList();
    }

    public ChatSdkCallbacks.GameFuncProvider getGameFuncProvider() {
        return getChatConfig().gameFuncProvider;
    }

    /**
     * Returns null unless the config enables the guild entry.
     */
    public ChatConfigTO.GuildEntry getGuildEntry() {
        ChatConfigTO configTO = getChatConfig();
        if (configTO.showGuildEntry) {
            return configTO.guildEntry;
        }
        return null;
    }

    public void getMsg(int msgIdx, int msgNum, ChatSdkCallbacks.FetchLatestMsgCallback callback) {
        MsgHelper.getLatestMsg(msgIdx, msgNum, callback);
    }

    public ChatSdkCallbacks.NotifyNewMsgCallback getNewMsgCallback() {
        return getChatConfig().newMsgCallback;
    }

    public List<Integer> getPushMsgSysGroupTypeIds() {
        return getChatConfig().pushMsgSysGroupTypeIds;
    }

    public ChatSdkCallbacks.PushNewMsgCallback getPushNewMsgCallback() {
        return getChatConfig().pushNewMsgCallback;
    }

    /**
     * Returns "" when no role map is stored, but null if the map lacks KEY_ROLE_ID.
     */
    public String getRoleId() {
        if (roleInfo == null) {
            return "";
        }
        return roleInfo.get("KEY_ROLE_ID");
    }

    public Map<String, String> getRoleInfo() {
        return roleInfo;
    }

    public List<GameDefineTO> getSpecialMsgList() {
        if (initData == null) {
            return null;
        }
        return initData.getSpecialMsgList();
    }

    public String getToken() {
        if (initData == null) {
            return null;
        }
        return initData.getToken();
    }

    public List<Integer> getTopGroupId() {
        return getChatConfig().topGroupId;
    }

    public String getUserId() {
        if (initData == null) {
            return null;
        }
        return initData.getUserId();
    }

    /**
     * Resets initSuccess first so notInitSuccess reports true during a re-init. A validation
     * failure is reported through initCallback right away, so a callback must be passed; no fields
     * are stored in that case.
     */
    public void init(Activity activity, String appId, FennemexSupportedLanguage gameLanguage, Map<String, String> roleInfo, ChatSdkCallbacks.InitCallback initCallback) {
        initSuccess = false;
        String errMsg = checkInitParams(activity, appId, gameLanguage, roleInfo);
        if (!TextUtils.isEmpty(errMsg)) {
            initCallback.onFailure("参数错误：" + errMsg);
            return;
        }
        this.application = activity.getApplication();
        this.activity = activity;
        this.appId = appId;
        this.gameLanguage = gameLanguage;
        this.roleInfo = roleInfo;
        this.initCallback = initCallback;
        internalInit();
    }

    public boolean isClickAvatarOpenGamePlayerPanel() {
        return getChatConfig().clickAvatarOpenGamePlayerPanel;
    }

    public boolean isClosed() {
        return MainChatViewHelper.isClosed();
    }

    public boolean isDefaultFriendProvider() {
        return getFriendProvider() instanceof DefaultFriendProvider;
    }

    public boolean isForbidTalk() {
        if (initData == null) {
            return false;
        }
        return initData.isForbidTalk();
    }

    /**
     * False until the resource file helper exists and reports its update complete.
     */
    public boolean isResourceInit() {
        if (ChatResFileUtil.getInstance() != null) {
            return ChatResFileUtil.getInstance().isUpdateComplete();
        }
        return false;
    }

    public boolean isShowExtendFuncInGroup() {
        return getChatConfig().showExtendFuncInGroup;
    }

    public boolean isShowExtendFuncInSingle() {
        return getChatConfig().showExtendFuncInSingle;
    }

    public boolean isShowExtendFuncInSystem() {
        return getChatConfig().showExtendFuncInSystem;
    }

    public boolean isShowGenderIcon() {
        return getChatConfig().showGenderIcon;
    }

    public boolean isShowMainSetting() {
        return getChatConfig().showMainSetting;
    }

    public boolean isShowMenuAdd() {
        return getChatConfig().showMenuAdd;
    }

    public boolean isShowOrientation() {
        return getChatConfig().showOrientation;
    }

    public boolean isShowVipIcon() {
        return getChatConfig().showVipIcon;
    }

    public boolean isSupportInputAt() {
        return getChatConfig().supportInputAt;
    }

    public void joinGuild(String guildId, String guildName, String guildNotice, String serverId) {
        DataHelper.joinGuild(guildId, guildName, guildNotice, serverId);
    }

    /**
     * True until both the login succeeded and resources finished updating.
     */
    public boolean notInitAllComplete() {
        return !initSuccess || !isResourceInit();
    }

    public boolean notInitSuccess() {
        return !initSuccess;
    }

    public void open() {
        MainChatView.open(activity);
    }

    public void open(int sysTypeId) {
        // The group is looked up on the DB worker and the view opened on the UI thread; with no
        // group for sysTypeId the plain main view opens.
        DbHelper.execute(new DbHelper.DBRunnable() {
            @Override
            public void realRun() {
                final ChatGroup chatGroup = GroupHelper.getGroupBySysGroupTypeId(sysTypeId);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatGroup == null) {
                            MainChatView.open(activity);
                        } else {
                            MainChatView.open(activity, chatGroup);
                        }
                    }
                });
            }
        });
    }

    public void openShare(int serverId, String guildId, String guildName, String guildNotice) {
        // The dialog is created once with the skin context of the stored activity; later calls
        // reuse it and reload its data before new share info is set.
        if (shareDialog == null) {
            shareDialog = new ShareGroupDialog(ChatUtil.getSkinContext(activity));
        } else {
            shareDialog.loadData();
        }
        shareDialog.setShareInfo(serverId, guildId, guildName, guildNotice);
        shareDialog.show();
    }

    public void quitGuild(String guildId) {
        DataHelper.quitGuild(guildId);
    }

    public void sendGameSysMsg(int systemGroupTypeId, int sysMsgTypeId, String fullMsg, String extJson) {
        MsgManagerHelper.sendGameSysMsg(systemGroupTypeId, sysMsgTypeId, fullMsg, extJson);
    }

    public void sendMsg(boolean realSend, int targetId, boolean isSystemType, String msgTxt) {
        MsgManagerHelper.sendMsg(realSend, targetId, isSystemType, msgTxt);
    }

    /**
     * With no friend provider in the new config the default provider is initialised, matching the
     * fallback in getFriendProvider.
     */
    public void setChatConfig(ChatConfigTO chatConfig) {
        this.chatConfig = chatConfig;
        if (chatConfig.friendProvider == null) {
            DefaultFriendProvider.get().init();
        }
    }

    public void setForbidTalk(boolean forbidTalk) {
        if (initData == null) {
            return;
        }
        initData.setForbidTalk(forbidTalk);
    }

    public void setGameLanguage(FennemexSupportedLanguage gameLanguage, final boolean willInit) {
        // Compares by identity; an identical language does nothing at all.
        boolean change = gameLanguage != this.gameLanguage;
        this.gameLanguage = gameLanguage;
        if (change) {
            // Cleared so callers see the SDK as not initialised while views, client, offline
            // messages and caches are dropped on the UI thread.
            initSuccess = false;
            ChatUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateLanguageResource();
                    ChatResFileUtil.updateLanguage();
                    MainChatView.destroy();

                    ClientOperator.clearInstance();
                    OfflineMsgWorker.get().clear();
                    TranslateHelper.LocalTranslateCache.clear();
                    GameFuncCacheHelper.onGameLanguageChanged();

                    // When willInit is true the caller will run init itself, so no login is
                    // started here; otherwise login(true) reconnects in the new language.
                    if (willInit) return;
                    login(true);
                }
            });
        }
    }

    public void startChat(final PlayerTO recipients) {
        // Failure only shows a toast. On success the single group is saved on a worker thread,
        // then on the UI thread the chat view is started with it if none exists yet, or the
        // existing view is opened, switched to it and its second layouts closed.
        DataHelper.startChat(recipients, new CreateP2PGroupCallback() {
            @Override
            public void onFailure(PlayerTO player, int errCode, String errMsg) {
                ToastUtil.showChatToast(errMsg);
            }

            @Override
            public void onSuccess(final PlayerTO player, final int groupId) {
                ChatUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ChatGroup detail = GroupHelper.addSingleGroup(groupId, player);
                        if (!MainChatViewHelper.isCreated()) {
                            ChatUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainChatView.startChat(activity, detail);
                                }
                            });
                        } else {
                            ChatUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    open();
                                    MainChatViewHelper.choseGroup(detail);
                                    MainChatViewHelper.closeAllSecondLayout();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Finds the lowest minLevel among limit entries of type 1 and ignores levels below it.
     * Example: entries with minLevel 10 and 5 give 5, so updateLevel(3) returns early and
     * updateLevel(6) is stored. With no type 1 entries the threshold stays -1 and any non-negative
     * level passes.
     */
    public void updateLevel(int roleLevel) {
        int mainViewLevel = -1;
        List<FuncLimitTO> limitTOList = getFuncLimitList();
        if (limitTOList != null) {
            for (FuncLimitTO funcLimitTO : limitTOList) {
                if (funcLimitTO.getLimitType() == 1) {
                    if (mainViewLevel == -1) {
                        mainViewLevel = funcLimitTO.getMinLevel();
                    } else {
                        mainViewLevel = Math.min(mainViewLevel, funcLimitTO.getMinLevel());
                    }
                }
            }
        }
        if (roleLevel < mainViewLevel) {
            return;
        }

        Map<String, String> map = getRoleInfo();
        // The stored role map is changed in place before being passed to updateRoleInfo, which
        // merges it and sends it on.
        map.put("KEY_ROLE_LEVEL", roleLevel + "");
        updateRoleInfo(map);
    }

    public void updateRoleInfo(Map<String, String> newRoleInfo) {
        // A map that fails validation is dropped silently, with no callback.
        String errMsg = checkInitParams(activity, appId, gameLanguage, newRoleInfo);
        if (!TextUtils.isEmpty(errMsg)) {
            return;
        }
        if (roleInfo == null) {
            roleInfo = new HashMap<>();
        }
        // New values are merged over the stored map, but only newRoleInfo is sent to DataHelper.
        roleInfo.putAll(newRoleInfo);
        DataHelper.updateUserInfo(newRoleInfo);
    }
}
