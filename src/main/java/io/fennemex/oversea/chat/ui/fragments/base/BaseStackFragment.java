/*
 * Page hosted inside a stack manager. push() injects the manager through setStackFragmentManager,
 * and the default onBackPressed() returning false lets the manager pop this page.
 */
package io.fennemex.oversea.chat.ui.fragments.base;

import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;

public abstract class BaseStackFragment extends ChatSdkBaseFragment {

    protected IStackFragmentManager stackFragmentManager;

    public BaseStackFragment(IDialogFragmentContainer container) {
        super(container);
    }

    public IStackFragmentManager getStackFragmentManager() {
        return stackFragmentManager;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void setStackFragmentManager(IStackFragmentManager stackFragmentManager) {
        this.stackFragmentManager = stackFragmentManager;
    }
}
