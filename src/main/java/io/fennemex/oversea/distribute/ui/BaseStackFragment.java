/*
 * Extends BaseFragment with a reference to the IStackFragmentManager that manages it; the
 * reference stays null until setStackFragmentManager is called. Its layout is inflated through the
 * skin wrapper's inflater, built from the attached context, instead of the inflater passed in.
 */
package io.fennemex.oversea.distribute.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.fennemex.oversea.distribute.ui.skin.SkinContextThemeWrapper;

/**
 * Base for fragments managed by an {@link IStackFragmentManager}.
 */
public abstract class BaseStackFragment extends BaseFragment {

    protected IStackFragmentManager stackFragmentManager;

    public IStackFragmentManager getStackFragmentManager() {
        return stackFragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(SkinContextThemeWrapper.getLayoutInflater(context), container, savedInstanceState);
    }

    public void setStackFragmentManager(IStackFragmentManager manager) {
        this.stackFragmentManager = manager;
    }
}
