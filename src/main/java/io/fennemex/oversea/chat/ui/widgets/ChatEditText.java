/*
 * Chat input field that caps its text at 1000 characters, converts emoji text as it is typed or
 * pasted, and embeds @-mentions as image spans. insertAtUser wraps "@nickname " in a span whose
 * drawable carries the user's uid, role id and nickname. getAtUsers reads those drawables back to
 * build the list of mentioned users. Pasting goes through the same emoji conversion and length
 * cap, and a release of the back key before the IME sees it is forwarded to a listener. The static
 * generateAtStr works on already-built message text, coloring the mention substrings it finds.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;

import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.ChatEmojiHelper;
import io.fennemex.oversea.chat.util.helper.ChatEmojiTextWatcher;
import io.fennemex.oversea.customer.widget.CenterVerticalImageSpan;
import io.fennemex.oversea.customer.widget.OnBackKeyClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChatEditText extends EditText {

    /**
     * Limit on the editable's length, checked by appendEmoji, insertAtUser and the paste handler.
     */
    public final int MAX_LENGTH = 1000;

    public static final String atStr = "@";
    public static final char atEndFlag = ' ';
    public static final String AT_ALL = "AT_ALL";

    private OnBackKeyClickListener onBackKeyClickListener;

    public ChatEditText(Context context) {
        this(context, null);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressWarnings("unused")
    public static SpannableString generateAtStr(boolean isRight, List<ChatMsgContent.AtUser> atUsers, String content) {
        // Null content becomes empty, and with no mentions the text is returned without any
        // coloring.
        if (TextUtils.isEmpty(content)) content = "";
        if (atUsers == null || atUsers.size() == 0) {
            return new SpannableString(content);
        }

        // When the content is empty the text is built from the mentions alone, e.g. users a and b
        // give "@a @b ".
        if (TextUtils.isEmpty(content)) {
            StringBuilder sb = new StringBuilder();
            for (ChatMsgContent.AtUser user : atUsers) {
                sb.append(atStr).append(user.getAtNickName()).append(atEndFlag);
            }
            content = sb.toString();
        }

        SpannableString newStr = new SpannableString(content);
        // When isRight is true, mentions take the right-item text color; otherwise they take the
        // input mention color.
        int atColor = isRight ? ChatResource.color.dgchat_main_item_right_text() :
                ChatResource.color.dgchat_main_input_at_color();
        for (ChatMsgContent.AtUser user : atUsers) {
            String atStr = ChatEditText.atStr + user.getAtNickName() + ChatEditText.atEndFlag;
            // Only the first occurrence of each mention is colored, and a mention that does not
            // appear in the content is skipped.
            int start = content.indexOf(atStr);
            int end = start + atStr.length();

            if (start == -1 || end > content.length()) {
                continue;
            }

            ForegroundColorSpan at = new ForegroundColorSpan(atColor);
            newStr.setSpan(at, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return newStr;
    }

    /**
     * Every constructor path reaches init exactly once, so a single emoji watcher is attached.
     */
    private void init() {
        addTextChangedListener(new ChatEmojiTextWatcher(this));
    }

    public void appendEmoji(String emoji) {
        // The check uses the raw emoji string; if it would push past the limit, the emoji is
        // dropped whole rather than cut.
        if (getText().length() + emoji.length() > MAX_LENGTH) {
            return;
        }
        // The emoji is inserted at the selection end and does not replace a selected range.
        int index = getSelectionEnd();
        int emojiSize = ChatUtil.getEmojiSize(getContext());
        CharSequence sequence = ChatEmojiHelper.generateEmojiText(getContext(), emoji, emojiSize, emojiSize);
        Editable editable = getText();
        editable.insert(index, sequence);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key release fires the listener, and the event still goes on to super, so
        // default back handling continues.
        if (onBackKeyClickListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public List<ChatMsgContent.AtUser> getAtUsers() {
        List<ChatMsgContent.AtUser> atUsers = new ArrayList<>();

        Editable editable = getText();
        // Mentions are recovered from the image spans, not from the text, so typed "@name " text
        // that never went through insertAtUser is not reported; drawables without a uid are
        // skipped.
        CenterVerticalImageSpan[] imageSpans = editable.getSpans(0, editable.length(), CenterVerticalImageSpan.class);
        for (CenterVerticalImageSpan span : imageSpans) {
            Drawable drawable = span.getDrawable();
            if (drawable instanceof TextDrawable) {
                TextDrawable m = ((TextDrawable) drawable);
                if (m.uid == null) {
                    continue;
                }
                atUsers.add(new ChatMsgContent.AtUser(m.uid, m.roleId, m.nickName));
            }
        }

        return atUsers;
    }

    public String getContent() {
        return getText().toString();
    }

    public void insertAtUser(String uid, String roleId, String nickName) {
        Editable editable = getText();
        // A mention whose nickname is already present makes the call a no-op, even when the uid
        // differs.
        CenterVerticalImageSpan[] imageSpans = editable.getSpans(0, editable.length(), CenterVerticalImageSpan.class);
        for (CenterVerticalImageSpan span : imageSpans) {
            Drawable drawable = span.getDrawable();
            if (drawable instanceof TextDrawable) {
                TextDrawable m = ((TextDrawable) drawable);
                if (m.uid == null) {
                    continue;
                }
                if (m.nickName.equals(nickName)) {
                    return;
                }
            }
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(atStr).append(nickName).append(atEndFlag);

        // The mention is all-or-nothing against the limit: 995 characters plus "@abc " (5) reaches
        // exactly 1000 and fits, while 996 would refuse it.
        if (editable.length() + sb.length() > MAX_LENGTH) {
            return;
        }

        SpannableString spannableString = new SpannableString(sb.toString());
        TextDrawable textDrawable = new TextDrawable(sb.toString(),
                ChatResource.color.dgchat_main_input_at_color());
        textDrawable.setUid(uid);
        textDrawable.setRoleId(roleId);
        textDrawable.setNickName(nickName);
        // The span covers the whole "@nickname " text, so it is drawn, selected and deleted as one
        // unit.
        CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(textDrawable, sb.toString());
        spannableString.setSpan(imageSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(getSelectionEnd(), spannableString);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            // An empty clipboard consumes the paste without changing the text.
            if (clipboardManager.getText() == null) {
                return true;
            }
            String data = clipboardManager.getText().toString();

            Editable editable = getText();
            // The selection ends may be reversed, so min and max normalize them before the
            // replace.
            int selStart = Math.min(getSelectionStart(), getSelectionEnd());
            int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
            // remaining is the length left once the selection is replaced, and the pasted text is
            // cut to fit; e.g. 990 characters with 10 selected leaves 980, so at most 20 pasted
            // characters are kept.
            int remaining = editable.length() - (selEnd - selStart);
            if (data.length() + remaining > MAX_LENGTH) {
                data = data.substring(0, MAX_LENGTH - remaining);
            }

            int emojiSize = ChatUtil.getEmojiSize(getContext());
            CharSequence sequence = ChatEmojiHelper.generateEmojiText(getContext(), data, emojiSize, emojiSize);
            // Returning true after this replace stops the default paste, so clipboard text always
            // passes through the emoji conversion.
            editable.replace(selStart, selEnd, sequence);
            return true;
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    // internal class
    private static abstract class AtUserClickSpan extends ClickableSpan {
        private int color;
        private ChatMsgContent.AtUser atUser;

        /**
         * Clickable span that paints its text in a fixed color with no underline; a subclass
         * supplies onClick and reads the mentioned user back through getAtUser.
         */
        public AtUserClickSpan(ChatMsgContent.AtUser atUser, int color) {
            this.atUser = atUser;
            this.color = color;
        }

        public ChatMsgContent.AtUser getAtUser() {
            return atUser;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Drawable that renders a mention string as one picture sized to its text and also carries the
     * mentioned user's ids, which getAtUsers and insertAtUser read back directly.
     */
    private class TextDrawable extends Drawable {
        private Paint paint;
        private String text;
        private int color;

        private String uid;
        private String roleId;
        private String nickName;

        public TextDrawable(String text, int color) {
            this.text = text;
            this.color = color;

            paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            // The text size is fixed at 12 sp, converted with the enclosing view's display
            // metrics.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            // The bounds width is the measured text width rounded to the nearest pixel, and the
            // height is the font's recommended line spacing.
            setBounds(0, 0, (int) (paint.measureText(text) + 0.5f), paint.getFontMetricsInt(null));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();

            Rect bounds = getBounds();
            canvas.translate(bounds.left, bounds.top);

            // The baseline is placed so the text's vertical midpoint lands on the bounds center;
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down.
            float centerY = bounds.centerY() - ((paint.descent() + paint.ascent()) / 2);
            canvas.drawText(text, bounds.centerX(), centerY, paint);

            canvas.restore();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    // interface
    public interface OnAtUserClickListener {
        void onAtUserClicked(String uid, String nickName);
    }
}
