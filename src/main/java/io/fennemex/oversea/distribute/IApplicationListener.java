package io.fennemex.oversea.distribute;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle, forwarded by {@link FennemexApplication} to the SDK and by the SDK to the
 * {@code application} plugins of fennemex_config.json.
 */
public interface IApplicationListener {
    void onAppAttachBaseContext(Application application, Context base);

    void onAppConfigurationChanged(Application application, Configuration newConfig);

    void onAppCreate(Application application);

    void onAppTerminate(Application application);
}
