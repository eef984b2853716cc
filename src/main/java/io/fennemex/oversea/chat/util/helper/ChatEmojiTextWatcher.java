package io.fennemex.oversea.chat.util.helper;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

import io.fennemex.oversea.chat.ui.widgets.ChatEditText;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.customer.widget.CenterVerticalImageSpan;

/**
 * Shows each "{name}" emoji code typed into the chat input as its image, once the closing brace is
 * in. Text that already carries an image (pasted emoji, @ mentions) is left as it is.
 */
public class ChatEmojiTextWatcher implements TextWatcher {
    private final ChatEditText editText;
    private int changeStart;
    private int changeCount;

    public ChatEmojiTextWatcher(ChatEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeStart = start;
        changeCount = count;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (changeCount == 0) {
            return;
        }
        String text = editable.toString();
        int changeEnd = Math.min(changeStart + changeCount, text.length());
        // The code may have been typed across several changes, so the region runs from the last
        // "{" before the change to the first "}" after it.
        int regionStart = text.lastIndexOf('{', changeStart);
        if (regionStart < 0) {
            regionStart = changeStart;
        }
        int close = text.indexOf('}', Math.max(changeEnd - 1, 0));
        int regionEnd = close < 0 ? changeEnd : close + 1;
        if (regionStart >= regionEnd) {
            return;
        }
        int emojiSize = ChatUtil.getEmojiSize(editText.getContext());
        CharSequence converted = ChatEmojiHelper.generateEmojiText(editText.getContext(),
                text.substring(regionStart, regionEnd), emojiSize, emojiSize);
        if (!(converted instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) converted;
        for (CenterVerticalImageSpan span : spanned.getSpans(0, spanned.length(), CenterVerticalImageSpan.class)) {
            int start = regionStart + spanned.getSpanStart(span);
            int end = regionStart + spanned.getSpanEnd(span);
            if (editable.getSpans(start, end, CenterVerticalImageSpan.class).length == 0) {
                editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
