/*
 * Robolectric tests of how the chat page follows work in flight: a game system message waiting for
 * the game's text, a file message, a lost and recovered connection, the server's emoji pack, a
 * send that fails and is resent, a muted sender, groups and messages the server removes or marks,
 * and unread counts across a reconnect. Server state is driven through admin calls and login, the
 * socket is dropped by closing its channel, and each test polls with until or waitUntil until the
 * screen or the stored data catch up. SlowGame holds back the game's text behind a latch so the
 * in-between state can be seen.
 */
package io.fennemex.oversea.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.data.EmojiPageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the chat page follows while work is in flight: the game's text, the connection, the server's pushes and emoji. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest extends ChatScreenTestBase {

    /** A game that builds its system messages' text from their game data, once let go. */
    private static class SlowGame implements ChatSdkCallbacks.GameFuncProvider {
        /**
         * Held at 1 until the test counts it down; until then every getGameSysMsg call blocks.
         */
        final CountDownLatch ready = new CountDownLatch(1);

        @Override
        public String getGameSysMsg(String gameData) {
            try {
                // The call blocks off the main thread, so the page can show its loading row
                // meanwhile.
                ready.await();
            } catch (InterruptedException e) {
                // An interrupted wait answers null instead of text.
                return null;
            }
            // For game data "Ironhold" this gives "Castle Ironhold fell".
            return "Castle " + gameData + " fell";
        }

        /**
         * The remaining callbacks do nothing or answer null; these tests use only the system
         * message text.
         */
        @Override
        public String getNickNameInGroup(int zone, String userId, int maxNum, int vip) {
            return null;
        }

        @Override
        public void openGuild() {
        }

        @Override
        public void executeCommand(String command) {
        }

        @Override
        public void openPlayerPanel(String userId) {
        }

        @Override
        public String getShareShowTitle(String shareKey) {
            return null;
        }

        @Override
        public String getShareShowContent(String shareKey) {
            return null;
        }
    }

    @Test
    public void gameSystemMessageShowsALoadingRowUntilTheGameGivesItsText() throws Exception {
        initAndConnect();
        SlowGame game = new SlowGame();
        // The slow game is set before the window opens, so the page asks it for the text.
        ChatSdk.setChatConfig(new ChatConfigTO.Builder().setGameFuncProvider(game).build());
        openChat();
        String bob = login("acc2", "r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // Message type 8 carries game data; its text comes from the game, here "Ironhold".
        admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", "8",
                "content", "{\"type\":\"1\",\"gameData\":\"Ironhold\"}");
        // While the latch holds, the row shows as loading.
        until(() -> rowsShow("LeftLoadingHolder"));
        game.ready.countDown();
        // Once released, the loading row must be replaced by the game system message row, not sit
        // next to it.
        until(() -> rowsShow("LeftGameSysMsgHolder") && !rowsShow("LeftLoadingHolder"));
        assertEquals("Castle Ironhold fell", text("dgchat_tv_text"));
    }

    @Test
    public void aFileMessageShowsAsATextRow() throws Exception {
        openChat();
        String bob = login("acc2", "r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // A type 6 message with a file name must still show, as a plain text row.
        admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", "6",
                "content", "{\"name\":\"plan.pdf\"}");
        until(() -> rowsShow("LeftTextHolder"));
    }

    @Test
    public void statusBarFollowsALostConnectionUntilItIsBackThenGoes() throws Exception {
        openChat();
        TextView status = activity.findViewById(ChatResource.id.dgchat_main_net_connection_status_text);
        List<String> shown = new ArrayList<>();
        // Each text the status bar takes is recorded in order, so the whole sequence can be
        // checked.
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // Closing the channel drops the socket under the client, as a lost connection would.
        ClientOperator.getClient().getChannel().close();
        until(() -> shown.contains("Connected"));
        // Exactly these three texts, in this order: failed, connecting, connected.
        assertEquals("[Connection failed, tap to retry, Connecting…, Connected]", shown.toString());
        idle(2500);
        // After 2.5 seconds of looper time the bar has hidden itself.
        assertEquals(View.GONE, activity.findViewById(ChatResource.id.dgchat_main_net_connection_layout).getVisibility());
    }

    @Test
    public void serverEmojiPackIsFetchedUnpackedAndOffered() throws Exception {
        initAndConnect();
        // The directory the server's pack is unpacked into, under the app's files.
        File unpacked = new File(activity.getFilesDir(), "dgchat_server_emoji");
        waitUntil(() -> {
            List<EmojiPageInfo> pages = ChatResFileUtil.getEmojis();
            return pages != null && !pages.isEmpty()
                    && pages.get(0).getEmojiInfoList().get(0).getFilePath().startsWith(unpacked.getPath());
        });
        EmojiInfo first = ChatResFileUtil.getEmojis().get(0).getEmojiInfoList().get(0);
        assertEquals("{angry}", first.getName());
        // The emoji's path must point at a real file.
        assertTrue(new File(first.getFilePath()).isFile());
    }

    /** Whether the own newest row shows the failed mark: its status icon, not turning as while sending. */
    private boolean failedMarkShows() throws Exception {
        View status = find("dgchat_img_send_status");
        // The status icon must exist and carry no tag to count as failed.
        return status != null && status.getTag() == null;
    }

    private String kingdomHistory(String caller) {
        // The kingdom's history as the given player reads it from the server.
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        return adminText("call", "caller", caller, "path", "msg/getHistory", "groupId", kingdom);
    }

    @Test
    public void textSentWhileTheSocketIsDownIsMarkedFailedAndGoesOutWhenResent() throws Exception {
        openChat();
        String bob = login("acc2", "r2", "Bob");
        ClientOperator.getClient().getChannel().close();
        // The client must know it is disconnected before the send below.
        waitUntil(() -> !ClientOperator.getClient().isConnectServer());
        type("dgchat_main_chat_input", "Anyone there?");
        click("dgchat_main_chat_msg_send");
        // Sent with no socket, the text stays on screen with the failed mark.
        until(this::failedMarkShows);
        // What failed goes out again once the socket is back from its next drop.
        ClientOperator.getClient().getChannel().close();
        // Once the socket is back the text must reach the server and its status icon go.
        until(() -> kingdomHistory(bob).contains("Anyone there?") && find("dgchat_img_send_status") == null);
    }

    @Test
    public void aMutedPlayerIsRefusedSending() throws Exception {
        openChat();
        // The server forbids the own user to talk; the SDK's flag must follow before the send
        // below.
        adminData("forbid", "userId", ChatSdkHelper.get().getUserId(), "actType", "1");
        waitUntil(() -> ChatSdkHelper.get().isForbidTalk());
        type("dgchat_main_chat_input", "Let me speak");
        click("dgchat_main_chat_msg_send");
        // Sending is refused with a toast.
        assertEquals("You may not talk at the moment", ShadowToast.getTextOfLatestToast());
        // The typed text stays in the input and no own row is added.
        assertEquals("Let me speak", text("dgchat_main_chat_input"));
        assertTrue(!rowsShow("RightTextHolder"));
    }

    @Test
    public void groupsTheServerDeletesOrMarksLeaveTheMenuAndAMarkedMessageIsHidden() throws Exception {
        String alice = login("acc1", "r1", "Alice");
        String bob = login("acc2", "r2", "Bob");
        String carol = login("acc3", "r3", "Carol");
        // Three groups of r1 are made on the server before the SDK connects: one to delete, one to
        // mark and one with all three players that must stay.
        String deleted = admin("call", "caller", alice, "path", "user/addGroup", "chatUsers", bob).get("groupId").getAsString();
        String marked = admin("call", "caller", alice, "path", "user/addGroup", "chatUsers", carol).get("groupId").getAsString();
        admin("call", "caller", alice, "path", "user/addGroup", "chatUsers", bob + "," + carol);
        initAndConnect();
        adminData("deleteGroup", "groupId", deleted);
        adminData("groupViolation", "groupId", marked);
        // Both groups must leave the local store, not only the screen.
        waitUntil(() -> GroupHelper.getGroup(Integer.parseInt(deleted)) == null && GroupHelper.getGroup(Integer.parseInt(marked)) == null);
        openWindow();
        RecyclerView menu = (RecyclerView) view("dgchat_menu_list");
        until(() -> menuShows(menu, "Alice, Bob, Carol"));
        // Only the untouched group remains in the menu.
        assertTrue(!menuShows(menu, "Alice, Bob") && !menuShows(menu, "Alice, Carol"));

        // The "Server 1" row opens the kingdom chat, where Bob's message lands.
        click(row(menu, "Server 1"));
        String said = admin("say", "userId", bob, "text", "buy gold", "sysGroupTypeId", String.valueOf(KINGDOM))
                .getAsJsonObject("chatMsg").get("id").getAsString();
        until(() -> shows("dgchat_tv_text", "buy gold"));
        adminData("violation", "msgId", said);
        // Once marked, the message's text is replaced by the hidden notice.
        until(() -> shows("dgchat_tv_text", "This message broke the rules and is hidden"));
    }

    private static boolean menuShows(RecyclerView menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Only each row's group-name view is compared, unlike row(), which matches any text in
            // the row.
            TextView row = menu.getChildAt(i).findViewById(ChatResource.id.dgchat_menu_tv_group_name);
            if (row != null && row.getText().toString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** After a reconnect a group's unread count is the server's, not that count added to the ones counted live. */
    @Test
    public void aReconnectDoesNotCountTheUnreadMessagesTwice() throws Exception {
        initAndConnect();
        int kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId();
        // Bob's account here is "acc-r2", the form ChatSdkTest's loginPlayer uses.
        String bob = login("acc-r2", "r2", "Bob");
        admin("say", "userId", bob, "text", "one", "sysGroupTypeId", String.valueOf(KINGDOM));
        // The first message is counted live, giving 1.
        waitUntil(() -> MsgManagerHelper.getUnreadMsgCount(kingdom) == 1);
        ClientOperator.getClient().getChannel().close();
        // The server must see r1 offline, so "two" arrives as an offline message.
        waitUntil(() -> !admin("player", "roleId", "r1").get("online").getAsBoolean());
        admin("say", "userId", bob, "text", "two", "sysGroupTypeId", String.valueOf(KINGDOM));
        waitUntil(() -> MsgManagerHelper.getUnreadMsgCount(kingdom) != 1);
        // A short wait lets any later recount land before the value is checked.
        Thread.sleep(500);
        // Expected 2, the server's count; 3 would be the live 1 added to the server's 2.
        assertEquals(2, MsgManagerHelper.getUnreadMsgCount(kingdom));
    }
}
