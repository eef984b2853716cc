/*
 * Attaches an icon to an EditText's right compound-drawable slot and turns taps on that icon into
 * a listener call. The wrapper registers itself as the field's focus, text and touch listener.
 * Focus and text changes decide whether the icon is shown, and the touch handler checks whether a
 * released touch lies over it. The delete variant hides the icon while the field is empty or
 * unfocused and clears the text when tapped. The search variant always keeps its icon shown and
 * passes taps to a listener supplied by the caller.
 */
package io.fennemex.oversea.chat.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class RightDrawableWrapper implements View.OnFocusChangeListener, TextWatcher, View.OnTouchListener {
    private final EditText editText;
    /**
     * When true, the icon stays shown even when setClearIconVisible(false) is called.
     */
    private final boolean emptyShow;
    private final Drawable icon;
    private OnRightDrawableClickListener rightDrawableClickListener;

    public static class DeleteDrawableClickListener implements OnRightDrawableClickListener {
        private final EditText editText;

        public DeleteDrawableClickListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onRightDrawableClicked() {
            if (editText != null) {
                editText.setText("");
            }
        }
    }

    public interface OnRightDrawableClickListener {
        void onRightDrawableClicked();
    }

    private RightDrawableWrapper(EditText editText, Drawable icon, boolean emptyShow) {
        this.editText = editText;
        this.icon = icon;
        this.emptyShow = emptyShow;
        init();
    }

    /**
     * Right padding is set to 0 so the icon sits at the edge; the hit test in onTouch depends on
     * this padding.
     */
    public static RightDrawableWrapper createDeleteWrapper(EditText editText) {
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), 0, editText.getPaddingBottom());
        RightDrawableWrapper wrapper = new RightDrawableWrapper(editText, ChatResource.drawable.dgchat_icon_cancel(), false);
        wrapper.setRightDrawableClickListener(new DeleteDrawableClickListener(editText));
        return wrapper;
    }

    public static RightDrawableWrapper createSearchWrapper(EditText editText, OnRightDrawableClickListener onRightDrawableClickListener) {
        RightDrawableWrapper wrapper = new RightDrawableWrapper(editText, ChatResource.drawable.dgchat_icon_search(), true);
        wrapper.setRightDrawableClickListener(onRightDrawableClickListener);
        return wrapper;
    }

    /**
     * Bounds must be set because setCompoundDrawables draws with the drawable's own bounds rather
     * than its intrinsic size. setOnFocusChangeListener and setOnTouchListener replace any
     * listener set on the field earlier.
     */
    private void init() {
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        setClearIconVisible(false);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Only drops the click listener; the wrapper stays registered on the EditText.
     */
    public void onDestroy() {
        rightDrawableClickListener = null;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (editText == null) {
            return;
        }
        // On gaining focus, the icon follows whether there is text, and the cursor moves to the
        // end.
        if (hasFocus) {
            setClearIconVisible(editText.getText().length() > 0);
            editText.setSelection(editText.getText().toString().length());
            return;
        }
        setClearIconVisible(false);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every edit whatever the focus, so typing shows the icon and clearing the text
        // hides it unless emptyShow is set.
        setClearIconVisible(charSequence.length() > 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Index 2 is the right drawable; while it is not shown, no touch is treated as an icon
        // tap.
        if (editText.getCompoundDrawables()[2] != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Touch released inside the horizontal bounds of the right drawable
            boolean isInnerWidth = motionEvent.getX() > ((float) (editText.getWidth() - editText.getPaddingRight() - icon.getIntrinsicWidth())) && motionEvent.getX() < ((float) (editText.getWidth() - editText.getPaddingRight()));
            // For example, a width of 300, right padding of 0 and an icon width of 48 give a hit
            // range of x strictly between 252 and 300. A hit consumes the event without passing it
            // to the EditText.
            if (isInnerWidth) {
                OnRightDrawableClickListener onRightDrawableClickListener = rightDrawableClickListener;
                if (onRightDrawableClickListener != null) {
                    onRightDrawableClickListener.onRightDrawableClicked();
                }
                return true;
            }
        }
        // Every other touch goes to the EditText's own touch handling, and that result is
        // returned.
        return editText.onTouchEvent(motionEvent);
    }

    /**
     * Only the right slot is replaced; the left, top and bottom drawables are passed back
     * unchanged. With emptyShow false, passing false removes the icon; with emptyShow true, the
     * icon is set either way.
     */
    public void setClearIconVisible(boolean visible) {
        if (editText == null) {
            return;
        }
        Drawable drawable = visible ? icon : null;
        if (!visible) {
            drawable = emptyShow ? icon : null;
        }
        editText.setCompoundDrawables(editText.getCompoundDrawables()[0], editText.getCompoundDrawables()[1], drawable, editText.getCompoundDrawables()[3]);
    }

    public void setRightDrawableClickListener(OnRightDrawableClickListener rightDrawableClickListener) {
        this.rightDrawableClickListener = rightDrawableClickListener;
    }
}
