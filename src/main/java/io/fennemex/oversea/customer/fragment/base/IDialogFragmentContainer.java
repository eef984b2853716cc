/*
 * Declares what the logic object can ask of its host: AbstractDialogFragment stores one and routes
 * its getters and actions through it, while the host receives the logic through setImpl. Both
 * platform and androidx managers and transactions are declared, so one interface fits either host.
 * A host throws on the kind it does not support, as AndroidAppDialogFragment does for androidx.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A DialogFragment, androidx or platform, that hosts an IDialogFragment. The plain Fragment
 * methods listed here are the ones both fragment classes already have.
 */
public interface IDialogFragmentContainer {
    /**
     * Called once, from the AbstractDialogFragment constructor; before that,
     * AndroidAppDialogFragment forwards nothing.
     */
    void setImpl(IDialogFragment impl);

    android.app.FragmentManager getAppFragmentManager();

    android.app.FragmentManager getAppChildFragmentManager();

    androidx.fragment.app.FragmentManager getSupportFragmentManager();

    androidx.fragment.app.FragmentManager getSupportChildFragmentManager();

    int show(android.app.FragmentTransaction transaction, String tag);

    void show(android.app.FragmentManager fm, String tag);

    int show(androidx.fragment.app.FragmentTransaction transaction, String tag);

    Activity getActivity();

    Dialog getDialog();

    View getView();

    Bundle getArguments();

    void setArguments(Bundle args);

    void setStyle(int style, int theme);

    /**
     * Read by AbstractDialogFragment.onCreateDialog to theme its default Dialog, so it reflects
     * the last setStyle call.
     */
    int getTheme();

    void setCancelable(boolean cancelable);

    boolean isAdded();

    void dismiss();

    void startActivityForResult(Intent intent, int requestCode);
}
