/*
 * Runs the publishing SDK's account, user-center, crash, notice, update, upload and init flows
 * under Robolectric, driving each test through the FennemexSdk singleton and the SdkTestHelper
 * rule. The helper supplies the activity and the local server, and sends admin commands whose text
 * answers tests can search. It also records SDK callbacks as strings in events and waits for
 * fragments, pages and events by prefix. A typical test sets up server state with admin, calls the
 * SDK, clicks through the fragments it shows, and asserts on the event string. Each event string
 * starts with the callback's name and carries codes or ids, such as "login <userId>" or
 * "loginFailure 310 …".
 */
package io.fennemex.oversea.distribute;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.data.PlatformType;
import io.fennemex.oversea.distribute.history.Account;
import io.fennemex.oversea.distribute.history.AccountStoreFactory;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.ui.skin.ResourceFileUtil;
import io.fennemex.oversea.distribute.util.CrashHandler;
import io.fennemex.oversea.distribute.util.StringResUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publishing SDK's jobs through {@link FennemexSdk} against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FennemexSdkTest {
    @Rule
    public final SdkTestHelper helper = new SdkTestHelper();
    private final FennemexSdk sdk = FennemexSdk.getInstance();

    @Test
    public void autoLoginLogsInAsGuestAndAgainAsTheSameGuest() {
        String userId = helper.initAndLogin();
        // Login type -1 is the one listed as "-1 Auto" in the login-type test. After the guest
        // login done by initAndLogin, it must log in again as the same user id.
        sdk.login(helper.activity, -1);
        assertEquals("login " + userId, helper.waitFor("login "));
    }

    @Test
    public void bannedAccountSeesTheBanScreenAndFailsWith310() throws Exception {
        String userId = helper.initAndLogin();
        // The ban carries a reason, which the ban screen must show. Its positive button then fails
        // the login with code 310.
        helper.admin("ban?fxUid=" + userId + "&msg=cheating");
        sdk.login(helper.activity, -1);
        Fragment forbid = helper.waitForFragment("AccountForbidFragment");
        assertTrue(((TextView) helper.view(forbid, "dg_tips_content")).getText().toString().contains("cheating"));
        helper.click(forbid, "dg_tips_positive");
        assertTrue(helper.waitFor("loginFailure").startsWith("loginFailure 310"));
    }

    @Test
    public void installReferrerIsReportedOnce() {
        // The referrer is put on the launch intent before init, so the first init has it to
        // report.
        helper.activity.setIntent(new Intent().putExtra("referrer", "utm_source=friend"));
        helper.init();
        // The admin received query returns what the server got on api/refTest, and the test waits
        // until that contains the referrer.
        helper.waitUntil("referrer report", () -> helper.admin("received?path=api/refTest").contains("utm_source"));
        // A second init must not report the referrer again.
        sdk.init(helper.activity);
        helper.waitFor("init");
        // Splitting on the marker and subtracting one counts its occurrences: "x utm_source=friend
        // y" splits into two pieces, giving 1.
        assertEquals(1, helper.admin("received?path=api/refTest").split("utm_source").length - 1);
    }

    @Test
    public void availableLoginAndBindTypesAreTheConfigsUserPluginsLessTheBannedOnes() {
        // Bans the Google Games user plugin in the config held by the PluginFactory singleton. The
        // finally block clears the ban again, because that config is shared with later tests.
        FennemexConfig.PluginItemConfig googleGames =
                PluginFactory.getInstance().getItemConfig(helper.activity, 1, "GoogleGameUserImpl");
        googleGames.setBanned(1);
        try {
            helper.init();
            // Expected types are listed as id and name. Google Games is missing because it is
            // banned, and the bind types also leave out Guest and Auto.
            assertEquals("[0 Guest, 2 Google, 1 Facebook, -1 Auto]", describe(sdk.getAvailableLoginType(helper.activity)));
            assertEquals("[2 Google, 1 Facebook]", describe(sdk.getAvailableBindType(helper.activity)));
            assertTrue(sdk.isUseCenterAvailable(helper.activity));
        } finally {
            googleGames.setBanned(0);
        }
    }

    /**
     * Renders each type as "id name" inside List.toString brackets, for example [2 Google, 1
     * Facebook].
     */
    private static String describe(List<PlatformType> types) {
        List<String> described = new ArrayList<>();
        for (PlatformType type : types) {
            described.add(type.getId() + " " + type.getName());
        }
        return described.toString();
    }

    /** The waiting page of an account being deleted: quit exits the game, the user center left fails the login. */
    @Test
    public void deletedAccountWaitingPageQuitsOrFailsFromTheUserCenterOrRestores() {
        helper.initAndLogin();
        sdk.showUserCenter(helper.activity, new HashMap<String, String>());
        // Requests deletion from the user center. The first positive click shows the confirmation
        // input; typing the expected confirm text and clicking again submits it, which ends in a
        // logout.
        helper.click(helper.waitForPage("usercenter_main"), "dg_usercenter_delete_account");
        Fragment tips = helper.waitForFragment("DestroyAccountTipsFragment");
        helper.click(tips, "dg_tips_positive");
        ((TextView) helper.view(tips, "dg_delete_account_input_confirm")).setText(StringResUtil.get("tips_confirm"));
        helper.click(tips, "dg_tips_positive");
        helper.waitFor("logout");

        // Each of the next three logins lands on the waiting page of the pending deletion. The
        // negative button exits the game. The arrow opens the user center, whose back button fails
        // the login with 351. The positive button lets the login go through.
        sdk.login(helper.activity, -1);
        helper.click(helper.waitForFragment("DestroyAccountWaitingFragment"), "dg_tips_negative");
        helper.waitFor("exit");
        sdk.login(helper.activity, -1);
        helper.click(helper.waitForFragment("DestroyAccountWaitingFragment"), "dg_usercenter_arrow");
        helper.click(helper.waitForFragment("UserCenterFragment"), "dg_usercenter_back");
        assertTrue(helper.waitFor("loginFailure").startsWith("loginFailure 351"));
        sdk.login(helper.activity, -1);
        helper.click(helper.waitForFragment("DestroyAccountWaitingFragment"), "dg_tips_positive");
        helper.waitFor("login ");
    }

    @Test
    public void userCenterOpensItsMainLinkAndSwitchPages() {
        String userId = helper.initAndLogin();
        sdk.showUserCenter(helper.activity, new HashMap<String, String>());
        Fragment main = helper.waitForPage("usercenter_main");
        // The main page must show the user id, a grid of three items and a bundle version starting
        // with 1.0.
        assertTrue(((TextView) helper.view(main, "dg_usercenter_uid")).getText().toString().contains(userId));
        assertEquals(3, ((GridView) helper.view(main, "dg_usercenter_main_grid")).getAdapter().getCount());
        assertTrue(((TextView) helper.view(main, "dg_usercenter_bundle_ver")).getText().toString()
                .startsWith("Bundle Version:1.0"));
        // Grid item 0 opens the link page and item 1 opens the switch page. Both clicks go through
        // the main fragment, whose grid stays in use.
        helper.clickGridItem(main, 0);
        helper.view(helper.waitForPage("usercenter_link"), "dg_usercenter_link_grid");
        helper.clickGridItem(main, 1);
        ListView switchList = (ListView) helper.view(helper.waitForPage("usercenter_switch"), "dg_usercenter_switch_list");
        // The first switch entry is Guest, and choosing it must log in again as the same user.
        assertEquals("Guest", switchList.getAdapter().getItem(0));
        switchList.performItemClick(null, 0, 0);
        assertEquals("login " + userId, helper.waitFor("login "));
    }

    @Test
    public void logoutEndsTheSession() {
        helper.initAndLogin();
        sdk.logout(helper.activity);
        helper.waitFor("logout");
        // After logout, the user plugin manager holds no user for the activity.
        assertNull(UserPluginManager.getInstance().getUser(helper.activity));
    }

    /** A game's logout callback that its own base class makes one. */
    private static class GameLogoutCallback implements LogoutCallback {
        public void onLogoutSuccess() { }
        public void onLogoutFailure(int code, String msg) { }
        public void onLogoutCancel() { }
    }

    @Test
    public void logoutReachesACallbackThatInheritsItsInterface() {
        helper.initAndLogin();
        // The anonymous class overrides only onLogoutSuccess and gets LogoutCallback through
        // GameLogoutCallback. The SDK must therefore reach callbacks whose interface is inherited.
        sdk.setLogoutCallback(new GameLogoutCallback() {
            @Override
            public void onLogoutSuccess() { helper.events.add("logout"); }
        });
        sdk.logout(helper.activity);
        helper.waitFor("logout");
    }

    @Test
    public void crashIsReportedToTheServer() throws Exception {
        helper.initAndLogin();
        // Calls the installed default handler directly, so no thread dies. The server check
        // follows at once, so the report must already be sent when uncaughtException returns.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(helper.admin("received?path=api/data/crashLogReport").contains("boom"));
    }

    /** The game's own handler still gets the crash, so the process ends as it would without the SDK. */
    @Test
    public void crashIsHandedOnToTheGamesHandler() throws Exception {
        // Reads CrashHandler's static sInstance by reflection and clears it, so that init installs
        // a new handler over the game handler set just below. The finally block restores both the
        // instance and the previous default handler.
        Field instance = CrashHandler.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Object installed = instance.get(null);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        instance.set(null, null);
        // Acts as the game's own handler, recording each throwable it gets.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            helper.init();
            Throwable boom = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            // The very same throwable must arrive exactly once.
            assertEquals(Collections.singletonList(boom), handedOn);
        } finally {
            instance.set(null, installed);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void noticesAreShownWholeBeforeTheFirstLogin() throws Exception {
        // Sets up two notices whose content has <br> line breaks, sent URL-encoded as %3Cbr%3E.
        // Both must be shown, in order, before the login completes.
        helper.admin("notice?title=Maintenance&content=Tonight%3Cbr%3Efrom+ten%3Cbr%3Eto+twelve");
        helper.admin("notice?title=Event&content=Tomorrow%3Cbr%3Eall%3Cbr%3Eday%3Cbr%3Elong");
        helper.init();
        sdk.login(helper.activity, -1);
        Fragment notice = helper.waitForFragment("NoticeFragment");
        for (String title : new String[]{"Maintenance", "Event"}) {
            // Lets 100 ms pass on the main looper before each notice's title and heights are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(title, ((TextView) helper.view(notice, "dg_tips_title")).getText().toString());
            View content = helper.view(notice, "dg_tips_content");
            // The content view must be exactly as tall as its parent, so the text is shown whole.
            assertEquals(content.getHeight(), ((View) content.getParent()).getHeight());
            helper.click(notice, "dg_tips_positive");
        }
        helper.waitFor("login ");
    }

    @Test
    public void refusedNewAccountShowsTheTipsAndFailsWith346() throws Exception {
        // The server is told to refuse new accounts with code 346 and message "closed". The tips
        // must show that message, and the positive button then fails the login with 346.
        helper.admin("forbid?code=346&msg=closed");
        helper.init();
        sdk.loginNewAccount(helper.activity, true);
        Fragment tips = helper.waitForFragment("CommonTipsFragment");
        assertEquals("closed", ((TextView) helper.view(tips, "dg_tips_content")).getText().toString());
        helper.click(tips, "dg_tips_positive");
        assertTrue(helper.waitFor("loginFailure").startsWith("loginFailure 346"));
    }

    @Test
    public void agreementOpensInTheWebPage() {
        helper.initAndLogin();
        sdk.showUserCenter(helper.activity, new HashMap<String, String>());
        helper.click(helper.waitForPage("usercenter_main"), "dg_usercenter_agree");
        // Finding the web view inside CommonWebFragment is the whole check.
        helper.view(helper.waitForFragment("CommonWebFragment"), "dg_webview");
    }

    @Test
    public void unreachableServerEndsInitWithNoHost() {
        // With the server stopped before init, init fails with code 0 and the no_host_available
        // text.
        helper.server.stop();
        sdk.init(helper.activity);
        assertEquals("initFailure 0 " + StringResUtil.get("no_host_available"), helper.waitFor("initFailure"));
    }

    @Test
    public void initDownloadsTheServerSkin() {
        helper.init();
        // Init must end with the server skin stored as resource version code 1.
        helper.waitUntil("skin download", () -> ResourceFileUtil.getServerResVCode(helper.activity) == 1);
    }

    @Test
    public void forceUpdateHoldsInitAtTheUpdateDialog() throws Exception {
        // Forces an update to 2.0 with a file URL on the test server. After the first tips dialog
        // is accepted, the update dialog must show the update text. The empty events list shows
        // that init neither succeeded nor failed.
        helper.admin("forceUpdate?vname=2.0&updateContent=Faster&fileUrl=" + helper.server.getUrl() + "page/agreement");
        sdk.init(helper.activity);
        helper.click(helper.waitForFragment("CommonTipsFragment"), "dg_tips_positive");
        helper.waitUntil("update dialog", () -> "Faster".equals(((TextView) helper.view(
                helper.waitForFragment("CommonTipsFragment"), "dg_tips_content")).getText().toString()));
        assertTrue(helper.events.isEmpty());
    }

    @Test
    public void accountHistoryListsTheOtherAccountsOfThisDevice() {
        String first = helper.initAndLogin();
        // A new account replaces the first login. The account store must then list exactly the
        // first account, and the two user ids must differ.
        sdk.loginNewAccount(helper.activity, true);
        String second = helper.waitFor("login ").substring("login ".length());
        List<Account> others = AccountStoreFactory.getAccountStore().getAll();
        assertEquals(1, others.size());
        assertEquals(first, others.get(0).getUserId());
        assertNotEquals(first, second);
    }

    @Test
    public void pickedPictureIsUploaded() throws Exception {
        helper.initAndLogin();
        // Writes an 8×8 PNG to the cache directory to serve as the picked picture, matching the
        // 8×8 crop size set below.
        File picture = new File(helper.activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadPictureParams params = new UploadPictureParams();
        params.setActionType(0);
        params.setCropWidth(8);
        params.setCropHeight(8);
        // Each result is recorded as "upload <code> <picture URL>", or with the message instead of
        // a URL when there is no result.
        sdk.uploadPicture(helper.activity, params, (code, msg, result) ->
                helper.events.add("upload " + code + " " + (result == null ? msg : result.getPicUrl())));
        // uploadPicture starts an activity for result. Its request code is fed back with the
        // file's Uri, as a picker would do, and the upload must succeed with 200 and a URL on the
        // test server.
        int requestCode = shadowOf(helper.activity).getNextStartedActivityForResult().requestCode;
        sdk.onActivityResult(helper.activity, requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(helper.waitFor("upload").startsWith("upload 200 " + helper.server.getUrl()));
    }
}
