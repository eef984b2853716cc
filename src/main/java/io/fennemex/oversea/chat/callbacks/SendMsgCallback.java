package io.fennemex.oversea.chat.callbacks;

import android.net.Uri;

import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.customer.data.EmojiInfo;

import java.util.List;

/**
 * What the chat input sends: text, voice, pictures and emoji.
 */
public interface SendMsgCallback {
    void sendText(String text, List<ChatMsgContent.AtUser> atUsers);
    void sendVoice(String filePath, long duration);
    void sendPic(Uri uri, String filePath, int width, int height);
    void sendEmoji(EmojiInfo emoji);
}
