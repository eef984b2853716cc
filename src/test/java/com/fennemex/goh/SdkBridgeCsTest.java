/*
 * Robolectric tests that drive SdkBridge's customer-service calls from a GameActivity against a
 * StandInServer on a free local port. setUp clears SDK singletons and bridge flags by reflection,
 * points the SDK at the server and wraps System.out, so that each UnitySendMessage line for
 * OnCsSdk is parsed into the answers list; it then runs initSdk. answer() takes matching answers
 * off that list, waitUntil spins the main looper until a condition holds, and support() reads or
 * drives the server's customer-service side over HTTP. Most tests must call initByRole before they
 * use the screen or the upload path; tearDown restores the console and destroys the shared
 * CsSdkHelper, the activity and the server.
 */
package com.fennemex.goh;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fennemex.goh.example.GameActivity;
import com.fennemex.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.util.CsEmojiHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.distribute.SdkTestHelper;
import io.fennemex.oversea.distribute.util.IoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service jobs through {@link SdkBridge}, as the game calls them, against the server stand-in;
 * the answers are read from the UnitySendMessage lines that reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeCsTest {
    /**
     * The prefix of a printed callback line; what follows it is the answer's JSON. GameManager and
     * OnCsSdk match the names that setUp gives the bridge.
     */
    private static final String CALLBACK = "UnitySendMessage GameManager OnCsSdk ";
    /**
     * Ends with the account, server id and role id that initByRole passes ("acc9", "2", "r9"), so
     * reply requests with this uid reach the role's conversation.
     */
    private static final String ROLE_UID = "YOUR_SDK_APP_ID:acc9:2:r9";

    private final SdkBridge bridge = SdkBridge.getInstance();
    /**
     * println can run on SDK threads while answer() iterates and removes on the test thread. This
     * copy-on-write list iterates over a snapshot, so neither side throws
     * ConcurrentModificationException.
     */
    private final List<JsonObject> answers = new CopyOnWriteArrayList<>();
    private PrintStream out;
    private StandInServer server;
    private ActivityController<GameActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Singletons that hold the previous test's app context or init state start again.
        set(Class.forName("io.fennemex.oversea.distribute.util.PrefUtil"), null, "sInstance", null);
        set(Class.forName("io.fennemex.oversea.distribute.history.AccountStoreFactory"), null, "sAccountStore", null);
        set(Class.forName("io.fennemex.oversea.distribute.ui.skin.ResourceFileUtil"), null, "sInstance", null);
        set(SdkBridge.class, bridge, "mInitSdkProcess", false);
        set(SdkBridge.class, bridge, "mSdkInit", false);
        // Port 0 lets the system choose a free port, and getUrl carries that port.
        server = StandInServer.start(0);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Set before initSdk, so the SDK's first request already goes to this server.
        SdkTestHelper.useServer(server.getUrl());
        out = System.out;
        // Only println(String) lines that start with CALLBACK are parsed into answers. Every line
        // still reaches the original console, with autoflush on.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line.startsWith(CALLBACK)) {
                    answers.add(JsonParser.parseString(line.substring(CALLBACK.length())).getAsJsonObject());
                }
                super.println(line);
            }
        });
        // Both names are set before initSdk, so any answer goes to GameManager's OnCsSdk and
        // matches CALLBACK.
        bridge.setGameObjectName("GameManager");
        bridge.setCsSdkCallbackName("OnCsSdk");
        bridge.initSdk(activity, "1");
    }

    @After
    public void tearDown() {
        // The console is restored first, so later output reaches it even if a later step throws.
        System.setOut(out);
        // CsSdkHelper.get() is shared across tests, so it is destroyed here together with the
        // activity and the server.
        CsSdkHelper.get().destroy();
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Pass a null target for static fields.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper until the game has an answer of that type; the answer, which is taken. */
    private JsonObject answer(int messageType) throws InterruptedException {
        // 500 rounds with 20 ms sleeps give at least about 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject answer : answers) {
                if (answer.get("messageType").getAsInt() == messageType) {
                    // Removing the taken answer makes a later call for the same type wait for a
                    // fresh one. The iteration runs over a snapshot, so removing during the loop
                    // is allowed.
                    answers.remove(answer);
                    return answer;
                }
            }
            Thread.sleep(20);
        }
        // fail always throws, so this return is never reached; Java still requires it.
        fail("no answer " + messageType + " in " + answers);
        return null;
    }

    private void initByRole() throws Exception {
        // The account "acc9", server id "2" and role "r9" here form ROLE_UID.
        bridge.initCsSdkByRoleInfo("u9", "s2", "2", "Server 2", "acc9", "r9", "Hero", "30", "5", "en");
        assertEquals(200, answer(bridge.CUSTOMER_SDK_INIT).get("code").getAsInt());
        // A code of 200 can arrive before the screen's resources are loaded, so tests that open
        // the screen also wait for isResourceInit.
        waitUntilResourcesAreIn();
    }

    private void waitUntilResourcesAreIn() throws Exception {
        waitUntil(CsSdkHelper.get()::isResourceInit);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    private void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked first; if it already holds, the looper is not idled at all.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The stand-in's support side: the conversations, or a reply to the role's user. */
    private String support(String pathAndQuery) throws Exception {
        // pathAndQuery goes into the URL unencoded, so callers pass plain ASCII values such as
        // content=hello.
        return IoUtil.readTextStream(new URL(server.getUrl() + "standin/cs/" + pathAndQuery).openStream(), "UTF-8");
    }

    /** The role's messages as the stand-in holds them. */
    private JsonArray messages() throws Exception {
        // Takes the first conversation in data. The tests that call this init only by role, so
        // that conversation is the role's.
        return JsonParser.parseString(support("conversations")).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonArray("messages");
    }

    private void openTheScreen() {
        bridge.openCsMainActivity();
        // Idling attaches the screen, so CsMainView.instance can be used right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen, types the text and sends it, until the stand-in has it. */
    private void send(String text) throws Exception {
        openTheScreen();
        ((EditText) CsMainView.instance.findViewById(Resource.id.dgcs_main_input)).setText(text);
        CsMainView.instance.findViewById(Resource.id.dgcs_main_send).performClick();
        // Sending is asynchronous, so the method returns only once the server's conversations
        // contain the text.
        waitUntil(() -> support("conversations").contains(text));
    }

    /** A 300x200 PNG in the cache, as a gallery would hand it over. */
    private File picture() throws Exception {
        // A 300-pixel width lets later checks tell a served original (300 wide) from an uploaded
        // 64x64 result.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (OutputStream stream = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return picked;
    }

    /** Answers the pending gallery pick with the picture. */
    private void answerThePick(File picked) {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started-for-result intent instead of opening a gallery;
        // receiveResult then delivers the chosen answer to the activity.
        ShadowActivity.IntentForResult pending = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pending.intent.getAction());
        shadowOf(activity).receiveResult(pending.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private void poll() {
        // Advancing the main looper clock by one POLL_INTERVAL lets the helper's next scheduled
        // poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CsSdkHelper.POLL_INTERVAL));
    }

    /** Picks the picture from the album in the screen's picture panel. */
    private void sendAPictureFromTheAlbum() throws Exception {
        // The first click opens the picture panel. The album entry then starts the GET_CONTENT
        // pick that answerThePick answers.
        CsMainView.instance.findViewById(Resource.id.dgcs_main_pic).performClick();
        CsMainView.instance.findViewById(Resource.id.dgcs_pic_album).performClick();
        answerThePick(picture());
    }

    @Test
    public void initByGuestAndByRoleInfoAnswer200AndTheStandInKnowsTheRole() throws Exception {
        // A guest init keys the conversation by a device-based uid and records the language "ko",
        // which the next assertion checks.
        bridge.initCsSdkByGuest("u9", "s2", "ko");
        assertEquals(200, answer(bridge.CUSTOMER_SDK_INIT).get("code").getAsInt());
        String guest = support("conversations");
        assertTrue(guest.contains("YOUR_SDK_APP_ID:device:") && guest.contains("\"language\":\"ko\""));
        initByRole();
        String conversations = support("conversations");
        assertTrue(conversations.contains(ROLE_UID));
        assertTrue(conversations.contains("\"roleName\":\"Hero\""));
    }

    @Test
    public void initWithTheServerUnreachableAnswers300() throws Exception {
        // Loopback port 1 refuses the connection. setUp's initSdk has already run against the
        // working server, so only the customer-service init meets the unreachable address.
        SdkTestHelper.useServer("http://127.0.0.1:1/");
        bridge.initCsSdkByGuest("u9", "s2", "en");
        JsonObject answer = answer(bridge.CUSTOMER_SDK_INIT);
        assertEquals(300, answer.get("code").getAsInt());
        assertTrue(answer.has("errorMessage"));
    }

    @Test
    public void theGameActivitysBackKeyClosesTheScreenAndTheGameStays() throws Exception {
        initByRole();
        openTheScreen();
        // The screen is added to the game activity's own window, not shown as a separate activity.
        assertSame(activity.getWindow().getDecorView(), CsMainView.instance.getRootView());
        // Down and up are both dispatched, making one complete press of the back key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(CsMainView.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void supportWritingWhileTheScreenIsClosedReachesTheGameAsNewMessageUntilRead() throws Exception {
        initByRole();
        // The support side writes to the role while the screen is closed; the poll then has to
        // report it.
        support("reply?uid=" + ROLE_UID + "&content=hello");
        poll();
        JsonObject answer = answer(bridge.CUSTOMER_SDK_NEW_MSG);
        assertEquals(200, answer.get("code").getAsInt());
        // "true" means there is an unread message.
        assertEquals("true", answer.get("extraData").getAsString());

        // Read on the screen, the message stays read after the next init.
        openTheScreen();
        // Opening the screen marks the message read, and the game is told "false".
        assertEquals("false", answer(bridge.CUSTOMER_SDK_NEW_MSG).get("extraData").getAsString());
        // onBackPressed answers true when it closed the screen.
        assertTrue(CsMainView.onBackPressed());
        initByRole();
        // Three poll cycles with real sleeps give the background fetch time to finish. None of
        // them may produce a new-message answer, because the message stays read across the
        // re-init.
        for (int i = 0; i < 3; i++) {
            poll();
            Thread.sleep(300);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.stream().noneMatch(a -> a.get("messageType").getAsInt() == bridge.CUSTOMER_SDK_NEW_MSG));
    }

    @Test
    public void uploadPictureAnswersNotInitThenCancelThenThePictureUrlWithTheGamesFieldsSent() throws Exception {
        // setUp ran only initSdk and not the customer-service init, so the answer is code 0 with
        // "sdk not init".
        bridge.uploadPicture("2", "r9", "", 0, 64, 64, 8);
        JsonObject answer = answer(bridge.CUSTOMER_SDK_UPLOAD);
        assertEquals(0, answer.get("code").getAsInt());
        assertEquals("sdk not init", answer.get("errorMessage").getAsString());

        initByRole();
        bridge.uploadPicture("2", "r9", "", 0, 64, 64, 8);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pending = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick is expected to answer code 195.
        shadowOf(activity).receiveResult(pending.intent, Activity.RESULT_CANCELED, null);
        assertEquals(195, answer(bridge.CUSTOMER_SDK_UPLOAD).get("code").getAsInt());

        // Different server id, role and ext from the earlier calls, so the server's record shows
        // these exact fields were sent.
        bridge.uploadPicture("3", "r8", "avatar", 0, 64, 64, 8);
        answerThePick(picture());
        answer = answer(bridge.CUSTOMER_SDK_UPLOAD);
        assertEquals(200, answer.get("code").getAsInt());
        String received = support("conversations");
        assertTrue(received, received.contains("\"serverId\":\"3\"") && received.contains("\"roleId\":\"r8\"") && received.contains("\"ext\":\"avatar\""));
        // extraData is the URL of the uploaded picture. The 300x200 pick comes back 64x64.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(answer.get("extraData").getAsString()).openStream());
        assertEquals(64, uploaded.getWidth());
        assertEquals(64, uploaded.getHeight());
    }

    @Test
    public void aPictureIsUploadedWhenTheGameActivityIsRecreatedDuringThePick() throws Exception {
        initByRole();
        bridge.uploadPicture("3", "r8", "", 0, 64, 64, 8);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pending = shadowOf(activity).getNextStartedActivityForResult();
        // Recreating gives a new activity. The pending pick's result is then delivered to it, and
        // the upload must still complete.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreate must not start a second pick.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(pending.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(200, answer(bridge.CUSTOMER_SDK_UPLOAD).get("code").getAsInt());
    }

    @Test
    public void aPictureFromTheAlbumIsSentAndServedAndAFailedUploadTakesItsRowAwayWithATip() throws Exception {
        initByRole();
        openTheScreen();
        sendAPictureFromTheAlbum();
        // Waits until the server holds one message and the local copy's progress is below zero,
        // after which the row's progress view is expected to be gone.
        waitUntil(() -> messages().size() == 1 && CsSdkHelper.get().getMessages().get(0).getProgress() < 0);
        JsonObject sent = messages().get(0).getAsJsonObject();
        assertEquals("pic", sent.get("type").getAsString());
        // The sent picture is served at its picked width of 300, unlike the 64x64 upload result.
        assertEquals(300, BitmapFactory.decodeStream(new URL(sent.get("content").getAsString()).openStream()).getWidth());
        RecyclerView list = CsMainView.instance.findViewById(Resource.id.dgcs_main_list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(Resource.id.dgcs_item_progress).getVisibility());

        // Stopping the server makes the next upload fail.
        server.stop();
        server = StandInServer.start(0); // on another port, which the SDK does not know: only for tearDown
        sendAPictureFromTheAlbum();
        // The failure's tip is a toast. After it, only the first picture remains, both in the
        // helper and in the list.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, CsSdkHelper.get().getMessages().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmojiTappedInThePanelIsSentAsItsKey() throws Exception {
        initByRole();
        openTheScreen();
        CsMainView.instance.findViewById(Resource.id.dgcs_main_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sheet = CsMainView.instance.findViewById(Resource.id.dgcs_main_sheet);
        ((RecyclerView) sheet.getChildAt(sheet.getChildCount() - 1)).getChildAt(0).performClick();
        CsMainView.instance.findViewById(Resource.id.dgcs_main_send).performClick();
        waitUntil(() -> messages().size() == 1);
        // The test expects the first grid item to be the first key in emojiMap's iteration order,
        // sent as text.
        assertEquals(CsEmojiHelper.emojiMap.keySet().iterator().next(), messages().get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aPasteReplacesTheSelectedTextAndAnEmptyClipboardPastesNothing() throws Exception {
        initByRole();
        openTheScreen();
        EditText input = CsMainView.instance.findViewById(Resource.id.dgcs_main_input);
        input.setText("hello world");
        // Selects characters 6 to 11, which is "world".
        input.setSelection(6, 11);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "there"));
        // A paste replaces the selection, giving "hello there".
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("hello there", input.getText().toString());
        // With the clipboard cleared, a paste leaves the text unchanged.
        clipboard.clearPrimaryClip();
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("hello there", input.getText().toString());
    }

    @Test
    public void setGameLanguageGoesWithTheNextMessage() throws Exception {
        initByRole();
        // Set after init, the language must still travel with the next message.
        bridge.setGameLanguage("ko");
        send("annyeong");
        assertTrue(support("conversations").contains("\"language\":\"ko\""));
    }

    @Test
    public void updateRoleInfoVipLevelReachesTheStandInWithTheNextMessage() throws Exception {
        initByRole();
        // Empty strings leave the other fields aside; only the VIP level "7" is checked at the
        // server.
        bridge.updateRoleInfo("", "", "", "", "7");
        send("my vip");
        assertTrue(support("conversations").contains("\"vipLevel\":\"7\""));
    }

    @Test
    public void csSdkDestroyRemovesTheScreenAndEndsTheNotices() throws Exception {
        initByRole();
        openTheScreen();
        // After destroy, the instance is gone and a new open shows nothing.
        bridge.csSdkDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CsMainView.instance);
        openTheScreen();
        assertFalse(CsMainView.isShowing());
        // A support reply after destroy must produce no answer at all, so polling has ended.
        support("reply?uid=" + ROLE_UID + "&content=hello");
        poll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }
}
