/*
 * Dialog base whose show makes the dialog window take on the owner activity's system UI visibility
 * flags.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected Activity getActivity() {
        return getOwnerActivity();
    }

    @Override
    public void show() {
        // The window is shown unfocusable so that it gains focus only after the activity's system
        // UI flags have been copied to it. The flag is cleared afterwards so the dialog can take
        // input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        if (getActivity() != null && getActivity().getWindow() != null) {
            int sysFlag = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(sysFlag);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
