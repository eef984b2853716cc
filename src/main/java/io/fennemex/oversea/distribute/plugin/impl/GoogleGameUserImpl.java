/*
 * Signs players into Google Play Games and turns the current player into a login or bind request
 * for UserPluginManager. init builds the sign-in client, which login and bind need. Both first
 * check Play services. They then reuse the last signed-in account if it already holds every scope
 * the client requests, otherwise try a silent sign-in, and launch the interactive sign-in only if
 * that fails. The host forwards that result to onActivityResult, which routes it to
 * handleSignInResult or handleBindResult. Every successful path ends in getPlayerInfo, whose
 * player id, display name and account email go to doThirdLoginRequest or doThirdBindRequest.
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
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.plugin.IUser;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;

public class GoogleGameUserImpl implements IUser {
    private static final String TAG = "GoogleGameUserImpl";

    /**
     * Built in init; login and bind call methods on it, so init must run first.
     */
    private GoogleSignInClient signInClient;
    /**
     * Separate codes let onActivityResult tell which mode launched the interactive sign-in, since
     * no field stores the mode.
     */
    private static final int GOOGLE_LOGIN_REQUEST_CODE = PluginFactory.getReqCode(1,4,1);
    private static final int GOOGLE_BIND_REQUEST_CODE = PluginFactory.getReqCode(1,4,2);

    /**
     * Package-visible static pointing at the most recently constructed instance.
     */
    static GoogleGameUserImpl INSTANCE = null;
    public GoogleGameUserImpl() {
        INSTANCE = this;
    }

    @Override
    public int getPlatform() {
        // Platform id 4, also used as the ThirdBindInfo type and in the bind callbacks.
        return 4;
    }

    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "init");
        // Games sign-in options plus requestEmail, so the account email is available to
        // getPlayerInfo.
        signInClient = GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestEmail()
                        .build());
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void login(final Activity activity, int type, boolean canSwitch) {
        // Without usable Play services the login fails with code 0 and the "gms_not_available"
        // string.
        if (!checkApiAvailability(activity)) {
            UserPluginManager.getInstance().onLoginFailure(0, StringResUtil.get("gms_not_available"));
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            // The cached account is reused only if it grants every scope in the client's options;
            // otherwise a silent sign-in is tried.
            if (GoogleSignIn.hasPermissions(account,
                    signInClient.getApiOptions().getScopeArray())) {
                getPlayerInfo(activity, account, true);
                return;
            }
        }
        silentSignIn(activity, true);
    }

    @Override
    public void logout(Activity activity) {
        // Only reports success; the Google sign-in client is not signed out.
        UserPluginManager.getInstance().onLogoutSuccess();
    }

    @Override
    public void unbind(Activity activity, int type) {

    }

    @Override
    public void bind(final Activity activity, int type) {
        // Same checks as login, but failures go to the bind hooks with platform 4.
        if (!checkApiAvailability(activity)) {
            UserPluginManager.getInstance().onBindFailure(getPlatform(), 0, StringResUtil.get("gms_not_available"));
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            if (GoogleSignIn.hasPermissions(account,
                    signInClient.getApiOptions().getScopeArray())) {
                getPlayerInfo(activity, account, false);
                return;
            }
        }
        silentSignIn(activity, false);
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int exCallbackId) {

    }

    /**
     * The login flag selects both the routing after the player lookup and the request code for the
     * interactive fallback.
     */
    private void silentSignIn(final Activity activity, final boolean login) {
        // The listener is tied to the activity, so it is removed if the activity stops before the
        // task completes.
        signInClient.silentSignIn().addOnCompleteListener(
                activity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            // The signed in account is stored in the task's result.
                            GoogleSignInAccount signedInAccount = task.getResult();
                            LogUtil.d(TAG, "silent bind success:" + (signedInAccount == null ? "" : signedInAccount.getId()));
                            getPlayerInfo(activity, signedInAccount, login);
                        } else {
                            // Player will need to sign-in explicitly using via UI
                            LogUtil.e(TAG, "Player will need to sign-in explicitly using via UI.");
                            Intent intent = signInClient.getSignInIntent();
                            // The result comes back through onActivityResult under the login or
                            // bind code.
                            activity.startActivityForResult(intent, login ? GOOGLE_LOGIN_REQUEST_CODE : GOOGLE_BIND_REQUEST_CODE);
                        }
                    }
                });
    }

    private void getPlayerInfo(final Activity activity, final GoogleSignInAccount googleSignInAccount, final boolean login) {
        // The lookup is bound to the given account; the Games player id, not the Google account
        // id, is sent as the open id.
        PlayersClient playersClient = Games.getPlayersClient(activity, googleSignInAccount);
        playersClient.getCurrentPlayer().addOnCompleteListener(activity, new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    Player currentPlayer = task.getResult();
                    String playerId = currentPlayer.getPlayerId();
                    String displayName = currentPlayer.getDisplayName();
                    LogUtil.d(TAG,"getCurrentPlayer:" + playerId + ", " + displayName);
                    if (login) {
                        LoginTO.ThirdBindInfo thirdLoginInfo = new LoginTO.ThirdBindInfo();
                        // ThirdBindInfo carries type 4, the player id as open id, the account
                        // email and the display name.
                        thirdLoginInfo.setType(getPlatform());
                        thirdLoginInfo.setOpenId(playerId);
                        thirdLoginInfo.setEmail(googleSignInAccount.getEmail());
                        thirdLoginInfo.setNickName(displayName);
                        UserPluginManager.getInstance().doThirdLoginRequest(activity, getPlatform(), playerId, thirdLoginInfo);
                    } else {
                        UserPluginManager.getInstance().doThirdBindRequest(activity, getPlatform(), playerId, googleSignInAccount.getEmail(), displayName);
                    }
                } else {
                    // The failure and cancel listeners below report it to the caller.
                    LogUtil.e(TAG, "getCurrentPlayer failed:" + task.getException());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Failures report code 0 with the exception message, to login or bind depending on the
            // flag.
            @Override
            public void onFailure(Exception e) {
                if (login) {
                    UserPluginManager.getInstance().onLoginFailure(0, e.getMessage());
                } else {
                    UserPluginManager.getInstance().onBindFailure(getPlatform(), 0, e.getMessage());
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            // A cancelled lookup maps to the login cancel or the bind cancel for platform 4.
            @Override
            public void onCanceled() {
                if (login) {
                    UserPluginManager.getInstance().onLoginCancel();
                } else {
                    UserPluginManager.getInstance().onBindCancel(getPlatform());
                }
            }
        });
    }

    private void handleSignInResult(Activity activity, GoogleSignInResult result) {
        if (result.isSuccess()) {
            // The signed in account is stored in the result.
            GoogleSignInAccount signInAccount = result.getSignInAccount();
            getPlayerInfo(activity, signInAccount, true);
        } else {
            int code = result.getStatus().getStatusCode();
            // Only a user cancel becomes onLoginCancel; any other status is a failure with code 0
            // and the status text.
            if (code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                UserPluginManager.getInstance().onLoginCancel();
            } else {
                String message = "" + result.getStatus();
                UserPluginManager.getInstance().onLoginFailure(0, message);
            }
        }
    }

    private void handleBindResult(Activity activity, GoogleSignInResult result) {
        if (result.isSuccess()) {
            // The signed in account is stored in the result.
            GoogleSignInAccount signInAccount = result.getSignInAccount();
            getPlayerInfo(activity, signInAccount, false);
        } else {
            int code = result.getStatus().getStatusCode();
            // Same cancel or failure split as handleSignInResult, routed to the bind hooks for
            // platform 4.
            LogUtil.e(TAG, "handleBindResult:" + code + "," + result.getStatus());
            if (code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                UserPluginManager.getInstance().onBindCancel(getPlatform());
            } else {
                String message = "" + result.getStatus();
                UserPluginManager.getInstance().onBindFailure(getPlatform(), 0, message);
            }
        }
    }

    private boolean checkApiAvailability(Activity activity) {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        boolean flag = false;
        // Only SUCCESS returns true; every other status, including unlisted ones, returns false.
        switch (status) {
            case ConnectionResult.SUCCESS:
                flag = true;
                break;
            case ConnectionResult.SERVICE_MISSING:
                LogUtil.e(TAG, "gms不可用");
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                LogUtil.e(TAG, "gms版本太低");
                // An outdated Play services version shows both a notification and an error dialog
                // with request code 0, while the login or bind still fails at once.
                GoogleApiAvailability.getInstance().showErrorNotification(activity, new ConnectionResult(status));
                GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, status, 0);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                LogUtil.e(TAG, "gms不可用");
                break;
            default:
                break;
        }
        return flag;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            handleSignInResult(activity, Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (requestCode == GOOGLE_BIND_REQUEST_CODE) {
            handleBindResult(activity, Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

}
