/*
 * Keeps a small state machine (none, keyboard, emoji panel, more panel) and sizes FuncLayout to
 * match. Clicks and touches on the input change the state directly, while KeyboardHeightUtil
 * reports the real keyboard through the listener methods; showKeyboard then makes FuncLayout as
 * tall as the keyboard, because the window does not resize. The owner adds both panels before use,
 * forwards configuration changes and calls onDestroy to leave the static listener list.
 */
package io.fennemex.oversea.customer.util.keyboardhelper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Switches the space under an input bar between the keyboard, the emoji panel and the more
 * panel: the emoji button toggles emoji and keyboard, the more button toggles the more panel or
 * sends when there is text, and a touch on the input brings the keyboard back.
 */
public class KeyboardChangeHelper implements KeyboardHeightUtil.OnKeyboardChangeListener {
    private static final int NONE = 0;
    private static final int KEYBOARD = 1;
    private static final int EMOJI = 2;
    private static final int MORE = 3;

    private final View rootLayout;
    private final RecyclerView listView;
    private final EditText editText;
    private final FuncLayout funcLayout;
    private final GetLayoutHeightCallback heightCallback;
    private final IconChangeCallback iconCallback;
    private final SendTextCallback sendCallback;
    private View emojiLayout;
    private View moreFuncLayout;
    /**
     * Only the keyboard listener sets KEYBOARD. The emoji click and the input touch ask for the
     * keyboard and leave the state as it is until the layout listener reports it.
     */
    private int state = NONE;

    public KeyboardChangeHelper(Activity activity, View rootLayout, RecyclerView listView, EditText editText,
                                FuncLayout funcLayout, ImageView imgEmoji, ImageView imgMoreFunc,
                                GetLayoutHeightCallback heightCallback, IconChangeCallback iconCallback,
                                SendTextCallback sendCallback) {
        this.rootLayout = rootLayout;
        this.listView = listView;
        this.editText = editText;
        this.funcLayout = funcLayout;
        this.heightCallback = heightCallback;
        this.iconCallback = iconCallback;
        this.sendCallback = sendCallback;
        // The listener goes into a static list, so onDestroy must remove it or this helper and its
        // views stay referenced.
        KeyboardHeightUtil.attach(activity);
        KeyboardHeightUtil.addKeyboardChangeListener(this);

        imgEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the emoji panel a click asks for the keyboard; from any other state, the
                // keyboard included, it hides the keyboard and opens the emoji panel.
                if (state == EMOJI) {
                    KeyboardHeightUtil.showKeyboard(KeyboardChangeHelper.this.editText);
                    KeyboardChangeHelper.this.iconCallback.showEmojiIcon();
                } else {
                    showPanel(EMOJI, emojiLayout, KeyboardChangeHelper.this.heightCallback.getEmojiHeight());
                    KeyboardChangeHelper.this.iconCallback.showKeyboardIcon();
                }
            }
        });
        imgMoreFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text in the input this button sends instead, whichever panel is open;
                // otherwise it toggles the more panel.
                if (hasText()) {
                    KeyboardChangeHelper.this.sendCallback.sendMsgClicked();
                } else if (state == MORE) {
                    reset();
                } else {
                    showPanel(MORE, moreFuncLayout, KeyboardChangeHelper.this.heightCallback.getMoreFuncHeight());
                    KeyboardChangeHelper.this.iconCallback.showEmojiIcon();
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP and only from a panel. Returning false lets the EditText
                // still take the touch, placing the cursor and focus.
                if (event.getAction() == MotionEvent.ACTION_UP && (state == EMOJI || state == MORE)) {
                    KeyboardHeightUtil.showKeyboard(KeyboardChangeHelper.this.editText);
                    KeyboardChangeHelper.this.iconCallback.showEmojiIcon();
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                KeyboardChangeHelper.this.iconCallback.showSendOrExpandIcon();
            }
        });
    }

    private void showPanel(int panelState, View panel, int height) {
        // The keyboard is hidden before the state is set, so its later close report finds the
        // state no longer KEYBOARD and leaves the panel open.
        KeyboardHeightUtil.hideKeyboard(editText);
        state = panelState;
        funcLayout.show(panel, height);
        scrollListToEnd();
    }

    private void scrollListToEnd() {
        final RecyclerView.Adapter<?> adapter = listView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            // Posted so the scroll runs after the new FuncLayout height is laid out; the item
            // count is read again inside in case items changed meanwhile.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.scrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }
    }

    public void addEmojiLayout(View view) {
        emojiLayout = view;
        // Panels start hidden; FuncLayout.show makes only the one asked for visible.
        view.setVisibility(View.GONE);
        funcLayout.addView(view);
    }

    public void addMoreFuncLayout(View view) {
        moreFuncLayout = view;
        view.setVisibility(View.GONE);
        funcLayout.addView(view);
    }

    /**
     * Called once the list has its content: shows its end above the input bar.
     */
    public void initListHeight() {
        rootLayout.requestLayout();
        scrollListToEnd();
    }

    /**
     * True while the keyboard or a panel is open.
     */
    public boolean isShow() {
        return state != NONE;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(editText.getText());
    }

    /**
     * Closes the keyboard and every panel.
     */
    public void reset() {
        KeyboardHeightUtil.hideKeyboard(editText);
        state = NONE;
        funcLayout.hide();
        iconCallback.showEmojiIcon();
    }

    public void onConfigurationChanged() {
        // Keyboard and panel heights depend on orientation, so everything closes and the next open
        // measures again.
        reset();
    }

    public void onDestroy() {
        KeyboardHeightUtil.removeKeyboardChangeListener(this);
    }

    @Override
    public void showKeyboard(int keyboardHeight) {
        state = KEYBOARD;
        // A null panel hides every child, leaving empty space as tall as the keyboard under the
        // bar; a later report with a new height only resizes it.
        funcLayout.show(null, keyboardHeight);
        iconCallback.showEmojiIcon();
        scrollListToEnd();
    }

    @Override
    public void closeKeyboard() {
        // A close report matters only while the keyboard is shown; an open emoji or more panel
        // stays.
        if (state == KEYBOARD) {
            state = NONE;
            funcLayout.hide();
        }
    }

    @Override
    public void onPaused() {
        // Closes the keyboard space when listening pauses, since no close report reaches this
        // helper while intercepted.
        if (state == KEYBOARD) {
            closeKeyboard();
        }
    }
}
