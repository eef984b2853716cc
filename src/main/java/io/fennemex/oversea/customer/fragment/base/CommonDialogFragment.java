package io.fennemex.oversea.customer.fragment.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a ready-made Dialog (such as a progress dialog) as a dialog fragment.
 */
public class CommonDialogFragment extends AbstractDialogFragment {
    private Dialog dialog;
    private DialogInterface.OnCancelListener onCancelListener;

    public CommonDialogFragment(IDialogFragmentContainer container) {
        super(container);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    /**
     * Runs after the container has set its own cancel listener on the dialog, so the caller's
     * listener replaces it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (dialog != null && onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
    }
}
