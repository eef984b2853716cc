/*
 * Keeps the signed-in user and routes login, logout, bind, unbind, user-center and role-submission
 * calls to the IUser plugin whose getPlatform() equals the requested type, or equals lastLoginType
 * for logout and the user center. init must run first, because it fills the plugin list that every
 * routing loop scans in order, with the first match winning. Plugins call back into this object,
 * which updates the shared user and lastLoginType state and forwards each result to the callback
 * registered on the SDK singleton. Server calls for third-party login, bind, unbind, role info and
 * logout go out as Volley POST requests with Gson parsing through RequestManager. Their listeners
 * feed the same forwarding methods.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.BindCallback;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.LoginCallback;
import io.fennemex.oversea.distribute.LogoutCallback;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.UnbindCallback;
import io.fennemex.oversea.distribute.data.AccountForbidTO;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.data.NoticeTO;
import io.fennemex.oversea.distribute.data.PlatformType;
import io.fennemex.oversea.distribute.plugin.impl.AutoUserImpl;
import io.fennemex.oversea.distribute.plugin.impl.GuestUserImpl;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.ui.AbstractTipsFragment;
import io.fennemex.oversea.distribute.ui.AccountForbidFragment;
import io.fennemex.oversea.distribute.ui.CommonTipsFragment;
import io.fennemex.oversea.distribute.ui.DestroyAccountWaitingFragment;
import io.fennemex.oversea.distribute.ui.NoticeFragment;
import io.fennemex.oversea.distribute.ui.UserCenterFragment;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton that routes login, logout, bind and unbind to the IUser plugin whose getPlatform()
 * matches the type. It implements the callback interfaces itself, so plugins report back here and
 * results are forwarded to the callbacks registered on FennemexSdk.
 */
public class UserPluginManager implements IUserCenter, LoginCallback, LogoutCallback, BindCallback, UnbindCallback {
    /**
     * Prefix of the preference key that onLoginSuccess stores the user under; the config's channel
     * is appended, so each channel keeps its own last user.
     */
    public static final String PREF_KEY_USER = "LAST_USER_";

    private static final String TAG = "UserPluginManager";
    private static final String PREF_KEY_USER_SHOWN_PRIVACY = "user_shown_privacy_";

    /**
     * Plugins in scan order: the factory-loaded ones for plugin kind 1, then one AutoUserImpl
     * appended by init; null until init runs.
     */
    private List<IUser> userImpl;
    /**
     * Signed-in user, set by onLoginSuccess and cleared by onLogoutSuccess; while it is null,
     * logout, bind and the user center refuse, and unbind cancels.
     */
    private FennemexUser user;
    // -2 means no login has been attempted yet
    private int lastLoginType = -2;
    /**
     * True from init until the first login attempt; showNoticeBeforeLogin reads and clears it, so
     * cached notices are offered at most once per init.
     */
    private boolean isFirstLogin = true;
    /**
     * Lazily built map from platform code to display name, shared by the available-type lists and
     * the login event.
     */
    private SparseArray<String> allPlatforms = null;

    private UserPluginManager() {

    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when getInstance first touches
     * Holder, with class-initialization thread safety.
     */
    private static class Holder {
        private static UserPluginManager INSTANCE = new UserPluginManager();
    }

    public static UserPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        isFirstLogin = true;
        // A null result is replaced by an empty list so the routing loops never meet null.
        userImpl = PluginFactory.getInstance().initPlugin(context, 1, IUser.class);
        if (userImpl == null) {
            userImpl = new ArrayList<>();
        }

        // Appended last, so a factory plugin reporting the same platform code wins every
        // first-match loop.
        userImpl.add(new AutoUserImpl());

        for (IUser impl : userImpl) {
            impl.init(context);
        }

    }

