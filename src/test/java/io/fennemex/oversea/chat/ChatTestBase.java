package io.fennemex.oversea.chat;

import android.app.Activity;
import android.os.Looper;

import com.fennemex.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.PrefUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.distribute.SdkTestHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat tests' common ground: the stand-in server on a free port, a game Activity, init as the game does it. */
public abstract class ChatTestBase {
    protected static final int KINGDOM = 25;
    protected StandInServer server;
    protected Activity activity;
    protected final List<String> initResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        SdkTestHelper.useServer(server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's resource files are unpacked once a process; each test has new files.
        Field field = ChatResFileUtil.class.getDeclaredField("Instance");
        field.setAccessible(true);
        field.set(null, null);
        // So are the chat's preferences, which each test's app has new.
        PrefUtil.get().destroy();
    }

    @After
    public void tearDown() throws Exception {
        ChatSdk.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** A condition that may ask the server. */
    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper, its clock moving, until the condition holds. */
    protected void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    protected JsonObject admin(String path, String... pairs) throws Exception {
        return adminData(path, pairs).getAsJsonObject();
    }

    /** What a stand-in admin path answers, as data. */
    protected JsonElement adminData(String path, String... pairs) throws Exception {
        StringBuilder url = new StringBuilder(server.getUrl()).append("standin/chat/").append(path).append('?');
        for (int i = 0; i < pairs.length; i += 2) {
            url.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
        }
        try (InputStreamReader in = new InputStreamReader(new URL(url.toString()).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("data");
        }
    }

    /** adminData as text, for a wait on what the server keeps. */
    protected String adminText(String path, String... pairs) {
        try {
            return adminData(path, pairs).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A second player of the same game server logs in; answers the userId. */
    protected String login(String accountId, String roleId, String roleName) throws Exception {
        return admin("login", "accountId", accountId, "gameServerId", "s1", "gameServerName", "Server 1",
                "roleId", roleId, "roleName", roleName, "roleLevel", "3").get("userId").getAsString();
    }

    /** Init: HTTP login, the callback, then the socket's user.connect.player, whose groups are stored. */
    protected void initAndConnect() throws Exception {
        // Init is guarded against double clicks, and Robolectric's clock does not move by itself.
        Field field = Util.class.getDeclaredField("lastClickTime");
        field.setAccessible(true);
        field.set(null, 0L);
        initResults.clear();
        Map<String, String> role = new HashMap<>();
        role.put(ChatSdk.KEY_ACCOUNT_ID, "acc1");
        role.put(ChatSdk.KEY_SERVER_ID, "s1");
        role.put(ChatSdk.KEY_SERVER_NAME, "Server 1");
        role.put(ChatSdk.KEY_ROLE_ID, "r1");
        role.put(ChatSdk.KEY_ROLE_NAME, "Alice");
        role.put(ChatSdk.KEY_ROLE_LEVEL, "10");
        ChatSdk.init(activity, "1001", "en", role, new ChatSdkCallbacks.InitCallback() {
            @Override
            public void onSuccess() {
                initResults.add("ok");
            }

            @Override
            public void onFailure(String msg) {
                initResults.add("failed " + msg);
            }
        });
        waitUntil(() -> !initResults.isEmpty());
        assertEquals("ok", initResults.get(0));
        waitUntil(() -> GroupHelper.getGroupBySysGroupTypeId(KINGDOM) != null);
    }
}
