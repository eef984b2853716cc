package io.fennemex.oversea.chat;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.data.GroupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest extends ChatTestBase {

    @Test
    public void initLogsInConnectsAndStoresTheGroups() throws Exception {
        initAndConnect();
        ChatGroup kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM);
        assertEquals(1, kingdom.getGroupType());
        assertTrue(admin("player", "roleId", "r1").get("online").getAsBoolean());
    }

    @Test
    public void messagesOfAnotherPlayerReachGetMsgNewestLast() throws Exception {
        initAndConnect();
        String bob = admin("login", "accountId", "acc2", "gameServerId", "s1", "gameServerName", "Server 1",
                "roleId", "r2", "roleName", "Bob", "roleLevel", "3").get("userId").getAsString();
        for (String text : new String[]{"one", "two", "three"}) {
            admin("say", "userId", bob, "text", text, "sysGroupTypeId", String.valueOf(KINGDOM));
        }
        final List<List<SimpleMsgTO>> got = new ArrayList<>();
        waitUntil(() -> {
            if (got.isEmpty() || got.get(got.size() - 1).size() < 2
                    || !got.get(got.size() - 1).get(1).getText().contains("three")) {
                ChatSdk.getMsg(KINGDOM, 2, got::add);
                return false;
            }
            return true;
        });
        List<SimpleMsgTO> last = got.get(got.size() - 1);
        assertEquals(2, last.size());
        assertTrue(last.get(0).getText().contains("two"));
        assertEquals("Bob", last.get(1).getNickName());
    }
}
