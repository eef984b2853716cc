package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;

import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.data.EmojiPageInfo;
import io.fennemex.oversea.customer.widget.CenterVerticalImageSpan;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The customer-service emoji: tokens such as "{smile}" in a text, each drawn as the picture of
 * that name from the emoji pack.
 */
public class CsEmojiHelper {

    /** Emoji token to the picture's file path, in the pack's order. */
    public static Map<String, String> emojiMap = new LinkedHashMap<>();

    private static final Pattern TOKEN = Pattern.compile("\\{[^{}]+\\}");

    public static void init(List<EmojiPageInfo> pages) {
        emojiMap.clear();
        for (EmojiPageInfo page : pages) {
            for (EmojiInfo info : page.getEmojiInfoList()) {
                emojiMap.put(info.getName(), info.getFilePath());
            }
        }
    }

    public static CharSequence generateEmojiText(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        setEmojiSpans(context, spannable, 0, text.length());
        return spannable;
    }

    /**
     * Gives each known token between start and end that has no span yet its picture.
     */
    public static void setEmojiSpans(Context context, Spannable text, int start, int end) {
        Matcher matcher = TOKEN.matcher(text);
        matcher.region(start, end);
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), CenterVerticalImageSpan.class).length > 0) {
                continue;
            }
            String path = emojiMap.get(matcher.group());
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                text.setSpan(new CenterVerticalImageSpan(context, bitmap, matcher.group()), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
