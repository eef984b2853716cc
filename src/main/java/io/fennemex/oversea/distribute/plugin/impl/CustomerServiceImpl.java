/*
 * Opens a customer service screen. The setters store the role info, the game language and a
 * new-message callback. Each show call initialises CsSdk with the config's app id, key and channel
 * plus those stored values. On success it routes the SDK's new-message flag to the stored callback
 * and starts the open retry loop. Init failures are only logged.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.customer.CsSdk;
import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.InitListener;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.ICustomerService;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.Map;

/**
 * Customer service on the project's customer-service SDK: show inits {@link CsSdk} with the role last set
 * (and the game language) and opens its screen; support's new messages then reach the callback.
 */
public class CustomerServiceImpl implements ICustomerService {
    private static final String TAG = "CustomerServiceImpl";

    private Map<String, String> roleInfo;
    private String language;
    private OnNewMessageCallback onNewMessageCallback;

    /** The screen opens once init has unpacked the skin pack (in the background). */
    private final Runnable open = new Runnable() {
        @Override
        public void run() {
            // Retries every 100 ms while open returns false and init still reports success. Once
            // init stops reporting success, the retries end without opening.
            if (!CsSdk.open() && CsSdkHelper.get().isInitSuccess()) {
                CsUtil.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "init");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only setGameLanguage is advertised. It must be called before show, because the language
        // is read only when show initialises the SDK.
        return "setGameLanguage(Activity,String)".equals(methodName);
    }

    public void setGameLanguage(Activity activity, String language) {
        this.language = language;
    }

    @Override
    public void setOnNewMessageCallback(OnNewMessageCallback onNewMessageCallback) {
        this.onNewMessageCallback = onNewMessageCallback;
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public void show(Activity activity, Map<String, String> params) {
        FennemexConfig config = PluginFactory.getInstance().getConfig(activity);
        CsSdk.init(activity, config.getAppId(), config.getAppKey(), language, roleInfo, config.getChannel(), new InitListener() {
            @Override
            public void onSuccess() {
                // The callback field is read when a message arrives, so a callback set after show
                // still receives it. The second argument is always null.
                CsSdk.setNewMsgCallback(hasNewMsg -> {
                    if (onNewMessageCallback != null) {
                        onNewMessageCallback.onNewMessage(hasNewMsg, null);
                    }
                });
                open.run();
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtil.e(TAG, "customer service init failed: " + errorMsg);
            }
        });
    }
}