    /**
     * Picks a plugin in three tiers: the class named by the last config entry flagged isDefault ==
     * 1, else the guest class, else the first plugin that is not the auto one. It returns null if
     * userImpl holds only the auto plugin. Example: a config entry named X is flagged and userImpl
     * is [Guest, X, Auto]; guestImpl is set at index 0, X matches at index 1, and X is returned.
     */
    public IUser getDefaultImpl(Context context) {
        List<FennemexConfig.PluginItemConfig> configs = PluginFactory.getInstance().getPlugins(1);
        String defaultPluginName = "io.fennemex.oversea.distribute.plugin.impl.GuestUserImpl";
        if (configs != null && !configs.isEmpty()) {
            for (FennemexConfig.PluginItemConfig config : configs) {
                // No break here, so when several entries are flagged the last one decides the
                // name.
                if (config.getIsDefault() == 1) {
                    defaultPluginName = "io.fennemex.oversea.distribute.plugin.impl." + config.getName();
                }
            }
        }

        IUser defaultImpl = null;
        IUser guestImpl = null;
        IUser optionalImpl = null;
        // The loop stops at the default match, so a guest plugin listed after it is never
        // recorded; that is harmless because the default is then returned.
        for (IUser impl : userImpl) {
            String clsName = impl.getClass().getName();
            if ("io.fennemex.oversea.distribute.plugin.impl.GuestUserImpl".equals(clsName)) {
                guestImpl = impl;
            }
            if (defaultPluginName.equals(clsName)) {
                defaultImpl = impl;
                LogUtil.d(TAG, "getDefaultImpl: default:" + clsName);
                break;
            } else if (optionalImpl == null && !clsName.endsWith("AutoUserImpl")) {
                optionalImpl = impl;
            }
        }

        if (defaultImpl == null) {
            if (guestImpl != null) {
                defaultImpl = guestImpl;
                LogUtil.d(TAG, "getDefaultImpl: guest:" + guestImpl);

            } else {
                defaultImpl = optionalImpl;
                LogUtil.d(TAG, "getDefaultImpl: optional:" + optionalImpl);
            }
        }

        return defaultImpl;
    }

    @Override
    public int getPlatform() {
        return 0;
    }

    @Override
    public void login(Activity activity, int type, boolean newAccount) {
        // The plugin call is deferred until any notice dialog completes; after the first login it
        // runs immediately.
        showNoticeBeforeLogin(activity, () -> invokeLoginImpl(activity, type, newAccount));
    }

    private void invokeLoginImpl(Activity activity, int type, boolean newAccount) {
        // lastLoginType changes only when a plugin is found, so a failed lookup keeps the previous
        // value for logout and the user center.
        boolean impl = false;
        for (IUser user : userImpl) {
            if (user.getPlatform() == type) {
                impl = true;
                user.login(activity, type, newAccount);
                lastLoginType = type;
                break;
            }
        }

        if (!impl) {
            // A type with no plugin becomes a login failure with code 0.
            onLoginFailure(0, "not impl");
        }
    }

    /**
     * Starts a fresh account on the platform-0 plugin, passing an empty string and the force flag
     * to its doLoginRequest, behind the same first-login notice gate as login; lastLoginType
     * becomes 0.
     */
    public void loginNewAccount(Activity activity, boolean force) {
        showNoticeBeforeLogin(activity, () -> {
            boolean impl = false;
            for (IUser user : userImpl) {
                if (user.getPlatform() == 0) {
                    impl = true;
                    ((GuestUserImpl)user).doLoginRequest(activity, "", force);
                    lastLoginType = 0;
                    break;
                }
            }

            if (!impl) {
                onLoginFailure(0, "not impl");
            }
        });
    }

    /**
     * Runs action now unless this is the first login since init. In that case it loads the notice
     * list cached in preferences, shows it, and runs action only from the dialog's completion
     * listener, so the login waits for the user to finish the dialog. The flag is cleared before
     * the dialog opens, so a second login request while it is showing skips the notices.
     */
    private void showNoticeBeforeLogin(Activity activity, Runnable action) {
        if (!isFirstLogin) {
            action.run();
            return;
        }

        isFirstLogin = false;

        // The anonymous TypeToken keeps the generic List<NoticeTO> type at runtime so the stored
        // value can be rebuilt as a list of NoticeTO.
        Type noticeListType = new TypeToken<List<NoticeTO>>(){}.getType();
        List<NoticeTO> noticeTOS = (List<NoticeTO>) PrefUtil.getInstance(activity).getObject("dg_notice_list", noticeListType);

        noticeTOS = filterReadNotice(activity, noticeTOS);
        // A missing or empty list leaves nothing to show, so login proceeds at once.
        if (noticeTOS == null || noticeTOS.isEmpty()) {
            action.run();
            return;
        }

        NoticeFragment.show(activity, noticeTOS, new AbstractTipsFragment.OnCompleteListener() {
            @Override
            public void onComplete(int viewId) {
                action.run();
            }
        });
    }

