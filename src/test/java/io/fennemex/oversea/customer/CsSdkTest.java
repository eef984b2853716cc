/*
 * Drives the customer-service SDK end to end against a local HTTP test server under Robolectric.
 * It covers init with an app id and role, opening the chat screen, sending and copying a message,
 * replies that arrive by polling while the screen is closed, support closing the conversation, and
 * orientation handling. Support actions are injected by posting form data to the server, and
 * polling is triggered by advancing the main looper clock. waitUntil keeps idling the main looper
 * so that callbacks posted there can run and fill the initResults and notices lists the tests
 * check.
 */
package io.fennemex.oversea.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import com.fennemex.standin.StandInServer;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.data.CsMsgTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.distribute.SdkTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CsSdkTest {
    /**
     * Started on port 0, so the OS picks a free port; setUp hands its URL to the SDK.
     */
    private StandInServer server;
    private Activity activity;
    private final List<String> initResults = new ArrayList<>();
    private final List<Boolean> notices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestHelper.useServer(server.getUrl());
    }

    @After
    public void tearDown() {
        // The SDK singleton is torn down before the server it talks to is stopped.
        CsSdkHelper.get().destroy();
        server.stop();
    }

    /**
     * Re-checks the condition every 10 ms for up to 10 s, idling the main looper each round so
     * work posted to the main thread can make it true. Once the deadline passes, the assertion
     * fails with "timed out".
     */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Initialises the SDK as app 1001 with account acc1, server s1 and role r1, the same ids that
     * support() joins into its uid 1001:acc1:s1:r1. It waits for both the init callback and
     * resource loading, then checks that the first result is "success".
     */
    private void init() throws InterruptedException {
        Map<String, String> role = new HashMap<>();
        role.put(CsSdk.KEY_ACCOUNT_ID, "acc1");
        role.put(CsSdk.KEY_SERVER_ID, "s1");
        role.put(CsSdk.KEY_ROLE_ID, "r1");
        CsSdk.init(activity, "1001", "goh-app-key", "en", role, "google", new InitListener() {
            @Override
            public void onSuccess() {
                initResults.add("success");
            }

            @Override
            public void onFailure(String errorMsg) {
                initResults.add(errorMsg);
            }
        });
        waitUntil(() -> !initResults.isEmpty() && CsSdkHelper.get().isResourceInit());
        assertEquals("success", initResults.get(0));
        // Registered only after a successful init; each call appends its flag to notices.
        CsSdk.setNewMsgCallback(notices::add);
    }

    /**
     * Plays the support agent by posting a URL-encoded form to standin/cs/<action> on the test
     * server. For example, support("reply", "we are on it") sends
     * uid=1001:acc1:s1:r1&content=we+are+on+it to standin/cs/reply. Any status other than 200
     * fails the test.
     */
    private void support(String action, String content) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "standin/cs/" + action).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("uid=1001:acc1:s1:r1&content=" + URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private void poll() {
        // Advances the main looper clock by exactly one POLL_INTERVAL, so a poll scheduled that
        // far ahead gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CsSdkHelper.POLL_INTERVAL));
    }

    private List<CsMsgTO> messages() {
        return CsSdkHelper.get().getMessages();
    }

    @Test
    public void userWritesAndSupportsReplyReachesTheClosedScreenAsNewMessage() throws Exception {
        init();
        assertTrue(CsSdk.open());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) CsMainView.instance.findViewById(Resource.id.dgcs_main_input)).setText("my order {smile}");
        CsMainView.instance.findViewById(Resource.id.dgcs_main_send).performClick();
        // The send goes over the network, so the test waits until the message list holds the
        // user's message.
        waitUntil(() -> messages().size() == 1);
        assertTrue(messages().get(0).isFromUser());
        RecyclerView list = CsMainView.instance.findViewById(Resource.id.dgcs_main_list);
        // A long press on the first row's text opens a popup, and clicking its content view copies
        // the text. The copied text must come out unchanged, braces included.
        list.getChildAt(0).findViewById(Resource.id.dgcs_item_text).performLongClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("my order {smile}", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        CsMainView.instance.findViewById(Resource.id.dgcs_main_close).performClick();
        assertFalse(CsMainView.isShowing());
        // With the screen closed, the support reply reaches the SDK at the next poll, and the
        // new-message callback fires with true.
        support("reply", "we are on it");
        poll();
        waitUntil(() -> !notices.isEmpty());
        assertEquals(true, notices.get(0));
        assertEquals("we are on it", messages().get(1).getContent());

        // Reopening the screen fires the new-message callback again, this time with false.
        CsSdk.open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, notices.get(1));
    }

    @Test
    public void supportClosingTheConversationOffersToCloseTheScreenAndWritingReopensIt() throws Exception {
        init();
        List<Boolean> closes = new ArrayList<>();
        CsSdk.setCloseCallback(() -> closes.add(true));
        CsSdk.open();
        shadowOf(Looper.getMainLooper()).idle();
        // Support closes the conversation, and the next poll brings up a dialog. Its confirm
        // button must close the chat screen and call the close callback once.
        support("close", "");
        poll();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(Resource.id.dgcs_close_server_ensure).performClick();
        assertFalse(CsMainView.isShowing());
        assertEquals(1, closes.size());

        // The user writes again after the close, then support closes once more. This must show a
        // new dialog rather than leave the first one as the latest.
        CsSdkHelper.get().sendText("one more thing");
        waitUntil(() -> messages().size() == 1);
        CsSdk.open();
        support("close", "");
        poll();
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
    }

    @Test
    public void theScreenOpensInPortraitBelowTheBangsAndClosingGivesTheGameItsOrientationBack() throws Exception {
        // The game runs in sensor landscape before the SDK is set up, and this is what closing the
        // screen must restore.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        init();
        // With orientation switching on and a bangs height of 42, opening the screen must turn it
        // to sensor portrait and pad its top by 42 px.
        CsSdk.setShowOrientation(true);
        CsSdk.setBangsHeight(42);
        CsSdk.open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(42, CsMainView.instance.getPaddingTop());

        CsMainView.instance.findViewById(Resource.id.dgcs_main_close).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }
}
