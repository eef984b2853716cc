/*
 * Runs Facebook login and account binding, then looks up the user's Graph profile and passes it to
 * UserPluginManager. login and bind set authType and then start the same flow. initFacebook
 * registers one LoginManager callback on a CallbackManager created on first use, the current
 * session is cleared, and read permissions are requested. On success the access token drives a me
 * Graph request, and its id, name and email go to doThirdLoginRequest or doThirdBindRequest
 * depending on authType. The host must forward activity results to onActivityResult for the
 * callback to fire, and onDestroy unregisters it.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.plugin.IUser;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUserImpl implements IUser {
    private static final String TAG = "FacebookUserImpl";
    /**
     * Non-null means the LoginManager callback is registered; onDestroy resets it so the next
     * login registers again.
     */
    private CallbackManager callbackManager;
    // 0: login, 1: bind
    private int authType = -1;
    /**
     * Package-visible static pointing at the most recently constructed instance.
     */
    static FacebookUserImpl INSTANCE;
    public FacebookUserImpl(){
        INSTANCE = this;
    }

    @Override
    public int getPlatform() {
        // Platform id 1; the bind cancel and failure calls below pass the same literal 1.
        return 1;
    }

    @Override
    public void init(final Context context) {
        LogUtil.d(TAG, "init");
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void login(Activity activity, int type, boolean canSwitch) {
        // Set before the flow starts because the asynchronous callbacks read authType to choose
        // login or bind routing; a later login or bind call overwrites it for any result still
        // pending.
        authType = 0;
        doFacebookLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        // Clears the Facebook session, then reports logout success unconditionally.
        LoginManager.getInstance().logOut();
        UserPluginManager.getInstance().onLogoutSuccess();
    }

    @Override
    public void unbind(Activity activity, int type) {

    }

    @Override
    public void bind(Activity activity, int type) {
        authType = 1;
        doFacebookLogin(activity);
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int exCallbackId) {

    }

    private void doFacebookLogin(Activity activity) {
        initFacebook(activity);
        // Logging out before logging in discards any cached token, so each login or bind requests
        // a fresh grant.
        LoginManager.getInstance().logOut();
        // NATIVE_WITH_FALLBACK uses the installed Facebook app when possible and falls back to a
        // web login otherwise.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email" ));
    }

    private void initFacebook(final Context context) {
        // Registration happens once; later calls reuse it. The callback keeps the context from the
        // first call, and getEmail and the crash upload use that context.
        if (callbackManager != null) {
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        try {
            // Probes LoginManager; if that throws, the SDK is initialised with the application
            // context before the callback is registered.
            LoginManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (LogUtil.logEnabled()) {
                    LogUtil.d(TAG, "callback success:" + new Gson().toJson(loginResult.getRecentlyGrantedPermissions()));
                }
                AccessToken token = loginResult.getAccessToken();
                // A success without a token is reported as failure code 197.
                if (token != null) {
                    onFacebookCallbackSuccess(context, token);
                } else {
                    onFacebookCallbackFailure(197, "callback success but token is null !");
                }
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "callback cancel");
                onFacebookCallbackCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                String msg = "callback onError " + exception;
                LogUtil.d(TAG, msg);
                // Errors use code 196 and carry the exception text in the message.
                onFacebookCallbackFailure(196, msg);
            }
        });
    }

    private void onFacebookCallbackCancel() {
        // Any authType other than 0, including the initial -1, is treated as a bind cancel for
        // platform 1.
        if (authType == 0) {
            UserPluginManager.getInstance().onLoginCancel();
        } else {
            UserPluginManager.getInstance().onBindCancel(1);
        }
    }

    private void onFacebookCallbackFailure(int code, String msg) {
        // Failures are routed only for authType 0 or 1; with -1 no hook is called.
        if (authType == 0) {
            UserPluginManager.getInstance().onLoginFailure(code, msg);
        } else if (authType == 1) {
            UserPluginManager.getInstance().onBindFailure(1, code, msg);
        }
    }

    private void onFacebookCallbackSuccess(Context context, AccessToken token) {
        getEmail(context, token);
    }

    private void getEmail(final Context context, AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback(){
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                LogUtil.d(TAG, graphResponse.toString());

                String id = "";
                String email = "";
                String name = "";
                // A null object means the Graph call returned no profile. The message includes the
                // error code, subcode and message when an error is present. It is reported as
                // failure 197 and uploaded as a crash log.
                if (jsonObject == null) {
                    String msg = "facebook error " + (graphResponse.getError() == null ? "object == null"
                            : (graphResponse.getError().getErrorCode() +
                            ", " + graphResponse.getError().getSubErrorCode() + ", " + graphResponse.getError().getErrorMessage()));
                    onFacebookCallbackFailure(197, msg);
                    uploadCrashLog(context, "facebook getEmail error " + msg);
                    return;
                }
                // Fields are read in the order id, name, email. A missing field throws, which
                // leaves it and every later field as "", so a profile without an email still
                // proceeds with its id and name.
                try {
                    id = jsonObject.getString("id");
                    name = jsonObject.getString("name");
                    email = jsonObject.getString("email");
                    LogUtil.d(TAG, "facebook name=" + name + ",email=" + email);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Only authType 0 logs in; any other value sends a bind request for platform 1.
                if (authType == 0) {
                    LoginTO.ThirdBindInfo thirdLoginInfo = new LoginTO.ThirdBindInfo();
                    thirdLoginInfo.setType(1);
                    thirdLoginInfo.setNickName(name);
                    thirdLoginInfo.setEmail(email);
                    thirdLoginInfo.setOpenId(id);
                    UserPluginManager.getInstance().doThirdLoginRequest(context, 1, id, thirdLoginInfo);
                } else {
                    UserPluginManager.getInstance().doThirdBindRequest(context, 1, id, email, name);
                }
            }
        });
        Bundle parameters = new Bundle();
        // Five fields are requested, but only id, name and email are read.
        parameters.putString("fields", "id,name,email,gender, birthday");
        request.setParameters(parameters);
        // Runs asynchronously; onCompleted reports through UserPluginManager, so nothing is
        // returned here.
        request.executeAsync();
    }

    private void uploadCrashLog(Context ctx, String msg) {
        FennemexUser userEntity = UserPluginManager.getInstance().getUser(ctx);
        // Messages longer than 65535 chars are cut, so a 70000-char text sends its first 65535; a
        // null user sends an empty user id.
        ApiEntity reportApi = UriHelper.getCrashReportApi(ctx,
                userEntity != null ? userEntity.getUserId() : "",
                msg.length() > 65535 ? msg.substring(0, 65535) : msg);
        // method 1: POST
        RequestManager.startRequest(ctx, new GsonRequest<>(1, reportApi.url, null, null, reportApi.params, BaseTO.class));
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards every request code unfiltered; before initFacebook has run there is no manager
        // and the result is dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    void onDestroy(Activity activity) {
        if (callbackManager != null) {
            // Unregistering and nulling lets a later login register a fresh callback through
            // initFacebook.
            LoginManager.getInstance().unregisterCallback(callbackManager);
            callbackManager = null;
        }
    }
}