    /**
     * Returns the list unchanged, so every cached notice reaches the dialog.
     */
    private List<NoticeTO> filterReadNotice(Activity activity, List<NoticeTO> noticeList) {
        return noticeList;
    }

    @Override
    public void logout(Activity activity) {
        // Both checks must pass: -2 means no plugin has been dispatched, and a null user means no
        // successful login or a completed logout.
        if (lastLoginType == -2 || user == null) {
            onLogoutFailure(0, StringResUtil.get("need_login"));
            return;
        }

        boolean impl = false;
        // Goes to the plugin of the last login type; the user field is cleared only later, in
        // onLogoutSuccess, when the plugin reports back.
        for (IUser user : userImpl) {
            if (user.getPlatform() == lastLoginType) {
                impl = true;
                user.logout(activity);
                break;
            }
        }

        if (!impl) {
            onLogoutFailure(0, "no impl");
        }
    }

    @Override
    public void bind(Activity activity, int type) {
        if (activity == null) {
            onBindFailure(type, 0, "activity is null !");
            return;
        }

        if (user == null) {
            onBindFailure(type, 0, StringResUtil.get("need_login"));
            return;
        }

        // Codes -1 and 0 are the auto and guest entries in initAllPlatformTypes; binding them is
        // reported as a cancel, not a failure.
        if (type == -1 || type == 0) {
            onBindCancel(type);
            return;
        }

        boolean impl = false;
        for (IUser user : userImpl) {
            if (user.getPlatform() == type) {
                impl = true;
                user.bind(activity, type);
                break;
            }
        }

        // An unknown type is also a cancel here, whereas login reports it as a failure.
        if (!impl) {
            onBindCancel(type);
        }
    }

    @Override
    public void unbind(Activity activity, int type) {
        if (activity == null) {
            onUnbindFailure(type, 0, "activity is null !");
            return;
        }

        // Without a user, unbind reports a cancel rather than the need_login failure that bind
        // gives.
        if (user == null) {
            onUnbindCancel(type);
            return;
        }

        if (type == -1 || type == 0) {
            onUnbindCancel(type);
            return;
        }

        // The server config can turn unbinding off; this is checked after the argument checks and
        // before any plugin is touched.
        FennemexConfig config = PluginFactory.getInstance().getConfig(activity);
        if (config.getSupportUnbind() == 0) {
            LogUtil.d(TAG, "unbind is not supported");
            onUnbindFailure(type, 0, "unbind is not supported");
            return;
        }

        boolean impl = false;
        for (IUser user : userImpl) {
            if (user.getPlatform() == type) {
                impl = true;
                // The plugin's unbind and the server request both start here; the result the host
                // sees comes from the server reply handled in doUnbindRequest.
                user.unbind(activity, type);
                doUnbindRequest(activity, type);
                break;
            }
        }

        if (!impl) {
            onUnbindCancel(type);
        }
    }

