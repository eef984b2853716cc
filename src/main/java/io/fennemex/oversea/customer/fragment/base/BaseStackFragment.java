package io.fennemex.oversea.customer.fragment.base;

/**
 * A page of a BaseStackManagerFragment stack.
 */
public abstract class BaseStackFragment extends CsSdkBaseFragment {

    /**
     * Set by the manager right after it builds the page.
     */
    protected IStackFragmentManager stackFragmentManager;

    public BaseStackFragment(IDialogFragmentContainer container) {
        super(container);
    }

    public void setStackFragmentManager(IStackFragmentManager stackFragmentManager) {
        this.stackFragmentManager = stackFragmentManager;
    }

    /**
     * Returning false lets the manager pop this page.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
