package io.fennemex.oversea.distribute;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.fennemex.standin.StandInServer;

import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.util.IoUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the publishing SDK's job tests, as a rule: the server stand-in on a free port, a game Activity,
 * the SDK's callbacks recorded as text ("login 10001", "loginFailure 310 …") and waits that run the main looper.
 */
public class SdkTestHelper extends ExternalResource {
    StandInServer server;
    Activity activity;
    final List<String> events = new CopyOnWriteArrayList<>();
    private final FennemexSdk sdk = FennemexSdk.getInstance();

    /**
     * The app's config names the start's port; a test's server is on a free one, so the config as the SDKs read it
     * (PluginFactory.getConfig, read once a process) names the test's.
     */
    public static void useServer(String url) throws ReflectiveOperationException {
        Field serverUrl = FennemexConfig.class.getDeclaredField("serverUrl");
        serverUrl.setAccessible(true);
        serverUrl.set(PluginFactory.getInstance().getConfig(RuntimeEnvironment.getApplication()), url);
    }

    @Override
    protected void before() throws Exception {
        // Singletons that hold the previous test's app context start again.
        for (String holder : new String[]{"history.AccountStoreFactory.sAccountStore",
                "ui.skin.ResourceFileUtil.sInstance"}) {
            int dot = holder.lastIndexOf('.');
            Field field = Class.forName("io.fennemex.oversea.distribute." + holder.substring(0, dot))
                    .getDeclaredField(holder.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        // A device with free storage, for the skin download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        server = StandInServer.start(0);
        useServer(server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setInitCallback(new InitCallback() {
            public void onInitSuccess() { events.add("init"); }
            public void onInitFailure(int code, String msg) { events.add("initFailure " + code + " " + msg); }
        });
        sdk.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(FennemexUser user) { events.add("login " + user.getUserId()); }
            public void onLoginFailure(int code, String msg) { events.add("loginFailure " + code + " " + msg); }
            public void onLoginCancel() { events.add("loginCancel"); }
        });
        sdk.setLogoutCallback(new LogoutCallback() {
            public void onLogoutSuccess() { events.add("logout"); }
            public void onLogoutFailure(int code, String msg) { events.add("logoutFailure " + code); }
            public void onLogoutCancel() { events.add("logoutCancel"); }
        });
        sdk.setBindCallback(new BindCallback() {
            public void onBindSuccess(int platform, FennemexUser user) { events.add("bind " + platform); }
            public void onBindCancel(int platform) { events.add("bindCancel " + platform); }
            public void onBindFailure(int platform, int code, String msg) { events.add("bindFailure " + code); }
        });
        sdk.setUnbindCallback(new UnbindCallback() {
            public void onUnbindSuccess(int platform, FennemexUser user) { events.add("unbind " + platform); }
            public void onUnbindCancel(int platform) { events.add("unbindCancel " + platform); }
            public void onUnbindFailure(int platform, int code, String msg) { events.add("unbindFailure " + code); }
        });
        sdk.setExitCallback(new ExitCallback() {
            public void onExitSuccess() { events.add("exit"); }
            public void onExitCancel() { events.add("exitCancel"); }
            public void onExitFailure(int code, String msg) { events.add("exitFailure " + code); }
        });
        sdk.setPayCallback((code, msg, item) -> events.add("pay " + code));
        sdk.setSubmitRoleCallback(new SubmitRoleCallback() {
            public void onSubmitSuccess() { events.add("submit"); }
            public void onSubmitFailure(int code, String msg) { events.add("submitFailure " + code + " " + msg); }
        });
    }

    @Override
    protected void after() {
        sdk.onDestroy(activity);
        try {
            server.stop();
        } catch (RuntimeException alreadyStopped) {
            // the test stopped it
        }
    }

    /** Init with the privacy dialog agreed, until the init callback. */
    void init() {
        sdk.init(activity);
        click(waitForFragment("CommonTipsFragment"), "dg_tips_positive");
        assertNotNull(waitFor("init"));
    }

    /** Init, then a guest login through the Auto plugin; the new user id. */
    String initAndLogin() {
        init();
        sdk.login(activity, -1);
        return waitFor("login ").substring("login ".length());
    }

    /** Runs the main looper until the condition holds. */
    void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("no " + what + " in " + events);
    }

    /** Waits for the event of that name ("logout", "loginFailure" …); the event with its values, which is taken. */
    String waitFor(String prefix) {
        String[] found = new String[1];
        waitUntil(prefix, () -> {
            for (String event : events) {
                if (event.equals(prefix) || event.startsWith(prefix.endsWith(" ") ? prefix : prefix + " ")) {
                    events.remove(event);
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until a fragment of that simple class name shows its view. */
    Fragment waitForFragment(String simpleName) {
        return waitForView(activity.getFragmentManager(), "io.fennemex.oversea.distribute.ui." + simpleName);
    }

    /** Waits until the user center shows the page of that tag ("usercenter_main" …). */
    Fragment waitForPage(String tag) {
        return waitForView(waitForFragment("UserCenterFragment").getChildFragmentManager(), tag);
    }

    private Fragment waitForView(FragmentManager manager, String tag) {
        waitUntil(tag, () -> {
            manager.executePendingTransactions();
            Fragment fragment = manager.findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return manager.findFragmentByTag(tag);
    }

    /** Clicks the button of the user center's main grid at that position. */
    void clickGridItem(Fragment mainPage, int position) {
        GridView grid = (GridView) view(mainPage, "dg_usercenter_main_grid");
        View item = grid.getAdapter().getView(position, null, grid);
        int id = activity.getResources().getIdentifier("dg_grid_content", "id", activity.getPackageName());
        item.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of that resource id name in the fragment. */
    View view(Fragment fragment, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = fragment.getView().findViewById(id);
        assertNotNull(idName, view);
        return view;
    }

    void click(Fragment fragment, String idName) {
        view(fragment, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A back-office call or query of the stand-in ({@code standin/…}); the answer's JSON. */
    String admin(String pathAndQuery) {
        try {
            return IoUtil.readTextStream(new URL(server.getUrl() + "standin/" + pathAndQuery).openStream(), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
