/*
 * Game-facing singleton that stores the game's callbacks, runs the startup chain and forwards most
 * other calls to plugin manager singletons. init() checks that the eight required callbacks are
 * set, then moves through the privacy dialog, a permission step, host and crash setup, the server
 * init request and plugin initialisation, and reports through the init callback. Application
 * events are forwarded to listeners built by reflection in onAppAttachBaseContext, so that method
 * must run before the other onApp* calls. onDestroy drops every stored callback, so the game must
 * set them again before any later init.
 */
package io.fennemex.oversea.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.data.AppForceUpdateTO;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.ClientInternationalTO;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.data.InitTO;
import io.fennemex.oversea.distribute.data.PlatformType;
import io.fennemex.oversea.distribute.data.PrivacyPolicyTO;
import io.fennemex.oversea.distribute.data.SkinResourceTO;
import io.fennemex.oversea.distribute.download.DownloadFile;
import io.fennemex.oversea.distribute.download.FileDownloader;
import io.fennemex.oversea.distribute.download.IDownloadListener;
import io.fennemex.oversea.distribute.history.AccountStateObserver;
import io.fennemex.oversea.distribute.plugin.ActivityLifecyclePluginManager;
import io.fennemex.oversea.distribute.plugin.AdPluginManager;
import io.fennemex.oversea.distribute.plugin.CustomServicePluginManager;
import io.fennemex.oversea.distribute.plugin.EventLoggerPluginManager;
import io.fennemex.oversea.distribute.plugin.ICustomerService;
import io.fennemex.oversea.distribute.plugin.PayPluginManager;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.SdkPluginManager;
import io.fennemex.oversea.distribute.plugin.SocialPluginManager;
import io.fennemex.oversea.distribute.plugin.TestLogPluginManager;
import io.fennemex.oversea.distribute.plugin.UploadPicturePluginManager;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.referrer.ReferrerEventTracker;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.ui.AbstractTipsFragment;
import io.fennemex.oversea.distribute.ui.CommonTipsFragment;
import io.fennemex.oversea.distribute.ui.PrivacyDialogHelper;
import io.fennemex.oversea.distribute.ui.skin.ResourceFileUtil;
import io.fennemex.oversea.distribute.util.CrashHandler;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;
import io.fennemex.oversea.distribute.util.HostCheckTool;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.MD5;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;
import io.fennemex.oversea.distribute.util.permission.PermissionUtil;
import io.fennemex.oversea.distribute.util.reflection.Reflection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FennemexSdk implements IFennemexSdk {

    /**
     * Same number as the one written literally into the skin archive file names in
     * checkSkinResourceUpdate, so changing one does not change the other.
     */
    public static final int VERSION_CODE = 1630;
    public static final String VERSION_NAME = "1.6.3";

    /**
     * Lazy holder: the instance is created on first getInstance() call, and class loading makes
     * that thread-safe. The instance is the FennemexSdkWrapper subclass, not a plain FennemexSdk.
     */
    private static class Holder {
        private static FennemexSdk INSTANCE = new FennemexSdkWrapper();
    }

    public static FennemexSdk getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Built only in onAppAttachBaseContext; the other onApp* methods forward to whatever this list
     * holds, and to nothing if attach never ran.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<>();
    /**
     * Held weakly so the SDK does not keep a closed game activity alive; getGameActivity returns
     * null once it has been collected.
     */
    private WeakReference<Activity> gameActivity;
    /**
     * Set in both onAppAttachBaseContext and onAppCreate, so it is available from the earliest
     * application callback onwards.
     */
    private Application application;
    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private BindCallback bindCallback;
    private UnbindCallback unbindCallback;
    private LogoutCallback logoutCallback;
    private PayCallback payCallback;

    private AdCallback adCallback;

    private ExitCallback exitCallback;

    private SubmitRoleCallback submitRoleCallback;
    private SubscribeCallback subscribeCallback;
    /**
     * Defaults to true; only stored here and read back through isEnableTipsDialog.
     */
    private boolean enableTipsDialog = true;

    /**
     * Created and registered only after a successful init response, so it stays null before that
     * and also after a forced-update response.
     */
    private AccountStateObserver accountStateObserver;

    private ICustomerService.OnNewMessageCallback gameOnNewMessageCallback;

    /**
     * Protected so that FennemexSdkWrapper can subclass it. Callers go through getInstance().
     */
    protected FennemexSdk() {
    }

    /**
     * Covers eight callbacks; ad, subscribe and new-message callbacks are optional and not
     * checked. init() calls this first, so the setters must run before init.
     */
    private void checkCallbacks() {
        Util.checkNotNull(initCallback, "initCallback not set");
        Util.checkNotNull(loginCallback, "loginCallback not set");
        Util.checkNotNull(logoutCallback, "logoutCallback not set");
        Util.checkNotNull(bindCallback, "bindCallback not set");
        Util.checkNotNull(unbindCallback, "unbindCallback not set");
        Util.checkNotNull(exitCallback, "exitCallback not set");
        Util.checkNotNull(payCallback, "payCallback not set");
        Util.checkNotNull(submitRoleCallback, "submitRoleCallback not set");
    }

    /**
     * Sends the init request; checkHostOnError allows one host check and one retry per init, so at
     * most two requests are made.
     */
    private void doInitRequest(final Activity activity, final boolean checkHostOnError) {
        ApiEntity apiEntity = UriHelper.getInitApi(activity);
        Type type = new TypeToken<BaseTO<InitTO>>() {
        }.getType();
        // Any failure reports code 0 through the init callback; on success the server data is
        // cached and the game is told the result.
        Response.Listener<BaseTO<InitTO>> listener = new Response.Listener<BaseTO<InitTO>>() {
            @Override
            public void onResponse(BaseTO<InitTO> response) {
                // Volley may deliver the response after the game activity has closed or after
                // onDestroy cleared the callbacks; the response is then dropped and nothing is
                // reported.
                if (activity.isFinishing() || getInitCallback() == null) {
                    LogUtil.e("init", "init response after activity destroyed");
                    return;
                }
                if (response == null) {
                    getInitCallback().onInitFailure(0, StringResUtil.get("response_error"));
                    return;
                }
                if (!response.isSuccess()) {
                    getInitCallback().onInitFailure(0, response.getMsg());
                    return;
                }
                InitTO data = response.getData();
                if (data == null) {
                    getInitCallback().onInitFailure(0, response.getMsg());
                    return;
                }
                // Server strings are installed before anything else, so later messages such as the
                // force-update dialog text use them.
                ClientInternationalTO clientInternationalTO = new ClientInternationalTO();
                clientInternationalTO.setPairs(data.getClientInternational());
                StringResUtil.init(activity, clientInternationalTO);
                // The cached values are read elsewhere through PrefUtil under these keys, so the
                // key strings must stay in step with their readers.
                PrefUtil.getInstance(activity).saveObject("dg_notice_list", data.getNoticeList());
                PrefUtil.getInstance(activity).saveInt("dg_startNewGameMode", data.getStartNewGameMode());
                PrefUtil.getInstance(activity).saveObject("dg_ad_unit_config", data.getAdUnitConfig());
                PrefUtil.getInstance(activity).saveString("dg_privacy_url", data.getPrivatePolicyUrl());
                PrefUtil.getInstance(activity).saveString("dg_user_agreement_url", data.getUserAgreement());
                PrefUtil.getInstance(activity).saveObject("dg_test_device", data.getTestDeviceIdList());
                // Starts a background download if needed; it does not hold back the init result.
                checkSkinResourceUpdate(activity, data.getSkinResource());

                AppForceUpdateTO appForceUpdateTO = data.getAppForceUpdate();
                // A forced update returns before the observer is created and before onInitSuccess,
                // so the game never sees success and the dialog blocks further play.
                if (appForceUpdateTO != null) {
                    showForceUpdateDialog(activity, appForceUpdateTO);
                    return;
                }
                accountStateObserver = new AccountStateObserver();
                accountStateObserver.register();
                getInitCallback().onInitSuccess();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: the first request fails with checkHostOnError true, so checkHost runs;
                // a host is found, doInitRequest runs with false, and if that retry also fails the
                // game gets network_error without a second host check.
                if (checkHostOnError) {
                    LogUtil.e("init", "errorResponse, checkHost...");
                    UriHelper.checkHost(activity, new HostCheckTool.CheckResultListener() {
                        @Override
                        public void onResult(HostCheckTool.CheckResult bestHost) {
                            if (bestHost == null) {
                                // Posted to the main looper so the game's failure callback runs on
                                // the main thread whatever thread checkHost reports on.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getInitCallback().onInitFailure(0, StringResUtil.get("no_host_available"));
                                    }
                                });
                            } else {
                                // The retry rebuilds its URL from UriHelper.getInitApi rather than
                                // reading bestHost here.
                                doInitRequest(activity, false);
                            }
                        }
                    });
                } else {
                    getInitCallback().onInitFailure(0, StringResUtil.get("network_error"));
                }
            }
        };
        // The first GsonRequest argument 1 is Volley's Request.Method.POST code.
        RequestManager.startRequest(activity, new GsonRequest(1, apiEntity.url, listener, errorListener, apiEntity.params, type));
    }

    /**
     * Calls nextAction at once with granted true and neverAskAgain false; the activity is not
     * consulted and nothing is asked of the user.
     */
    private void checkPermissions(final Activity activity, final PermissionUtil.RequestPermissionListener nextAction) {
        if (nextAction != null) {
            nextAction.callback(true, false);
        }
    }

    /**
     * Shows the privacy dialog once per install; the stored flag "shown_privacy" is set only when
     * the user agrees.
     */
    private void checkPrivacy(final Activity activity, final Runnable nextAction) {
        int shownPrivacy = PrefUtil.getInstance(activity).getInt("shown_privacy", 0);
        if (shownPrivacy > 0) {
            nextAction.run();
            return;
        }
        // This runs before UriHelper.init, which happens later in init's nextAction, so only the
        // partial setup needed for the policy request is done here.
        UriHelper.partialInit(activity);
        ApiEntity apiEntity = UriHelper.getPrivacyPolicyApi(activity);
        Type type = new TypeToken<BaseTO<PrivacyPolicyTO>>() {
        }.getType();
        Response.Listener<BaseTO<PrivacyPolicyTO>> listener = new Response.Listener<BaseTO<PrivacyPolicyTO>>() {
            @Override
            public void onResponse(BaseTO<PrivacyPolicyTO> response) {
                // Any missing or failed answer continues init without a dialog and leaves the flag
                // unset, so the dialog is tried again on the next launch.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    nextAction.run();
                    return;
                }
                PrivacyPolicyTO privacyPolicyTO = response.getData();
                List<PrivacyPolicyTO.Config> configList = privacyPolicyTO.getPrivatePolicyLocalConfigs();
                PrivacyDialogHelper.Config.Builder builder = new PrivacyDialogHelper.Config.Builder();
                builder
                        .agreementUrl(privacyPolicyTO.getUserAgreementUrl())
                        .policyUrl(privacyPolicyTO.getPrivatePolicyUrl());
                setConfigBuilder(configList, builder);
                // Saves the flag before continuing, so a crash later in init still skips the
                // dialog next time.
                Runnable agreeCallback = new Runnable() {
                    @Override
                    public void run() {
                        PrefUtil.getInstance(activity).saveInt("shown_privacy", 1);
                        nextAction.run();
                    }
                };
                // Refusing ends the chain: nextAction never runs and the game gets failure code
                // 195.
                Runnable refuseCallback = new Runnable() {
                    @Override
                    public void run() {
                        getInitCallback().onInitFailure(195, "disagree privacy policy");
                    }
                };
                PrivacyDialogHelper.showPrivacyDialog(activity, builder.build(), agreeCallback, refuseCallback);
            }

            // Maps known server config keys onto the builder; unknown keys are ignored, and if a
            // key appears twice the later value wins.
            private void setConfigBuilder(List<PrivacyPolicyTO.Config> configList, PrivacyDialogHelper.Config.Builder builder) {
                String title = null, btnAgree = null, btnRefuse = null, content = null, remark = null, agreementTxt = null, policyTxt = null;
                if (configList != null && !configList.isEmpty()) {
                    for (PrivacyPolicyTO.Config configItem : configList) {
                        String key = configItem.getConfigKey();
                        String value = configItem.getConfigValue();
                        if ("privacy_title".equals(key)) {
                            title = value;
                            builder.title(value);
                        } else if ("privacy_agree".equals(key)) {
                            btnAgree = value;
                            builder.confirmText(value);
                        } else if ("privacy_refuse".equals(key)) {
                            btnRefuse = value;
                            builder.cancelText(value);
                        } else if ("privacy_content_tips".equals(key)) {
                            content = value;
                            builder.content(value);
                        } else if ("privacy_link_tips".equals(key)) {
                            remark = value;
                            builder.remark(value);
                        } else if ("privacy_agreement".equals(key)) {
                            agreementTxt = value;
                            builder.agreement(value);
                        } else if ("privacy_policy".equals(key)) {
                            policyTxt = value;
                            builder.policy(value);
                        }
                    }
                }
                // Every field that the server left empty or absent falls back to the local string
                // of the same key. Example: the server sends privacy_title as "", so title("") is
                // set first and then replaced here by StringResUtil.get("privacy_title").
                if (TextUtils.isEmpty(title)) {
                    builder.title(StringResUtil.get("privacy_title"));
                }
                if (TextUtils.isEmpty(btnAgree)) {
                    builder.confirmText(StringResUtil.get("privacy_agree"));
                }
                if (TextUtils.isEmpty(btnRefuse)) {
                    builder.cancelText(StringResUtil.get("privacy_refuse"));
                }
                if (TextUtils.isEmpty(content)) {
                    builder.content(StringResUtil.get("privacy_content_tips"));
                }
                if (TextUtils.isEmpty(remark)) {
                    builder.remark(StringResUtil.get("privacy_link_tips"));
                }
                if (TextUtils.isEmpty(agreementTxt)) {
                    builder.agreement(StringResUtil.get("privacy_agreement"));
                }
                if (TextUtils.isEmpty(policyTxt)) {
                    builder.policy(StringResUtil.get("privacy_policy"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("init", "get privacy error " + (error != null ? error.getMessage() : ""));
                nextAction.run();
            }
        };
        RequestManager.startRequest(activity, new GsonRequest(1, apiEntity.url, listener, errorListener, apiEntity.params, type));
    }

    /**
     * Downloads a new skin archive when the server's vcode differs from the stored one; both a
     * missing entry and an empty URL mean no update.
     */
    private void checkSkinResourceUpdate(final Context context, SkinResourceTO skinResourceTO) {
        if (skinResourceTO == null || TextUtils.isEmpty(skinResourceTO.getFileUrl())) {
            return;
        }
        long currentResVCode = ResourceFileUtil.getServerResVCode(context);
        final long remoteResVcode = skinResourceTO.getVcode();
        // Only equality is tested, so a lower server vcode also triggers a download.
        if (remoteResVcode == currentResVCode) {
            return;
        }
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.downloadUrl = skinResourceTO.getFileUrl();
        downloadFile.fileSize = skinResourceTO.getFileSize();
        // Downloads into a separate temp file and deletes any leftover first, so a partly
        // downloaded archive never takes the final name.
        File downloadTempFile = new File(context.getFilesDir(), "dg_server_skin_res-1630.zip.temp");
        downloadTempFile.delete();
        downloadFile.savePath = downloadTempFile.getAbsolutePath();
        FileDownloader.getInstance().startDownload(downloadFile, new IDownloadListener() {
            @Override
            public void onProgressUpdate(long downloadedSize, long totalSize) {
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // Rename failure is only logged; ResourceFileUtil.update still runs with whatever
                // file is in place.
                boolean renamed = new File(filePath).renameTo(new File(context.getFilesDir(), "dg_server_skin_res-1630.zip"));
                LogUtil.e("skinResUpdate", "download success " + remoteResVcode + ", rename " + renamed);
                try {
                    ResourceFileUtil.update(context, true);
                    // Saved only after update succeeds, so an IOException leaves the old vcode and
                    // the next init downloads again. Download errors likewise keep the old vcode.
                    ResourceFileUtil.saveServerResVCode(context, remoteResVcode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadError(int errorCode) {
                LogUtil.e("skinResUpdate", "download error " + errorCode);
            }
        });
    }

    /**
     * Each plugin manager singleton is started with the game activity in this fixed order. This
     * runs right after doInitRequest is sent, so plugins start before the init response arrives.
     */
    private void initChannelSdk(Activity activity) {
        TestLogPluginManager.getInstance().init(activity);
        SdkPluginManager.getInstance().init(activity);
        UserPluginManager.getInstance().init(activity);
        PayPluginManager.getInstance().init(activity);
        AdPluginManager.getInstance().init(activity);
        ActivityLifecyclePluginManager.getInstance().init(activity);
        EventLoggerPluginManager.getInstance().init(activity);
        CustomServicePluginManager.getInstance().init(activity);
        UploadPicturePluginManager.getInstance().init(activity);
        SocialPluginManager.getInstance().init(activity);
    }

    /**
     * Builds the listener class from the plugin name, e.g. "Foo" becomes
     * "io.fennemex.oversea.distribute.plugin.impl.Foo". The class needs an accessible no-argument
     * constructor. Any failure, including a class that is not an IApplicationListener, is logged
     * and returns null, which the caller skips. The app argument is not used.
     */
    private IApplicationListener newApplicationInstance(Application app, String plugin) {
        if (TextUtils.isEmpty(plugin)) {
            return null;
        }
        String fullName = "io.fennemex.oversea.distribute.plugin.impl." + plugin;
        try {
            Class<?> cls = Class.forName(fullName);
            IApplicationListener listener = (IApplicationListener) cls.newInstance();
            return listener;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the runnable on the main thread, directly if already there.
     */
    private void runOnMainThread(final Runnable runnable) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Writes the value from getAdmobTestId to admobTestId.txt in the app's external files
     * directory, overwriting it on each init; nothing is written when the id is empty.
     */
    private void saveAdmobTestId(Context context) {
        String dataDir = "";
        String id = getAdmobTestId(context);
        if (!TextUtils.isEmpty(id)) {
            File file = new File(context.getExternalFilesDir(dataDir), "admobTestId.txt");
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.write(id);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The writer is closed in finally so a failed write still releases the file
                // handle.
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Normalises a known language name to a locale tag, stores it and asks the server for matching
     * strings.
     */
    private void setGameLanguageInternal(final Activity activity, String gameLanguage) {
        // Names the enum does not know are passed through unchanged as the stored and requested
        // language.
        FennemexSupportedLanguage fennemexSupportedLanguage = FennemexSupportedLanguage.getByNameIfExits(gameLanguage);
        if (fennemexSupportedLanguage != null) {
            Locale locale = fennemexSupportedLanguage.getLocale();
            String langCountry = locale.getCountry();
            // Example: a locale with language "pt" and country "BR" gives "pt-BR"; a locale with
            // no country gives just its language, such as "pt".
            if (TextUtils.isEmpty(langCountry)) {
                gameLanguage = locale.getLanguage();
            } else {
                gameLanguage = locale.getLanguage() + "-" + langCountry;
            }
        }
        // Stored before the request, so the choice persists even if the string fetch fails.
        PrefUtil.getInstance(activity).saveString("dg_game_language", gameLanguage);
        ApiEntity apiEntity = UriHelper.getGameLanguageApi(activity, gameLanguage);
        Type type = new TypeToken<BaseTO<ClientInternationalTO>>() {
        }.getType();
        Response.Listener<BaseTO<ClientInternationalTO>> listener = new Response.Listener<BaseTO<ClientInternationalTO>>() {
            @Override
            public void onResponse(BaseTO<ClientInternationalTO> response) {
                // Failed or rejected responses keep the current string table; only a successful
                // response replaces it through StringResUtil.init.
                if (response == null) {
                    return;
                }
                if (!response.isSuccess()) {
                    return;
                }
                ClientInternationalTO internationalTO = response.getData();
                StringResUtil.init(activity, internationalTO);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    LogUtil.e("FennemexSdk", "setGameLanguageInternal error " + error.getMessage());
                }
            }
        };
        RequestManager.startRequest(activity, new GsonRequest(1, apiEntity.url, listener, errorListener, apiEntity.params, type));
    }

    /**
     * Shows a dialog that keeps the player from continuing until they update or quit.
     */
    private void showForceUpdateDialog(final Activity activity, AppForceUpdateTO to) {
        // The title is the localised prefix followed directly by the server's version name.
        String title = StringResUtil.get("force_update_title") + to.getVname();
        String text = to.getUpdateContent();
        final String url = to.getFileUrl();
        CommonTipsFragment fragment = CommonTipsFragment.show(activity, title, text, StringResUtil.get("force_update_exit"),
                StringResUtil.get("force_update_right_now"), new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int which) {
                        // which == 1 opens the file URL with ACTION_VIEW; any other value finishes
                        // the activity and ends the process with System.exit.
                        if (which == 1) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } else {
                            activity.finish();
                            System.exit(0);
                        }
                    }
                });
        if (fragment != null) {
            // Applied only when a fragment came back; keeping it open after a click means that
            // opening the update link does not let the player continue.
            fragment.setDismissOnButtonClick(false);
        }
    }

    @Override
    public void bind(Activity activity, int type) {
        UserPluginManager.getInstance().bind(activity, type);
    }

    @Override
    public void checkNewMessage(Activity activity) {
        CustomServicePluginManager.getInstance().checkNewMessage(activity);
    }

    @Override
    public void enableTipsDialog(boolean enable) {
        this.enableTipsDialog = enable;
    }

    @Override
    public void exit(Activity activity) {
        SdkPluginManager.getInstance().exit(activity);
    }

    @Override
    public AdCallback getAdCallback() {
        // Returns null itself when nothing is set instead of passing null to CallbackProxy.wrap;
        // the subscribe getter does the same, the other callback getters do not.
        if (this.adCallback == null) {
            return null;
        }
        return CallbackProxy.wrap(this.adCallback, AdCallback.class);
    }

    @Override
    public String getAdmobTestId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return MD5.toMD5(androidId).toUpperCase();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public List<PlatformType> getAvailableBindType(Context context) {
        return UserPluginManager.getInstance().getAvailableBindType(context);
    }

    @Override
    public List<PlatformType> getAvailableLoginType(Context context) {
        return UserPluginManager.getInstance().getAvailableLoginType(context);
    }

    @Override
    public BindCallback getBindCallback() {
        // The other required callback getters follow this pattern: the stored callback is passed
        // through CallbackProxy.wrap on every call.
        return CallbackProxy.wrap(bindCallback, BindCallback.class);
    }

    @Override
    public ExitCallback getExitCallback() {
        return CallbackProxy.wrap(exitCallback, ExitCallback.class);
    }

    @Override
    public Activity getGameActivity() {
        return gameActivity == null ? null : gameActivity.get();
    }

    @Override
    public ICustomerService.OnNewMessageCallback getGameOnNewMessageCallback() {
        return gameOnNewMessageCallback;
    }

    @Override
    public void getGoogleAdvertiseId(Context context, final AdvertiseIdCallback callback) {
        UriHelper.getGoogleAdvertiseId(context, CallbackProxy.wrap(new AdvertiseIdCallback() {
            @Override
            public void onGotAdvertiseId(final String advertiseId) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGotAdvertiseId(advertiseId);
                    }
                });
            }
        }, AdvertiseIdCallback.class));
    }

    @Override
    public InitCallback getInitCallback() {
        return CallbackProxy.wrap(initCallback, InitCallback.class);
    }

    @Override
    public LoginCallback getLoginCallback() {
        return CallbackProxy.wrap(loginCallback, LoginCallback.class);
    }

    @Override
    public LogoutCallback getLogoutCallback() {
        return CallbackProxy.wrap(logoutCallback, LogoutCallback.class);
    }

    @Override
    public PayCallback getPayCallback() {
        return CallbackProxy.wrap(payCallback, PayCallback.class);
    }

    @Override
    public void getProductDetails(Activity activity, List<String> productIds, final ProductDetailsCallback callback) {
        PayPluginManager.getInstance().getProductDetails(activity, productIds, CallbackProxy.wrap(new ProductDetailsCallback() {
            @Override
            public void onGotProductDetails(final int resultCode, final String errorMsg, final Map<String, ProductDetail> productDetailMap) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGotProductDetails(resultCode, errorMsg, productDetailMap);
                    }
                });
            }
        }, ProductDetailsCallback.class));
    }

    @Override
    public SubmitRoleCallback getSubmitRoleCallback() {
        return CallbackProxy.wrap(submitRoleCallback, SubmitRoleCallback.class);
    }

    @Override
    public SubscribeCallback getSubscribeCallback() {
        if (this.subscribeCallback == null) {
            return null;
        }
        return CallbackProxy.wrap(this.subscribeCallback, SubscribeCallback.class);
    }

    @Override
    public UnbindCallback getUnbindCallback() {
        return CallbackProxy.wrap(unbindCallback, UnbindCallback.class);
    }

    @Override
    public boolean hasExitDialog(Activity activity) {
        return SdkPluginManager.getInstance().hasExitDialog(activity);
    }

    @Override
    public void init(final Activity activity) {
        // Runs before anything else, so a missing required callback stops init before any state
        // changes.
        checkCallbacks();
        gameActivity = new WeakReference<Activity>(activity);
        saveAdmobTestId(activity);
        // Local resources and strings are set up first so the privacy dialog and its fallback
        // texts can be shown before the server strings arrive.
        Resource.init(activity.getApplicationContext());
        StringResUtil.init(activity);
        ResourceFileUtil.init(activity.getApplicationContext());
        RequestManager.registerGlideHttps(activity.getApplicationContext());
        final Runnable nextAction = new Runnable() {
            @Override
            public void run() {
                checkPermissions(activity, new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void callback(boolean granted, boolean neverAskAgain) {
                        // UriHelper.init runs before doInitRequest because the init API entity is
                        // built from it.
                        UriHelper.init(activity);
                        CrashHandler.init(activity);
                        doInitRequest(activity, true);
                        initChannelSdk(activity);
                        ReferrerEventTracker.trackIfNecessary(activity);
                    }
                });
            }
        };
        checkPrivacy(activity, nextAction);
    }

    @Override
    public void initCustomerService(Activity activity, String gameLanguage, Map<String, String> roleInfoMap) {
        CustomServicePluginManager.getInstance().setGameLanguage(activity, gameLanguage);
        CustomServicePluginManager.getInstance().setRoleInfo(roleInfoMap);
    }

    @Override
    public boolean isEnableTipsDialog() {
        return enableTipsDialog;
    }

    @Override
    public boolean isUseCenterAvailable(Activity activity) {
        return UserPluginManager.getInstance().supportUserCenter();
    }

    @Override
    public void loadAd(Activity activity, String channel) {
        AdPluginManager.getInstance().loadAd(activity, channel);
    }

    @Override
    public void loadBannerAd(Activity activity, String channel, AdUiConfig uiConfig) {
        AdPluginManager.getInstance().loadBannerAd(activity, channel, uiConfig);
    }

    @Override
    public void loadInterstitialAd(Activity activity, String channel, AdUiConfig uiConfig) {
        AdPluginManager.getInstance().loadInterstitialAd(activity, channel, uiConfig);
    }

    @Override
    public void logEvent(Activity activity, String eventName, Map<String, String> param) {
        EventLoggerPluginManager.getInstance().logEvent(activity, eventName, param);
    }

    @Override
    public void login(Activity context, int type) {
        UserPluginManager.getInstance().login(context, type, false);
    }

    @Override
    public void loginNewAccount(Activity context, boolean accessToken) {
        UserPluginManager.getInstance().loginNewAccount(context, accessToken);
    }

    @Override
    public void logout(Activity context) {
        UserPluginManager.getInstance().logout(context);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityLifecyclePluginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        MultiDex.install(application);
        Reflection.unseal(base);
        // Cleared before rebuilding so that a second attach does not add duplicate listeners.
        applicationListeners.clear();
        LogUtil.checkDebug(base);
        FennemexConfig fennemexConfig = PluginFactory.getInstance().getConfig(base);
        // An unreadable config is only logged; the app runs on with no application listeners.
        if (fennemexConfig == null) {
            Log.e("FennemexSdk", "fennemex_config.json is invalid!");
        } else if (fennemexConfig.getPlugins() != null && fennemexConfig.getPlugins().getApplication() != null) {
            // Each plugin name becomes a listener through newApplicationInstance; names that
            // cannot be loaded yield null and are skipped.
            for (FennemexConfig.PluginItemConfig itemConfig : fennemexConfig.getPlugins().getApplication()) {
                IApplicationListener listener = newApplicationInstance(application, itemConfig.getName());
                if (listener != null) {
                    applicationListeners.add(listener);
                }
            }
        }
        // Listeners get the attach call only after all of them are built, in config order.
        for (IApplicationListener listener : applicationListeners) {
            listener.onAppAttachBaseContext(application, base);
        }
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onAppConfigurationChanged(application, newConfig);
        }
    }

    @Override
    public void onAppCreate(Application application) {
        // Stores the application again in case attach did not run.
        this.application = application;
        for (IApplicationListener listener : applicationListeners) {
            listener.onAppCreate(application);
        }
    }

    @Override
    public void onAppTerminate(Application application) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onAppTerminate(application);
        }
    }

    @Override
    public void onCreate(Activity context) {
        ActivityLifecyclePluginManager.getInstance().onCreate(context);
    }

    @Override
    public void onDestroy(Activity context) {
        ActivityLifecyclePluginManager.getInstance().onDestroy(context);
        this.initCallback = null;
        this.adCallback = null;
        this.loginCallback = null;
        this.bindCallback = null;
        this.logoutCallback = null;
        this.exitCallback = null;
        this.payCallback = null;
        this.unbindCallback = null;
        this.submitRoleCallback = null;
        this.subscribeCallback = null;
        // The ad manager's own callbacks are cleared as well, since the banner and interstitial
        // callbacks are stored only there.
        AdPluginManager.getInstance().setAdCallback(null);
        AdPluginManager.getInstance().setInterstitialAdCallback(null);
        AdPluginManager.getInstance().setBannerAdCallback(null);
        if (accountStateObserver != null) {
            accountStateObserver.unregister();
        }
        CallbackProxy.clear();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ActivityLifecyclePluginManager.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity context) {
        ActivityLifecyclePluginManager.getInstance().onPause(context);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ActivityLifecyclePluginManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(Activity context) {
        ActivityLifecyclePluginManager.getInstance().onResume(context);
    }

    @Override
    public void onStart(Activity context) {
        ActivityLifecyclePluginManager.getInstance().onStart(context);
    }

    @Override
    public void onStop(Activity context) {
        ActivityLifecyclePluginManager.getInstance().onStop(context);
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        PayPluginManager.getInstance().pay(activity, payParams, null);
    }

    @Override
    public void querySubscribe(Activity activity) {
        PayPluginManager.getInstance().querySubscribe(activity);
    }

    @Override
    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
        AdPluginManager.getInstance().setAdCallback(getAdCallback());
    }

    @Override
    public void setBannerAdCallback(BannerAdCallback bannerAdCallback) {
        AdPluginManager.getInstance().setBannerAdCallback(bannerAdCallback);
    }

    @Override
    public void setBindCallback(BindCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    @Override
    public void setExitCallback(ExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    @Override
    public void setGameLanguage(Activity activity, String gameLanguage) {
        CustomServicePluginManager.getInstance().setGameLanguage(activity, gameLanguage);
        setGameLanguageInternal(activity, gameLanguage);
    }

    public void setGameResVersionCode(String version) {
        // Written to a static field on UriHelper, so it affects every later request built there.
        UriHelper.gameResVcode = version;
    }

    @Override
    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void setInterstitialAdCallback(InterstitialAdCallback interstitialAdCallback) {
        AdPluginManager.getInstance().setInterstitialAdCallback(interstitialAdCallback);
    }

    @Override
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    @Override
    public void setOnNewMessageCallback(ICustomerService.OnNewMessageCallback onNewMessageCallback) {
        // Kept here for getGameOnNewMessageCallback and also registered with the customer service
        // manager.
        this.gameOnNewMessageCallback = onNewMessageCallback;
        CustomServicePluginManager.getInstance().setOnNewMessageCallback(onNewMessageCallback);
    }

    @Override
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void setSubmitRoleCallback(SubmitRoleCallback submitRoleCallback) {
        this.submitRoleCallback = submitRoleCallback;
    }

    @Override
    public void setSubscribeCallback(SubscribeCallback subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    @Override
    public void setUnbindCallback(UnbindCallback unbindCallback) {
        this.unbindCallback = unbindCallback;
    }

    @Override
    public void share(Activity activity, ShareParams shareParams, ShareCallback shareCallback) {
        SocialPluginManager.getInstance().share(activity, shareParams, CallbackProxy.wrap(shareCallback, ShareCallback.class));
    }

    @Override
    public void showAd(Activity activity, AdParams adParams) {
        AdPluginManager.getInstance().showAd(activity, adParams);
    }

    @Override
    public void showBannerAd(Activity activity, AdParams adParams) {
        AdPluginManager.getInstance().showBannerAd(activity, adParams);
    }

    @Override
    public void showCustomerService(Activity activity, int customerStyle, final Map<String, String> roleInfoMap) {
        roleInfoMap.put("dgcs_show_type", String.valueOf(customerStyle));
        CustomServicePluginManager.getInstance().setRoleInfo(roleInfoMap);
        CustomServicePluginManager.getInstance().show(activity, roleInfoMap);
    }

    @Override
    public void showInterstitialAd(Activity activity, AdParams adParams) {
        AdPluginManager.getInstance().showInterstitialAd(activity, adParams);
    }

    @Override
    public void showUserCenter(Activity context, Map<String, String> roleInfoMap) {
        UserPluginManager.getInstance().showUserCenter(context, roleInfoMap);
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int submitType) {
        UserPluginManager.getInstance().submitRoleInfo(activity, roleInfo, submitType);
        if (accountStateObserver != null) {
            accountStateObserver.onSubmitRoleInfo(activity, roleInfo);
        }
    }

    @Override
    public void subscribe(Activity activity, PayParams payParams) {
        PayPluginManager.getInstance().subscribe(activity, payParams, null);
    }

    @Override
    public void unbind(Activity context, int type) {
        UserPluginManager.getInstance().unbind(context, type);
    }

    @Override
    public void uploadPicture(Activity context, UploadPictureParams uploadPictureParams, UploadPictureCallback uploadPictureCallback) {
        // Only the callback is wrapped; the params are passed through unchanged.
        UploadPicturePluginManager.getInstance().uploadPicture(context, uploadPictureParams, CallbackProxy.wrap(uploadPictureCallback, UploadPictureCallback.class));
    }
}
