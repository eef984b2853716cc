/*
 * Wraps Google Sign-In as a user plugin. Login and bind both check Play services, sign the client
 * out, and launch the sign-in intent under their own request code. The host must call init first
 * so that signInClient exists. It must also pass activity results to onActivityResult, which picks
 * the login or bind handler by request code. Every outcome goes to the UserPluginManager
 * singleton: a success becomes a third-party login or bind request, and a cancel or error goes to
 * the matching callback.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.plugin.IUser;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;

public class GoogleUserImpl implements IUser {

    private static final String TAG = "GoogleUserImpl";
    /**
     * Two separate request codes let onActivityResult tell a login result from a bind result; both
     * come from PluginFactory.getReqCode.
     */
    private static final int GOOGLE_LOGIN_REQUEST_CODE =
            PluginFactory.getReqCode(1, 2, 1);
    private static final int GOOGLE_BIND_REQUEST_CODE =
            PluginFactory.getReqCode(1, 2, 2);
    /**
     * Built in init. Login and bind use it directly, so init must have run before either is
     * called.
     */
    private GoogleSignInClient signInClient;

    /**
     * Each constructor call sets this, so it points to the most recently created instance.
     */
    static GoogleUserImpl INSTANCE;

    public GoogleUserImpl() {
        INSTANCE = this;
    }

    @Override
    public void bind(Activity activity, int bedId) {
        // If Play services is not available, bind fails at once with code 0 and a localized
        // message, and no intent is started.
        if (!checkApiAvailability(activity)) {
            UserPluginManager.getInstance().onBindFailure(getPlatform(), 0, StringResUtil.get("gms_not_available"));
            return;
        }
        // Signing out first clears any account chosen before, so each bind starts from a fresh
        // sign-in intent; login does the same.
        signInClient.signOut();
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, GOOGLE_BIND_REQUEST_CODE);
    }

    @Override
    public void unbind(Activity activity, int bedId) {

    }

    @Override
    public int getPlatform() {
        // The result handlers below pass the same value 2 to the manager as platform and bind-info
        // type.
        return 2;
    }

    @Override
    public void init(Context context) {
        // Default sign-in with the email request added, so the returned account can supply
        // getEmail for the login and bind requests.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as supported, including unbind, whose body here is empty.
        return true;
    }

    @Override
    public void login(Activity activity, int guestId, boolean restore) {
        if (!checkApiAvailability(activity)) {
            UserPluginManager.getInstance().onLoginFailure(0, StringResUtil.get("gms_not_available"));
            return;
        }
        signInClient.signOut();
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, GOOGLE_LOGIN_REQUEST_CODE);
    }

    @Override
    public void logout(Activity activity) {
        // Logout only notifies the manager and leaves the Google client signed in; login and bind
        // sign it out before each attempt.
        UserPluginManager.getInstance().onLogoutSuccess();
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int eventType) {

    }

    /**
     * Request codes other than the two Google ones are ignored, so the host can pass every
     * activity result it receives.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(activity, result);
        } else if (requestCode == GOOGLE_BIND_REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleBindResult(activity, result);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Missing, disabled and out-of-date services
     * are logged. Only the out-of-date case also shows a notification and an error dialog. Any
     * other code returns false with no log.
     */
    private boolean checkApiAvailability(Activity activity) {
        GoogleApiAvailability gms = GoogleApiAvailability.getInstance();
        int code = gms.isGooglePlayServicesAvailable(activity);
        boolean available;
        if (code == ConnectionResult.SUCCESS) {
            available = true;
        } else {
            available = false;
            if (code == ConnectionResult.SERVICE_MISSING) {
                LogUtil.e(TAG, "gms不可用");
            } else if (code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                LogUtil.e(TAG, "gms版本太低");
                gms.showErrorNotification(activity, new ConnectionResult(code));
                gms.showErrorDialogFragment(activity, code, 0);
            } else if (code == ConnectionResult.SERVICE_DISABLED) {
                LogUtil.e(TAG, "gms不可用");
            }
        }
        return available;
    }

    /**
     * On success, the account id is both the open id in the bind info and the id given to
     * doThirdLoginRequest, together with the name and email. A cancelled chooser maps to
     * onLoginCancel. Any other status is a failure with code 0 and the status text.
     */
    private void handleSignInResult(Activity activity, GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            LoginTO.ThirdBindInfo thirdBindInfo = new LoginTO.ThirdBindInfo();
            thirdBindInfo.setType(2);
            thirdBindInfo.setOpenId(acct.getId());
            thirdBindInfo.setNickName(acct.getDisplayName());
            thirdBindInfo.setEmail(acct.getEmail());
            UserPluginManager.getInstance().doThirdLoginRequest(activity, 2, acct.getId(), thirdBindInfo);
        } else {
            if (result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                UserPluginManager.getInstance().onLoginCancel();
            } else {
                UserPluginManager.getInstance().onLoginFailure(0, result.getStatus() + "");
            }
        }
    }

    /**
     * Unlike login, bind passes id, email and name as separate arguments, and it reports cancel
     * and failure with platform 2.
     */
    private void handleBindResult(Activity activity, GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            UserPluginManager.getInstance().doThirdBindRequest(activity, 2, acct.getId(),
                    acct.getEmail(), acct.getDisplayName());
        } else {
            if (result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                UserPluginManager.getInstance().onBindCancel(2);
            } else {
                UserPluginManager.getInstance().onBindFailure(2, 0, result.getStatus() + "");
            }
        }
    }

}
