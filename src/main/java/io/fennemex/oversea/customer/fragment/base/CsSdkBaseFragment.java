/*
 * Supplies BaseFragment's progress dialog as a LoadingProgressDialog carrying the tip text and the
 * cancel setting. It reports the SDK ready only when CsSdkHelper says both init and resource
 * loading succeeded.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.app.Dialog;

import io.fennemex.oversea.customer.CsSdkHelper;

public abstract class CsSdkBaseFragment extends BaseFragment {

    public CsSdkBaseFragment(IDialogFragmentContainer container) {
        super(container);
    }

    @Override
    protected Dialog getProgressDialog(Activity activity, String tips, boolean cancelable) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(getActivity());
        dialog.setText(tips);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public boolean isSdkInited() {
        return CsSdkHelper.get().isInitSuccess() && CsSdkHelper.get().isResourceInit();
    }

}
