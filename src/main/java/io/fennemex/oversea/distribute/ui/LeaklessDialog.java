/*
 * A Dialog that keeps its cancel, dismiss and show listeners in its own fields and calls them
 * directly, instead of passing them to Dialog's setters. Because the listeners never reach the
 * base class, the overrides of cancel(), dismiss() and show() rebuild the callback rules
 * themselves. They do this by reading Dialog's private fields and Window.isDestroyed() through
 * reflection. Each reflective reader returns false or null when the lookup or call fails.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import io.fennemex.oversea.distribute.util.reflection.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LeaklessDialog extends Dialog {

    private OnCancelListener onCancelListener;
    private OnDismissListener onDismissListener;
    private OnShowListener onShowListener;

    public LeaklessDialog(Context context, int theme) {
        super(context, theme);
    }

    private boolean get_mCanceled() {
        try {
            Field field = ReflectUtil.getField(Dialog.class, "mCanceled");
            Boolean val = (Boolean)field.get(this);
            return val.booleanValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private View get_mDecor() {
        try {
            Field field = ReflectUtil.getField(Dialog.class, "mDecor");
            return (View)field.get(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean get_mShowing() {
        try {
            Field field = ReflectUtil.getField(Dialog.class, "mShowing");
            Boolean val = (Boolean)field.get(this);
            return val.booleanValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean get_mWindowIsDestroyed() {
        try {
            Method method = ReflectUtil.getMethod(Window.class, "isDestroyed");
            Boolean result = (Boolean)method.invoke(getWindow());
            return result.booleanValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void set_mCanceled(boolean val) {
        try {
            Field field = ReflectUtil.getField(Dialog.class, "mCanceled");
            field.set(this, val);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        if (onCancelListener == null) {
            super.cancel();
            return;
        }
        // mCanceled is set before the listener runs, so a second cancel() call, even one made from
        // inside the listener, does not call the listener again. dismiss() follows in both cases.
        if (!get_mCanceled()) {
            set_mCanceled(true);
            onCancelListener.onCancel(this);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (onDismissListener == null) {
            super.dismiss();
            return;
        }
        // This state is captured before super.dismiss() so it describes the dialog as it was when
        // the dismissal began.
        View decor = get_mDecor();
        boolean showing = get_mShowing();
        boolean windowIsDestroyed = get_mWindowIsDestroyed();
        super.dismiss();
        // 我们只管 intentional dismiss
        boolean isBadDismiss = decor == null || !showing || windowIsDestroyed;
        if (!isBadDismiss) {
            onDismissListener.onDismiss(this);
        }
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        // The listener is kept only in this field, because super.setOnCancelListener is never
        // called. That is why cancel() above has to invoke it itself.
        onCancelListener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    @Override
    public void show() {
        if (onShowListener == null) {
            super.show();
            return;
        }
        // Read before super.show() so the listener runs only on a change from hidden to shown, not
        // when show() is called on a dialog that is already showing.
        boolean showing = get_mShowing();
        super.show();
        if (!showing) {
            onShowListener.onShow(this);
        }
    }
}
