/*
 * Binds centred notice rows in three cases. Without a MsgInfoTO, the row shows MsgManagerHelper's
 * internal intro with no background or links. Without segments, it shows the full text. Otherwise
 * the segments are joined into one spannable string. Colours are checked with isColor before
 * parsing, so a malformed colour is dropped instead of throwing. Link taps come back through
 * onClicked and go to the game's command provider.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.MsgInfoTO;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.ui.widgets.GameSystemMsgClickableSpan;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.distribute.util.MyLinkMovementMethod;

/**
 * Centred notice row without sender: system messages (type 10, such as joins and rollbacks) and
 * game notices (type 9). A game notice with styled segments is drawn in their colours on its own
 * background, and its linked segments run game commands.
 */
public class SystemHolder extends BaseHolder implements GameSystemMsgClickableSpan.OnGameSystemMsgClickListener {
    private TextView tvText;

    public SystemHolder(View itemView) {
        super(itemView);
        tvText = findViewById(ChatResource.id.dgchat_tv_text);
    }

    @Override
    protected boolean hasBaseInfo() {
        return false;
    }

    @Override
    protected void bindData(ChatEntity item, int pos) {
        MsgInfoTO msgInfo = item.getContentObj() == null ? null : item.getContentObj().getMsgInfo();
        if (msgInfo == null) {
            // Background and movement method are reset because a recycled holder may have held a
            // styled notice with links.
            tvText.setBackground(null);
            tvText.setMovementMethod(null);
            tvText.setText(MsgManagerHelper.getInternalIntro(item));
            return;
        }
        // A bgColor that fails to parse leaves the row without a background.
        tvText.setBackground(isColor(msgInfo.getBgColor())
                ? ChatResFileUtil.dgchat_main_chat_msg_game_system_notify_bg(msgInfo.getBgColor()) : null);
        if (msgInfo.getSegments() == null || msgInfo.getSegments().isEmpty()) {
            tvText.setMovementMethod(null);
            tvText.setText(msgInfo.getFullText());
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (MsgInfoTO.MsgSegmentTO segment : msgInfo.getSegments()) {
            if (TextUtils.isEmpty(segment.getText())) {
                continue;
            }
            // start is the offset where this segment begins, so each span covers only the text
            // just appended. For example, after "Hi " (3 chars), appending "you" gives a span from
            // 3 to 6.
            int start = text.length();
            text.append(segment.getText());
            // A segment with neither a valid colour nor a link is appended as plain text, with no
            // span.
            if (!isColor(segment.getColor()) && TextUtils.isEmpty(segment.getLink())) {
                continue;
            }
            if (TextUtils.isEmpty(segment.getLink())) {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(segment.getColor())), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A link without its own valid colour takes the view's current text colour as
                // #AARRGGBB. For example, opaque white (int -1) becomes #FFFFFFFF.
                String color = isColor(segment.getColor()) ? segment.getColor()
                        : String.format("#%08X", tvText.getCurrentTextColor());
                GameSystemMsgClickableSpan span = new GameSystemMsgClickableSpan(color, segment.getLink());
                span.setOnClickListener(this);
                text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvText.setText(text);
        // The link movement method lets the clickable spans receive taps; the two early returns
        // above clear it.
        tvText.setMovementMethod(MyLinkMovementMethod.getInstance());
    }

    private static boolean isColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void onClicked(View view, String link) {
        // With no game function provider set, a tap on a link does nothing.
        ChatSdkCallbacks.GameFuncProvider provider = ChatSdkHelper.get().getGameFuncProvider();
        if (provider != null) {
            provider.executeCommand(link);
        }
    }
}