    /**
     * Posts the unbind with the current user's token. On success it removes, in place, the first
     * bind entry whose platform equals type, then reports success with that same user object. A
     * null body or a non-success reply becomes a failure with code 0, and a network error uses the
     * network_error string.
     */
    private void doUnbindRequest(Context context, int type) {
        ApiEntity entity = UriHelper.getUnbindAccountApi(context, user.getToken(), type);

        Response.Listener<BaseTO> listener = new Response.Listener<BaseTO>() {
            @Override
            public void onResponse(BaseTO response) {
                if (response == null) {
                    onUnbindFailure(type, 0, StringResUtil.get("response_error"));
                    return;
                }

                if (response.isSuccess()) {
                    List<FennemexUser.PlatformBindInfo> bindInfoList = user.getBindInfos();
                    if (bindInfoList != null && !bindInfoList.isEmpty()) {
                        Iterator<FennemexUser.PlatformBindInfo> iterator = bindInfoList.iterator();
                        // Iterator.remove allows editing the list during the scan; the break
                        // limits removal to the first matching entry.
                        while (iterator.hasNext()) {
                            if (iterator.next().getPlatform() == type) {
                                iterator.remove();
                                break;
                            }

                        }
                    }

                    onUnbindSuccess(type, user);

                } else {
                    onUnbindFailure(type, 0, response.getMsg());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUnbindFailure(type, 0, StringResUtil.get("network_error"));
            }
        };

        GsonRequest<BaseTO> request = new GsonRequest<>(1, entity.url, listener, errorListener, entity.params, BaseTO.class);
        RequestManager.startRequest(context, request);
    }

    /**
     * Passes null for both the extra parameters and the local bind info.
     */
    @Deprecated
    public void doThirdLoginRequest(Context context, int type, String accessToken) {
        doThirdLoginRequest(context, type, accessToken, null, null);
    }

    public void doThirdLoginRequest(Context context, int type, String accessToken, LoginTO.ThirdBindInfo localThirdBindInfo) {
        doThirdLoginRequest(context, type, accessToken, null, localThirdBindInfo);
    }

    /**
     * Posts the third-party access token for login. The caller's localThirdBindInfo is attached to
     * the returned LoginTO before onLoginResponse runs the shared login handling. A network error
     * is a login failure with code 0.
     */
    public void doThirdLoginRequest(Context context, int type, String accessToken, Map<String, String> extra, LoginTO.ThirdBindInfo localThirdBindInfo) {
        ApiEntity entity = UriHelper.getThirdLoginApi(context, type, accessToken, extra);

        // The anonymous TypeToken subclass keeps the BaseTO<LoginTO> type arguments so Gson can
        // build the nested data object.
        Type jsonType = new TypeToken<BaseTO<LoginTO>>() {
        }.getType();
        Response.Listener<BaseTO<LoginTO>> listener = new Response.Listener<BaseTO<LoginTO>>() {
            @Override
            public void onResponse(BaseTO<LoginTO> response) {
                // Attached only when data exists; a null response still goes to onLoginResponse,
                // which reports it as response_error.
                if (response != null && response.getData() != null) {
                    response.getData().setLocalThirdBindInfo(localThirdBindInfo);
                }

                onLoginResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoginFailure(0, StringResUtil.get("network_error"));
            }
        };

        GsonRequest<BaseTO<LoginTO>> request = new GsonRequest<>(1, entity.url, listener, errorListener, entity.params, jsonType);
        RequestManager.startRequest(context, request);
    }

    /**
     * Binds a third-party account to the signed-in user by posting the bind code, sign and sign
     * type with the user's token. On success it appends a bind entry built from the reply data,
     * using the bind code as open ID, stores the list back on the user and reports success.
     */
    public void doThirdBindRequest(Context context, int type, String bindCode, String sign, String signType) {
        // This local shadows the field, so the listener below updates the user object captured
        // here even if the field changes before the reply arrives.
        FennemexUser user = UserPluginManager.getInstance().getUser(context);
        if (user == null) {
            onBindFailure(type, 0, StringResUtil.get("need_login"));
            return;
        }

        ApiEntity entity = UriHelper.getBindAccountApi(context, user.getToken(), type, bindCode, sign, signType);

        Type jsonType = new TypeToken<BaseTO<LoginTO.ThirdBindInfo>>() {
        }.getType();
        Response.Listener<BaseTO<LoginTO.ThirdBindInfo>> listener = new Response.Listener<BaseTO<LoginTO.ThirdBindInfo>>() {
            @Override
            public void onResponse(BaseTO<LoginTO.ThirdBindInfo> response) {
                if (response == null) {
                    onBindFailure(type, 0, StringResUtil.get("response_error"));
                    return;
                }

                if (response.isSuccess()) {
                    List<FennemexUser.PlatformBindInfo> bindInfoList = user.getBindInfos();
                    // A user without a list gets a new one, which is why setBindInfos is called
                    // after the add.
                    if (bindInfoList == null) {
                        bindInfoList = new ArrayList<>();
                    }

                    FennemexUser.PlatformBindInfo bindInfo = new FennemexUser.PlatformBindInfo();
                    LoginTO.ThirdBindInfo data = response.getData();
                    bindInfo.setPlatform(type);
                    bindInfo.setEmail(data.getEmail());
                    bindInfo.setNickName(data.getNickName());
                    bindInfo.setOpenId(bindCode);
                    bindInfoList.add(bindInfo);

                    user.setBindInfos(bindInfoList);
                    onBindSuccess(type, user);
                } else {
                    onBindFailure(type, 0, response.getMsg());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onBindFailure(type, 0, StringResUtil.get("network_error"));
            }
        };

        GsonRequest<BaseTO<LoginTO.ThirdBindInfo>> request = new GsonRequest<>(1, entity.url, listener, errorListener, entity.params, jsonType);
        RequestManager.startRequest(context, request);
    }

    /**
     * Lists every plugin, the appended auto plugin included, with its display name; a code missing
     * from the map yields a null name.
     */
    public List<PlatformType> getAvailableLoginType(Context context) {
        initAllPlatformTypes();
        List<PlatformType> list = new ArrayList<>();
        for (IUser impl : userImpl) {
            PlatformType bindInfo = new PlatformType(impl.getPlatform(), allPlatforms.get(impl.getPlatform()));
            list.add(bindInfo);
        }

        return list;
    }

    /**
     * Same as getAvailableLoginType, but keeps only plugins that report support for the bind
     * method.
     */
    public List<PlatformType> getAvailableBindType(Context context) {
        initAllPlatformTypes();

        List<PlatformType> list = new ArrayList<>();
        for (IUser impl : userImpl) {
            if (impl.isSupportMethod("bind")) {
                PlatformType platformType = new PlatformType(impl.getPlatform(), allPlatforms.get(impl.getPlatform()));
                list.add(platformType);
            }
        }

        return list;
    }

    @Override
    public boolean isSupportMethod(String method) {
        boolean isSupport = false;
        for (IUser user : userImpl) {
            if (user.isSupportMethod(method)) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }

    @Override
    public void showUserCenter(Activity activity, Map<String, String> extra) {
        if (user == null) {
            Log.e(TAG, "need to login first");
            return;
        }

        IUserCenter supportUserCenter = null;
        boolean impl = false;
        for (IUser user : userImpl) {
            if (user.getPlatform() == 0) {
                impl = true;
            }

            // There is no break, so if several plugins share lastLoginType the last supporting one
            // is used.
            if (user.getPlatform() == lastLoginType) {
                if (user instanceof IUserCenter) {
                    IUserCenter userCenter = (IUserCenter) user;
                    if (userCenter.supportUserCenter()) {
                        supportUserCenter = userCenter;
                    }
                }
            }
        }

        if (impl) {
            UserCenterFragment.show(activity, extra);
        } else {
            if (supportUserCenter != null) {
                supportUserCenter.showUserCenter(activity, extra);
            }
        }
    }

    @Override
    public boolean supportUserCenter() {
        boolean supportUserCenter = false;
        for (IUser user : userImpl) {
            if (user.getPlatform() == 0) {
                supportUserCenter = true;
                break;
            }

            if (user instanceof IUserCenter) {
                IUserCenter uc = (IUserCenter) user;
                if (uc.supportUserCenter()) {
                    supportUserCenter = true;
                }
            }
        }

        return supportUserCenter;
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int event) {
        if (user == null) {
            FennemexSdk.getInstance().getSubmitRoleCallback().onSubmitFailure(0, StringResUtil.get("need_login"));
            return;
        }

        ApiEntity entity = UriHelper.getSubmitRoleInfoApi(activity, user.getToken(), roleInfo, event);

        Response.Listener<BaseTO> listener = new Response.Listener<BaseTO>() {
            @Override
            public void onResponse(BaseTO response) {
                if (response == null) {
                    FennemexSdk.getInstance().getSubmitRoleCallback().onSubmitFailure(0, StringResUtil.get("response_error"));
                    return;
                }

                if (response.isSuccess()) {
                    FennemexSdk.getInstance().getSubmitRoleCallback().onSubmitSuccess();
                } else {
                    FennemexSdk.getInstance().getSubmitRoleCallback().onSubmitFailure(0, response.getMsg());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FennemexSdk.getInstance().getSubmitRoleCallback().onSubmitFailure(0, StringResUtil.get("network_error"));
            }
        };

        GsonRequest<BaseTO> request = new GsonRequest<>(1, entity.url, listener, errorListener, entity.params, BaseTO.class);
        RequestManager.startRequest(activity, request);


        // 分发
        for (IUser impl : userImpl) {
            impl.submitRoleInfo(activity, roleInfo, event);
        }

        // 事件上报
        if (event == 2) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("dg_content", roleInfo.getRoleID());

            EventLoggerPluginManager.getInstance().logEvent(activity, "dg_create_role", eventParams);
        } else if (event == 3) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("dg_content", roleInfo.getRoleLevel());

            EventLoggerPluginManager.getInstance().logEvent(activity, "dg_level_achieved", eventParams);
        }
    }

    /**
     * Tells the server about the logout using the current token, with no handling of the reply; it
     * returns early on a null user, so it must run before the user is cleared.
     */
    private void doLogoutRequest(Activity activity) {
        if (user == null) {
            return;
        }

        ApiEntity entity = UriHelper.getLogoutApi(activity, user.getToken());
        Response.Listener<BaseTO> listener = null;
        Response.ErrorListener errorListener = null;

        GsonRequest<BaseTO> request = new GsonRequest<>(1, entity.url, listener, errorListener, entity.params, BaseTO.class);
        RequestManager.startRequest(activity, request);
    }

    /**
     * The context is unused; returns the in-memory user, which is null when signed out.
     */
    public FennemexUser getUser(Context context) {
        return user;
    }

    @Override
    public void onLoginFailure(int code, String error) {
        // Any exception from the host callback is caught and printed so it does not propagate back
        // into the plugin that reported the result.
        try {
            FennemexSdk.getInstance().getLoginCallback().onLoginFailure(code, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(FennemexUser user) {
        try {
            Application application = FennemexSdk.getInstance().getApplication();
            // Set before the host callback so host code calling getUser inside onLoginSuccess sees
            // the new user.
            UserPluginManager.this.user = user;

            String channel = PluginFactory.getInstance().getConfig(application).getChannel();
            // Persists the user under the per-channel key; if this throws, the catch below skips
            // both the host callback and the login event.
            PrefUtil.getInstance(application).saveObject(PREF_KEY_USER + channel, user);
            FennemexSdk.getInstance().getLoginCallback().onLoginSuccess(user);

            logLoginEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginCancel() {
        try {
            FennemexSdk.getInstance().getLoginCallback().onLoginCancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutFailure(int code, String error) {
        // Unlike the login forwards, the logout, bind and unbind forwards let exceptions from the
        // host callback propagate.
        FennemexSdk.getInstance().getLogoutCallback().onLogoutFailure(code, error);
    }

    @Override
    public void onLogoutSuccess() {
        // Must come before user is cleared, because doLogoutRequest needs the token and returns on
        // a null user.
        doLogoutRequest(FennemexSdk.getInstance().getGameActivity());
        user = null;

        FennemexSdk.getInstance().getLogoutCallback().onLogoutSuccess();
    }

    @Override
    public void onLogoutCancel() {
        FennemexSdk.getInstance().getLogoutCallback().onLogoutCancel();
    }

    @Override
    public void onBindSuccess(int type, FennemexUser user) {
        FennemexSdk.getInstance().getBindCallback().onBindSuccess(type, user);
    }

    @Override
    public void onBindCancel(int type) {
        FennemexSdk.getInstance().getBindCallback().onBindCancel(type);
    }

    @Override
    public void onBindFailure(int type, int code, String error) {
        FennemexSdk.getInstance().getBindCallback().onBindFailure(type, code, error);
    }

    @Override
    public void onUnbindSuccess(int type, FennemexUser user) {
        FennemexSdk.getInstance().getUnbindCallback().onUnbindSuccess(type, user);
    }

    @Override
    public void onUnbindCancel(int type) {
        FennemexSdk.getInstance().getUnbindCallback().onUnbindCancel(type);
    }

    @Override
    public void onUnbindFailure(int type, int code, String error) {
        FennemexSdk.getInstance().getUnbindCallback().onUnbindFailure(type, code, error);
    }

    /**
     * Shared handling of a login reply. It drops the reply if the game activity is gone, then
     * checks in order: null body, code 310 for the forbid dialog, codes 347 and 346 for a tips
     * message, code 351 for DestroyAccountWaitingFragment, and any other failure or missing data.
     * Only a successful reply with data becomes a user.
     */
    public void onLoginResponse(BaseTO<LoginTO> response) {
        // No login callback fires in this case, and every dialog below needs a live activity.
        if (FennemexSdk.getInstance().getGameActivity() == null || FennemexSdk.getInstance().getGameActivity().isFinishing()) {
            LogUtil.e(TAG, "gameActivity finished");
            return;
        }

        if (response == null) {
            onLoginFailure(0, StringResUtil.get("response_error"));
            return;
        }

        if (response.getCode() == 310) {
            showAccountForbid(response);
            return;
        }

        if (response.getCode() == 347 || response.getCode() == 346) {
            // With tips dialogs enabled, the failure is reported only when the dialog completes;
            // otherwise it is reported at once with the same code and message.
            if (FennemexSdk.getInstance().isEnableTipsDialog()) {
                CommonTipsFragment.show(FennemexSdk.getInstance().getGameActivity(),
                        response.getMsg(),
                        new AbstractTipsFragment.OnCompleteListener() {
                            @Override
                            public void onComplete(int viewId) {
                                onLoginFailure(response.getCode(), response.getMsg());
                            }
                        });
            } else {
                onLoginFailure(response.getCode(), response.getMsg());
            }

            return;
        }

        if (response.getCode() == 351) {
            // The user is built only for the screen; onLoginSuccess is not called, so the user
            // field stays as it was and no login callback fires here.
            FennemexUser user = LoginTO.toUser(response.getData());
            DestroyAccountWaitingFragment.show(FennemexSdk.getInstance().getGameActivity(), user);
            return;
        }

        if (!response.isSuccess() || response.getData() == null) {
            onLoginFailure(response.getCode(), response.getMsg());
            return;
        }

        LoginTO loginTO = response.getData();

        // Pay channels from the reply reach the pay manager before success is reported, so host
        // code reacting to onLoginSuccess already sees them.
        PayPluginManager.getInstance().setServerPayChannels(loginTO.getPayChannelList());

        FennemexUser user = LoginTO.toUser(loginTO);
        onLoginSuccess(user);

        // The register event follows the login event logged inside onLoginSuccess, and it always
        // names Guest as the method, whatever the login type.
        boolean isNewAccount = loginTO.isRegist();
        if (isNewAccount) {
            logRegisterEvent();
        }
    }

    /**
     * Shows the forbid dialog and reports a login failure with the reply's code once it is closed;
     * with no data it fails at once with code 0 and the reply's message or a default text.
     */
    private void showAccountForbid(BaseTO<LoginTO> response) {
        if (response.getData() == null) {
            onLoginFailure(0, TextUtils.isEmpty(response.getMsg()) ? "account banned" : response.getMsg());
            return;
        }

        // 封号
        AccountForbidTO forbidTO = new AccountForbidTO();
        forbidTO.setContent(response.getMsg());
        forbidTO.setCustomerServiceEmail(response.getData().getCustomerServiceEmail());

        long unblockTime = response.getData().getUnblockTime();
        // Only this exact unblock time selects type 1, which carries no unblock time; every other
        // value selects type 2 and passes the time on.
        if (unblockTime == 4070880000L) {
            forbidTO.setForbidType(1);
        } else {
            forbidTO.setForbidType(2);
            forbidTO.setUnblockTime(unblockTime);
        }

        AccountForbidFragment.show(FennemexSdk.getInstance().getGameActivity(), forbidTO, new AbstractTipsFragment.OnCompleteListener() {
            @Override
            public void onComplete(int viewId) {
                onLoginFailure(response.getCode(), response.getMsg());
            }
        });
    }

    /**
     * Logs nothing before any dispatch or when the last login type has no name in the map.
     */
    private void logLoginEvent() {
        if (lastLoginType == -2) {
            return;
        }

        initAllPlatformTypes();
        String platform = allPlatforms.get(lastLoginType);
        if (TextUtils.isEmpty(platform)) {
            return;
        }

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("dg_register_method", platform);
        EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                "dg_login", eventParams);
    }

    private void logRegisterEvent() {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("dg_register_method", "Guest");
        EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                "dg_register", eventParams);
    }

    private void initAllPlatformTypes() {
        // Built once; the non-empty check makes later calls return immediately.
        if (allPlatforms != null && allPlatforms.size() != 0) {
            return;
        }

        allPlatforms = new SparseArray<>();
        allPlatforms.put(-1, "Auto");
        allPlatforms.put(0, "Guest");
        allPlatforms.put(1, "Facebook");
        allPlatforms.put(2, "Google");
        allPlatforms.put(3, "iOS");
        allPlatforms.put(4, "GoogleGame");
        allPlatforms.put(5, "wechat");
        // These codes count down from Integer.MAX_VALUE - 1, far above the small codes, so the two
        // ranges cannot collide.
        allPlatforms.put(2147483646, "OPPO");
        allPlatforms.put(2147483645, "VIVO");
        allPlatforms.put(2147483644, "XiaoMi");
        allPlatforms.put(2147483643, "Huawei");
    }
}
