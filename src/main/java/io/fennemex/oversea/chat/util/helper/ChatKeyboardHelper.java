/*
 * Drives the chat input bar. It builds a KeyboardChangeHelper for the keyboard, emoji and
 * more-function panels, and passes itself to that helper three times as callbacks that supply
 * panel heights, icon changes and send requests. Text reaches sendText from the send button, from
 * the editor's send or Enter action, or from the helper's sendMsgClicked, and is forwarded with
 * any at-user mentions to the SendMsgCallback. A TextWatcher spots a freshly typed "@" and, in
 * eligible groups, opens the at-user picker, whose choice comes back through onUserChose. The
 * keyboard height is kept in preferences, and onDestroy unregisters from KeyboardHeightUtil.
 */
package io.fennemex.oversea.chat.util.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.SendMsgCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.PrefHelper;
import io.fennemex.oversea.chat.ui.fragments.AtUserLayout;
import io.fennemex.oversea.chat.ui.widgets.ChatEditText;
import io.fennemex.oversea.chat.ui.widgets.ChatFuncLayout;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.util.keyboardhelper.GetLayoutHeightCallback;
import io.fennemex.oversea.customer.util.keyboardhelper.IconChangeCallback;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardChangeHelper;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;
import io.fennemex.oversea.customer.util.keyboardhelper.SendTextCallback;
import io.fennemex.oversea.customer.widget.OnBackKeyClickListener;

import java.util.List;

