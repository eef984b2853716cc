/*
 * Common base for chat pages. It adds a root-view findViewById helper, the chat-styled loading
 * dialog and an SDK readiness check on top of BaseFragment.
 */
package io.fennemex.oversea.chat.ui.fragments.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.customer.fragment.base.BaseFragment;
import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;

public abstract class ChatSdkBaseFragment extends BaseFragment {
    public ChatSdkBaseFragment(IDialogFragmentContainer iDialogFragmentContainer) {
        super(iDialogFragmentContainer);
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    protected Dialog getProgressDialog(Activity activity, String str, boolean z) {
        LoadingProgressDialog mWaitingDialog = new LoadingProgressDialog(getActivity());
        mWaitingDialog.setText(str);
        mWaitingDialog.setCancelable(z);
        return mWaitingDialog;
    }

    @Override
    public boolean isSdkInited() {
        // Reports ready once ChatSdkHelper says all initialisation is complete.
        return !ChatSdkHelper.get().notInitAllComplete();
    }
}
