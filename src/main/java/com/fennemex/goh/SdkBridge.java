/*
 * Connects a Unity game to three SDKs: the publishing SDK (init, login, pay, bind, product
 * details, events, ads), the chat SDK and the customer-service SDK. Unity calls the public methods
 * on the single instance, and SDK results come back as SdkMessage objects serialized with Gson and
 * delivered by UnityPlayer.UnitySendMessage to the game object set through setGameObjectName, on
 * the method name registered for that SDK family. Methods guarded by isActivityAlive do nothing
 * until initSdk has stored a live activity. The callback method names must be set before results
 * arrive, because every sender drops its message while its name is null. Role, ad and init-state
 * fields are shared between the Unity-facing calls and the SDK callbacks.
 */
package com.fennemex.goh;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import io.fennemex.oversea.chat.ChatConfigTO;
import io.fennemex.oversea.chat.ChatSdk;
import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.util.helper.DefaultFriendProvider;
import io.fennemex.oversea.customer.CsSdk;
import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.InitListener;
import io.fennemex.oversea.distribute.AdCallback;
import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.BindCallback;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.ExitCallback;
import io.fennemex.oversea.distribute.InitCallback;
import io.fennemex.oversea.distribute.LoginCallback;
import io.fennemex.oversea.distribute.LogoutCallback;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.SubmitRoleCallback;
import io.fennemex.oversea.distribute.UnbindCallback;
import io.fennemex.oversea.distribute.UploadPictureParams;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.util.DeviceUUIDUtil;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkBridge {
    /**
     * App id passed to both CsSdk.init and ChatSdk.init.
     */
    public final String SDK_APP_ID = "YOUR_SDK_APP_ID";
    /**
     * Result codes placed in SdkMessage. The pay, product-detail and upload callbacks compare the
     * SDK's own code against SUCCESS, so those branches treat only 200 as success. Several failure
     * paths forward the SDK's code unchanged, so Unity can receive codes other than these three.
     */
    public final int SUCCESS = 200;
    public final int FAIL = 300;
    public final int CANCEL = 400;
    /**
     * Message types are grouped by range: 0x1000 for the publishing SDK, 0x2000 for chat, 0x3000
     * for customer service and 0x4000 for ads. Many types share one Unity method, so Unity must
     * branch on messageType. Ad results go out on the publish callback name.
     */
    public final int PUBLISH_SDK_INIT = 0x1000;
    public final int PUBLISH_SDK_LOGIN = 0x1001;
    public final int PUBLISH_SDK_LOGOUT = 0x1002;
    public final int PUBLISH_SDK_PAY = 0x1003;
    public final int PUBLISH_SDK_BIND = 0x1004;
    public final int PUBLISH_SDK_PRODUCT_DETAIL = 0x1005;
    public final int CHAT_SDK_INIT = 0x2000;
    public final int CHAT_SDK_OPEN_PLAYER = 0x2001;
    public final int CHAT_SDK_OPEN_GUILD = 0x2002;
    public final int CHAT_SDK_EXECUTE_COMMAND = 0x2003;
    public final int CHAT_SDK_NEW_MSG = 0x2004;
    public final int CHAT_SDK_MSG_LIST = 0x2005;
    public final int CHAT_SDK_PUSH_MSG = 0x2006;
    public final int CHAT_SDK_FRIENDS = 0x2007;
    public final int CHAT_SDK_IS_CLOSED = 0x2008;
    public final int CUSTOMER_SDK_INIT = 0x3000;
    public final int CUSTOMER_SDK_UPLOAD = 0x3001;
    public final int CUSTOMER_SDK_NEW_MSG = 0x3002;
    public final int AD_LOAD = 0x4000;
    public final int AD_SHOW = 0x4001;
    /**
     * Group type ids compared against the groupType the chat SDK passes to getNickNameInGroup, and
     * registered as the groups whose new messages are pushed to Unity.
     */
    public final int GROUP_KINGDOM = 25;
    public final int GROUP_GUILD = 26;
    public final int GROUP_LOCAL = 27;
    public final int GROUP_CROSS = 360;
    /**
     * Passed to the chat config as the avatar prefix.
     */
    public final String AVATAR_PREFIX = "pop_";
    /**
     * Assigned only in initSdk, and only when the activity given there is alive; every
     * isActivityAlive guard reads this field.
     */
    private Activity mUnityMainActivity;
    /**
     * Unity method names for each SDK family; while one is null, messages for that family are not
     * sent.
     */
    private String mPublishSdkCallback;
    private String mGameObjectName;                 // obj name call back to unity
    private String mChatSdkCallback;
    private String mCustomerSdkCallback;
    /**
     * Set on login success and copied into PayParams by pay(); pay() uses whatever value is
     * current, which is null before the first successful login.
     */
    private String mSdkUserId;                      // sdk login userId
    /**
     * True while a publishing-SDK init is in flight, so initSdk returns at once; both init
     * callbacks clear it.
     */
    private boolean mInitSdkProcess;
    /**
     * True only after a successful init; initSdk skips re-initializing while it is set, and
     * immediateInitSdk clears it.
     */
    private boolean mSdkInit;
    /**
     * Built lazily and kept, so the chat callbacks are created once and reused on every later chat
     * init.
     */
    private ChatConfigTO.Builder mChatConfigBuilder;
    private ChatSdkCallbacks.FetchLatestMsgCallback mMsgCallback;
    private ChatSdkCallbacks.InitCallback mChatInitCallback;
    /**
     * Filled by initCsSdkByRoleInfo and read by the ad-load callback to stamp role and server
     * fields into each loaded ad's parameters.
     */
    private RoleInfo mRoleInfo = new RoleInfo();
    /**
     * Loaded ads keyed by ad unit id: a successful load inserts or overwrites the entry, and
     * showAd reads it. Nothing in this class removes entries, so showAd reuses the entry and
     * resets its order fields on each show.
     */
    private HashMap<String, AdParams> mAdHashMap = new HashMap<>();
    /**
     * Ensures the ad callback is registered with the publishing SDK only once.
     */
    private boolean mInitAd = false;

    private Gson mGson;
    /**
     * Holder idiom: the instance is created when Holder is first loaded, which the JVM does once
     * and thread-safely on the first getInstance call.
     */
    private static class Holder {
        private static final SdkBridge mySDkPlatform = new SdkBridge();
    }
    private SdkBridge() {
        mGson = new Gson();
    }
    public static SdkBridge getInstance() {
        return Holder.mySDkPlatform;
    }

    /**
     * Called after each successful customer-service init; forwards the SDK's new-message flag as
     * the string "true" or "false" in extraData.
     */
    private void addNewMessageListener() {
        CsSdk.setNewMsgCallback(hasNewMsg -> {
            if (mCustomerSdkCallback != null) {
                SdkMessage sdkMessage = SdkMessage.obtain();
                sdkMessage.setMessageType(CUSTOMER_SDK_NEW_MSG);
                sdkMessage.setCode(SUCCESS);
                sdkMessage.setExtraData(Boolean.toString(hasNewMsg));
                // The JSON string is produced before recycle(), so reusing the message object
                // cannot change what Unity receives.
                UnityPlayer.UnitySendMessage(mGameObjectName, mCustomerSdkCallback, mGson.toJson(sdkMessage));
                sdkMessage.recycle();
            }
        });
    }

    /**
     * Picks the app's external files directory when external storage is mounted, otherwise the
     * internal files directory. If the mounted external directory is unavailable, it returns
     * without doing anything. If Lua/Launcher.lua.k exists under the chosen directory, for example
     * /data/.../files/Lua/Launcher.lua.k, the publishing config's channel is set to "0"; otherwise
     * the config is left alone.
     */
    private void changeChannel() {
        String  path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = mUnityMainActivity.getExternalFilesDir("");
            if (file != null) {
                path = file.getAbsolutePath();
            }
        } else {
            path = mUnityMainActivity.getFilesDir().getAbsolutePath();
        }
        if (path == null) {
            return;
        }
        String resPath = path + File.separator + "Lua";
        File oldInfo = new File(resPath,"Launcher.lua.k");
        if (oldInfo.exists()) {
            FennemexConfig config = PluginFactory.getInstance().getConfig(mUnityMainActivity);
            if (config != null) {
                config.setChannel("0");
            }
        }
    }

    /**
     * Configures the cached builder only on the first call, registering the game-function provider
     * and the message callbacks once. Every call then returns build() from that same builder.
     * Called from the chat init success callback.
     */
    private ChatConfigTO generateChatConfig() {
        if (mChatConfigBuilder == null) {
            mChatConfigBuilder = new ChatConfigTO.Builder();
            mChatConfigBuilder.setShowOrientation(false);
            mChatConfigBuilder.setShowExtendFunc(true,true,true);
            mChatConfigBuilder.setAvatarType(1); // 设置头像框类型
            mChatConfigBuilder.setAvatarPrefix(AVATAR_PREFIX);
            mChatConfigBuilder.setGameFuncProvider(new ChatSdkCallbacks.GameFuncProvider() {

            // Passes system messages through unchanged.
            @Override
            public String getGameSysMsg(String gameSysMsg) {
                return gameSysMsg;
            }

            @Override
            public String getNickNameInGroup(int selfId, String nickName, int msgId, int groupType) {
                if (GROUP_KINGDOM == groupType) {
                    Map<String, String> info = ChatSdk.getRoleInfo();
                    String guildName = info.get("KEY_GUILD_NAME");
                    String roleName = info.get("KEY_ROLE_NAME");
                    if (!TextUtils.isEmpty(guildName) && !TextUtils.isEmpty(nickName)) {
                        return String.format("[%s]%s", guildName, roleName);
                    }
                } else if (GROUP_CROSS == groupType) {
                    Map<String, String> info = ChatSdk.getRoleInfo();
                    String serverName = info.get("KEY_SERVER_NAME");
                    String roleName = info.get("KEY_ROLE_NAME");
                    if (!TextUtils.isEmpty(serverName)) {
                        return String.format("[%s]%s", serverName, roleName);
                    }
                }
                return null;
            }

            // Forwards a chat command string to Unity unchanged in extraData.
            @Override
            public void executeCommand(String command) {
                if (mChatSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(CHAT_SDK_EXECUTE_COMMAND);
                    sdkMessage.setExtraData(command);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            // Sends a bare CHAT_SDK_OPEN_GUILD message with no code or extra data; Unity reacts to
            // the type alone.
            @Override
            public void openGuild() {
                if (mChatSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(CHAT_SDK_OPEN_GUILD);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            // Forwards the chat SDK's player description string so Unity can open its own player
            // panel.
            @Override
            public void openPlayerPanel(String playerInfo) {
                if (mChatSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(CHAT_SDK_OPEN_PLAYER);
                    sdkMessage.setExtraData(playerInfo);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            // Share content and title are returned unchanged.
            @Override
            public String getShareShowContent(String content) {
                return content;
            }

            @Override
            public String getShareShowTitle(String title) {
                return title;
            }
        });
            // Sends a notification only while the chat window is closed; while it is open the
            // callback returns without sending anything. The channel number is sent as a decimal
            // string in extraData.
            mChatConfigBuilder.setNewMsgCallback((hasNewMsg, channelNum) -> {
                if (!ChatSdk.isClosed()) {
                    return;
                }
                if (mChatSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(CHAT_SDK_NEW_MSG);
                    sdkMessage.setExtraData(String.valueOf(channelNum));
                    UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            });
            // Only these four group types have their new messages pushed through the callback
            // registered below.
            mChatConfigBuilder.setPushMsgSysGroupTypeIds(Arrays.asList(GROUP_KINGDOM,GROUP_GUILD,GROUP_CROSS,GROUP_LOCAL));
            // Wraps the group type and items in an SdkChatMessage and puts its JSON into
            // extraData. The outer message is serialized again, so Unity must parse the nested
            // JSON string in a second step.
            mChatConfigBuilder.setPushNewMsgCallback((groupType, items) -> {
                if (mChatSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(CHAT_SDK_PUSH_MSG);
                    SdkChatMessage chatMessage = new SdkChatMessage();
                    chatMessage.setGroupType(groupType);
                    chatMessage.setMessages(items);
                    sdkMessage.setExtraData(mGson.toJson(chatMessage));
                    UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            });
        }
        return mChatConfigBuilder.build();
    }

    /**
     * Builds the chat init callback once and returns the same object to every ChatSdk.init call.
     */
    private ChatSdkCallbacks.InitCallback generateInitCallBack() {
        if (mChatInitCallback == null) {
            mChatInitCallback = new ChatSdkCallbacks.InitCallback() {
                @Override
                public void onFailure(String errorMsg) {
                    Log.i("my", "-----initChatSdk----onFailure-------->");
                    if (mChatSdkCallback != null) {
                        SdkMessage sdkMessage = SdkMessage.obtain();
                        sdkMessage.setMessageType(CHAT_SDK_INIT);
                        sdkMessage.setCode(FAIL);
                        sdkMessage.setErrorMessage(errorMsg);
                        UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                        sdkMessage.recycle();
                    }
                }

                @Override
                public void onSuccess() {
                    Log.i("my", "-----initChatSdk----Success-------->");
                    // The chat config is installed before Unity is told about success, so Unity's
                    // success handler runs with the config already in place.
                    ChatSdk.setChatConfig(generateChatConfig());

                    if (mChatSdkCallback != null) {
                        SdkMessage sdkMessage = SdkMessage.obtain();
                        sdkMessage.setMessageType(CHAT_SDK_INIT);
                        sdkMessage.setCode(SUCCESS);
                        UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                        sdkMessage.recycle();
                    }
                }
            };
        }
        return mChatInitCallback;
    }

    // 注册一次广告加载/展示回调
    private void initAdMobImpl() {
        Log.i("Sdk", "--------Ad Callback initAdMobImpl! mInitAd:" + mInitAd);
        if (mInitAd) {
            return;
        }
        mInitAd = true;
        FennemexSdk.getInstance().setAdCallback(new AdCallback() {
            @Override
            public void onAdLoadResult(int status, String errorMsg, String adUnitId, String fxLoadId) {
                SdkMessage sdkMessage = SdkMessage.obtain();
                sdkMessage.setMessageType(AD_LOAD);
                sdkMessage.setExtraData(adUnitId);
                // The SDK status is compared with the literal 200. Any other value is reported as
                // FAIL with the SDK's message, and nothing is stored for that ad unit.
                if (status != 200) {
                    Log.i("Sdk", "--------AdLoad failed ---------" + adUnitId + " errCode:" + status + ", errMsg:" + errorMsg);
                    sdkMessage.setCode(FAIL);
                    sdkMessage.setErrorMessage(errorMsg);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                } else {
                    Log.i("Sdk", "--------AdLoad ok---------" + adUnitId + ", " + fxLoadId);
                    AdParams adParams = new AdParams();
                    adParams.setAdUnitId(adUnitId);
                    adParams.setFxOrderId(fxLoadId);
                    adParams.setCpOrderId("-1");
                    adParams.setExt("-1");
                    RoleInfo info = getRoleInfo();
                    adParams.setRoleId(info.getRoleID());
                    adParams.setRoleName(info.getRoleName());
                    adParams.setServerId(info.getServerID());
                    adParams.setServerName(info.getServerName());
                    // A second successful load for the same ad unit id replaces the earlier entry,
                    // including its load id.
                    mAdHashMap.put(adUnitId, adParams);
                    sdkMessage.setCode(SUCCESS);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onAdShowCompleted(int status, String errorMsg, String adUnitId, String cpOrderId) {
                SdkMessage sdkMessage = SdkMessage.obtain();
                sdkMessage.setMessageType(AD_SHOW);
                Map<String, String> objectHashMap = new HashMap<>();
                objectHashMap.put("fxAdUnitId",adUnitId);
                objectHashMap.put("cpOrderId",cpOrderId);
                sdkMessage.setExtraData(mGson.toJson(objectHashMap));
                if (status == 200) {
                    Log.i("Sdk", "--------AdShow ok --------- ad:" + adUnitId + " order:" + cpOrderId);
                    sdkMessage.setCode(SUCCESS);
                } else {
                    Log.i("Sdk", "--------AdShow failed --------- status:" + status + " ad:" + adUnitId + " order:" + cpOrderId);
                    sdkMessage.setCode(FAIL);
                    sdkMessage.setErrorMessage(errorMsg);
                }
                UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                sdkMessage.recycle();
            }
        });
    }

    /**
     * Starts customer-service init only while the activity is alive; otherwise it returns silently
     * and Unity gets no CUSTOMER_SDK_INIT message. Both outcomes turn off the SDK's orientation
     * display. Success also registers the new-message listener, once per successful init.
     */
    private void initCsSdk(String userId, String gameServerId, String language, Map<String, String> info) {
        if (isActivityAlive(mUnityMainActivity)) {
            CsSdk.init(mUnityMainActivity, SDK_APP_ID, userId, language, info, gameServerId, new InitListener() {
                @Override
                public void onFailure(String errorMsg) {
                    CsSdk.setShowOrientation(false);
                    if (mCustomerSdkCallback != null) {
                        SdkMessage sdkMessage = SdkMessage.obtain();
                        sdkMessage.setMessageType(CUSTOMER_SDK_INIT);
                        sdkMessage.setCode(FAIL);
                        sdkMessage.setErrorMessage(errorMsg);
                        UnityPlayer.UnitySendMessage(mGameObjectName, mCustomerSdkCallback, mGson.toJson(sdkMessage));
                        sdkMessage.recycle();
                    }
                }

                @Override
                public void onSuccess() {
                    CsSdk.setShowOrientation(false);
                    addNewMessageListener();
                    if (mCustomerSdkCallback != null) {
                        SdkMessage sdkMessage = SdkMessage.obtain();
                        sdkMessage.setMessageType(CUSTOMER_SDK_INIT);
                        sdkMessage.setCode(SUCCESS);
                        UnityPlayer.UnitySendMessage(mGameObjectName, mCustomerSdkCallback, mGson.toJson(sdkMessage));
                        sdkMessage.recycle();
                    }
                }
            });
        }
    }

    /**
     * False for a null activity, which covers every call before initSdk has stored one, and for a
     * destroyed activity.
     */
    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed();
    }

    // 设置调试方式（Dgames的）
    private void setDgSdkDebug(boolean debug) {
        try {
            Class<?> logUtil = Class.forName("io.fennemex.oversea.distribute.util.LogUtil");
            Field field = logUtil.getDeclaredField("DEBUG");
            field.setAccessible(true);
            field.set(null, debug);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers every publishing-SDK callback. initSdk calls this before FennemexSdk.init, so the
     * init result reaches the registered handler. Init, login, pay, logout and bind results are
     * forwarded on the publish callback name. The unbind, exit and submit-role handlers do
     * nothing, so those results never reach Unity.
     */
    private void setSdkCallBack() {
        FennemexSdk.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void onInitFailure(int code, String errorMsg) {
                Log.i("my","--------onInitFailure---------");
                // Both init outcomes clear the in-flight flag, but only success sets mSdkInit, so
                // a later initSdk call retries after a failure.
                mInitSdkProcess = false;
                mSdkInit = false;
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_INIT);
                    sdkMessage.setCode(code);
                    sdkMessage.setErrorMessage(errorMsg);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onInitSuccess() {
                Log.i("my","--------onInitSuccess---------");
                mInitSdkProcess = false;
                mSdkInit = true;
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_INIT);
                    sdkMessage.setCode(SUCCESS);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }
        });
        FennemexSdk.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginCancel() {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_LOGIN);
                    sdkMessage.setCode(CANCEL);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onLoginFailure(int code, String errorMsg) {
                Log.i("my","--------onLoginFailure-------------->"+code+"<---->"+errorMsg);
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_LOGIN);
                    // Forwards the SDK's own failure code rather than FAIL.
                    sdkMessage.setCode(code);
                    sdkMessage.setErrorMessage(errorMsg);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onLoginSuccess(FennemexUser fenneMexUser) {
                // The user id is stored before Unity is notified, so a pay() issued from Unity's
                // login handler already carries it.
                mSdkUserId = fenneMexUser.getUserId();
                Log.i("my","--------onLoginSuccess-------------->"+mSdkUserId);
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_LOGIN);
                    sdkMessage.setCode(SUCCESS);
                    sdkMessage.setExtraData(mGson.toJson(fenneMexUser));
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }
        });
        // Maps pay results. A code equal to SUCCESS sends the purchase item as JSON. Otherwise an
        // error message of exactly "cancel" (case-sensitive) becomes CANCEL, and anything else
        // keeps the SDK code. For example, code 7 with "cancel" yields 400, and code 7 with
        // "timeout" yields 7 and that message.
        FennemexSdk.getInstance().setPayCallback((code, errorMsg, purchaseItem) -> {
            if (mPublishSdkCallback != null) {
                SdkMessage sdkMessage = SdkMessage.obtain();
                sdkMessage.setMessageType(PUBLISH_SDK_PAY);
                if (code == SUCCESS) {
                    sdkMessage.setCode(SUCCESS);
                    sdkMessage.setExtraData(mGson.toJson(purchaseItem));
                } else {
                    if (TextUtils.equals("cancel", errorMsg)) {
                        sdkMessage.setCode(CANCEL);
                    } else {
                        sdkMessage.setCode(code);
                    }
                    sdkMessage.setErrorMessage(errorMsg);
                }
                UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                sdkMessage.recycle();
            }
        });
        FennemexSdk.getInstance().setLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogoutCancel() {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_LOGOUT);
                    sdkMessage.setCode(CANCEL);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onLogoutFailure(int code, String errorMsg) {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_LOGOUT);
                    sdkMessage.setCode(code);
                    sdkMessage.setErrorMessage(errorMsg);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onLogoutSuccess() {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_LOGOUT);
                    sdkMessage.setCode(SUCCESS);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }
        });
        // A cancel carries bindType as a decimal string in extraData, and a success carries the
        // bound user as JSON.
        FennemexSdk.getInstance().setBindCallback(new BindCallback() {
            @Override
            public void onBindCancel(int bindType) {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_BIND);
                    sdkMessage.setCode(CANCEL);
                    sdkMessage.setExtraData(String.valueOf(bindType));
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onBindFailure(int bindType, int code, String errorMsg) {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_BIND);
                    // Every bind failure is reported as FAIL whatever the SDK's code was, and
                    // bindType is not sent.
                    sdkMessage.setCode(FAIL);
                    sdkMessage.setErrorMessage(errorMsg);
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }

            @Override
            public void onBindSuccess(int bindType, FennemexUser fenneMexUser) {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_BIND);
                    sdkMessage.setCode(SUCCESS);
                    sdkMessage.setExtraData(mGson.toJson(fenneMexUser));
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            }
        });
        FennemexSdk.getInstance().setUnbindCallback(new UnbindCallback() {
            @Override
            public void onUnbindCancel(int bindType) {

            }

            @Override
            public void onUnbindFailure(int bindType, int code, String errorMsg) {

            }

            @Override
            public void onUnbindSuccess(int bindType, FennemexUser fenneMexUser) {

            }
        });
        FennemexSdk.getInstance().setExitCallback(new ExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitFailure(int code, String errorMsg) {

            }

            @Override
            public void onExitSuccess() {

            }
        });
        FennemexSdk.getInstance().setSubmitRoleCallback(new SubmitRoleCallback() {
            @Override
            public void onSubmitFailure(int code, String errorMsg) {

            }

            @Override
            public void onSubmitSuccess() {

            }
        });

    }

    /**
     * Updates the local role map only when the chat SDK accepts the change. Empty gid or gName
     * leave the stored guild id or name as they were. The two extra arguments are passed as empty
     * strings.
     */
    public void changeGuildInfo(String gid, String gName) {
        if (ChatSdk.changeGuildInfo(gid, gName,"","")) {
            Map<String, String> info = ChatSdk.getRoleInfo();
            if (info != null) {
                if (!TextUtils.isEmpty(gid)) {
                    info.put("KEY_GUILD_ID", gid);
                }
                if (!TextUtils.isEmpty(gName)) {
                    info.put("KEY_GUILD_NAME", gName);
                }
                ChatSdk.updateRoleInfo(info);
            }
        }
    }

    /**
     * Delegates to the chat SDK's teardown.
     */
    public void chatSdkDestroy() {
        ChatSdk.destroy();
    }

    /**
     * close chat window
     */
    public void closeChatWindow(){
        ChatSdk.close();
    }

    /**
     * Delegates to the customer-service SDK's teardown.
     */
    public void csSdkDestroy(){
        CsSdk.destroy();
    }

    /**
     * get available bytes from divice
     */
    public long getAvailableBytes(){
        if (isActivityAlive(mUnityMainActivity)) {
            String  path = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = mUnityMainActivity.getExternalFilesDir("");
                if (file != null) {
                    path = file.getAbsolutePath();
                }
            } else {
                path = mUnityMainActivity.getFilesDir().getAbsolutePath();
            }
            if (path != null) {
                StatFs statFs = new StatFs(path);
                return statFs.getAvailableBytes();
            }
        }
        return 0;
    }

    /**
     * Get Chat Friends info(Just friend)
     */
    public void getChatFriends() {
        // The friend list is fetched even when no chat callback name is set. It is sent as a JSON
        // array of PlayerTO in extraData.
        List<PlayerTO> playerTO = DefaultFriendProvider.get().getFriendList();
        if (mChatSdkCallback != null) {
            SdkMessage sdkMessage = SdkMessage.obtain();
            sdkMessage.setMessageType(CHAT_SDK_FRIENDS);
            String result = mGson.toJson(playerTO);
            sdkMessage.setExtraData(result);
            UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
            sdkMessage.recycle();
        }
    }

    /**
     * Get Chat Message
     */
    public void getChatMsg(int chatGroupType, int msgId) {
        // The fetch callback is created once and reused for every request. The message carries
        // only the returned items, without chatGroupType or msgId, so Unity must track which
        // request the list answers.
        if (mMsgCallback == null) {
            mMsgCallback = baseMsgItems -> {
                if (mChatSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(CHAT_SDK_MSG_LIST);
                    sdkMessage.setExtraData(mGson.toJson(baseMsgItems));
                    UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }
            };
        }
        ChatSdk.getMsg(chatGroupType, msgId, mMsgCallback);
    }

    /**
     * Sends the device UUID to Unity through the publish callback
     */
    public void getDeviceId() {
        // Sends the raw UUID string, not an SdkMessage JSON, on the publish callback name. Unity's
        // publish handler must tell this plain string apart from the JSON messages it receives on
        // the same method.
        if (isActivityAlive(mUnityMainActivity)) {
            String deviceId = DeviceUUIDUtil.getDeviceUUID(mUnityMainActivity);
            if (mPublishSdkCallback != null) {
                UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, deviceId);
            }
        }
    }

    /**
     * J Guild
     */
    public void joinGuild(String gid, String gName) {
        // The role map is read before joining. It is updated only when the join succeeds and the
        // map exists, and only with non-empty id and name values.
        Map<String, String> info = ChatSdk.getRoleInfo();
        if (ChatSdk.joinGuild(gid, gName, "", "") && info != null) {
            if (!TextUtils.isEmpty(gid)) {
                info.put("KEY_GUILD_ID", gid);
            }
            if (!TextUtils.isEmpty(gName)) {
                info.put("KEY_GUILD_NAME", gName);
            }
            ChatSdk.updateRoleInfo(info);
        }
    }

    /**
     * Q Guild
     */
    public void quitGuild(String gid) {
        // On a successful quit, both guild keys are removed from the chat role map so guild-based
        // names stop being shown.
        Map<String, String> info = ChatSdk.getRoleInfo();
        if (ChatSdk.quitGuild(gid) && info != null) {
            info.remove("KEY_GUILD_ID");
            info.remove("KEY_GUILD_NAME");
            ChatSdk.updateRoleInfo(info);
        }

    }

    /**
     * 通过ID查询商品详情
     * @param productList
     */
    public void getProductDetails(String productList){
        // productList must be a JSON array of strings, for example ["gem_small","gem_large"]; Gson
        // parses it into the id list. The SDK's code is forwarded as is. Product details are
        // attached only when the code equals SUCCESS; otherwise only the message is sent.
        if (isActivityAlive(mUnityMainActivity)) {
            Type listType = new TypeToken<List<String>>(){}.getType();
            List<String> productIdList = mGson.fromJson(productList,listType);
            FennemexSdk.getInstance().getProductDetails(mUnityMainActivity, productIdList, (code, msg, productDetailsList) -> {
                if (mPublishSdkCallback != null) {
                    SdkMessage sdkMessage = SdkMessage.obtain();
                    sdkMessage.setMessageType(PUBLISH_SDK_PRODUCT_DETAIL);
                    sdkMessage.setCode(code);
                    if (code == SUCCESS) {
                        sdkMessage.setExtraData(mGson.toJson(productDetailsList));
                    } else {
                        sdkMessage.setErrorMessage(msg);
                    }
                    UnityPlayer.UnitySendMessage(mGameObjectName, mPublishSdkCallback, mGson.toJson(sdkMessage));
                    sdkMessage.recycle();
                }

            });
        }
    }

    /**
     * Returns the shared field itself, so changes made by a caller are what later ad loads copy
     * into AdParams.
     */
    public RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    /**
     * Restarts publishing-SDK init using the callbacks that initSdk registered earlier. It does
     * not check mInitSdkProcess. mSdkInit is cleared even when no activity is alive, in which case
     * no init starts and no result is sent.
     */
    public void immediateInitSdk(){
        mSdkInit = false;
        if (isActivityAlive(mUnityMainActivity)) {
            mInitSdkProcess = true;
            FennemexSdk.getInstance().init(mUnityMainActivity);
        }
    }

    /**
     * initialize chat sdk
     */
    public void initChatSdk(String unityLanguage,String userId, String serverId, String serverName,
                            String roleId, String roleName,String level,
                            String guildId,String guildName,
                            String avatar, String avatarFrame,String serverGroupId){
        // Builds the chat role map from the Unity arguments. The cross-server id is added only
        // when non-empty. Guild keys are added whenever guildId is not exactly "0", so a null
        // guildId also adds them, with null values. The cached init callback reports the result on
        // the chat callback name.
        if (isActivityAlive(mUnityMainActivity)) {
            Map<String,String> roleInfo = new HashMap<>();
            roleInfo.put("KEY_ACCOUNT_ID",userId);
            roleInfo.put("KEY_SERVER_ID",serverId);
            roleInfo.put("KEY_SERVER_NAME",serverName);
            roleInfo.put("KEY_ROLE_ID",roleId);
            roleInfo.put("KEY_ROLE_NAME",roleName);
            roleInfo.put("KEY_ROLE_LEVEL",level);
            roleInfo.put("KEY_AVATAR", avatar);
            roleInfo.put("KEY_AVATAR_FRAME", avatarFrame);
            if (!TextUtils.isEmpty(serverGroupId)) {
                roleInfo.put("KEY_CROSS_SERVER_ID", serverGroupId);
            }

            if (!TextUtils.equals(guildId, "0")) {
                roleInfo.put("KEY_GUILD_ID", guildId);
                roleInfo.put("KEY_GUILD_NAME", guildName);
            }
            ChatSdk.init(mUnityMainActivity,SDK_APP_ID, unityLanguage, roleInfo, generateInitCallBack());
        }
    }

    /**
     * A guest has no role, so the server id and name are sent as "0" and no role keys are sent.
     */
    public void initCsSdkByGuest(String userId, String gameServerId, String language) {
        Map<String, String> map = new HashMap<>();
        map.put("KEY_SERVER_ID", "0");
        map.put("KEY_SERVER_NAME", "0");

        initCsSdk(userId, gameServerId, language, map);
    }

    /**
     * Besides starting customer-service init, it caches the role in mRoleInfo for ad parameters.
     * The cache is updated even when the activity is gone and init is skipped.
     */
    public void initCsSdkByRoleInfo(String userId, String gameServerId, String serverId , String serverName,
                                    String accountId, String roleId, String roleName, String roleLevel,String roleVIP, String language) {
        Map<String, String> map = new HashMap<>();
        map.put("KEY_SERVER_ID", serverId);
        map.put("KEY_SERVER_NAME", serverName);
        map.put("KEY_ACCOUNT_ID", accountId);
        map.put("KEY_ROLE_ID", roleId);
        map.put("KEY_ROLE_NAME", roleName);
        map.put("KEY_ROLE_LEVEL", roleLevel);
        map.put("KEY_VIP_LEVEL", roleVIP);

        initCsSdk(userId, gameServerId, language, map);

        mRoleInfo.setRoleID(roleId);
        mRoleInfo.setRoleName(roleName);
        mRoleInfo.setRoleLevel(roleLevel);
        mRoleInfo.setVip(roleVIP);
        mRoleInfo.setServerName(serverName);
        mRoleInfo.setServerID(serverId);
    }

    /**
     * Initialize sdk
     */
    public void initSdk(Activity unityMainActivity, String gameObjectVersion) {
        Log.i("my", "--------------initSdk------------->" + gameObjectVersion);
        if (mInitSdkProcess) {
            return;
        }
        if (isActivityAlive(unityMainActivity) && (!mSdkInit)) {
            mInitSdkProcess = true;
            mUnityMainActivity = unityMainActivity;
            setSdkCallBack();

            // 使用JDK日志器
            InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);

            FennemexSdk.getInstance().setGameResVersionCode(gameObjectVersion);
            FennemexSdk.getInstance().init(mUnityMainActivity);
        }
        initAdMobImpl();
    }

    /**
     * Reports the chat window state as the string "true" or "false" in extraData.
     */
    public void isChatWindowClosed(){
        if (mChatSdkCallback != null) {
            SdkMessage sdkMessage = SdkMessage.obtain();
            sdkMessage.setMessageType(CHAT_SDK_IS_CLOSED);
            sdkMessage.setExtraData(String.valueOf(ChatSdk.isClosed()));
            UnityPlayer.UnitySendMessage(mGameObjectName, mChatSdkCallback, mGson.toJson(sdkMessage));
            sdkMessage.recycle();
        }
    }

    /**
     * The load runs on the UI thread. Its result arrives later through the ad callback as AD_LOAD
     * on the publish callback name, with the ad unit id in extraData.
     */
    public void loadAd(final String adUnitId) {
        if (isActivityAlive(mUnityMainActivity)) {
            mUnityMainActivity.runOnUiThread(() -> {
                Log.i("Sdk", "--------AdLoad --------- " + adUnitId);
                FennemexSdk.getInstance().loadAd(mUnityMainActivity, adUnitId);
            });
        }
    }

    /**
     * Logs an event with no parameters.
     */
    public void logEvent(String eventName) {
        if (isActivityAlive(mUnityMainActivity)) {
            FennemexSdk.getInstance().logEvent(mUnityMainActivity, eventName, null);
        }
    }

    /**
     * Sends the single parameter under the KEY_ROLE_ID key.
     */
    public void logEvent1(String eventName, String param) {
        if (isActivityAlive(mUnityMainActivity)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("KEY_ROLE_ID", param);
            FennemexSdk.getInstance().logEvent(mUnityMainActivity, eventName, map);
        }
    }

    /**
     * The result arrives through the login callback registered in setSdkCallBack.
     */
    public void login() {
        if (isActivityAlive(mUnityMainActivity)) {
            Log.i("my", "--------SDK Login---------");
            FennemexSdk.getInstance().login(mUnityMainActivity,-1);
        }
    }

    /**
     * A positive group type opens that group's window; zero or a negative value opens the default
     * window.
     */
    public void openChatWindow(int chatGroupType) {
        // 根据讨论组讨论组的类型打开对应的聊天窗口
        if(chatGroupType>0){
            ChatSdk.open(chatGroupType);
        }else{
            ChatSdk.open();
        }
    }

    /**
     * Opens the customer-service screen only while the activity is alive.
     */
    public void openCsMainActivity() {
        if (isActivityAlive(mUnityMainActivity)) {
            CsSdk.open();
        }
    }

    /**
     * 显示用户中心
     */
    public void openUserCenter() {
        if (isActivityAlive(mUnityMainActivity)) {
            mUnityMainActivity.runOnUiThread(() -> {
                Map<String, String> reviewInfo = new HashMap<>();
                reviewInfo.put("KEY_SERVER_ID", "0");
                reviewInfo.put("KEY_SERVER_NAME", "0");
                FennemexSdk.getInstance().showUserCenter(mUnityMainActivity, reviewInfo);
            });
        }
    }

    /**
     * The user id comes from the last successful login. notifyUrl is set only when non-empty, so
     * an empty string leaves the SDK's default in place. The result arrives through the pay
     * callback.
     */
    public void pay(String cpOrderId, String productId, String cpData, String roleId, String roleName, String serverId, String serverName, String notifyUrl) {
        if (isActivityAlive(mUnityMainActivity)) {
            PayParams payParams = new PayParams();
            payParams.setUserId(mSdkUserId);
            payParams.setCpOrderId(cpOrderId);
            payParams.setProductId(productId);
            payParams.setExtension(cpData);
            payParams.setRoleId(roleId);
            payParams.setRoleName(roleName);
            payParams.setServerId(serverId);
            payParams.setServerName(serverName);
            if (!TextUtils.isEmpty(notifyUrl)) {
                payParams.setNotifyUrl(notifyUrl);
            }
            FennemexSdk.getInstance().pay(mUnityMainActivity, payParams);
        }
    }

    /**
     * Set chat call back functions
     * @param chatCallbackFun
     */
    public void setChatSdkCallbackName(String chatCallbackFun) {
        mChatSdkCallback = chatCallbackFun;
    }

    /**
     * Set customer call back functions
     * @param customerCallbackFun
     */
    public void setCsSdkCallbackName(String customerCallbackFun) {
        mCustomerSdkCallback = customerCallbackFun;
    }

    /**
     * set game language
     */
    public void setGameLanguage(String lang) {
        if (isActivityAlive(mUnityMainActivity)) {
            FennemexSdk.getInstance().setGameLanguage(mUnityMainActivity, lang);
        }
        CsSdk.setGameLanguage(lang);
        ChatSdk.setGameLanguage(lang);
    }

    /**
     * Set game objectName
     *
     * @param gameObjectName
     */
    public void setGameObjectName(String gameObjectName) {
        mGameObjectName = gameObjectName;
    }

    /**
     * 预设SDK相关的回调函数
     *
     * @param publishCallbackFun
     */
    public void setPublishSdkCallbackName(String publishCallbackFun) {
        mPublishSdkCallback = publishCallbackFun;
    }

    /**
     * Opens the chat SDK's share flow for the given group.
     */
    public void shareMessage(int chatGroupType,String title,String content,String extra) {
        ChatSdk.openShare(chatGroupType, title, content, extra);
    }

    /**
     * Makes sure the ad callback is registered, then looks up the loaded ad on the UI thread. If
     * the unit was never loaded successfully, the failure is only logged and Unity receives no
     * AD_SHOW message. Otherwise the cached AdParams get this show's order id, extension and
     * notify URL; for example, showAd("o42","unit1",...) replaces the "-1" set at load. The order
     * id then comes back in the AD_SHOW extraData.
     */
    public void showAd(String cpOrderId, final String adUnitId,String extData,String notifyUrl) {
        if (!mInitAd){
            initAdMobImpl();
        }
        if (isActivityAlive(mUnityMainActivity)) {
            mUnityMainActivity.runOnUiThread(() -> {
                if (mAdHashMap.containsKey(adUnitId)) {
                    AdParams adParams = mAdHashMap.get(adUnitId);
                    // 这里记得重设值）
                    adParams.setCpOrderId(cpOrderId);
                    adParams.setExt(extData);
                    adParams.setNotifyUrl(notifyUrl);
                    Log.i("Sdk", "--------AdShow --------- " + adUnitId + " extData:" + extData + " cpOrderId:" + cpOrderId + " url:" + notifyUrl);
                    FennemexSdk.getInstance().showAd(mUnityMainActivity, adParams);
                } else {
                    Log.i("Sdk", "--------AdShow failed not found  ad:" + adUnitId + " order:" + cpOrderId);
                }
            });
        }
    }

    /**
     * Opens a conversation with the player described by these ids; the role name becomes the
     * nickname.
     */
    public void startChat(String gameServerId,String accountId, String roleId, String roleName) {
        PlayerTO playerTO = new PlayerTO();
        playerTO.setGameServerId(gameServerId);
        playerTO.setAccountId(accountId);
        playerTO.setRoleId(roleId);
        playerTO.setNickName(roleName);
        ChatSdk.startChat(playerTO);
    }

    /**
     * Builds a fresh RoleInfo for the publishing SDK; mRoleInfo is not touched. A timestamp is set
     * only when it is a non-empty string of digits. One with 13 digits is treated as milliseconds
     * and divided by 1000, for example "1234567890123" becomes 1234567890; any other length is
     * used as is, as seconds.
     */
    public void submitRoleInfo(String serverId, String serverName,
                               String roleId, String roleName,
                               String createTime, String levelUpTime,
                               String roleLevel, String vip, int eventType) {
        if (isActivityAlive(mUnityMainActivity)) {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setServerID(serverId);
            roleInfo.setServerName(serverName);
            roleInfo.setRoleID(roleId);
            roleInfo.setRoleName(roleName);
            // 13 位时间戳为毫秒，转为秒
            if (!TextUtils.isEmpty(createTime) && TextUtils.isDigitsOnly(createTime)) {
                long createTimeL = Long.parseLong(createTime);
                if (createTime.length() == 13) {
                    createTimeL = createTimeL / 1000;
                }
                roleInfo.setRoleCreateTime(createTimeL);
            }
            if (!TextUtils.isEmpty(levelUpTime) && TextUtils.isDigitsOnly(levelUpTime)) {
                long levelUpTimeL = Long.parseLong(levelUpTime);
                if (levelUpTime.length() == 13) {
                    levelUpTimeL = levelUpTimeL / 1000;
                }
                roleInfo.setRoleLevelUpTime(levelUpTimeL);
            }
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setVip(vip);
            FennemexSdk.getInstance().submitRoleInfo(mUnityMainActivity, roleInfo, eventType);
        }
    }

    /**
     * Reads the chat SDK's role map, overwrites only the non-empty fields and writes the map back,
     * so empty arguments keep their old values. A VIP level is also written into the
     * customer-service helper's role map so both SDKs agree.
     */
    public void updateRoleInfo(String roleName,String roleLevel,String avatar, String avatarFrame, String vipLevel){
        Map<String,String> roleInfo = ChatSdk.getRoleInfo();
        if(!TextUtils.isEmpty(roleName)){
            roleInfo.put("KEY_ROLE_NAME",roleName);
        }
        if(!TextUtils.isEmpty(roleLevel)){
            roleInfo.put("KEY_ROLE_LEVEL",roleLevel);
        }
        if(!TextUtils.isEmpty(avatar)){
            roleInfo.put("KEY_AVATAR",avatar);
        }
        if(!TextUtils.isEmpty(avatarFrame)){
            roleInfo.put("KEY_AVATAR_FRAME",avatarFrame);
        }
        if(!TextUtils.isEmpty(vipLevel)){
            roleInfo.put("KEY_VIP_LEVEL",vipLevel);
            CsSdkHelper.get().getRoleInfo().put("KEY_VIP_LEVEL", vipLevel);
        }
        ChatSdk.updateRoleInfo(roleInfo);
    }

    /**
     * Crop width, height and radius are passed to the customer-service upload. Success needs both
     * a SUCCESS code and a non-null result. On failure, the SDK code and message are sent. Both
     * outcomes go to the customer-service callback name as CUSTOMER_SDK_UPLOAD.
     */
    public void uploadPicture(String serverId, String roleId, String ext, int actionType, int width, int height, int radius) {
        if (isActivityAlive(mUnityMainActivity)) {
            UploadPictureParams params = new UploadPictureParams();
            params.setServerId(serverId);
            params.setRoleId(roleId);
            params.setExt(ext);
            params.setActionType(actionType);
            params.setCropWidth(width);
            params.setCropHeight(height);
            params.setCropRadius(radius);

            CsSdk.uploadPicture(mUnityMainActivity, params, (code, errorMsg, uploadPictureResult) -> {
                SdkMessage sdkMessage = SdkMessage.obtain();
                if (SUCCESS == code && uploadPictureResult != null) {
                    sdkMessage.setMessageType(CUSTOMER_SDK_UPLOAD);
                    sdkMessage.setCode(SUCCESS);
                    // String.valueOf turns a null picture URL into the text "null" rather than
                    // leaving extraData empty.
                    sdkMessage.setExtraData(String.valueOf(uploadPictureResult.getPicUrl()));
                    if (mCustomerSdkCallback != null) {
                        UnityPlayer.UnitySendMessage(mGameObjectName, mCustomerSdkCallback, mGson.toJson(sdkMessage));
                        sdkMessage.recycle();
                    }
                } else {
                    sdkMessage.setMessageType(CUSTOMER_SDK_UPLOAD);
                    sdkMessage.setCode(code);
                    sdkMessage.setErrorMessage(errorMsg);
                    if (mCustomerSdkCallback != null) {
                        UnityPlayer.UnitySendMessage(mGameObjectName, mCustomerSdkCallback, mGson.toJson(sdkMessage));
                        sdkMessage.recycle();
                    }
                }
            });
        }
    }
}