public class ChatKeyboardHelper implements KeyboardHeightUtil.OnKeyboardChangeListener, View.OnClickListener, OnBackKeyClickListener,
        AtUserLayout.OnAtUserItemChoseListener, GetLayoutHeightCallback, IconChangeCallback, SendTextCallback {

    private SendMsgCallback sendMsgCallback;
    private final KeyboardChangeHelper keyboardChangeHelper;

    /**
     * Last known keyboard height in px. It is loaded from preferences on construction and on
     * configuration change, and replaced whenever showKeyboard reports a new value.
     */
    private int keyboardHeight;
    private final ImageView imgSend;
    private final ChatEditText editView;

    private final ChatFuncLayout layoutFunc;
    private final ImageView imgEmoji;
    private final ImageView imgMoreFunc;

    /**
     * Set by onTextChanged when the latest edit inserted exactly "@". afterTextChanged reads it to
     * decide whether to open the picker.
     */
    private boolean isInputAtChar;
    /**
     * Offset of that "@" in the text, later used by onUserChose to delete it. For example, typing
     * "@" after "hi" stores 2.
     */
    private int start;


    public ChatKeyboardHelper(View rootLayout, RecyclerView listView, ChatFuncLayout layoutFunc, ChatEditText editView, ImageView imgEmoji, ImageView imgMoreFunc, ImageView imgSend) {

        // Registration with KeyboardHeightUtil follows right after, so keyboard show events reach
        // showKeyboard on this object.
        this.keyboardChangeHelper = new KeyboardChangeHelper(ChatSdkHelper.getGameActivity(), rootLayout, listView, editView, layoutFunc, imgEmoji, imgMoreFunc, this, this, this);
        KeyboardHeightUtil.addKeyboardChangeListener(this);

        this.editView = editView;
        this.imgSend = imgSend;
        this.layoutFunc = layoutFunc;
        this.imgEmoji = imgEmoji;
        this.imgMoreFunc = imgMoreFunc;

        // Restores the last saved height, so a value is known before the keyboard first opens in
        // this instance.
        keyboardHeight = PrefHelper.getKeyboardHeight(layoutFunc.getContext());
        initListener();
    }

    private void initListener() {
        imgSend.setOnClickListener(this);

        editView.setOnBackKeyClickListener(this);

        editView.addTextChangedListener(getTextWatcher());
        editView.setOnEditorActionListener(getEditorActionListener());
    }

    private TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action, or on an Enter key-down event. Returning true
                // consumes the event. Any other action returns false so default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {   //点击了换行
                    sendText();
                    return true;
                }
                return false;
            }
        };
    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit that replaced text without inserting exactly one character clears the
                // flag. Pure insertions and single-character replacements fall through to the "@"
                // check.
                if (before != 0 && count != 1) {
                    isInputAtChar = false;
                    return;
                }

                String sub = s.subSequence(start, start + count).toString();
                // Only an inserted sequence that is exactly "@" sets the flag. A pasted "a@"
                // leaves it false.
                isInputAtChar = sub.equals("@");
                ChatKeyboardHelper.this.start = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isInputAtChar) return;
                ChatGroup chatGroup = MainChatViewHelper.getCurrGroup();
                if (chatGroup == null) return;
                // The picker opens only in user groups, or in system groups whose label is 3, and
                // only when the SDK enables at-input.
                if ((chatGroup.getGroupType() == ChatGroup.TYPE_USER_GROUP || chatGroup.getSysGroupTypeLabel() == 3)
                        && ChatSdkHelper.get().isSupportInputAt()) {
                    reset();
                    AtUserLayout.open(editView.getContext(), chatGroup.getGroupId())
                            .setAtUserItemChoseListener(ChatKeyboardHelper.this);
                }
            }
        };
    }

    private void sendText() {
        // Authorization check 1 must return no error info. Otherwise its error is shown as a toast
        // and nothing is sent.
        AuthManagerHelper.AuthorErrorInfo info = AuthManagerHelper.isAuthorized(1);
        if (info != null) {
            ToastUtil.showChatToast(info.getError());
            return;
        }

        String text = editView.getContent();
        List<ChatMsgContent.AtUser> atUsers = editView.getAtUsers();
        // Sending needs text or at least one mention, so a message made of mentions alone still
        // goes out.
        if (TextUtils.isEmpty(text) && (atUsers == null || atUsers.size() == 0)) return;

        // The input is cleared only when a callback is set. Without one, the typed text stays in
        // the field.
        if (sendMsgCallback != null) {
            sendMsgCallback.sendText(text, atUsers);
            editView.setText("");
            reset();
        }
    }

    public void addEmojiLayout(View view) {
        keyboardChangeHelper.addEmojiLayout(view);
    }

    /**
     * Also registers keyboardChangeHelper.
     */
    public void addKeyboardChangeListener() {
        KeyboardHeightUtil.addKeyboardChangeListener(this);
        KeyboardHeightUtil.addKeyboardChangeListener(keyboardChangeHelper);
    }

    public void addMoreFuncLayout(View view) {
        keyboardChangeHelper.addMoreFuncLayout(view);
    }

    @Override
    public void closeKeyboard() {

    }

    @Override
    public int getEmojiHeight() {
        Context context = editView.getContext();
        int height;
        if (ChatUtil.isPortrait(context)) {
            // Portrait uses 196 dp and landscape 142 dp, each plus the func layout's bottom
            // margin.
            height = Util.dip2px(context, 196) + layoutFunc.getBottomMargin();
        } else {
            height = Util.dip2px(context, 142) + layoutFunc.getBottomMargin();
        }
        return height;
    }

    @Override
    public int getMoreFuncHeight() {
        Context context = layoutFunc.getContext();
        int height;
        if (ChatUtil.isPortrait(context)) {
            // Portrait uses 98 dp and landscape 94 dp, each plus the same bottom margin as the
            // emoji panel.
            height = Util.dip2px(context, 98) + layoutFunc.getBottomMargin();
        } else {
            height = Util.dip2px(context, 94) + layoutFunc.getBottomMargin();
        }
        return height;
    }

    public void initListHeight() {
        keyboardChangeHelper.initListHeight();
    }

    public boolean isShow() {
        return keyboardChangeHelper.isShow();
    }

    @Override
    public void onBackKeyClick() {

    }

    @Override
    public void onClick(View v) {
        if (v == imgSend) {
            // The button sends only when the keyboard helper reports text present. Otherwise the
            // click does nothing.
            if (keyboardChangeHelper.hasText()) sendText();
        }
    }

    public void onConfigurationChanged() {
        keyboardChangeHelper.onConfigurationChanged();
        // Rereads the saved height after the helper has adjusted to the new configuration.
        keyboardHeight = PrefHelper.getKeyboardHeight(editView.getContext());
    }

    public void onDestroy() {
        // Removes this object's listener and tears down the keyboard helper. Dropping the callback
        // makes any later sendText forward nothing.
        KeyboardHeightUtil.removeKeyboardChangeListener(this);

        keyboardChangeHelper.onDestroy();
        sendMsgCallback = null;
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onUserChose(ChatUser user) {
        Editable editable = editView.getText();
        // Removes the "@" stored at start before inserting the mention token, so the typed trigger
        // is replaced rather than left beside the mention.
        editable.delete(start, start + 1);
        editView.insertAtUser(user.getUid(), user.getRoleId(), user.getNickName());
    }

    public void reset() {
        keyboardChangeHelper.reset();
    }

    @Override
    public void sendMsgClicked() {
        sendText();
    }

    public void setSendMsgCallback(SendMsgCallback sendMsgCallback) {
        this.sendMsgCallback = sendMsgCallback;
    }

    @Override
    public void showEmojiIcon() {
        imgEmoji.setImageDrawable(ChatResource.drawable.dgchat_icon_emoji());
    }

    @Override
    public void showKeyboard(int keyboardHeight) {
        // Caches and persists the reported height, so the constructor and onConfigurationChanged
        // can restore it later.
        this.keyboardHeight = keyboardHeight;
        PrefHelper.saveKeyboardHeight(editView.getContext(), keyboardHeight);
    }

    @Override
    public void showKeyboardIcon() {
        imgEmoji.setImageDrawable(ChatResource.drawable.dgchat_icon_board());
    }

    @Override
    public void showSendOrExpandIcon() {
        // The more-function button shows the send icon while there is text, and the expand icon
        // when there is none.
        if (keyboardChangeHelper.hasText()) {
            imgMoreFunc.setImageDrawable(ChatResource.drawable.dgchat_icon_send());
        } else {
            imgMoreFunc.setImageDrawable(ChatResource.drawable.dgchat_icon_expand());
        }
    }
}
