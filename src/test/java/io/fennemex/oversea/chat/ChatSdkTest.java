package io.fennemex.oversea.chat;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.volley.Response;
import com.fennemex.goh.SdkBridge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.fennemex.oversea.chat.callbacks.CreateGroupCallback;
import io.fennemex.oversea.chat.callbacks.CreateP2PGroupCallback;
import io.fennemex.oversea.chat.callbacks.FetchChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.FetchGroupDetailCallback;
import io.fennemex.oversea.chat.callbacks.InviteToGroupCallback;
import io.fennemex.oversea.chat.callbacks.KickFromGroupCallback;
import io.fennemex.oversea.chat.callbacks.ModifyGroupNameCallback;
import io.fennemex.oversea.chat.callbacks.QuitGroupCallback;
import io.fennemex.oversea.chat.callbacks.RollbackMsgCallback;
import io.fennemex.oversea.chat.callbacks.SendChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.TipOffCallback;
import io.fennemex.oversea.chat.callbacks.TranslateTextCallback;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.ChatLitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest extends ChatTestBase {
    private static final int GUILD = 26;
    /** Recorded callback calls: the method name, then the arguments. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();

    /** A second player, logged in through the stand-in's admin path; answers its userId. */
    private String loginPlayer(String roleId, String name) throws Exception {
        return login("acc-" + roleId, roleId, name);
    }

    /** A callback of any interface type that records each call. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            return null;
        });
    }

    /** Waits for the first recorded call of that method, and takes it off the list. */
    private Object[] awaitCall(String name) throws Exception {
        final Object[][] found = new Object[1][];
        waitUntil(() -> {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    found[0] = call;
                    return calls.remove(call);
                }
            }
            return false;
        });
        return found[0];
    }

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
        String bob = loginPlayer("r2", "Bob");
        for (String text : new String[]{"one", "two", "three"}) {
            admin("say", "userId", bob, "text", text, "sysGroupTypeId", String.valueOf(KINGDOM));
        }
        List<SimpleMsgTO> last = latestMsgs(2, "three");
        assertEquals(2, last.size());
        assertTrue(last.get(0).getText().contains("two"));
        assertEquals("Bob", last.get(1).getNickName());
    }

    /** getMsg's newest messages of the kingdom channel, once the newest says what is given. */
    private List<SimpleMsgTO> latestMsgs(int count, String newest) throws Exception {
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
    public void emojiPictureAndVoiceOfAnotherPlayerArrive() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        String[][] sent = {{"4", "{\"emojiCode\":\"smile\"}"}, {"5", "{\"downUrl\":\"x.png\"}"},
                {"2", "{\"downUrl\":\"x.amr\",\"timeSeconds\":\"3\"}"}};
        for (String[] msg : sent) {
            admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", msg[0], "content", msg[1]);
        }
        List<SimpleMsgTO> got = latestMsgs(3, "[Voice] 3");
        assertEquals("[Sticker]", got.get(0).getText());
        assertEquals("[Picture]", got.get(1).getText());
    }

    private JsonObject playerInfo(String roleId) throws Exception {
        return admin("player", "roleId", roleId);
    }

    @Test
    public void roleAndGuildUpdatesReachTheServerAndTheStoredGroups() throws Exception {
        initAndConnect();
        Map<String, String> role = new HashMap<>(ChatSdk.getRoleInfo());
        role.put(ChatSdk.KEY_ROLE_LEVEL, "11");
        role.put(ChatSdk.KEY_GUILD_ID, "g1");
        assertTrue(ChatSdk.updateRoleInfo(role));
        waitUntil(() -> playerInfo("r1").getAsJsonObject("info").get("roleLevel").getAsString().equals("11"));

        assertTrue(ChatSdk.joinGuild("g1", "Knights", "", ""));
        waitUntil(() -> GroupHelper.getGroupBySysGroupTypeId(GUILD) != null);
        int guildGroup = GroupHelper.getGroupBySysGroupTypeId(GUILD).getGroupId();
        assertTrue(ChatSdk.changeGuildInfo("g1", "Paladins", "", ""));
        waitUntil(() -> "Paladins".equals(GroupHelper.getGroup(guildGroup).getName()));

        assertTrue(ChatSdk.quitGuild("g1"));
        waitUntil(() -> GroupHelper.getGroup(guildGroup) == null);
        assertTrue(playerInfo("r1").getAsJsonArray("groups").toString().indexOf(String.valueOf(guildGroup)) < 0);
    }

    /** Sends the entity the way the chat window does; answers the server's message id. */
    private long send(ChatEntity entity, ChatGroup group) throws Exception {
        DataHelper.sendText(entity, MsgManagerHelper.getChatPacket(entity, group), record(SendChatMsgCallback.class));
        return Long.parseLong((String) awaitCall("onSuccess")[2]);
    }

    private JsonObject message(long msgId) throws Exception {
        return admin("message", "msgId", String.valueOf(msgId)).getAsJsonObject("chatMsg");
    }

    @Test
    public void textEmojiAndShareMessagesGoOutOverTheSocket() throws Exception {
        initAndConnect();
        ChatGroup kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM);
        long text = send(MsgManagerHelper.generateTextChatEntity("hello", null, kingdom), kingdom);
        assertTrue(message(text).get("content").getAsString().contains("hello"));
        long emoji = send(MsgManagerHelper.generateEmojiChatEntity(new EmojiInfo("smile", "", 1), kingdom), kingdom);
        assertEquals(4, message(emoji).get("msgType").getAsInt());
        ChatMsgContent.DefineData share = new ChatMsgContent.DefineData();
        share.setDefineId(7);
        share.setTitle("Castle");
        ChatEntity entity = MsgManagerHelper.generateShareChatEntity(share, kingdom);
        DataHelper.sendShareMsg(entity, MsgManagerHelper.getChatPacket(entity, kingdom), record(SendChatMsgCallback.class));
        long shared = Long.parseLong((String) awaitCall("onSuccess")[2]);
        assertTrue(message(shared).get("content").getAsString().contains("Castle"));
    }

    @Test
    public void picturesAndVoiceAreUploadedAndServedBack() throws Exception {
        initAndConnect();
        ChatGroup kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM);
        File file = new File(activity.getCacheDir(), "castle.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        ChatEntity pic = MsgManagerHelper.generatePicChatEntity(null, file.getPath(), 2, 2, kingdom);
        DataHelper.uploadPic(pic, kingdom, null, record(Response.Listener.class), record(Response.ErrorListener.class));
        awaitCall("onResponse");
        JsonObject sent = message(pic.getMsgId());
        assertEquals(5, sent.get("msgType").getAsInt());
        String url = JsonParser.parseString(sent.get("content").getAsString()).getAsJsonObject().get("downUrl").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, readAll(in));
        }
        ChatEntity voice = MsgManagerHelper.generateVoiceChatEntity(file.getPath(), 3, kingdom);
        DataHelper.uploadVoice(voice, kingdom, record(Response.Listener.class), record(Response.ErrorListener.class));
        awaitCall("onResponse");
        assertTrue(message(voice.getMsgId()).get("content").getAsString().contains("\"timeSeconds\":\"3\""));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private long say(String userId, String text) throws Exception {
        return admin("say", "userId", userId, "text", text, "sysGroupTypeId", String.valueOf(KINGDOM))
                .getAsJsonObject("chatMsg").get("id").getAsLong();
    }

    @Test
    public void historyPagesBackAndReadMarksReachTheServer() throws Exception {
        initAndConnect();
        int kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId();
        String bob = loginPlayer("r2", "Bob");
        say(bob, "first");
        say(bob, "second");
        ChatEntity newest = new ChatEntity();
        newest.setMsgId(say(bob, "third"));
        DataHelper.loadMsg(kingdom, new ArrayList<>(Collections.singletonList(newest)), record(FetchChatMsgCallback.class));
        List<?> page = (List<?>) awaitCall("onSuccess")[1];
        assertEquals(2, page.size());
        assertTrue(((ChatEntity) page.get(0)).getContent().contains("first"));

        ClientOperator.get().markRead(kingdom, newest.getMsgId());
        waitUntil(() -> playerInfo("r1").getAsJsonObject("read").get(String.valueOf(kingdom)).getAsLong() == newest.getMsgId());
    }

    @Test
    public void messagesSentWhileAwayArriveAtTheNextLogin() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        ChatSdk.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !playerInfo("r1").get("online").getAsBoolean());
        say(bob, "while you were away");
        initAndConnect();
        latestMsgs(1, "away");
    }

    @Test
    public void translateTipOffAndRollback() throws Exception {
        initAndConnect();
        ChatGroup kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM);
        String bob = loginPlayer("r2", "Bob");
        long rude = say(bob, "hola");
        DataHelper.translateText(rude, "hola", record(TranslateTextCallback.class));
        assertEquals("[en] hola", awaitCall("onSuccess")[1]);

        DataHelper.msgAccusation(kingdom.getGroupId(), rude, record(TipOffCallback.class));
        awaitCall("onSuccess");
        String alice = playerInfo("r1").get("userId").getAsString();
        assertTrue(admin("message", "msgId", String.valueOf(rude)).getAsJsonArray("accusers").toString().contains(alice));

        long mine = send(MsgManagerHelper.generateTextChatEntity("oops", null, kingdom), kingdom);
        DataHelper.msgRollback(kingdom.getGroupId(), mine, record(RollbackMsgCallback.class));
        assertTrue((Long) awaitCall("onSuccess")[3] > mine);
        assertEquals(3, message(mine).get("status").getAsInt());
        DataHelper.msgRollback(kingdom.getGroupId(), rude, record(RollbackMsgCallback.class));
        assertEquals(300, awaitCall("onFailure")[3]);
    }

    @Test
    public void theBridgeLogsInAndForwardsChatAnswersToUnity() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                original.write(b);
            }
        }, true));
        try {
            SdkBridge bridge = SdkBridge.getInstance();
            // A new process's bridge: an earlier test's init keeps its Activity, which is gone.
            for (String flag : new String[]{"mSdkInit", "mInitSdkProcess"}) {
                Field field = SdkBridge.class.getDeclaredField(flag);
                field.setAccessible(true);
                field.set(bridge, false);
            }
            bridge.setGameObjectName("GameManager");
            bridge.setChatSdkCallbackName("OnChatSdk");
            bridge.initSdk(activity, "1");
            Field field = Util.class.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.set(null, 0L);
            // Alice and Bob are friends already, so the friend list the bridge reads holds Bob.
            String alice = loginPlayer("r1", "Alice");
            String bob = loginPlayer("r2", "Bob");
            adminData("call", "caller", bob, "path", "user/applyFriend", "applyUid", alice);
            admin("call", "caller", alice, "path", "user/receiveFriend", "applyUid", bob);
            String c2c = admin("call", "caller", bob, "path", "user/startC2cChat", "uid", alice).get("groupId").getAsString();
            bridge.initChatSdk("en", "acc-r1", "s1", "Server 1", "r1", "Alice", "10", "0", "", "", "", "");
            waitUntil(() -> printed.toString("UTF-8").contains("OnChatSdk {\"messageType\":8192,\"code\":200}"));
            waitUntil(() -> GroupHelper.getGroupBySysGroupTypeId(KINGDOM) != null);

            // Pushed to the game only for the system groups the bridge asked for, not for a 1:1 chat.
            admin("say", "userId", bob, "groupId", c2c, "text", "psst");
            say(bob, "Hello Alice");
            waitUntil(() -> printed.toString("UTF-8").contains("{\"messageType\":8196,\"code\":0,\"extraData\":\"1\"}"));
            waitUntil(() -> printed.toString("UTF-8").matches("(?s).*\"messageType\":8198,.*groupType.*:25,.*Hello Alice.*"));
            assertTrue(!printed.toString("UTF-8").matches("(?s).*\"messageType\":8198,[^\n]*psst.*"));
            bridge.getChatMsg(KINGDOM, 2);
            waitUntil(() -> printed.toString("UTF-8").matches("(?s).*\"messageType\":8197,.*Hello Alice.*"));
            bridge.getChatFriends();
            waitUntil(() -> printed.toString("UTF-8").matches("(?s).*\"messageType\":8199,.*nickName.*:.*Bob.*"));

            ChatSdkCallbacks.GameFuncProvider game = ChatSdkHelper.get().getGameFuncProvider();
            ChatMsgContent.DefineData share = new ChatMsgContent.DefineData();
            share.setCommond("goto:castle");
            ChatEntity shared = MsgManagerHelper.generateShareChatEntity(share, GroupHelper.getGroupBySysGroupTypeId(KINGDOM));
            MainChatViewHelper.openGameAndExecuteCommand(shared, game);
            MainChatViewHelper.openGameAndOpenPlayerInfo("r2", game);
            game.openGuild();
            waitUntil(() -> printed.toString("UTF-8").contains("{\"messageType\":8195,\"code\":0,\"extraData\":\"goto:castle\"}")
                    && printed.toString("UTF-8").contains("{\"messageType\":8193,\"code\":0,\"extraData\":\"r2\"}")
                    && printed.toString("UTF-8").contains("{\"messageType\":8194"));

            // Sharing opens the dialog that picks the group to share into.
            bridge.shareMessage(KINGDOM, "Castle", "A castle", "{}");
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();

            // A 1:1 chat with a player the game names by role; the chat window opens on it.
            loginPlayer("r3", "Carol");
            int carolGroups = playerInfo("r3").getAsJsonArray("groups").size();
            bridge.startChat("s1", "acc-r3", "r3", "Carol");
            waitUntil(() -> playerInfo("r3").getAsJsonArray("groups").size() == carolGroups + 1);
            waitUntil(() -> !ChatSdk.isClosed());

            bridge.chatSdkDestroy();
            waitUntil(() -> !playerInfo("r1").get("online").getAsBoolean());
        } finally {
            System.setOut(original);
        }
    }

    private boolean listed(String roleId, String key, Object value) throws Exception {
        return playerInfo(roleId).getAsJsonArray(key).toString().contains("\"" + value + "\"");
    }

    @Test
    public void friendsApplyAcceptBlockAndDelete() throws Exception {
        initAndConnect();
        String alice = ChatSdkHelper.get().getUserId();
        String bob = loginPlayer("r2", "Bob");
        DataHelper.applyFriend(bob, record(Response.Listener.class), record(Response.ErrorListener.class));
        awaitCall("onResponse");
        assertTrue(listed("r2", "applies", alice));

        adminData("call", "caller", bob, "path", "user/applyFriend", "applyUid", alice);
        DataHelper.receiveFriend(bob, record(Response.Listener.class), record(Response.ErrorListener.class));
        awaitCall("onResponse");
        assertTrue(listed("r1", "friends", bob));

        DataHelper.updateBlockInfo(bob, true, record(Response.Listener.class), record(Response.ErrorListener.class));
        awaitCall("onResponse");
        assertTrue(listed("r1", "blocks", bob));
        DataHelper.deleteFriend(bob, record(Response.Listener.class), record(Response.ErrorListener.class));
        awaitCall("onResponse");
        assertTrue(!listed("r1", "friends", bob) && !listed("r2", "friends", alice));
    }

    private static PlayerTO player(String uid) {
        PlayerTO player = new PlayerTO();
        player.setUid(uid);
        return player;
    }

    @Test
    public void oneToOneChatAndPlayerGroups() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        String carol = loginPlayer("r3", "Carol");
        String dave = loginPlayer("r4", "Dave");
        DataHelper.startChat(player(bob), record(CreateP2PGroupCallback.class));
        int c2c = (Integer) awaitCall("onSuccess")[2];
        assertTrue(playerInfo("r2").getAsJsonArray("groups").contains(new JsonPrimitive(c2c)));

        DataHelper.createGroup(Arrays.asList(player(bob), player(carol)), record(CreateGroupCallback.class));
        int group = (Integer) awaitCall("onSuccess")[2];
        DataHelper.inviteToGroup(group, Collections.singletonList(player(dave)), record(InviteToGroupCallback.class));
        awaitCall("onSuccess");
        assertTrue(playerInfo("r4").getAsJsonArray("groups").contains(new JsonPrimitive(group)));
        DataHelper.kickFromGroup(group, Collections.singletonList(dave), Collections.singletonList("Dave"),
                record(KickFromGroupCallback.class));
        awaitCall("onSuccess");
        assertTrue(!playerInfo("r4").getAsJsonArray("groups").contains(new JsonPrimitive(group)));

        DataHelper.updateGroupInfo(group, "Raid", null, null, record(ModifyGroupNameCallback.class));
        awaitCall("onSuccess");
        DataHelper.getGroupDetail(group, record(FetchGroupDetailCallback.class));
        ChatGroup detail = (ChatGroup) awaitCall("onSuccess")[1];
        assertEquals("Raid", detail.getName());
        assertEquals(3, detail.getChatUsers().size());

        DataHelper.leaveGroup(group, record(QuitGroupCallback.class));
        awaitCall("onSuccess");
        assertTrue(!playerInfo("r1").getAsJsonArray("groups").contains(new JsonPrimitive(group)));
    }

    @Test
    public void chatSettingsAndGameLanguageReachTheServer() throws Exception {
        initAndConnect();
        TalkSettingHelper.get().setAllowAddMe(false);
        DataHelper.saveChatSetting();
        waitUntil(() -> playerInfo("r1").get("talkSet").getAsString().contains("\"allowAddMe\":0"));
        ChatSdk.setGameLanguage("de");
        waitUntil(() -> "de".equals(playerInfo("r1").getAsJsonObject("info").get("language").getAsString()));
        // The new login connects again before the test ends.
        waitUntil(() -> ClientOperator.getClient() != null && ClientOperator.getClient().isConnectServer());
    }

    /** The old per-role database's 1:1 chats are copied into the new one at init, their times whole. */
    @Test
    public void oldPrivateChatsAreCopiedAtInit() throws Exception {
        File dir = new File(activity.getExternalFilesDir(""), "databases");
        dir.mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "dgchat_r1.db").getPath(), null);
        old.execSQL("create table chatgroup (id integer primary key, groupid integer, grouptype integer, name text,"
                + " avatar text, avatarframe text, chatinterval integer, isnotdisturb integer, isrecent integer,"
                + " istop integer, lastmsgtime integer, owneruid text, receiveuserid text, roleid text,"
                + " sysgroupstyleid integer, sysgrouptypeid integer, sysgrouptypelabel integer, toptime integer)");
        old.execSQL("insert into chatgroup (groupid, grouptype, name, lastmsgtime, receiveuserid, roleid, toptime)"
                + " values (777, 2, 'Bob', 1765000000000, 'u-bob', 'r1', 1765000000001)");
        old.close();
        initAndConnect();
        List<ChatGroup> found = ChatLitePal.where("groupId = ?", "777").find(ChatGroup.class);
        assertEquals(1, found.size());
        assertEquals("u-bob", found.get(0).getReceiveUserId());
        assertEquals(1765000000000L, found.get(0).getLastMsgTime());
    }
}
