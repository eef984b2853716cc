/*
 * Robolectric tests that drive the chat window's second pages by tapping views found by id name: a
 * player's page, the friend list, inviting and creating groups, searching for a player, chat
 * settings, the guild and sharing. Server-side setup goes through admin calls before or while the
 * window is open: other players log in, apply for friendship, accept or create groups. Each test
 * then polls with until(), which runs the main looper while answers come in from other threads,
 * and checks both what the screen shows and what the server's admin records hold. Role r1 is the
 * player the window belongs to, Alice.
 */
package io.fennemex.oversea.chat;

import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The second pages of the chat window: players, friends, groups, settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatPagesTest extends ChatScreenTestBase {
    /**
     * The sysGroupTypeId under which the joined guild's group is stored, looked up and opened.
     */
    private static final int GUILD = 26;

    /**
     * The admin record of that role as raw JSON text; tests search it for a userId to see an
     * application or friendship land.
     */
    private String player(String roleId) {
        return adminText("player", "roleId", roleId);
    }

    /**
     * Role r1's userId is the one the friend helpers apply to and accept with.
     */
    private String uid(String roleId) throws Exception {
        return admin("player", "roleId", roleId).get("userId").getAsString();
    }

    /** A player of the same server becomes Alice's friend on the server; answers the userId. */
    private String friend(String accountId, String roleId, String roleName) throws Exception {
        String friend = login(accountId, roleId, roleName);
        // The new player applies to r1 first, so r1's accept below names a pending applicant.
        adminText("call", "caller", friend, "path", "user/applyFriend", "applyUid", uid("r1"));
        adminText("call", "caller", uid("r1"), "path", "user/receiveFriend", "applyUid", friend);
        return friend;
    }

    /** Bob says hi in the kingdom, and a tap on his head opens his page. */
    private void openBobsPage() throws Exception {
        // The window is opened on the kingdom chat before Bob speaks, so his row appears in the
        // open list.
        openChat();
        String bob = login("acc2", "r2", "Bob");
        admin("say", "userId", bob, "text", "hi", "sysGroupTypeId", String.valueOf(KINGDOM));
        // await covers the message arriving from the socket thread; find picks the last drawn
        // header, which is Bob's newest row.
        click(await("dgchat_img_header"));
        // The add-friend button stands as the sign that the player page has opened.
        await("dgchat_tv_add_friend");
    }

    @Test
    public void playerInfoAppliesForFriendshipAndStartsAChat() throws Exception {
        openBobsPage();
        assertEquals("Bob", text("dgchat_tv_name"));
        click("dgchat_tv_add_friend");
        // Done once Bob's record on the server holds r1's userId, that is, the application has
        // reached him.
        until(() -> player("r2").contains(uid("r1")));
        click("dgchat_tv_send_msg");
        // Sending from the player page must land in a chat titled with Bob's name.
        until(() -> shows("dgchat_main_chat_title", "Bob"));
    }

    @Test
    public void playerInfoOpensThePlayerInTheGame() throws Exception {
        openBobsPage();
        // gameCalls installs a recording provider, so the tap below can be checked as a call with
        // its arguments.
        List<String> game = gameCalls();
        click("dgchat_layout_user_info");
        // The provider must get openPlayerPanel with Bob's roleId, e.g. "openPlayerPanel[r2]", and
        // the window must close.
        until(() -> game.contains("openPlayerPanel[r2]") && ChatSdk.isClosed());
    }

    /** Bob, a player of the same server, applies to be Alice's friend; answers his userId. */
    private String bobApplies() throws Exception {
        // r1 is connected before Bob applies, so the application is r1's to answer; it is left
        // unanswered.
        initAndConnect();
        String bob = login("acc2", "r2", "Bob");
        adminText("call", "caller", bob, "path", "user/applyFriend", "applyUid", uid("r1"));
        return bob;
    }

    /** Opens the window on the friend page, once it lists Bob. */
    private RecyclerView friendPage() throws Exception {
        openWindow();
        // The friend page is reached from the add menu's my-friend entry.
        click("dgchat_menu_add");
        click("dgchat_pop_menu_my_friend");
        RecyclerView list = (RecyclerView) await("dgchat_friend_info_list");
        // The list fills from the server after opening, so the test waits for Bob's row before
        // handing it back.
        until(() -> row(list, "Bob") != null);
        return list;
    }

    @Test
    public void friendListAcceptsAnApplication() throws Exception {
        String bob = bobApplies();
        // The accept view inside Bob's row is tapped; the server's friends list for r1 must then
        // hold Bob's userId.
        click(row(friendPage(), "Bob").findViewById(ChatResource.id.dgchat_tv_accpet));
        until(() -> admin("player", "roleId", "r1").get("friends").toString().contains(bob));
    }

    @Test
    public void friendListRefusesAnApplication() throws Exception {
        String bob = bobApplies();
        RecyclerView list = friendPage();
        click(row(list, "Bob").findViewById(ChatResource.id.dgchat_img_close));
        // Refusing must clear the application on the server and then drop Bob's row from the list.
        until(() -> !admin("player", "roleId", "r1").get("applies").toString().contains(bob));
        until(() -> row(list, "Bob") == null);
    }

    @Test
    public void friendInfoDeletesAFriend() throws Exception {
        initAndConnect();
        String bob = friend("acc2", "r2", "Bob");
        RecyclerView list = friendPage();
        // Tapping the row of an existing friend opens his player page.
        click(row(list, "Bob"));
        // On a friend's page the add-friend view is tapped, and the server must then no longer
        // list Bob among r1's friends.
        click(await("dgchat_tv_add_friend"));
        until(() -> !admin("player", "roleId", "r1").get("friends").toString().contains(bob));
        // The back key must be handled, returning to the friend list, where Bob's row must then
        // go.
        assertTrue(ChatSdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        until(() -> row(list, "Bob") == null);
    }

    @Test
    public void invitePageAddsAFriendToTheGroup() throws Exception {
        // The players and the group are set up on the server before openWindow inits the SDK.
        String alice = login("acc1", "r1", "Alice");
        String bob = friend("acc2", "r2", "Bob");
        String carol = friend("acc3", "r3", "Carol");
        String group = admin("call", "caller", alice, "path", "user/addGroup", "chatUsers", bob).get("groupId").getAsString();
        openWindow();
        RecyclerView groups = (RecyclerView) view("dgchat_menu_list");
        // The group is named by its members, "Alice, Bob", and shows once the menu has loaded it.
        until(() -> row(groups, "Alice, Bob") != null);
        click(row(groups, "Alice, Bob"));
        click("dgchat_main_chat_setting");
        RecyclerView members = (RecyclerView) await("dgchat_member_list");
        // Three rows: the two members and, at index 2, the entry tapped below to invite.
        until(() -> members.getChildCount() == 3);
        click(members.getChildAt(2));
        RecyclerView friends = (RecyclerView) await("dgchat_friend_list");
        // Only Carol is offered, one row, as Bob is in the group already.
        until(() -> friends.getChildCount() == 1 && row(friends, "Carol") != null);
        click(friends.getChildAt(0));
        click("dgchat_v_create_group");
        until(() -> adminText("call", "caller", alice, "path", "user/getGroupUsers", "groupId", group).contains(carol));
        // The invite page closes and the member list grows from 3 rows to 4.
        until(() -> find("dgchat_friend_list") == null && members.getChildCount() == 4);
    }

    @Test
    public void addFriendFindsAPlayerByRole() throws Exception {
        openWindow();
        // Bob logs in only after the window is open; the search below still finds him.
        login("acc2", "r2", "Bob");
        click("dgchat_menu_add");
        click("dgchat_pop_menu_add_friend");
        // The search is by roleId, "r2", not by name.
        type("dgchat_ed_search", "r2");
        click("dgchat_img_search");
        RecyclerView results = (RecyclerView) await("dgchat_friend_result_list");
        until(() -> results.getChildCount() == 1);
        click(results.getChildAt(0));
        // The single result opens Bob's player page, shown by its add-friend view and his name.
        until(() -> find("dgchat_tv_add_friend") != null && text("dgchat_tv_name").equals("Bob"));
    }

    @Test
    public void chatSettingsAreSavedOnTheServer() throws Exception {
        openWindow();
        click("dgchat_menu_add");
        click("dgchat_pop_menu_chat_setting");
        // Unchecking the new-message box must be saved to the server.
        click(await("dgchat_cb_new_msg"));
        // talkSet is held as a JSON string, so the check matches its text for newMsgRemind set to
        // 0.
        until(() -> admin("player", "roleId", "r1").get("talkSet").getAsString().contains("\"newMsgRemind\":0"));
    }

    @Test
    public void createdGroupIsRenamedListsItsMembersLosesOneAndIsLeft() throws Exception {
        initAndConnect();
        String bob = friend("acc2", "r2", "Bob");
        String carol = friend("acc3", "r3", "Carol");
        openWindow();
        RecyclerView groups = (RecyclerView) view("dgchat_menu_list");
        click("dgchat_menu_add");
        click("dgchat_pop_menu_create_group");
        RecyclerView friends = (RecyclerView) await("dgchat_friend_list");
        // Both friends are offered; tapping rows 0 and 1 picks them both.
        until(() -> friends.getChildCount() == 2);
        click(friends.getChildAt(0));
        click(friends.getChildAt(1));
        click("dgchat_v_create_group");
        // The picker closes and the current group is the new one, with the groupType 3 this test
        // expects of a created group.
        until(() -> find("dgchat_friend_list") == null && MainChatViewHelper.getCurrGroup().getGroupType() == 3);
        click("dgchat_main_chat_setting");
        // The group is renamed through the settings page to "Raid".
        click(await("dgchat_layout_change_name"));
        type("dgchat_ed_input", "Raid");
        click("dgchat_v_ensure");
        until(() -> shows("dgchat_tv_group_name", "Raid"));
        click("dgchat_layout_member");
        RecyclerView members = (RecyclerView) await("dgchat_member_list");
        // Three members, counted on the adapter rather than on the laid-out rows.
        until(() -> members.getAdapter().getItemCount() == 3);
        // The id is read before the member edit, while the current group is still this one.
        String group = String.valueOf(MainChatViewHelper.getCurrGroup().getGroupId());
        // Edit is tapped, Carol picked, and edit tapped again; the server must then drop Carol
        // from the group as Bob sees it.
        click("dgchat_img_edit");
        click(row(members, "Carol"));
        click("dgchat_img_edit");
        until(() -> !adminText("call", "caller", bob, "path", "user/getGroupUsers", "groupId", group).contains(carol));
        // Back leaves the member list; the menu must show the group under its new name.
        assertTrue(ChatSdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(row(groups, "Raid") != null);
        // Quitting must remove r1 from the group on the server and then the group's row from the
        // menu.
        click(await("dgchat_tv_quit_group"));
        until(() -> !adminText("call", "caller", bob, "path", "user/getGroupUsers", "groupId", group).contains(uid("r1")));
        until(() -> row(groups, "Raid") == null);
    }

    /** Alice joins Bob's guild, and the window opens on its group. */
    private void openGuild() throws Exception {
        initAndConnect();
        // Bob logs in already in guild g7, so the guild exists on the server before r1 joins.
        admin("login", "accountId", "acc2", "gameServerId", "s1", "gameServerName", "Server 1",
                "roleId", "r2", "roleName", "Bob", "roleLevel", "3", "guildId", "g7", "guildName", "Wolves");
        assertTrue(ChatSdk.joinGuild("g7", "Wolves", "", ""));
        // The guild's group is stored from another thread; the one-second idle then lets open's
        // double-click guard pass, as openWindow does.
        waitUntil(() -> GroupHelper.getGroupBySysGroupTypeId(GUILD) != null);
        idle(1000);
        assertTrue(ChatSdk.open(GUILD));
        // The window must open on the guild's chat, titled with the guild name.
        until(() -> shows("dgchat_main_chat_title", "Wolves"));
    }

    @Test
    public void anAtInTheGuildPicksAMember() throws Exception {
        openGuild();
        // Typing "@" alone brings up the list of guild members to mention.
        type("dgchat_main_chat_input", "@");
        RecyclerView members = (RecyclerView) await("dgchat_at_user_list");
        until(() -> members.getChildCount() > 0);
        // The last row is expected to be Bob; picking it fills the input with "@Bob " and a
        // trailing space.
        click(members.getChildAt(members.getChildCount() - 1));
        until(() -> shows("dgchat_main_chat_input", "@Bob "));
    }

    @Test
    public void guildSettingsOpenTheGuildInTheGame() throws Exception {
        openGuild();
        List<String> game = gameCalls();
        click("dgchat_main_chat_setting");
        click(await("dgchat_open_guild"));
        // openGuild takes no arguments, so the recorded call reads "openGuild[]", and the window
        // closes.
        until(() -> game.contains("openGuild[]") && ChatSdk.isClosed());
    }

    @Test
    public void kingdomSettingsMuteTheKingdom() throws Exception {
        openChat();
        click("dgchat_main_chat_setting");
        // The do-not-disturb box of the kingdom's settings is tapped; the stored kingdom group
        // must then be muted.
        click(await("dgchat_cb_not_disturb"));
        waitUntil(() -> GroupHelper.getGroupBySysGroupTypeId(KINGDOM).isNotDisturb());
        // A message in the muted kingdom leaves the game's unread count alone.
        List<Integer> counts = new ArrayList<>();
        // From here the game's new-message callback records each count it would be told.
        ChatSdk.setChatConfig(new ChatConfigTO.Builder().setNewMsgCallback((hasNewMsg, count) -> counts.add(count)).build());
        ChatSdk.close();
        // The window is closed, so the message below counts as arriving in the background.
        until(ChatSdk::isClosed);
        admin("say", "userId", login("acc2", "r2", "Bob"), "text", "hush", "sysGroupTypeId", String.valueOf(KINGDOM));
        List<SimpleMsgTO> got = new ArrayList<>();
        until(() -> {
            // getMsg is asked again on each poll, and its answers pile up in got until the muted
            // message is among them.
            ChatSdk.getMsg(KINGDOM, 1, got::addAll);
            return got.stream().anyMatch(msg -> msg.getText().contains("hush"));
        });
        // No count at all may have reached the game.
        assertEquals(new ArrayList<>(), counts);
    }

    @Test
    public void sharedCardIsSentToThePickedGroup() throws Exception {
        initAndConnect();
        String bob = login("acc2", "r2", "Bob");
        idle(1000);
        // Opening a share with message type 7 shows the list of groups to share into.
        assertTrue(ChatSdk.openShare(7, "castle", "My castle", "Level 12"));
        RecyclerView groups = (RecyclerView) await("dgchat_share_list");
        until(() -> groups.getChildCount() > 0);
        // The first group is picked; the check below reads the kingdom's history, so that is the
        // group expected here.
        click(groups.getChildAt(0));
        click(await("dgchat_tv_send"));
        // The sent card shows as an own share row.
        until(() -> rowsShow("RightShareHolder"));
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // Bob, reading the kingdom's history, must see a message of type 7.
        until(() -> adminText("call", "caller", bob, "path", "msg/getHistory", "groupId", kingdom).contains("\"msgType\":7"));
    }
}
