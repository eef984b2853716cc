/*
 * Guest login plugin: it sends a POST login request and hands the parsed response to
 * UserPluginManager. A normal login reuses the user id saved under LAST_USER_ plus the configured
 * channel. A restore login sends an empty id with flag 1. If the server succeeds but returns a
 * different id from the one sent, the stored account for the sent id is deleted before the manager
 * sees the response. Binding is reported as unsupported.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.history.Account;
import io.fennemex.oversea.distribute.history.AccountStoreFactory;
import io.fennemex.oversea.distribute.plugin.IUser;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;

import java.lang.reflect.Type;

public class GuestUserImpl implements IUser {

    private static final String TAG = "GuestUserImpl";

    /**
     * Each constructor call sets this, so it points to the most recently created instance.
     */
    public static GuestUserImpl INSTANCE;

    public GuestUserImpl() {
        INSTANCE = this;
    }

    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "init");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // The match ignores case, so "Bind" and "BIND" are refused too; every other name,
        // including unbind, returns true.
        if ("bind".equalsIgnoreCase(methodName)) {
            return false;
        }
        return true;
    }

    @Override
    public void login(Activity activity, int bedId, boolean restore) {
        LogUtil.d(TAG, "login: " + bedId + ", " + restore);
        // Stays empty when restoring or when no last user was saved for this channel. An empty id
        // also skips the account check in the listener.
        String userId = "";
        if (!restore) {
            String channel = PluginFactory.getInstance().getConfig(activity).getChannel();
            // The key includes the channel, so each channel keeps its own last user.
            FennemexUser fennemexUser = PrefUtil.getInstance(activity).getObject("LAST_USER_" + channel, FennemexUser.class);
            if (fennemexUser != null) {
                userId = fennemexUser.getUserId();
            }
        }
        doLoginRequest(activity, userId, restore);
    }

    public void doLoginRequest(final Context context, final String _userId, boolean restore) {
        // The restore flag goes to the login API as 1 for true and 0 for false.
        ApiEntity apiEntity = UriHelper.getLoginApi(context, _userId, restore ? 1 : 0);
        // POST
        int method = 1;
        // The anonymous TypeToken subclass keeps the generic BaseTO<LoginTO> type at runtime, so
        // the request can parse into it.
        Type type = new TypeToken<BaseTO<LoginTO>>() {
        }.getType();
        Response.Listener<BaseTO<LoginTO>> listener = new Response.Listener<BaseTO<LoginTO>>() {
            @Override
            public void onResponse(BaseTO<LoginTO> response) {
                // This runs before onLoginResponse, so the stale account is already removed when
                // the manager handles the login.
                checkDeleteAccount(response);
                UserPluginManager.getInstance().onLoginResponse(response);
            }

            // Example: sent id A and the server returns fxUid B, so account A is deleted from the
            // store. Nothing is deleted if the sent id is empty, if the response is null,
            // unsuccessful or has no data, or if the ids match.
            private void checkDeleteAccount(BaseTO<LoginTO> response) {
                if (!TextUtils.isEmpty(_userId)) {
                    if (response != null && response.isSuccess()) {
                        if (response.getData() != null) {
                            LoginTO to = response.getData();
                            if (!_userId.equals(to.getFxUid())) {
                                Account account = new Account();
                                account.setUserId(_userId);
                                AccountStoreFactory.getAccountStore().delete(account);
                            }
                        }
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network error becomes a login failure with code 0; the error itself is not
                // inspected.
                UserPluginManager.getInstance().onLoginFailure(0, StringResUtil.get("network_error"));
            }
        };
        GsonRequest<BaseTO<LoginTO>> request = new GsonRequest<>(method, apiEntity.url, listener, errorListener, apiEntity.params, type);
        RequestManager.startRequest(context, request);
    }

    @Override
    public void logout(Activity activity) {
        UserPluginManager.getInstance().onLogoutSuccess();
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int eventType) {

    }

    @Override
    public void bind(Activity activity, int bedId) {

    }

    @Override
    public void unbind(Activity activity, int bedId) {

    }

    @Override
    public int getPlatform() {
        // Platform 0 is the guest value; the Google plugin uses 2.
        return 0;
    }
}
