/*
 * Process-wide static watcher: attach puts one global layout listener on an Activity's decor view,
 * and on each layout the listener compares the visible frame with the root height to decide
 * whether a keyboard is open and how tall. Changes go to every registered listener unless
 * interception is on. setWinSoftInputMode and restoreWinSoftInputMode switch the window to
 * adjust-nothing and back, saving the Activity's own mode once.
 */
package io.fennemex.oversea.customer.util.keyboardhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the game Activity's window for the soft keyboard and tells the listeners its height.
 * While an SDK window is open the Activity does not resize for the keyboard
 * (setWinSoftInputMode), so the SDK makes room itself.
 */
public class KeyboardHeightUtil {

    public interface OnKeyboardChangeListener {
        void showKeyboard(int keyboardHeight);

        void closeKeyboard();

        /** Listening stops for a while (another page lies on top). */
        void onPaused();
    }

    private static final List<OnKeyboardChangeListener> listeners = new ArrayList<>();
    /**
     * Weak, so a finished Activity can still be collected while this class refers to it.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static boolean intercepted;
    private static int keyboardHeight;
    /**
     * Null when nothing is saved. softInputModeWanted remembers a request made while no Activity
     * was attached, so attach can apply it.
     */
    private static Integer savedSoftInputMode;
    private static boolean softInputModeWanted;

    private static final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            View decor = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int rootHeight = decor.getRootView().getHeight();
            // The part of the window below the visible frame, taken by the keyboard or the
            // navigation bar.
            int height = rootHeight - visible.bottom;
            // Less than a fifth of the window is a navigation bar, not a keyboard.
            if (height > rootHeight / 5) {
                // Only a change of height is reported, so repeated layouts with the same keyboard
                // send nothing; a new height, such as from switching keyboards, is reported as
                // shown again.
                if (height != keyboardHeight) {
                    keyboardHeight = height;
                    dispatch(true);
                }
            } else if (keyboardHeight > 0) {
                // Zeroing first means only one close is sent per open.
                keyboardHeight = 0;
                dispatch(false);
            }
        }
    };

    private static void dispatch(boolean shown) {
        // While intercepted, keyboardHeight still follows the window but nobody is told, so after
        // recovery listeners hear only the next change.
        if (intercepted) {
            return;
        }
        for (OnKeyboardChangeListener listener : new ArrayList<>(listeners)) {
            if (shown) {
                listener.showKeyboard(keyboardHeight);
            } else {
                listener.closeKeyboard();
            }
        }
    }

    /**
     * Starts watching activity's window; a soft-input mode asked for before is applied now.
     */
    static synchronized void attach(Activity activity) {
        Activity old = activityRef.get();
        if (activity == null || activity == old) {
            return;
        }
        // Switching Activity takes the listener off the old window and forgets its saved mode,
        // which belonged to that window.
        if (old != null) {
            old.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            savedSoftInputMode = null;
        }
        activityRef = new WeakReference<>(activity);
        // Zeroed so the new window's first keyboard is reported even at the same height.
        keyboardHeight = 0;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Replays a setWinSoftInputMode that was asked for while no Activity, or another one, was
        // attached.
        if (softInputModeWanted) {
            setWinSoftInputMode();
        }
    }

    public static synchronized void addKeyboardChangeListener(OnKeyboardChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeKeyboardChangeListener(OnKeyboardChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stops telling the listeners until recoverKeyboardChangeListener.
     */
    public static void interceptKeyboardChangeListener() {
        // Repeated calls are ignored; listeners get onPaused before dispatch stops.
        if (intercepted) {
            return;
        }
        for (OnKeyboardChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPaused();
        }
        intercepted = true;
    }

    public static void recoverKeyboardChangeListener() {
        intercepted = false;
    }

    /**
     * The next layout reports the keyboard anew, at the new window size.
     */
    public static void onConfigurationChanged() {
        // Without this, a keyboard of the same pixel height after rotation would not be reported.
        keyboardHeight = 0;
    }

    public static void showKeyboard(EditText editText) {
        // Attaches the input's Activity first so its keyboard is watched; a context that is not an
        // Activity is skipped.
        if (editText.getContext() instanceof Activity) {
            attach((Activity) editText.getContext());
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the Activity from resizing or panning for the keyboard, remembering its own mode.
     */
    public static synchronized void setWinSoftInputMode() {
        softInputModeWanted = true;
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Saves only on the first call, so a second call does not store the already changed mode
        // as the Activity's own.
        if (savedSoftInputMode == null) {
            savedSoftInputMode = attrs.softInputMode;
        }
        // Clears only the adjust bits and sets ADJUST_NOTHING, keeping the state bits of the
        // Activity's mode.
        int mode = (attrs.softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        activity.getWindow().setSoftInputMode(mode);
    }

    public static void restoreWinSoftInputMode() {
        restoreWinSoftInputMode(true);
    }

    /**
     * Gives the Activity back its own soft-input mode, and hides the keyboard when hideKeyboard.
     */
    public static synchronized void restoreWinSoftInputMode(boolean hideKeyboard) {
        // Cleared first so a later attach does not reapply adjust-nothing, even when no Activity
        // is attached now.
        softInputModeWanted = false;
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (savedSoftInputMode != null) {
            activity.getWindow().setSoftInputMode(savedSoftInputMode);
            savedSoftInputMode = null;
        }
        if (hideKeyboard) {
            // Uses the decor view's token, so the keyboard closes whichever view holds focus.
            View decor = activity.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
            }
        }
    }
}
