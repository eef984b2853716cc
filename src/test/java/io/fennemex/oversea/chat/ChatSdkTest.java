package io.fennemex.oversea.chat;

import android.os.Looper;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.data.GroupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest extends ChatTestBase {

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
