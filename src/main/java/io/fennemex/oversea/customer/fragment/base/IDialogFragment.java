/*
 * Lists the callbacks a container passes on to the logic object: the Fragment lifecycle plus the
 * DialogFragment's dialog and dismiss hooks. AbstractDialogFragment gives every method a default
 * that does nothing or returns null. Return values matter only where the container uses them:
 * onCreateDialog supplies the dialog, onCreateView the content, and onGetLayoutInflater may
 * replace the inflater.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragment logic a container (androidx or platform DialogFragment) forwards its lifecycle to.
 */
public interface IDialogFragment {
    void onAttach(Activity activity);

    void onAttach(Context context);

    /**
     * AndroidAppDialogFragment skips this call when it dismisses a restored fragment or one whose
     * SDK is not inited.
     */
    void onCreate(Bundle savedInstanceState);

    Dialog onCreateDialog(Bundle savedInstanceState);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onViewCreated(View view, Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onDetach();

    void onDismiss(DialogInterface dialog);

    void onSaveInstanceState(Bundle outState);

    void onHiddenChanged(boolean hidden);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    LayoutInflater getLayoutInflater(Bundle savedInstanceState);

    /**
     * A null return tells AndroidAppDialogFragment to keep the inflater its own super call
     * produced.
     */
    LayoutInflater onGetLayoutInflater(Bundle savedInstanceState);

    void setUserVisibleHint(boolean isVisibleToUser);
}
