package io.fennemex.oversea.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.data.EmojiPageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the chat page follows while work is in flight: the game's text, the connection, the server's emoji. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest extends ChatScreenTestBase {

    /** A game that builds its system messages' text from their game data, once let go. */
    private static class SlowGame implements ChatSdkCallbacks.GameFuncProvider {
        final CountDownLatch ready = new CountDownLatch(1);

        @Override
        public String getGameSysMsg(String gameData) {
            try {
                ready.await();
            } catch (InterruptedException e) {
                return null;
            }
            return "Castle " + gameData + " fell";
        }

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
        ChatSdk.setChatConfig(new ChatConfigTO.Builder().setGameFuncProvider(game).build());
        openChat();
        String bob = login("acc2", "r2", "Bob");
        String kingdom = String.valueOf(GroupHelper.getGroupBySysGroupTypeId(KINGDOM).getGroupId());
        admin("call", "caller", bob, "path", "chat/send", "groupId", kingdom, "msgType", "8",
                "content", "{\"type\":\"1\",\"gameData\":\"Ironhold\"}");
        until(() -> rowsShow("LeftLoadingHolder"));
        game.ready.countDown();
        until(() -> rowsShow("LeftGameSysMsgHolder") && !rowsShow("LeftLoadingHolder"));
        assertEquals("Castle Ironhold fell", text("dgchat_tv_text"));
    }

    @Test
    public void statusBarFollowsALostConnectionUntilItIsBackThenGoes() throws Exception {
        openChat();
        TextView status = activity.findViewById(ChatResource.id.dgchat_main_net_connection_status_text);
        List<String> shown = new ArrayList<>();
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
        ClientOperator.getClient().getChannel().close();
        until(() -> shown.contains("Connected"));
        assertEquals("[Connection failed, tap to retry, Connecting…, Connected]", shown.toString());
        idle(2500);
        assertEquals(View.GONE, activity.findViewById(ChatResource.id.dgchat_main_net_connection_layout).getVisibility());
    }

    @Test
    public void serverEmojiPackIsFetchedUnpackedAndOffered() throws Exception {
        initAndConnect();
        File unpacked = new File(activity.getFilesDir(), "dgchat_server_emoji");
        waitUntil(() -> {
            List<EmojiPageInfo> pages = ChatResFileUtil.getEmojis();
            return pages != null && !pages.isEmpty()
                    && pages.get(0).getEmojiInfoList().get(0).getFilePath().startsWith(unpacked.getPath());
        });
        EmojiInfo first = ChatResFileUtil.getEmojis().get(0).getEmojiInfoList().get(0);
        assertEquals("{angry}", first.getName());
        assertTrue(new File(first.getFilePath()).isFile());
    }
}
