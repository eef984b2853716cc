package io.fennemex.oversea.chat;

import android.app.Activity;
import android.os.Looper;

import com.fennemex.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.UriHelper;
import io.fennemex.oversea.customer.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest {
    private static final int KINGDOM = 25;
    private StandInServer server;
    private Activity activity;
    private final List<String> initResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // The app's serverUrl setting names the example's port; the test's server is on a free one.
        Field field = UriHelper.class.getDeclaredField("serverUrl");
        field.setAccessible(true);
        field.set(null, server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ChatSdk.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private JsonObject admin(String path, String... pairs) throws Exception {
        StringBuilder url = new StringBuilder(server.getUrl()).append("standin/chat/").append(path).append('?');
        for (int i = 0; i < pairs.length; i += 2) {
            url.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
        }
        try (InputStreamReader in = new InputStreamReader(new URL(url.toString()).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Init: HTTP login, the callback, then the socket's user.connect.player, whose groups are stored. */
    private void initAndConnect() throws Exception {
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

    @Test
    public void initLogsInConnectsAndStoresTheGroups() throws Exception {
        initAndConnect();
        ChatGroup kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM);
        assertEquals(1, kingdom.getGroupType());
        assertTrue(admin("player", "roleId", "r1").get("online").getAsBoolean());
    }

    private void bobSays(String... texts) throws Exception {
        String bob = admin("login", "accountId", "acc2", "gameServerId", "s1", "gameServerName", "Server 1",
                "roleId", "r2", "roleName", "Bob", "roleLevel", "3").get("userId").getAsString();
        for (String text : texts) {
            admin("say", "userId", bob, "text", text, "sysGroupTypeId", String.valueOf(KINGDOM));
        }
    }

    /** Asks ChatSdk.getMsg (the local database) until its newest message has the text. */
    private List<SimpleMsgTO> getMsgUntil(int count, String newest) throws Exception {
        final List<List<SimpleMsgTO>> got = new ArrayList<>();
        waitUntil(() -> {
            List<SimpleMsgTO> last = got.isEmpty() ? null : got.get(got.size() - 1);
            if (last == null || last.isEmpty() || !last.get(last.size() - 1).getText().contains(newest)) {
                ChatSdk.getMsg(KINGDOM, count, got::add);
                return false;
            }
            return true;
        });
        return got.get(got.size() - 1);
    }

    @Test
    public void messagesOfAnotherPlayerReachGetMsgNewestLast() throws Exception {
        initAndConnect();
        bobSays("one", "two", "three");
        List<SimpleMsgTO> last = getMsgUntil(2, "three");
        assertEquals(2, last.size());
        assertTrue(last.get(0).getText().contains("two"));
        assertEquals("Bob", last.get(1).getNickName());
    }

    /** Offline: what the group said while the player was away comes with msg/getOffline at the next init. */
    @Test
    public void messagesWhileAwayArriveAtTheNextInit() throws Exception {
        initAndConnect();
        ChatSdk.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        bobSays("while away");
        initAndConnect();
        assertEquals("Bob", getMsgUntil(5, "while away").get(0).getNickName());
    }
}
