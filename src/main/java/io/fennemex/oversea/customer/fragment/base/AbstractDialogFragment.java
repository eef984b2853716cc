/*
 * Sits on the logic side of a two-way link. The constructor hands this object to its container
 * through setImpl, and from then on the container forwards its lifecycle callbacks here. The
 * getters and actions here call back into that container. A subclass overrides only the callbacks
 * it needs, and wherever a default returns null, the container's own behaviour applies.
 * isSdkInited is the gate that AndroidAppDialogFragment checks in onCreate before it lets this
 * logic run.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * Fragment logic that runs inside an IDialogFragmentContainer, so the same class works on an
 * androidx or a platform DialogFragment. Fragment calls are forwarded to the container; the
 * lifecycle callbacks do nothing until a subclass overrides them.
 */
public abstract class AbstractDialogFragment implements IDialogFragment, SdkStatus {
    /**
     * Set once in the constructor and never replaced; every accessor below goes through it, so a
     * null container already fails with NullPointerException at the setImpl call.
     */
    protected final IDialogFragmentContainer container;

    public AbstractDialogFragment(IDialogFragmentContainer container) {
        this.container = container;
        // setImpl runs before any subclass constructor body, so a subclass's own fields are still
        // unset if the container calls back during construction.
        container.setImpl(this);
    }

    public IDialogFragmentContainer getContainer() {
        return container;
    }

    public boolean isSupportV4() {
        // True only for the androidx container; AndroidAppDialogFragment throws
        // IllegalArgumentException from every androidx manager and transaction method, so callers
        // check this before choosing getSupportChildFragmentManager or getAppChildFragmentManager.
        return container instanceof DialogFragment;
    }

    public androidx.fragment.app.FragmentManager getSupportChildFragmentManager() {
        return container.getSupportChildFragmentManager();
    }

    public android.app.FragmentManager getAppChildFragmentManager() {
        return container.getAppChildFragmentManager();
    }

    public Activity getActivity() {
        return container.getActivity();
    }

    public Context getContext() {
        // The host Activity serves as the Context; before the container is attached it is null,
        // and getResources and both getString overloads then throw NullPointerException.
        return getActivity();
    }

    public Resources getResources() {
        return getActivity().getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public Dialog getDialog() {
        return container.getDialog();
    }

    public View getView() {
        return container.getView();
    }

    public Bundle getArguments() {
        return container.getArguments();
    }

    public void setArguments(Bundle args) {
        container.setArguments(args);
    }

    public void setStyle(int style, int theme) {
        container.setStyle(style, theme);
    }

    public void setCancelable(boolean cancelable) {
        container.setCancelable(cancelable);
    }

    public boolean isAdded() {
        return container.isAdded();
    }

    public void dismiss() {
        container.dismiss();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        container.startActivityForResult(intent, requestCode);
    }

    public int show(androidx.fragment.app.FragmentTransaction transaction, String tag) {
        // Returns whatever the container's show returns; AndroidAppDialogFragment throws on this
        // androidx overload and prints any exception from the platform one, returning -1.
        return container.show(transaction, tag);
    }

    public int show(android.app.FragmentTransaction transaction, String tag) {
        return container.show(transaction, tag);
    }

    @Override
    public boolean isSdkInited() {
        // Answering true lets AndroidAppDialogFragment.onCreate go on to forward; a subclass that
        // returns false makes the platform container log and dismiss itself before impl.onCreate
        // runs.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * A plain dialog in the container's theme, as DialogFragment makes by default.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Themed by the container's getTheme, which is what setStyle changed; CommonDialogFragment
        // falls back to this when it was given no dialog.
        return new Dialog(getActivity(), container.getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view leaves the dialog with no content from this logic; a subclass supplies its
        // layout by overriding this.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Null keeps the container's own inflater.
     */
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // AndroidAppDialogFragment keeps the inflater from its own super call whenever this
        // returns null, so overriding is only needed to replace it.
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }
}
