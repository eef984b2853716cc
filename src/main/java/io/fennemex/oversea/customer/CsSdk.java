/*
 * Static entry point for the customer-service SDK that forwards each call to the shared
 * CsSdkHelper instance. init must run first: most other calls return quietly unless the helper
 * reports init success, and open also needs its resources to be loaded. Calls that pass the check
 * are wrapped in a Runnable and handed to CsUtil.runOnUiThread, which is why their parameters are
 * declared final for capture. setGameResVcode instead writes a static helper field directly, and
 * dispatchKeyEvent only checks that the helper exists.
 */
package io.fennemex.oversea.customer;

import android.app.Activity;
import android.view.KeyEvent;

import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.distribute.UploadPictureCallback;
import io.fennemex.oversea.distribute.UploadPictureParams;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;

import java.util.Map;

public class CsSdk {

    public static final long VERSION_CODE = 230;

    public static final String KEY_ROLE_ID = "KEY_ROLE_ID";
    public static final String KEY_ROLE_NAME = "KEY_ROLE_NAME";
    public static final String KEY_ROLE_LEVEL = "KEY_ROLE_LEVEL";
    public static final String KEY_VIP_LEVEL = "KEY_VIP_LEVEL";
    public static final String KEY_SERVER_ID = "KEY_SERVER_ID";
    public static final String KEY_SERVER_NAME = "KEY_SERVER_NAME";
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    private static boolean checkInitSuccess() {
        return CsSdkHelper.get().isInitSuccess();
    }

    /**
     * Stricter than checkInitSuccess: open requires both flags, while the setters and destroy only
     * need init success.
     */
    private static boolean checkInitComplete() {
        return checkInitSuccess() && CsSdkHelper.get().isResourceInit();
    }

    public static void destroy() {
        if (!checkInitSuccess()) return;

        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdkHelper.get().destroy();
            }
        });
    }

    /**
     * Has no init check, so key events go to the helper whenever get() returns one; otherwise the
     * event is reported as unhandled.
     */
    public static boolean dispatchKeyEvent(KeyEvent event) {
        if (CsSdkHelper.get() != null) {
            return CsSdkHelper.get().dispatchKeyEvent(event);
        }
        return false;
    }

    public static void init(Activity activity, String appId, String appKey, String language, Map<String, String> roleInfo, String mediaChannel, InitListener initCallback) {

        // A null activity ends init at once through onFailure, without touching the helper.
        if (activity == null) {
            initCallback.onFailure("activity 不能为null");
            return;
        }

        // The language name is mapped to a FennemexSupportedLanguage before init, the same
        // conversion setGameLanguage does.
        FennemexSupportedLanguage languageCompat = FennemexSupportedLanguage.getByName(language);
        CsSdkHelper.get().init(activity, appId, appKey, languageCompat, roleInfo, mediaChannel, initCallback);
    }

    public static boolean open() {
        if (!checkInitComplete()) {
            return false;
        }
        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdkHelper.get().open();
            }
        });
        // True means the open request was handed off, not that the view actually opened.
        return true;
    }

    public static void setBangsHeight(final int bangsHeight) {
        if (!checkInitSuccess()) return;

        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdkHelper.get().setBangsHeight(bangsHeight);
            }
        });
    }

    public static void setCloseCallback(final CloseCallback closeCallback) {
        // Callbacks registered before init succeeds are dropped, not queued, so they must be set
        // after init succeeds.
        if (!checkInitSuccess()) return;

        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdkHelper.get().setCloseCallback(closeCallback);
            }
        });
    }

    public static void setGameLanguage(String language) {
        // Defaults willInit to false.
        setGameLanguage(language, false);
    }

    public static void setGameLanguage(final String language, final boolean willInit) {
        if (!checkInitSuccess()) return;

        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FennemexSupportedLanguage languageCompat = FennemexSupportedLanguage.getByName(language);
                CsSdkHelper.get().setGameLanguage(languageCompat, willInit);
            }
        });
    }

    public static void setGameResVcode(String gameResVcode) {
        if (!checkInitSuccess()) return;
        // Stored right away on the caller's thread rather than through runOnUiThread.
        CsSdkHelper.gameResVcode = gameResVcode;
    }

    public static void setNewMsgCallback(final NewMsgCallback callback) {
        if (!checkInitSuccess()) return;

        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdkHelper.get().setNewMsgCallback(callback);
            }
        });
    }

    public static void setShowOrientation(final boolean showOrientation) {
        if (!checkInitSuccess()) return;
        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdkHelper.get().setShowOrientation(showOrientation);
            }
        });
    }

    public static void uploadPicture(final Activity activity, final UploadPictureParams uploadPictureParams, final UploadPictureCallback callback) {
        if (!checkInitSuccess()) {
            // Unlike the setters, an uninitialized SDK is reported to the caller with code 0 and a
            // null third argument instead of being silently ignored.
            callback.onUploadResult(0, "sdk not init", null);
            return;
        }

        CsUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsSdkHelper.get().uploadPicture(activity, uploadPictureParams, callback);
            }
        });
    }
}
