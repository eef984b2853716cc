/*
 * Application subclass that calls the superclass for four process-level lifecycle callbacks and
 * then forwards each of them to the FennemexSdk singleton.
 */
package io.fennemex.oversea.distribute;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

/**
 * <p>
 * 如需要让SDK更好的工作，请在android:name标签中使用该Application类，
 * 或者自己写一个继承DgamesApplication的类，并在android:name标签上指向它。
 */
public class FennemexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, ahead of onCreate, so classes in secondary
        // dex files can be loaded before the SDK hook on the next line runs; that hook receives
        // both this Application and the raw base context.
        MultiDex.install(base);

        FennemexSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FennemexSdk.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FennemexSdk.getInstance().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        FennemexSdk.getInstance().onAppTerminate(this);
    }
}
