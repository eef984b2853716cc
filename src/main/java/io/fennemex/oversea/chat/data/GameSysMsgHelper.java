/*
 * Turns a game system message's HTML text into what the chat list shows. The text comes from the
 * message's own content when it has no content object; otherwise it comes from the value
 * GameFuncCacheHelper has cached, which is null until loading finishes. For display, each link
 * becomes a clickable span that passes its target to the game provider's executeCommand. For the
 * intro, markup is stripped to plain text.
 */
package io.fennemex.oversea.chat.data;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.distribute.util.MyLinkMovementMethod;

public class GameSysMsgHelper {

    public static void bindGameSysMsg(ChatEntity entity, TextView contentView) {
        if (entity.getContentObj() == null) {
            setGameSysMsgText(contentView, entity.getContent());
        } else {
            // Only reads the cache, so a null while loading leaves the view empty.
            setGameSysMsgText(contentView, GameFuncCacheHelper.<String>get(entity));
        }
    }

    /**
     * Returns plain text with HTML markup removed, or "" when no text is available.
     */
    public static String getGameSysMsgIntro(ChatMsg msg) {
        final String text;
        if (msg.getContentObj() == null) {
            text = msg.getContent();
        } else {
            text = GameFuncCacheHelper.<String>get(msg);
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        final Spanned sysLink;
        // The flags overload of Html.fromHtml exists only from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLink = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, null, null);
        } else {
            sysLink = Html.fromHtml(text);
        }
        return sysLink.toString();
    }

    private static void setGameSysMsgText(TextView contentView, String text) {
        if (TextUtils.isEmpty(text)) {
            contentView.setText("");
            return;
        }
        final Spanned sysLink;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLink = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, null, null);
        } else {
            sysLink = Html.fromHtml(text);
        }
        // A mutable copy lets each URLSpan be replaced by a custom span over the same range.
        final SpannableStringBuilder ssb = new SpannableStringBuilder(sysLink);
        final URLSpan[] urls = ssb.getSpans(0, sysLink.length(), URLSpan.class);
        for (int i = 0; i < urls.length; ++i) {
            final int start = ssb.getSpanStart(urls[i]);
            final int end = ssb.getSpanEnd(urls[i]);
            final int flag = ssb.getSpanFlags(urls[i]);
            // Captured in each loop pass so each span's click passes its own link target.
            final String url = urls[i].getURL();
            ClickableSpan newClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ChatSdkCallbacks.GameFuncProvider gameFuncProvider = ChatSdkHelper.get().getGameFuncProvider();
                    if (gameFuncProvider != null) {
                        gameFuncProvider.executeCommand(url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link colour from the base draw state is kept, but the underline is
                    // turned off.
                    ds.setUnderlineText(false);
                }
            };

            // 清除原有的优先级位，再设置新的优先级
            ssb.setSpan(newClickSpan, start, end, (flag & (~0xff0000)) | 0x7b0000);
            ssb.removeSpan(urls[i]);
        }

        contentView.setText(ssb, TextView.BufferType.SPANNABLE);
        // TextView passes taps to ClickableSpans only through a movement method, so one is set
        // each time non-empty text is bound.
        contentView.setMovementMethod(MyLinkMovementMethod.getInstance());
    }
}
