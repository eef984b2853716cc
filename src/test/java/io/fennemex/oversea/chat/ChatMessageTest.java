/*
 * Drives the chat screen end to end under Robolectric. A second player, Bob, is logged in and made
 * to speak or call chat endpoints through the base class's admin helpers. Meanwhile the test taps,
 * long-presses and touches views found by resource name, then waits for rows of named holder
 * types. Assertions check both the screen and the kingdom group's server history as read by Bob. A
 * shadow MediaRecorder gives voice messages real bytes to upload, and the pull test turns on real
 * view animations only until it ends.
 */
package io.fennemex.oversea.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.adj.PromoteAdjService;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message rows of each type and what a tap or the long-press menu does with them. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest extends ChatScreenTestBase {

    /**
     * Blocks until the base helper rowsShow reports a row of the given holder name, so callers act
     * only on rows already bound in the list.
     */
    private void waitForRow(String holder) throws Exception {
        until(() -> rowsShow(holder));
    }

    private String kingdomHistory(String caller) {
        // The group id comes from the client's GroupHelper, so the chat must be connected or open
        // before this runs; the history is fetched as the given caller and returned as raw text
        // for substring checks.
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        return adminText("call", "caller", caller, "path", "msg/getHistory", "groupId", kingdom);
    }

    /** Bob, a second player, says something in the kingdom; answers his userId. */
    private String bobSays(String text) throws Exception {
        // Every test uses the same account and role for Bob; the recall test later finds him again
        // by roleId r2.
        String bob = login("acc2", "r2", "Bob");
        admin("say", "userId", bob, "text", text, "sysGroupTypeId", String.valueOf(KINGDOM));
        // Waiting for Bob's row on the left makes sure the message reached this client before the
        // caller taps it.
        waitForRow("LeftTextHolder");
        return bob;
    }

    private void sendText(String text) throws Exception {
        type("dgchat_main_chat_input", text);
        click("dgchat_main_chat_msg_send");
        // Only the local right-hand row is awaited here; tests that need the message on the server
        // check the history themselves.
        waitForRow("RightTextHolder");
    }

    @Test
    public void anotherPlayersTextShowsOnTheLeftAndTranslates() throws Exception {
        openChat();
        bobSays("bonjour");
        assertEquals("Bob", text("dgchat_tv_name"));
        click("dgchat_img_trans");
        // The translated line is expected as the language tag in brackets followed by the original
        // text.
        until(() -> shows("dgchat_tv_trans_text", "[en] bonjour"));
        // Reopened on another channel, then on the kingdom, whose list loads anew: the row is still translated.
        ChatSdk.close();
        until(ChatSdk::isClosed);
        assertTrue(ChatSdk.open(27));
        until(() -> !ChatSdk.isClosed() && MainChatViewHelper.getCurrGroup().getSysGroupTypeId() == 27);
        // Gives the other channel a second to settle before switching back.
        idle(1000);
        assertTrue(ChatSdk.open(KINGDOM));
        until(() -> shows("dgchat_tv_trans_text", "[en] bonjour"));
    }

    @Test
    public void emojiAndGameSystemMessagesGetTheirRows() throws Exception {
        openChat();
        String bob = login("acc2", "r2", "Bob");
        click("dgchat_main_chat_msg_emoji");
        RecyclerView page = (RecyclerView) await("dgchat_item_emoji_pager_list");
        // The count and the first cell's code are pinned values; tapping the first cell puts its
        // code into the input rather than sending it.
        assertEquals(14, page.getAdapter().getItemCount());
        assertTrue(page.getChildAt(0).performClick());
        String typed = text("dgchat_main_chat_input");
        assertEquals("{angry}", typed);
        click("dgchat_main_chat_msg_send");
        waitForRow("RightTextHolder");
        // A game system message sent through the SDK shows on this player's side as a right-hand
        // row.
        ChatSdk.sendGameSysMsg(KINGDOM, 1, "The castle fell", "{}");
        waitForRow("RightGameSysMsgHolder");
        // Both the game message and the typed emoji code must reach the server history, checked as
        // Bob.
        waitUntil(() -> kingdomHistory(bob).contains("The castle fell") && kingdomHistory(bob).contains(typed));
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // A type 4 message carrying an emojiCode, sent as Bob, is expected to render as a picture
        // row on the left.
        admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", "4",
                "content", "{\"emojiCode\":\"{smile}\"}");
        waitForRow("LeftPicHolder");
    }

    @Test
    public void tapsOnALinkOfAGameNoticeOrOnACardRunTheGameCommand() throws Exception {
        openChat();
        List<String> game = gameCalls();
        String bob = login("acc2", "r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // Of the three segments only the middle one has a link. The row text joins them as "Castle
        // attacked " + "defend it" + " now", which is the string row() searches for.
        admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", "9", "content",
                "{\"msgInfo\":{\"segments\":[{\"text\":\"Castle attacked \",\"color\":\"#ffffff\"},"
                        + "{\"text\":\"defend it\",\"color\":\"#ff0000\",\"link\":\"goto 3,4\"},{\"text\":\" now\"}]}}");
        RecyclerView list = (RecyclerView) view("dgchat_main_chat_list");
        until(() -> row(list, "Castle attacked defend it now") != null);
        TextView notice = (TextView) row(list, "Castle attacked defend it now").findViewById(ChatResource.id.dgchat_tv_text);
        // Robolectric lays text out in no real widths, so the link is tapped as the movement method does on a hit.
        Spanned shown = (Spanned) notice.getText();
        // The link span is taken as the first one and its range is checked to cover exactly the
        // linked segment.
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        assertEquals("defend it", shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
        // Calling onClick directly should pass the link text to the game callback recorded by
        // gameCalls as an executeCommand entry.
        link.onClick(notice);
        assertTrue(game.contains("executeCommand[goto 3,4]"));

        // A type 7 share card: tapping its content should run its command and also close the chat,
        // so both are awaited together.
        admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", "7", "content",
                "{\"data\":{\"defineId\":7,\"commond\":\"goto castle\",\"title\":\"My castle\",\"introduceData\":\"Level 12\"}}");
        waitForRow("LeftShareHolder");
        click("dgchat_layout_share_content");
        until(() -> game.contains("executeCommand[goto castle]") && ChatSdk.isClosed());
    }

    @Test
    public void longPressMenuCopiesReportsAndReplies() throws Exception {
        openChat();
        String bob = bobSays("buy gold here");
        // The menu is opened again before each action, and the short idle lets the popup show
        // before its button is clicked.
        view("dgchat_tv_text").performLongClick();
        idle(300);
        click("dgchat_img_func_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("buy gold here", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        view("dgchat_tv_text").performLongClick();
        idle(300);
        click("dgchat_img_func_tip_off");
        // The greedy leading .* makes the capture the last "id": number in the history; if nothing
        // matches, replaceAll leaves the whole text unchanged.
        String msgId = kingdomHistory(bob).replaceAll(".*\"id\":(\\d+).*", "$1");
        // Reporting is expected to add an entry to the message's accusers list on the server.
        waitUntil(() -> adminText("message", "msgId", msgId).contains("accusers\":[\""));

        view("dgchat_tv_text").performLongClick();
        idle(300);
        click("dgchat_pop_msg_func_reply");
        // Reply prefills the input with an @ mention of the sender followed by a space.
        assertEquals("@Bob ", text("dgchat_main_chat_input"));
    }

    @Test
    public void withdrawRollsTheOwnMessageBack() throws Exception {
        openChat();
        sendText("oops");
        String bob = login("acc2", "r2", "Bob");
        waitUntil(() -> kingdomHistory(bob).contains("oops"));
        View own = view("dgchat_tv_text");
        idle(1000);
        own.performLongClick();
        idle(300);
        click("dgchat_pop_msg_func_withdraw");
        // Withdrawing replaces the own text row with a system notice row, and the server history
        // gains a rollbackMsg entry.
        waitForRow("SystemHolder");
        assertTrue(!rowsShow("RightTextHolder"));
        waitUntil(() -> kingdomHistory(bob).contains("rollbackMsg"));
    }

    @Test
    public void pickedPictureIsUploadedSentAndPreviewed() throws Exception {
        initAndConnect();
        // All three extra functions are switched on so the more menu offers a picture entry; the
        // storage grant lets the picker start without a permission prompt.
        ChatSdk.setChatConfig(new ChatConfigTO.Builder().setShowExtendFunc(true, true, true).build());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openChat();
        String bob = login("acc2", "r2", "Bob");
        click("dgchat_main_chat_msg_more_func");
        click(await("dgchat_more_func_tv_pic"));
        // Choosing a picture starts a GET_CONTENT activity for result and also starts
        // PromoteAdjService, which is expected to stop once the picture row appears.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals(PromoteAdjService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // A 40 by 30 PNG is written to the cache directory and handed back as a file Uri, standing
        // for the user's choice.
        File picture = new File(activity.getCacheDir(), "castle.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForRow("RightPicHolder");
        assertEquals(PromoteAdjService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Message type 5 in Bob's history shows the picture reached the server; tapping the row
        // then opens the preview.
        until(() -> kingdomHistory(bob).contains("\"msgType\":5"));
        click("dgchat_img_pic");
        await("dgchat_preview_image");
    }

    /** A picture named like one sent before, but from another folder, goes out itself. */
    @Test
    public void aPictureNamedLikeAnEarlierOneIsSentItself() throws Exception {
        initAndConnect();
        ChatSdk.setChatConfig(new ChatConfigTO.Builder().setShowExtendFunc(true, true, true).build());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openChat();
        String bob = login("acc2", "r2", "Bob");
        // Two files both named castle.png are sent from folders 40 and 20, with widths 40 and 20.
        // The check for width 20 only passes if the second file is sent instead of the first being
        // reused.
        for (int width : new int[]{40, 20}) {
            // After the first pick the more menu may still be open, so it is tapped only when the
            // picture entry is not on screen.
            if (find("dgchat_more_func_tv_pic") == null) {
                click("dgchat_main_chat_msg_more_func");
            }
            click(await("dgchat_more_func_tv_pic"));
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            File picture = new File(activity.getCacheDir(), width + "/castle.png");
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // The history holds content as escaped JSON, so backslashes are stripped first; for
            // example \"width\":20 becomes "width":20 before matching.
            until(() -> kingdomHistory(bob).replace("\\", "").contains("\"width\":" + width));
        }
    }

    /** The device's recorder writes what the microphone heard into its output file; Robolectric's writes nothing. */
    @Implements(MediaRecorder.class)
    public static class ShadowDeviceMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            // After the normal stop, 2048 bytes are written to the recorder's output path so the
            // upload has content. stop declares no checked exception, so an IOException is
            // rethrown unchecked.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[2048]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = ShadowDeviceMediaRecorder.class)
    public void heldRecordButtonRecordsAVoiceThatIsUploadedAndPlays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media player reports a 60000 ms duration for any source, and each created player's
        // shadow is collected so its state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openChat();
        String bob = login("acc2", "r2", "Bob");
        click("dgchat_main_chat_msg_type");
        View record = await("dgchat_main_chat_msg_voice");
        long now = SystemClock.uptimeMillis();
        // The press is held for 1.5 s between DOWN and UP, both at (10, 10) and sharing one
        // downTime. The mic timer popup must appear on DOWN and be gone once the voice row shows.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        await("dgchat_pop_record_mic_time");
        idle(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        waitForRow("RightVoiceHolder");
        assertTrue(find("dgchat_pop_record_mic_time") == null);
        // Message type 2 in the history and the vanished send-status icon together mark the upload
        // as finished.
        until(() -> kingdomHistory(bob).contains("\"msgType\":2") && find("dgchat_img_send_status") == null);
        // Takes the text starting at the first "http" after "downUrl", up to the next backslash or
        // quote, as the uploaded file's URL.
        String downUrl = kingdomHistory(bob).replaceAll(".*downUrl[^:]*:[^h]*(http[^\\\\\"]*).*", "$1");
        click("dgchat_layout_voice");
        until(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // Tapping the voice row should play that remote URL, and fetching it must return exactly
        // the 2048 bytes the shadow recorder wrote.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(downUrl)), players.get(0).getDataSource());
        try (InputStream in = new URL(downUrl).openStream()) {
            assertEquals(2048, in.readAllBytes().length);
        }
    }

    @Test
    @Config(shadows = ShadowDeviceMediaRecorder.class)
    public void aVoiceHeldWhileTheScreenTurnsIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openChat();
        click("dgchat_main_chat_msg_type");
        View record = await("dgchat_main_chat_msg_voice");
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        await("dgchat_pop_record_mic_time");
        // A configuration change in the middle of the hold stands for a screen rotation; the
        // recording must still be sent on release.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idle(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        waitForRow("RightVoiceHolder");
    }

    /** Bob says more than a page in the kingdom, then the chat opens on its newest page; answers the first id. */
    private String bobSaysMoreThanAPage() throws Exception {
        initAndConnect();
        String bob = login("acc2", "r2", "Bob");
        String first = null;
        // Sends 31 messages, m0 to m30, and keeps the id of m0, the oldest, which lies beyond the
        // page the chat opens on.
        for (int i = 0; i <= 30; i++) {
            String id = admin("say", "userId", bob, "text", "m" + i, "sysGroupTypeId", String.valueOf(KINGDOM))
                    .getAsJsonObject("chatMsg").get("id").getAsString();
            first = first == null ? id : first;
        }
        idle(2000);
        openChat();
        RecyclerView list = (RecyclerView) view("dgchat_main_chat_list");
        // Waits for the first rows, then idles so the loaded page is complete before callers count
        // it.
        until(() -> list.getAdapter().getItemCount() > 0);
        idle(1000);
        return first;
    }

    /** Another player recalls a message older than the loaded page: no loaded row goes, the notice row comes. */
    @Test
    public void recallOfAnUnloadedMessageKeepsTheLoadedRows() throws Exception {
        String first = bobSaysMoreThanAPage();
        RecyclerView list = (RecyclerView) view("dgchat_main_chat_list");
        int before = list.getAdapter().getItemCount();
        String bob = admin("player", "roleId", "r2").get("userId").getAsString();
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        // Recalling m0, which is not loaded, must add exactly one notice row and remove none, so
        // the count goes from before to before + 1.
        adminText("call", "caller", bob, "path", "chat/rollback", "groupId", kingdom, "msgId", first);
        idle(3000);
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void pullingTheListDownLoadsOlderMessages() throws Exception {
        // The pull ends in a view animation, whose end Robolectric's stand-in animations do not tell the view.
        ShadowView.setUseRealViewAnimations(true);
        try {
            bobSaysMoreThanAPage();
            RecyclerView list = (RecyclerView) view("dgchat_main_chat_list");
            int before = list.getAdapter().getItemCount();
            // Scrolls to the top first so the downward drag reaches the refresh layout instead of
            // scrolling the list.
            list.scrollToPosition(0);
            idle(300);
            View refresh = view("dgchat_main_chat_refresh");
            long now = SystemClock.uptimeMillis();
            // y runs 10, 60, …, 610, giving 13 events: DOWN at 10, eleven MOVEs, and UP at 610, a
            // 600 px pull.
            for (int y = 10; y <= 610; y += 50) {
                int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                refresh.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, 100, y, 0));
            }
            until(() -> list.getAdapter().getItemCount() > before);
        } finally {
            // The setting is static, so it is reset in finally and does not leak into later tests.
            ShadowView.setUseRealViewAnimations(false);
        }
    }
}
