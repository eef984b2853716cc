/*
 * Robolectric tests of the chat SDK without the window: login and connect, messages reaching
 * getMsg, sends, history paging, read marks, rollback, blocking, language, role and guild changes,
 * offline messages and copying an old per-role database at init. Callbacks are recorded by a
 * dynamic proxy into the calls list, and awaitCall takes the first recorded call of a name off it.
 * The bridge tests copy System.out into printed, so the lines the bridge prints for the game can
 * be matched; @After puts the console back and stops the HTTP server that answers every request
 * with 503. Server state is set and read through admin calls.
 */
package io.fennemex.oversea.chat;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.volley.Response;
import com.fennemex.goh.SdkBridge;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import io.fennemex.oversea.chat.callbacks.FetchChatMsgCallback;
import io.fennemex.oversea.chat.callbacks.RollbackMsgCallback;
import io.fennemex.oversea.chat.callbacks.SendChatMsgCallback;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.distribute.SdkTestHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.ChatLitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest extends ChatTestBase {
    /**
     * sysGroupTypeId of the guild group; LOCAL is the type the bridge opens the window on below.
     */
    private static final int GUILD = 26;
    private static final int LOCAL = 27;
    /** Recorded callback calls: the method name, then the arguments. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    /**
     * Everything printed while a bridge test runs, read by printed and printedMatches.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The System.out in place before bridge() redirected it, put back after each test.
     */
    private PrintStream console;
    /**
     * Set only by failingServer; stopped after the test.
     */
    private HttpServer failing;

    /** A second player, logged in through the stand-in's admin path; answers its userId. */
    private String loginPlayer(String roleId, String name) throws Exception {
        // The account id comes from the role, e.g. "r2" gives "acc-r2".
        return login("acc-" + roleId, roleId, name);
    }

    /** A callback of any interface type that records each call. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered instead of recorded: equals by identity, hashCode by
            // identity hash, toString with the interface name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // Slot 0 is the method name, so the first argument sits at index 1; a call with no
            // arguments is a one-element array.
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
        // A one-slot array, as the lambda cannot assign to a local.
        final Object[][] found = new Object[1][];
        waitUntil(() -> {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    found[0] = call;
                    // The call is removed, so a later awaitCall of the same name waits for the
                    // next call, not this one.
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
        // The server must list r1 as online once init is done.
        assertTrue(admin("player", "roleId", "r1").get("online").getAsBoolean());
    }

    @Test
    public void messagesOfAnotherPlayerReachGetMsgNewestLast() throws Exception {
        String bob = loginPlayer("r2", "Bob");
        // Said before the role's first chat login, it comes with the groups.
        say(bob, "zero");
        initAndConnect();
        // The message said before login must be among what getMsg answers.
        latestMsgs(1, "zero");
        for (String text : new String[]{"one", "two", "three"}) {
            admin("say", "userId", bob, "text", text, "sysGroupTypeId", String.valueOf(KINGDOM));
        }
        // Only the newest two, oldest first: "two", then "three" from Bob.
        List<SimpleMsgTO> last = latestMsgs(2, "three");
        assertEquals(2, last.size());
        assertTrue(last.get(0).getText().contains("two"));
        assertEquals("Bob", last.get(1).getNickName());
    }

    /** getMsg's newest messages of the kingdom channel, once the newest says what is given. */
    private List<SimpleMsgTO> latestMsgs(int count, String newest) throws Exception {
        final List<List<SimpleMsgTO>> got = new ArrayList<>();
        waitUntil(() -> {
            // The last answer is checked; getMsg is asked again until its newest message holds the
            // given text.
            List<SimpleMsgTO> last = got.isEmpty() ? null : got.get(got.size() - 1);
            if (last == null || last.isEmpty() || !last.get(last.size() - 1).getText().contains(newest)) {
                ChatSdk.getMsg(KINGDOM, count, got::add);
                return false;
            }
            return true;
        });
        // Only the last answer, the one that passed the check.
        return got.get(got.size() - 1);
    }

    @Test
    public void gameTextGoesToTheGroupAtAllOrThroughTheOpenedWindow() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // The window stays shut and the text goes to the kingdom marked as at-all.
        ChatSdk.sendMsg(false, KINGDOM, true, "Rally");
        waitUntil(() -> adminText("call", "caller", bob, "path", "msg/getHistory", "groupId", kingdom)
                .matches(".*Rally.*AT_ALL.*|.*AT_ALL.*Rally.*"));
        assertTrue(ChatSdk.isClosed());
        // A second of looper time passes before the next call on the SDK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This time the text is sent through the window, which must then be open.
        ChatSdk.sendMsg(true, KINGDOM, false, "Hold the gate");
        waitUntil(() -> adminText("call", "caller", bob, "path", "msg/getHistory", "groupId", kingdom).contains("Hold the gate"));
        assertTrue(!ChatSdk.isClosed());
    }

    @Test
    public void emojiPictureAndVoiceOfAnotherPlayerArrive() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // Message types 4, 5 and 2: a sticker, a picture and a 3-second voice message.
        String[][] sent = {{"4", "{\"emojiCode\":\"smile\"}"}, {"5", "{\"downUrl\":\"x.png\"}"},
                {"2", "{\"downUrl\":\"x.amr\",\"timeSeconds\":\"3\"}"}};
        for (String[] msg : sent) {
            admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", msg[0], "content", msg[1]);
        }
        // The voice message's summary text carries its length in seconds, and its arrival shows
        // all three are in.
        List<SimpleMsgTO> got = latestMsgs(3, "[Voice] 3");
        assertEquals("[Sticker]", got.get(0).getText());
        assertEquals("[Picture]", got.get(1).getText());
    }

    private JsonObject playerInfo(String roleId) throws Exception {
        return admin("player", "roleId", roleId);
    }

    @Test
    public void roleLevelAndGuildChangesOfTheBridgeReachTheServerAndTheStoredGroups() throws Exception {
        initAndConnect();
        SdkBridge bridge = SdkBridge.getInstance();
        // The bridge's role update must reach the server's info with the new level and name.
        bridge.updateRoleInfo("Alicia", "11", "", "", "");
        waitUntil(() -> playerInfo("r1").getAsJsonObject("info").get("roleLevel").getAsString().equals("11"));
        assertEquals("Alicia", playerInfo("r1").getAsJsonObject("info").get("roleName").getAsString());
        assertTrue(ChatSdk.updateLevel(12));
        waitUntil(() -> playerInfo("r1").getAsJsonObject("info").get("roleLevel").getAsString().equals("12"));

        bridge.joinGuild("g1", "Knights");
        // Joining through the bridge must store the guild's group and add it to r1's groups on the
        // server.
        waitUntil(() -> GroupHelper.getGroupBySysGroupTypeId(GUILD) != null);
        int guildGroup = GroupHelper.getGroupBySysGroupTypeId(GUILD).getGroupId();
        assertTrue(playerInfo("r1").getAsJsonArray("groups").contains(new JsonPrimitive(guildGroup)));
        bridge.changeGuildInfo("g1", "Paladins");
        // A guild rename must reach the stored group's name.
        waitUntil(() -> "Paladins".equals(GroupHelper.getGroup(guildGroup).getName()));

        bridge.quitGuild("g1");
        // Quitting must drop the group locally and on the server.
        waitUntil(() -> GroupHelper.getGroup(guildGroup) == null);
        assertTrue(!playerInfo("r1").getAsJsonArray("groups").contains(new JsonPrimitive(guildGroup)));
    }

    /** Sends the entity the way the chat window does; answers the server's message id. */
    private long send(ChatEntity entity, ChatGroup group) throws Exception {
        DataHelper.sendText(entity, MsgManagerHelper.getChatPacket(entity, group), record(SendChatMsgCallback.class));
        // The id is onSuccess's second argument, at index 2 after the method name.
        return Long.parseLong((String) awaitCall("onSuccess")[2]);
    }

    private JsonObject message(long msgId) throws Exception {
        return admin("message", "msgId", String.valueOf(msgId)).getAsJsonObject("chatMsg");
    }

    @Test
    public void emojiMessagesGoOutOverTheSocket() throws Exception {
        initAndConnect();
        ChatGroup kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM);
        // The emoji entity goes out over the socket; the server must store it as type 4.
        long emoji = send(MsgManagerHelper.generateEmojiChatEntity(new EmojiInfo("smile", "", 1), kingdom), kingdom);
        assertEquals(4, message(emoji).get("msgType").getAsInt());
    }

    private long say(String userId, String text) throws Exception {
        // The id of the new message, as the admin call answers it.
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
        // The newest message is the anchor; loading goes back from it.
        DataHelper.loadMsg(kingdom, new ArrayList<>(Collections.singletonList(newest)), record(FetchChatMsgCallback.class));
        List<?> page = (List<?>) awaitCall("onSuccess")[1];
        // Two messages older than the anchor, the oldest first.
        assertEquals(2, page.size());
        assertTrue(((ChatEntity) page.get(0)).getContent().contains("first"));

        // The read mark for the kingdom is set to the newest message; the server must record that
        // id.
        ClientOperator.get().markRead(kingdom, newest.getMsgId());
        waitUntil(() -> playerInfo("r1").getAsJsonObject("read").get(String.valueOf(kingdom)).getAsLong() == newest.getMsgId());
    }

    @Test
    public void messagesSentWhileAwayArriveAtTheNextLogin() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        List<Thread> offline = new ArrayList<>();
        // The threads named "offline-" before the destroy, to check below that they end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("offline-")) {
                offline.add(thread);
            }
        }
        ChatSdk.destroy();
        // The main looper runs the work the destroy posted.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !playerInfo("r1").get("online").getAsBoolean());
        // The offline worker's threads end with it; the next login has a new worker.
        waitUntil(() -> offline.stream().noneMatch(Thread::isAlive));
        // Said while r1 is offline; the next init must bring it.
        say(bob, "while you were away");
        initAndConnect();
        latestMsgs(1, "away");
    }

    @Test
    public void rollbackOfAnotherPlayersMessageIsRefused() throws Exception {
        initAndConnect();
        ChatGroup kingdom = GroupHelper.getGroupBySysGroupTypeId(KINGDOM);
        long bobs = say(loginPlayer("r2", "Bob"), "hola");
        DataHelper.msgRollback(kingdom.getGroupId(), bobs, record(RollbackMsgCallback.class));
        // The fourth slot of the failure call must be 300 when rolling back another player's
        // message.
        assertEquals(300, awaitCall("onFailure")[3]);
    }

    /** The bridge the game calls, its answers to the game read from what the stand-in UnityPlayer prints. */
    private SdkBridge bridge() {
        console = System.out;
        // Each byte goes both to the buffer and to the old console, so output still shows.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                console.write(b);
            }
        }, true));
        SdkBridge bridge = SdkBridge.getInstance();
        // These names appear in each line printed for the game, e.g. "OnChatSdk" before the JSON.
        bridge.setGameObjectName("GameManager");
        bridge.setChatSdkCallbackName("OnChatSdk");
        return bridge;
    }

    /** bridge() inited on this test's Activity, as a new process's bridge is. */
    private SdkBridge initedBridge() throws Exception {
        SdkBridge bridge = bridge();
        // An earlier test's init keeps its Activity, which is gone.
        for (String flag : new String[]{"mSdkInit", "mInitSdkProcess"}) {
            // Both init flags are cleared, so initSdk below runs again on this test's Activity.
            Field field = SdkBridge.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(bridge, false);
        }
        bridge.initSdk(activity, "1");
        Field field = Util.class.getDeclaredField("lastClickTime");
        field.setAccessible(true);
        // The click-time guard is reset so the bridge's first calls are not taken as double
        // clicks.
        field.set(null, 0L);
        return bridge;
    }

    @After
    public void restoreConsoleAndStopTheFailingServer() {
        // Only bridge tests redirect the console or start the failing server, so each is undone
        // only when set.
        if (console != null) {
            System.setOut(console);
        }
        if (failing != null) {
            failing.stop(0);
        }
    }

    private boolean printed(String text) throws Exception {
        return printed.toString("UTF-8").contains(text);
    }

    private boolean printedMatches(String regex) throws Exception {
        // matches needs the whole output, so callers wrap their pattern in "(?s).*" to span lines.
        return printed.toString("UTF-8").matches(regex);
    }

    @Test
    public void theBridgeLogsInAndForwardsChatAnswersToUnity() throws Exception {
        SdkBridge bridge = initedBridge();
        // Alice and Bob are friends already, so the friend list the bridge reads holds Bob.
        String alice = loginPlayer("r1", "Alice");
        String bob = loginPlayer("r2", "Bob");
        // Bob applies and r1 accepts before the SDK logs in, so the friend list read later already
        // has Bob.
        adminData("call", "caller", bob, "path", "user/applyFriend", "applyUid", alice);
        admin("call", "caller", alice, "path", "user/receiveFriend", "applyUid", bob);
        // A 1:1 chat between Bob and r1; its message must not be pushed to the game.
        String c2c = admin("call", "caller", bob, "path", "user/startC2cChat", "uid", alice).get("groupId").getAsString();
        bridge.initChatSdk("en", "acc-r1", "s1", "Server 1", "r1", "Alice", "10", "0", "", "", "", "");
        // The bridge's init is done once it prints this line with code 200.
        waitUntil(() -> printed("OnChatSdk {\"messageType\":8192,\"code\":200}"));
        waitUntil(() -> GroupHelper.getGroupBySysGroupTypeId(KINGDOM) != null);

        // Pushed to the game only for the system groups the bridge asked for, not for a 1:1 chat.
        admin("say", "userId", bob, "groupId", c2c, "text", "psst");
        say(bob, "Hello Alice");
        waitUntil(() -> printed("{\"messageType\":8196,\"code\":0,\"extraData\":\"1\"}"));
        waitUntil(() -> printedMatches("(?s).*\"messageType\":8198,.*groupType.*:25,.*Hello Alice.*"));
        // [^\n]* keeps "psst" on the same printed line as a type 8198 header, so it catches only a
        // push of the 1:1 message.
        assertTrue(!printedMatches("(?s).*\"messageType\":8198,[^\n]*psst.*"));
        bridge.getChatMsg(KINGDOM, 2);
        waitUntil(() -> printedMatches("(?s).*\"messageType\":8197,.*Hello Alice.*"));
        bridge.getChatFriends();
        waitUntil(() -> printedMatches("(?s).*\"messageType\":8199,.*nickName.*:.*Bob.*"));

        // The provider the bridge set; calling it shows what the bridge prints for each game call.
        ChatSdkCallbacks.GameFuncProvider game = ChatSdkHelper.get().getGameFuncProvider();
        ChatMsgContent.DefineData share = new ChatMsgContent.DefineData();
        share.setCommond("goto:castle");
        ChatEntity shared = MsgManagerHelper.generateShareChatEntity(share, GroupHelper.getGroupBySysGroupTypeId(KINGDOM));
        MainChatViewHelper.openGameAndExecuteCommand(shared, game);
        MainChatViewHelper.openGameAndOpenPlayerInfo("r2", game);
        game.openGuild();
        // All three game calls must be printed: the share's command, the player's roleId and
        // openGuild.
        waitUntil(() -> printed("{\"messageType\":8195,\"code\":0,\"extraData\":\"goto:castle\"}")
                && printed("{\"messageType\":8193,\"code\":0,\"extraData\":\"r2\"}")
                && printed("{\"messageType\":8194"));

        // Sharing opens the dialog that picks the group to share into.
        bridge.shareMessage(KINGDOM, "Castle", "A castle", "{}");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is dismissed so it does not stay over the later steps.
        ShadowDialog.getLatestDialog().dismiss();

        // A 1:1 chat with a player the game names by role; the chat window opens on it.
        loginPlayer("r3", "Carol");
        int carolGroups = playerInfo("r3").getAsJsonArray("groups").size();
        bridge.startChat("s1", "acc-r3", "r3", "Carol");
        // Starting a chat by role must add exactly one group to Carol's groups, and the window
        // opens on it.
        waitUntil(() -> playerInfo("r3").getAsJsonArray("groups").size() == carolGroups + 1);
        waitUntil(() -> !ChatSdk.isClosed());

        bridge.chatSdkDestroy();
        // The bridge's destroy must log r1 out on the server.
        waitUntil(() -> !playerInfo("r1").get("online").getAsBoolean());
    }

    @Test
    public void theBridgeOpensTheWindowOnAGroupTypeAndAnswersWhetherItIsClosed() throws Exception {
        initAndConnect();
        SdkBridge bridge = bridge();
        // A second of looper time passes before the bridge opens the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bridge.openChatWindow(LOCAL);
        waitUntil(() -> MainChatViewHelper.getCurrGroup() != null);
        assertEquals(LOCAL, MainChatViewHelper.getCurrGroup().getSysGroupTypeId());
        bridge.isChatWindowClosed();
        bridge.closeChatWindow();
        waitUntil(ChatSdk::isClosed);
        bridge.isChatWindowClosed();
        // Asked once while open and once after closing, so both "false" and "true" must have been
        // printed.
        assertTrue(printed("{\"messageType\":8200,\"code\":0,\"extraData\":\"false\"}"));
        assertTrue(printed("{\"messageType\":8200,\"code\":0,\"extraData\":\"true\"}"));
    }

    /** A chat server whose every answer is an error; answers the paths asked, in order. */
    private List<String> failingServer() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back below for the URL.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // Every request gets 503 with no body, so each chat call fails.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        SdkTestHelper.useServer("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        return paths;
    }

    @Test
    public void aFailedChatLoginChecksTheHostRetriesOnceThenAnswers300() throws Exception {
        SdkBridge bridge = initedBridge();
        List<String> paths = failingServer();
        bridge.initChatSdk("en", "acc1", "s1", "Server 1", "r1", "Alice", "10", "0", "", "", "", "");
        waitUntil(() -> printed("{\"messageType\":8192,\"code\":300"));
        // The first login fails, the host is then checked, and the last request is the login tried
        // again.
        assertEquals(Arrays.asList("/user/login", "/connectMonitor", "/user/login"),
                Arrays.asList(paths.get(0), paths.get(1), paths.get(paths.size() - 1)));
        // Exactly two logins: the first and the one retry.
        assertEquals(2, Collections.frequency(paths, "/user/login"));
    }

    private boolean listed(String roleId, String key, Object value) throws Exception {
        // Checks the array's JSON text for the value in quotes, so only string entries match.
        return playerInfo(roleId).getAsJsonArray(key).toString().contains("\"" + value + "\"");
    }

    @Test
    public void blockingAPlayerReachesTheServer() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        // Both listeners are recorded; a response means the block has been sent.
        DataHelper.updateBlockInfo(bob, true, record(Response.Listener.class), record(Response.ErrorListener.class));
        awaitCall("onResponse");
        assertTrue(listed("r1", "blocks", bob));
    }

    @Test
    public void gameLanguageReachesTheServerAndTheUnreadCountStaysTheServers() throws Exception {
        initAndConnect();
        String bob = loginPlayer("r2", "Bob");
        say(bob, "one");
        latestMsgs(1, "one");
        ChatSdk.setGameLanguage("de");
        // The new language must reach r1's info on the server, after which the client connects
        // again.
        waitUntil(() -> "de".equals(playerInfo("r1").getAsJsonObject("info").get("language").getAsString()));
        waitUntil(() -> ClientOperator.getClient() != null && ClientOperator.getClient().isConnectServer());
        // After the new login the game's unread count goes on from the server's, not from the offline messages.
        ChatSdk.setChatConfig(new ChatConfigTO.Builder().setNewMsgCallback(record(ChatSdkCallbacks.NotifyNewMsgCallback.class)).build());
        say(bob, "two");
        // The count passed to hasNewMsg is its second argument; it must be 2, for "one" and "two".
        assertEquals(2, awaitCall("hasNewMsg")[2]);
    }

    /** The old per-role database's 1:1 chats are copied into the new one at init, their times whole. */
    @Test
    public void oldPrivateChatsAreCopiedAtInit() throws Exception {
        File dir = new File(activity.getExternalFilesDir(""), "databases");
        dir.mkdirs();
        // A database file of the old per-role kind for r1, with a chatgroup table to copy from.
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
        // Exactly one copy of the group, keeping Bob's receiver id.
        assertEquals("u-bob", found.get(0).getReceiveUserId());
        // 1765000000000 is beyond an int's 2147483647, so equality shows the time was copied as a
        // whole long.
        assertEquals(1765000000000L, found.get(0).getLastMsgTime());
    }
}
