package io.fennemex.oversea.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.util.ChatResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat window over the game: open, the group list, sending, the back key, close. */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest extends ChatScreenTestBase {
    /**
     * A system group type id, looked up through GroupHelper like KINGDOM; the group it finds is
     * the one the long-press test pins.
     */
    private static final int LOCAL = 27;

    @Test
    public void openShowsTheChatAndTheGroupListAndCloseHidesIt() throws Exception {
        assertTrue(ChatSdk.isClosed());
        openWindow();
        assertFalse(ChatSdk.isClosed());
        assertEquals("Server 1", text("dgchat_main_chat_title"));
        view("dgchat_main_chat_input");
        RecyclerView groups = (RecyclerView) view("dgchat_menu_list");
        // At least two rather than an exact count, so the check does not depend on how many groups
        // the server hands out.
        assertTrue(groups.getAdapter().getItemCount() >= 2);
        click("dgchat_main_chat_close");
        // Closing runs on the main looper, so its clock is moved on before the window can count as
        // closed.
        idle(1000);
        assertTrue(ChatSdk.isClosed());
        assertNull(find("dgchat_main_chat_input"));
    }

    @Test
    public void textTypedIntoTheInputReachesTheGroup() throws Exception {
        openWindow();
        type("dgchat_main_chat_input", "hello all");
        click("dgchat_main_chat_msg_send");
        // An emptied input shows the send was taken before anything reaches the server.
        assertEquals("", text("dgchat_main_chat_input"));
        // History is asked for as Bob, a different player, so the check sees what the server
        // stored rather than the sender's own view.
        String bob = login("acc2", "r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        waitUntil(() -> adminText("call", "caller", bob, "path", "msg/getHistory", "groupId", kingdom).contains("hello all"));
    }

    @Test
    public void aPasteReplacesTheSelectedTextAndAnEmptyClipboardPastesNothing() throws Exception {
        openWindow();
        type("dgchat_main_chat_input", "hello world");
        EditText input = (EditText) view("dgchat_main_chat_input");
        // In the 11-character "hello world", the range 6 to 11 selects "world", so pasting "there"
        // gives "hello there".
        input.setSelection(6, 11);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "there"));
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("hello there", input.getText().toString());
        clipboard.clearPrimaryClip();
        // With the clipboard cleared, a paste must leave both the text and the selection's content
        // as they were.
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("hello there", input.getText().toString());
    }

    @Test
    public void backClosesTheSecondPageThenTheWindow() throws Exception {
        openWindow();
        click("dgchat_menu_add");
        // Chat settings open as a second page over the main chat, and dgchat_cb_new_msg is found
        // only there.
        click("dgchat_pop_menu_chat_setting");
        view("dgchat_cb_new_msg");
        // The first back closes only the second page; dispatchKeyEvent answers true because the
        // window handled the key.
        assertTrue(ChatSdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(1000);
        assertNull(find("dgchat_cb_new_msg"));
        assertFalse(ChatSdk.isClosed());
        assertTrue(ChatSdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(1000);
        assertTrue(ChatSdk.isClosed());
    }

    @Test
    public void closeWhileASecondPageFadesOutClosesTheWindow() throws Exception {
        openWindow();
        click("dgchat_menu_add");
        click("dgchat_pop_menu_chat_setting");
        view("dgchat_cb_new_msg");
        assertTrue(ChatSdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // close is called while the second page is still fading out from the back key, before the
        // looper has run.
        ChatSdk.close();
        idle(1000);
        assertTrue(ChatSdk.isClosed());
    }

    @Test
    public void longPressOnAMenuGroupPinsOrDeletesIt() throws Exception {
        initAndConnect();
        String bob = login("acc2", "r2", "Bob");
        String c2c = admin("call", "caller", bob, "path", "user/startC2cChat", "roleId", "r1", "gameServerId", "s1")
                .get("groupId").getAsString();
        admin("say", "userId", bob, "groupId", c2c, "text", "hi");
        // The one-to-one group must be in the local store before the window opens, so the menu can
        // list it from the start.
        waitUntil(() -> GroupHelper.getGroup(Integer.parseInt(c2c)) != null);
        openWindow();
        RecyclerView groups = (RecyclerView) view("dgchat_menu_list");
        String name = GroupHelper.getGroupBySysGroupTypeId(LOCAL).getName();
        until(() -> row(groups, name) != null && row(groups, "Bob") != null);
        assertTrue(row(groups, name).performLongClick());
        idle(300);
        // The pop menu's pin button; the group is pinned once GroupHelper reports isTop.
        click("dgchat_pop_top_del_top");
        until(() -> GroupHelper.getGroupBySysGroupTypeId(LOCAL).isTop());
        // A pinned group moves to the top, so the first child row must carry its name.
        until(() -> ((TextView) groups.getChildAt(0).findViewById(ChatResource.id.dgchat_menu_tv_group_name)).getText().toString().equals(name));
        assertTrue(row(groups, "Bob").performLongClick());
        idle(300);
        click("dgchat_pop_top_del_delete");
        until(() -> row(groups, "Bob") == null);
    }

    /** A one-to-one chat that another player starts while the window is open comes into the menu. */
    @Test
    public void aChatStartedByAnotherPlayerComesIntoTheOpenMenu() throws Exception {
        initAndConnect();
        String bob = login("acc2", "r2", "Bob");
        openWindow();
        RecyclerView groups = (RecyclerView) view("dgchat_menu_list");
        // Rows are shown before Bob starts the chat, so his row can only come from an update while
        // the menu is open.
        until(() -> groups.getChildCount() > 0);
        String c2c = admin("call", "caller", bob, "path", "user/startC2cChat", "roleId", "r1", "gameServerId", "s1")
                .get("groupId").getAsString();
        admin("say", "userId", bob, "groupId", c2c, "text", "hi");
        until(() -> row(groups, "Bob") != null);
    }
}
