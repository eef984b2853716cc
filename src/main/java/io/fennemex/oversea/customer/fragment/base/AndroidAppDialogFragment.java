/*
 * Platform DialogFragment that carries an IDialogFragment set through setImpl. Almost every
 * callback runs the platform handling first and then forwards to impl when one is set;
 * onViewCreated and the two creation methods only consult impl. Child-fragment state is stripped
 * from both the incoming and the outgoing bundle, so child fragments are never rebuilt. A fragment
 * recreated from saved state, or created while its SdkStatus says not inited, dismisses itself in
 * onCreate. show and dismiss print their exceptions instead of passing them on, and every androidx
 * method throws IllegalArgumentException.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts an IDialogFragment on the platform DialogFragment, for Activities that are not
 * FragmentActivity. The platform twin of SupportV4DialogFragment: the androidx managers and
 * transactions cannot be used here.
 */
@SuppressWarnings(value = {"deprecation"})
public class AndroidAppDialogFragment extends DialogFragment implements IDialogFragmentContainer {
    // Null until setImpl is called; each forwarding method checks it, so without an impl this
    // behaves as a bare platform DialogFragment with no content view.
    protected IDialogFragment impl;
    // Bundle key that ensureBundleNoFragmentRestore removes, so the saved child-fragment state
    // never reaches the restore.
    static final String FRAGMENTS_TAG = "android:fragments";

    // Changes the given bundle in place and returns that same object; a null bundle passes through
    // untouched.
    private static Bundle ensureBundleNoFragmentRestore(Bundle bundle) {
        if (bundle != null) {
            bundle.remove(FRAGMENTS_TAG);
        }
        return bundle;
    }

    private boolean isSdkInited() {
        // An impl that does not implement SdkStatus, or no impl at all, counts as inited.
        if (impl instanceof SdkStatus) {
            return ((SdkStatus) impl).isSdkInited();
        }
        return true;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public FragmentManager getAppChildFragmentManager() {
        return super.getChildFragmentManager();
    }

    @Override
    public FragmentManager getAppFragmentManager() {
        return super.getFragmentManager();
    }

    @Override
    public androidx.fragment.app.FragmentManager getSupportChildFragmentManager() {
        // Reached only when a caller used the androidx path without checking
        // AbstractDialogFragment.isSupportV4.
        throw new IllegalArgumentException("should never call this method via androidx Fragment");
    }

    @Override
    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        throw new IllegalArgumentException("should never call this method via androidx Fragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (impl != null) {
            impl.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (impl != null) {
            impl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (impl != null) {
            impl.onAttach(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (impl != null) {
            impl.onAttach(context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (impl != null) {
            impl.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The child-fragment state is stripped before super sees the bundle, so no child fragment
        // is restored.
        super.onCreate(ensureBundleNoFragmentRestore(savedInstanceState));
        // A non-null bundle means the system rebuilt this fragment, and only the
        // AbstractDialogFragment constructor calls setImpl, so the rebuilt instance would show
        // nothing useful; it is dismissed and impl.onCreate is skipped.
        if (savedInstanceState != null || !isSdkInited()) {
            Log.e("AndroidApp", "restore or show Fragment without sdk inited!!!" + this + ", " + savedInstanceState);
            dismiss();
            return;
        }
        if (impl != null) {
            impl.onCreate(savedInstanceState);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without impl, the platform's default dialog is used.
        return (impl != null ? impl.onCreateDialog(savedInstanceState) : super.onCreateDialog(savedInstanceState));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (impl != null ? impl.onCreateView(inflater, container, savedInstanceState) : null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (impl != null) {
            impl.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (impl != null) {
            impl.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (impl != null) {
            impl.onDetach();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (impl != null) {
            impl.onDismiss(dialog);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // super still runs first so that its inflater is ready as the fallback; a non-null
        // inflater from impl replaces it, and AbstractDialogFragment's default of null keeps
        // super's.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        LayoutInflater implInflater = (impl != null ? impl.onGetLayoutInflater(savedInstanceState) : null);
        return implInflater != null ? implInflater : inflater;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (impl != null) {
            impl.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (impl != null) {
            impl.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (impl != null) {
            impl.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super has written the child-fragment state and before impl adds its own keys,
        // so impl's entries stay in the bundle while the child fragments are left out.
        ensureBundleNoFragmentRestore(outState);
        if (impl != null) {
            impl.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (impl != null) {
            impl.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (impl != null) {
            impl.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (impl != null) {
            impl.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void setImpl(IDialogFragment impl) {
        // Called from the AbstractDialogFragment constructor; from then on every forwarding method
        // reaches the new impl.
        this.impl = impl;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (impl != null) {
            impl.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // Exceptions thrown while showing, for example after state was saved, are printed and
            // -1 is returned in place of the commit id.
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            // Same guard as the transaction overload; a failure here leaves the fragment unshown
            // and only prints the exception.
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(androidx.fragment.app.FragmentTransaction transaction, String tag) {
        throw new IllegalArgumentException("should never call this method via androidx Fragment");
    }
}
