/*
 * Robolectric tests that drive SdkBridge's publishing calls from a GameActivity against a
 * StandInServer. setUp resets SDK singletons and the bridge's init flags by reflection, tees
 * System.out into printed, starts the server and points the SDK at it, then builds the activity
 * and names the callbacks. Tests go through init (accepting the privacy dialog) and often login,
 * then act on real fragments found by tag and view ids found by name. waitForAnswer scans printed
 * for a publishing answer of a message type and cuts that line out. waitUntil advances the main
 * looper in 25 ms steps, and admin() configures or inspects the server over HTTP.
 */
package com.fennemex.goh;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestAccess;
import com.fennemex.goh.example.GameActivity;
import com.fennemex.standin.StandInServer;

import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.distribute.data.PlatformType;
import io.fennemex.oversea.distribute.SdkTestHelper;
import io.fennemex.oversea.distribute.util.DeviceUUIDUtil;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publishing jobs as Unity calls them through {@link SdkBridge}, against the server stand-in; each answer is
 * read where Unity gets it, from the UnitySendMessage lines.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    /**
     * The prefix of a publishing answer line; the JSON follows it. GameManager and OnPublishSdk
     * match the names set in setUp.
     */
    private static final String PUBLISH = "UnitySendMessage GameManager OnPublishSdk ";

    private final SdkBridge bridge = SdkBridge.getInstance();
    /**
     * Collects every byte printed during a test. Tee and waitForAnswer both lock on it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;
    private StandInServer server;
    private ActivityController<GameActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Singletons that hold the previous test's app context, and the bridge's init state, start again, as in a
        // new process (the previous game Activity's onDestroy dropped the SDK's callbacks).
        reset("io.fennemex.oversea.distribute.util.PrefUtil", "sInstance", null);
        reset("io.fennemex.oversea.distribute.history.AccountStoreFactory", "sAccountStore", null);
        reset("io.fennemex.oversea.distribute.ui.skin.ResourceFileUtil", "sInstance", null);
        reset(SdkBridge.class.getName(), "mSdkInit", false);
        reset(SdkBridge.class.getName(), "mInitSdkProcess", false);
        // The ad init flag is reset too, so each test's ad calls start from a fresh state.
        reset(SdkBridge.class.getName(), "mInitAd", false);
        console = System.out;
        // An autoflush PrintStream over Tee: the output still reaches the console, and a copy is
        // kept.
        System.setOut(new PrintStream(new Tee(console, printed), true));
        server = StandInServer.start(0);
        // Set before the activity is built, so the SDK uses this server from its first request.
        SdkTestHelper.useServer(server.getUrl());
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        bridge.setGameObjectName("GameManager");
        bridge.setPublishSdkCallbackName("OnPublishSdk");
        bridge.setChatSdkCallbackName("OnChatSdk");
        bridge.setCsSdkCallbackName("OnCsSdk");
    }

    @After
    public void tearDown() {
        // The billing paid flag is static, so it is cleared for the next test.
        BillingTestAccess.setPaid(false);
        controller.pause().stop().destroy();
        server.stop();
        System.setOut(console);
    }

    @Test
    public void initSdkWithPrivacyAgreedAndImmediateInitSdkAnswerInitSuccess() {
        init();
        bridge.immediateInitSdk();
        // 0x1000 is 4096, the messageType inside the JSON.
        assertEquals("{\"messageType\":4096,\"code\":200}", waitForAnswer(0x1000));
        // Agreeing in the privacy dialog stores shown_privacy as 1.
        assertEquals(1, PrefUtil.getInstance(activity).getInt("shown_privacy", 0));
    }

    @Test
    public void initRefusedAtThePrivacyDialogCanBeTriedAgain() {
        bridge.initSdk(activity, "3");
        // Refusing answers code 195, and init() then shows that a second initSdk still succeeds.
        click(waitForFragment("CommonTipsFragment"), "dg_tips_negative");
        assertTrue(waitForAnswer(0x1000).startsWith("{\"messageType\":4096,\"code\":195,"));
        init();
    }

    @Test
    public void loginAsGuestAnswersTheUser() {
        String answer = initAndLogin();
        assertTrue(answer, answer.contains("\"code\":200") && answer.contains("userId"));
    }

    @Test
    public void userCenterBindWithGoogleAnswersCancelled() {
        initAndLogin();
        bridge.openUserCenter();
        // Grid item 0 leads to the link page.
        clickGridItem(waitForPage("usercenter_main"), 0);
        ListView platforms = (ListView) view(waitForPage("usercenter_link"), "dg_usercenter_link_grid");
        assertEquals("Google", ((PlatformType) platforms.getAdapter().getItem(0)).getName());
        platforms.performItemClick(null, 0, 0);
        click(waitForFragment("CommonTipsFragment"), "dg_tips_positive");
        ShadowActivity shadow = shadowOf(activity);
        // Answers the sign-in started for result with a cancel. 0x1004 is 4100, answered with code
        // 400 and extraData "2".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"messageType\":4100,\"code\":400,\"extraData\":\"2\"}", waitForAnswer(0x1004));
    }

    @Test
    public void userCenterNewGameLogsInAnotherUserAndDeleteAccountLogsOut() throws Exception {
        // The server is put in this mode before login, so the new-game entry forces a new account.
        admin("startNewGameMode?mode=1");
        String first = initAndLogin();
        bridge.openUserCenter();
        // Grid item 2 opens the new-game tip, whose text must equal the SDK string for that key.
        clickGridItem(waitForPage("usercenter_main"), 2);
        Fragment newGameTips = waitForFragment("CommonTipsFragment");
        assertEquals(StringResUtil.get("usercenter_new_game_force_create"),
                ((TextView) view(newGameTips, "dg_tips_content")).getText().toString());
        click(newGameTips, "dg_tips_positive");
        // 0x1001 is 4097; the new login answer must differ from the first.
        assertNotEquals(first, waitForAnswer(0x1001));

        bridge.openUserCenter();
        click(waitForPage("usercenter_main"), "dg_usercenter_delete_account");
        Fragment tips = waitForFragment("DestroyAccountTipsFragment");
        // The first positive click is followed by typing the confirm word from StringResUtil; the
        // second positive click deletes, answered as 4098 with 200.
        click(tips, "dg_tips_positive");
        ((TextView) view(tips, "dg_delete_account_input_confirm")).setText(StringResUtil.get("tips_confirm"));
        click(tips, "dg_tips_positive");
        assertEquals("{\"messageType\":4098,\"code\":200}", waitForAnswer(0x1002));
    }

    @Test
    public void userCenterServiceIconOpensCustomerServiceInTheGameLanguageAndShowsSupportsReplyAsNew() throws Exception {
        initAndLogin();
        bridge.setGameLanguage("ko");
        bridge.openUserCenter();
        View icon = view(waitForFragment("UserCenterFragment"), "dg_usercenter_service_icon");
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        waitUntil(CsMainView::isShowing);
        assertTrue(CsMainView.onBackPressed());
        // Opening customer service from the user center carries the game language "ko" to the
        // server.
        assertTrue(admin("cs/conversations").contains("\"language\":\"ko\""));

        bridge.openUserCenter();
        View newIcon = view(waitForFragment("UserCenterFragment"), "dg_usercenter_service_icon");
        admin("cs/reply?content=Hello");
        // A support reply makes the service icon selected, marking a new message.
        waitUntil(newIcon::isSelected);
        // The customer-service helper is destroyed here, because tearDown does not destroy it.
        bridge.csSdkDestroy();
    }

    /** A role id over the sign's 100-character cut is sent whole and still signs. */
    @Test
    public void submitRoleInfoReportsTimesInSeconds() throws Exception {
        initAndLogin();
        // 150 sevens after "hero-" make a 155-character id.
        String roleId = "hero-" + new String(new char[150]).replace('\0', '7');
        // "1700000000123" is in milliseconds and must arrive as "1700000000"; "1700000500" is
        // already in seconds and stays as it is.
        bridge.submitRoleInfo("s1", "Nova", roleId, "Hero", "1700000000123", "1700000500", "12", "3", 2);
        waitUntil(() -> admin("received?path=api/data/roleReport").contains(roleId));
        String report = admin("received?path=api/data/roleReport");
        assertTrue(report, report.contains("\"roleCreateTime\":\"1700000000\"")
                && report.contains("\"roleUpgradeTime\":\"1700000500\""));
    }

    @Test
    public void logEventAndLogEvent1ReachTheServer() throws Exception {
        initAndLogin();
        bridge.logEvent("tutorial_done");
        bridge.logEvent1("level_up", "hero-7");
        waitUntil(() -> {
            String events = admin("received?path=api/data/eventReport");
            // The role id sits in JSON held inside a JSON string of the stored record, so its
            // quotes appear escaped twice in the server's text.
            return events.contains("tutorial_done") && events.contains("level_up")
                    && events.contains("KEY_ROLE_ID\\\\\\\":\\\\\\\"hero-7");
        });
    }

    @Test
    public void payLeftUnpaidAnswersCancelPaidAnswersThePurchaseAndProductDetailsComeFromTheStore() throws Exception {
        // Registers vip_1 at the server as a subscription before login.
        admin("subscription?goodsId=vip_1");
        initAndLogin();
        bridge.getProductDetails("[\"gem_1\",\"vip_1\"]");
        String details = waitForAnswer(0x1005);
        assertTrue(details, details.startsWith("{\"messageType\":4101,\"code\":200,") && details.contains("gem_1"));
        // The subscription is looked up in the store as one, which gives its period.
        assertTrue(details, details.contains("\\\"subscriptionPeriod\\\":\\\"P1M\\\""));
        bridge.pay("cp-1", "gem_1", "extra", "hero-7", "Hero", "s1", "Nova", "");
        // The store channel, first in the picker; the billing stand-in answers unpaid.
        ListView channels = (ListView) view(waitForFragment("PCFragment"), "dg_method_list");
        // getView builds the row directly, and the click goes to position 0, the store channel.
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        assertEquals("{\"messageType\":4099,\"code\":400,\"errorMessage\":\"cancel\"}", waitForAnswer(0x1003));

        BillingTestAccess.setPaid(true);
        // Util.isFastDoubleClick measures SystemClock.elapsedRealtime, which this looper clock
        // advances. One second is past its 800 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        bridge.pay("cp-2", "gem_1", "extra", "hero-7", "Hero", "s1", "Nova", "");
        channels = (ListView) view(waitForFragment("PCFragment"), "dg_method_list");
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        String paid = waitForAnswer(0x1003);
        // extraData is the purchase as a JSON string, so its inner quotes are escaped.
        assertTrue(paid, paid.startsWith("{\"messageType\":4099,\"code\":200,\"extraData\":\"{")
                && paid.contains("\\\"cpOrderId\\\":\\\"cp-2\\\"") && paid.contains("\\\"purchaseToken\\\":"));
        // The server verified the purchase and was told it was consumed.
        assertTrue(admin("received?path=api/bill/verifyPurchase").contains("gem_1"));
        assertTrue(admin("received?path=api/bill/updateConsumeResult").contains("\"result\":\"1\""));
    }

    @Test
    public void loadAdAndShowAdAnswerLoadedAndShown() throws Exception {
        // Maps the ad unit id reward-1 to a platform ad unit at the server.
        admin("adUnit?fxAdUnitId=reward-1&adPlatformId=1&platformAdUnitId=ca-app-pub-1/2");
        initAndLogin();
        // An unknown unit answers 0x4000 (16384) with code 300 and echoes the unit id in
        // extraData.
        bridge.loadAd("unknown");
        String failed = waitForAnswer(0x4000);
        assertTrue(failed, failed.startsWith("{\"messageType\":16384,\"code\":300,\"extraData\":\"unknown\","));
        bridge.loadAd("reward-1");
        assertEquals("{\"messageType\":16384,\"code\":200,\"extraData\":\"reward-1\"}", waitForAnswer(0x4000));
        bridge.showAd("cp-ad-1", "reward-1", "ext", "https://game.example/ad");
        // 0x4001 is 16385, the answer to showAd.
        String shown = waitForAnswer(0x4001);
        assertTrue(shown, shown.contains("\"code\":200") && shown.contains("\\\"cpOrderId\\\":\\\"cp-ad-1\\\"")
                && shown.contains("\\\"fxAdUnitId\\\":\\\"reward-1\\\""));
        // The order was created on the server with the loaded config and the game's values.
        String order = admin("adOrders");
        assertTrue(order, order.contains("\"fxAdUnitId\":\"reward-1\"") && order.contains("\"cpOrderId\":\"cp-ad-1\"")
                && order.contains("\"ext\":\"ext\"") && order.contains("\"notifyUrl\":\"https://game.example/ad\""));
    }

    @Test
    public void deviceIdIsSentRawAndAvailableBytesReturned() {
        init();
        bridge.getDeviceId();
        // The device id is printed raw after the prefix as a whole line, not wrapped in JSON.
        assertTrue(lines(), lines().contains(PUBLISH + DeviceUUIDUtil.getDeviceUUID(activity) + "\n"));
        // Registers 100 blocks, 50 free and 40 available for both directories. The expected value
        // takes 4096-byte blocks: 40 × 4096 = 163840.
        ShadowStatFs.registerStats(activity.getExternalFilesDir(""), 100, 50, 40);
        ShadowStatFs.registerStats(activity.getFilesDir(), 100, 50, 40);
        assertEquals(40L * 4096, bridge.getAvailableBytes());
    }

    @Test
    public void setGameLanguageLoadsTheServerStrings() throws Exception {
        // The server holds a French value for tips_confirm before init.
        admin("string?lang=fr&key=tips_confirm&value=Valider");
        init();
        bridge.setGameLanguage("fr");
        waitUntil(() -> "Valider".equals(StringResUtil.get("tips_confirm")));
        // Setting "fr" is stored as "fr-FR".
        assertEquals("fr-FR", PrefUtil.getInstance(activity).getString("dg_game_language", ""));
    }

    private void init() {
        bridge.initSdk(activity, "3");
        // Accepts the privacy dialog that initSdk shows.
        click(waitForFragment("CommonTipsFragment"), "dg_tips_positive");
        assertEquals("{\"messageType\":4096,\"code\":200}", waitForAnswer(0x1000));
    }

    private String initAndLogin() {
        init();
        bridge.login();
        return waitForAnswer(0x1001);
    }

    /** Waits for the publishing answer of that type; its JSON, which is taken. */
    private String waitForAnswer(int messageType) {
        // A one-element array lets the lambda hand back the line it found.
        String[] found = new String[1];
        waitUntil(() -> {
            for (String line : lines().split("\n")) {
                // The trailing comma keeps a type from matching a longer number: type 16 would
                // otherwise match "16384".
                if (line.startsWith(PUBLISH) && line.contains("\"messageType\":" + messageType + ",")) {
                    found[0] = line.substring(PUBLISH.length());
                    // Locked against Tee's writes. printed is rewritten without the taken line, so
                    // a later wait for the same type needs a new line; identical copies of that
                    // line are removed too.
                    synchronized (printed) {
                        String rest = lines().replace(line + "\n", "");
                        printed.reset();
                        printed.writeBytes(rest.getBytes(StandardCharsets.UTF_8));
                    }
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private String lines() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    private void waitUntil(Condition condition) {
        try {
            // 400 rounds, each advancing the looper clock 25 ms and sleeping 25 ms: about 10 s of
            // looper time and at least 10 s of real time.
            for (int i = 0; i < 400; i++) {
                idle();
                if (condition.holds()) {
                    // One more idle lets work posted by the step that met the condition run before
                    // the test continues.
                    idle();
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // Exceptions from a condition become an AssertionError, so test helpers need no throws
            // clause.
            throw new AssertionError(e);
        }
        fail("no answer in " + lines());
    }

    /** Runs the main looper's clock on a little, so that delayed answers come too. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }

    private Fragment waitForFragment(String simpleName) {
        // The SDK's fragments are tagged with their full class name.
        return waitForView(activity.getFragmentManager(), "io.fennemex.oversea.distribute.ui." + simpleName);
    }

    private Fragment waitForPage(String tag) {
        // User-center pages are children of UserCenterFragment and are tagged by page name.
        return waitForView(waitForFragment("UserCenterFragment").getChildFragmentManager(), tag);
    }

    private Fragment waitForView(FragmentManager manager, String tag) {
        waitUntil(() -> {
            // Pending commits are executed, so a just-added fragment can be found.
            manager.executePendingTransactions();
            Fragment fragment = manager.findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return manager.findFragmentByTag(tag);
    }

    private View view(Fragment fragment, String idName) {
        // Ids are looked up by resource name in the app package, so the test needs no R class.
        return fragment.getView().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private void click(Fragment fragment, String idName) {
        view(fragment, idName).performClick();
        idle();
    }

    private void clickGridItem(Fragment mainPage, int position) {
        GridView grid = (GridView) view(mainPage, "dg_usercenter_main_grid");
        // getView builds a fresh row, and its dg_grid_content child gets the click.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(activity.getResources().getIdentifier("dg_grid_content", "id", activity.getPackageName())).performClick();
        idle();
    }

    private String admin(String pathAndQuery) throws Exception {
        try (Scanner scanner = new Scanner(new URL(server.getUrl() + "standin/" + pathAndQuery).openStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token; an empty body makes next() throw
            // NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static void reset(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        // SdkBridge's flags are instance fields of its singleton; the other classes' fields are
        // static, so their target is null.
        field.set(field.getDeclaringClass() == SdkBridge.class ? SdkBridge.getInstance() : null, value);
    }

    /** Writes to the console and keeps a copy. */
    private static class Tee extends OutputStream {
        private final OutputStream console;
        private final ByteArrayOutputStream copy;

        Tee(OutputStream console, ByteArrayOutputStream copy) {
            this.console = console;
            this.copy = copy;
        }

        @Override
        public void write(int b) {
            try {
                // A failing console write is ignored, so the copy still gets every byte.
                console.write(b);
            } catch (java.io.IOException ignored) {
            }
            // The same lock as waitForAnswer, so a rewrite of printed never interleaves with a
            // write.
            synchronized (copy) {
                copy.write(b);
            }
        }
    }
}
