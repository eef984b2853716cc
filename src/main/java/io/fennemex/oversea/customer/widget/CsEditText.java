/*
 * An EditText that shows emoji keys as inline images, caps emoji insertion and paste at 1000
 * characters, and reports back-key releases to a listener. Appended emoji get a
 * CenterVerticalImageSpan directly. Pasted text goes through CsEmojiHelper.generateEmojiText.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import io.fennemex.oversea.customer.util.CsEmojiHelper;
import io.fennemex.oversea.customer.util.CsEmojiTextWatcher;

public class CsEditText extends EditText {

    private OnBackKeyClickListener onBackKeyClickListener;

    public CsEditText(Context context) {
        this(context, null);
    }

    public CsEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor reaches init, so the watcher is attached once per instance.
        addTextChangedListener(new CsEmojiTextWatcher(this));
    }

    public void appendEmoji(String emojiKey) {
        // An emoji that would push the text past 1000 characters is dropped. Unlike paste, this
        // check does not count selected text as replaced.
        if (getText().length() + emojiKey.length() > 1000) {
            return;
        }
        int selectEnd = getSelectionEnd();
        SpannableString ss = new SpannableString(emojiKey);
        // The bitmap is decoded from the file path stored for the key. The key text itself stays
        // in the editable under the span.
        Bitmap bitmap = BitmapFactory.decodeFile(CsEmojiHelper.emojiMap.get(emojiKey));
        ss.setSpan(new CenterVerticalImageSpan(getContext(), bitmap, emojiKey), 0,
                emojiKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserted at the selection end; any selected text stays.
        getText().insert(selectEnd, ss);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Called for the back key's up event only. The event is still
        // passed on.
        if (onBackKeyClickListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP)
            onBackKeyClickListener.onBackKeyClick();
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager cmb = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // An empty clipboard consumes the paste and changes nothing.
            if (cmb.getText() == null)
                return true;
            String text = cmb.getText().toString();
            Editable editable = getText();
            // Normalised because the selection start can lie after its end.
            int selStart = Math.min(getSelectionStart(), getSelectionEnd());
            int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
            // Characters left once the selection is replaced. Length 990 with 5 selected leaves
            // 985, so a 30-character paste is cut to 15.
            int remaining = editable.length() - (selEnd - selStart);
            if (text.length() + remaining > 1000) {
                text = text.substring(0, 1000 - remaining);
            }
            CharSequence emojiSeq = CsEmojiHelper.generateEmojiText(getContext(), text);
            editable.replace(selStart, selEnd, emojiSeq);
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }
}
