/*
 * Hosts a screen inside a dialog fragment container, which is a support-library fragment when the
 * context is a FragmentActivity and a platform fragment otherwise. Subclasses supply the root view
 * and a progress dialog, and may override the style hooks that onCreate, onActivityCreated and
 * onStart read to shape the dialog window. onCreate builds a themed context wrapper, and
 * resources, strings and inflaters are then taken from it, so those lookups depend on onCreate
 * having run. The request codes a subclass returns are registered with ActivityResultHelper in
 * onCreate and unregistered in onDestroy.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.fennemex.oversea.customer.fragment.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.customer.util.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseFragment extends AbstractDialogFragment implements ActivityResultHelper.OnActivityResultListener {
    /**
     * Resolved once per class load; either field is null when the declared field cannot be found.
     */
    private static final Field sChildFragmentManagerField = getChildFragmentManagerField(Fragment.class);
    private static final Field sAppChildFragmentManagerField = getChildFragmentManagerField(android.app.Fragment.class);
    /**
     * Serialises showProgress and dismissProgress, so that mProgressDialogFragment changes under
     * one lock.
     */
    private final Object mLock = new Object();
    /**
     * Kept after the view is destroyed; onCreateView reuses it until viewDestroyed is set.
     */
    protected View rootView;
    /**
     * Set in onCreate; getContext, getResources, getString and the inflater overrides all read it,
     * so they need onCreate to have run.
     */
    protected Context mContext;
    protected int orientation;
    /**
     * True only in an onCreateView call that inflated a new root view.
     */
    protected boolean needCreateView;
    /**
     * Private and only ever set to true, so once the view is destroyed every later onCreateView
     * inflates a fresh root.
     */
    private boolean viewDestroyed;
    private CommonDialogFragment mProgressDialogFragment;

    public BaseFragment(IDialogFragmentContainer container) {
        super(container);
    }

    /**
     * Makes the named field readable by reflection; on NoSuchFieldException it prints the trace
     * and returns null.
     */
    private static Field getChildFragmentManagerField(Class clazz) {
        try {
            Field f = clazz.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads fragmentType with the context's class loader and calls its constructor taking an
     * IDialogFragmentContainer. For example, a plain Activity gets an AndroidAppDialogFragment
     * container. Any of the five caught reflection errors yields null, while a loaded class that
     * is not a BaseFragment throws an uncaught ClassCastException.
     */
    public static BaseFragment instantiate(Context context, String fragmentType, Bundle args) {
        IDialogFragmentContainer container = null;
        if (context instanceof FragmentActivity) {
            container = new SupportV4DialogFragment();
        } else {
            container = new AndroidAppDialogFragment();
        }
        try {
            Class<?> fragmentClass = context.getClassLoader().loadClass(fragmentType);
            Constructor constructor = fragmentClass.getDeclaredConstructor(new Class[]{IDialogFragmentContainer.class});
            BaseFragment baseFragment = (BaseFragment) constructor.newInstance(new Object[]{container});
            baseFragment.setArguments(args);
            return baseFragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    abstract protected View onCreateRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedState);

    abstract protected Dialog getProgressDialog(Activity activity, String tips, boolean cancelable);

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean dimBehind() {
        return true;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * Only values above zero are applied, so 0 keeps the theme's window animation.
     */
    protected int getWindowAnimationStyle() {
        return 0;
    }

    /**
     * Width then height, applied in onStart and onConfigurationChanged; the array needs at least
     * two entries.
     */
    protected int[] getWindowSize() {
        return new int[] {
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT
        };
    }

    /**
     * Null, or fewer than two entries, keeps the default gravity; otherwise the values become x
     * and y from the top-left corner.
     */
    protected int[] getLocationOffset() {
        return null;
    }

    protected boolean clickThrough() {
        return false;
    }

    /**
     * Both helpers do nothing while the fragment has no activity.
     */
    protected void setResult(int resultCode, Intent data) {
        Activity a = getActivity();
        if (a != null) {
            a.setResult(resultCode, data);
        }
    }

    protected void sendBroadcast(Intent intent) {
        Activity a = getActivity();
        if (a != null) {
            a.sendBroadcast(intent);
        }
    }

    public void showProgress(String tips, DialogInterface.OnCancelListener cancel) {
        showProgress(tips, cancel, true);
    }

    /**
     * Any earlier progress dialog is dismissed first, so the field only ever holds the newest one.
     * The tag is the dialog's class name. The two branches differ only in the container type and
     * the child manager used.
     */
    public void showProgress(String tips, DialogInterface.OnCancelListener cancel, boolean cancelable) {
        if (getActivity() == null) {
            return;
        }
        synchronized (mLock) {
            dismissProgress();

            Dialog dialog = getProgressDialog(getActivity(), tips, cancelable);
            String tag = dialog.getClass().getName();

            if (isSupportV4()) {
                FragmentTransaction transaction = getSupportChildFragmentManager().beginTransaction();
                SupportV4DialogFragment container = new SupportV4DialogFragment();
                mProgressDialogFragment = new CommonDialogFragment(container);
                mProgressDialogFragment.setDialog(dialog);
                mProgressDialogFragment.setCancelable(cancelable);
                mProgressDialogFragment.setOnCancelListener(cancel);
                mProgressDialogFragment.show(transaction, tag);
            } else {
                android.app.FragmentTransaction transaction = getAppChildFragmentManager().beginTransaction();
                AndroidAppDialogFragment container = new AndroidAppDialogFragment();
                mProgressDialogFragment = new CommonDialogFragment(container);
                mProgressDialogFragment.setDialog(dialog);
                mProgressDialogFragment.setCancelable(cancelable);
                mProgressDialogFragment.setOnCancelListener(cancel);
                mProgressDialogFragment.show(transaction, tag);
            }
        }
    }

    /**
     * Commits with state loss allowed, so the removal still goes through after the activity has
     * saved its state. If the removal throws, the trace is printed and mProgressDialogFragment
     * keeps its old value.
     */
    public void dismissProgress() {
        if (getActivity() == null) {
            return;
        }
        synchronized (mLock) {
            try {
                if (mProgressDialogFragment != null) {
                    if (isSupportV4()) {
                        FragmentTransaction transaction = getSupportChildFragmentManager().beginTransaction();
                        transaction.remove((Fragment) mProgressDialogFragment.getContainer());
                        transaction.commitAllowingStateLoss();
                    } else {
                        android.app.FragmentTransaction transaction = getAppChildFragmentManager().beginTransaction();
                        transaction.remove((android.app.Fragment) mProgressDialogFragment.getContainer());
                        transaction.commitAllowingStateLoss();
                    }
                    mProgressDialogFragment = null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Called by the dialog's key listener when BACK is released; returning true consumes the key.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Dismisses only when a dialog exists; without a dialog this just logs.
     */
    protected void finish() {
        LogUtil.d("baseFrg", "finish " + getActivity() + ", dialog=" + getDialog() + ", frg=" + getClass().getName());
        if (getDialog() != null) {
            LogUtil.d("baseFrg", "dismiss instead of finish " + getClass().getName());
            dismiss();
        }
    }

    /**
     * Negative codes are skipped on both register and unregister.
     */
    protected int[] getRequestCodes() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window size is reapplied because subclasses may return a different size for the new
        // orientation.
        orientation = newConfig.orientation;
        LogUtil.d("baseFrg", getClass().getName() + " configChanged orientation = " + orientation);
        if (getDialog() != null) {
            int[] size = getWindowSize();
            getDialog().getWindow().setLayout(size[0], size[1]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate, so it is already in place when the dialog is
        // later built.
        if (isFullScreen()) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        }
        super.onCreate(savedInstanceState);
        // The theme style is looked up by name in the host package; this requires getActivity() to
        // be non-null here.
        int styleResId = getActivity().getResources().getIdentifier("dg_font_style", "style", getActivity().getPackageName());
        mContext = new SkinContextThemeWrapper(getActivity(), styleResId);
        orientation = mContext.getResources().getConfiguration().orientation;

        int[] requestCodes = getRequestCodes();
        if (requestCodes != null && requestCodes.length > 0) {
            for (int i = 0; i < requestCodes.length; i++) {
                if (requestCodes[i] >= 0) {
                    ActivityResultHelper.register(requestCodes[i], this);
                }
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new root is inflated on the first call, or after onDestroyView; otherwise the cached
        // view is returned.
        needCreateView = rootView == null || viewDestroyed;
        if (needCreateView) {
            rootView = onCreateRootView(inflater, container, savedInstanceState);
        }
        // A view can have only one parent, so the cached root is detached before it is handed
        // back. onCreateRootView must not return null, or this line throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fullscreen flag is added before super runs, matching a host activity that is itself
        // fullscreen.
        if (getDialog() != null && Util.isFullScreen(getActivity())) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams attribute = window.getAttributes();

            if (clickThrough()) {
                // This assignment replaces all existing flags; the dim flag below is OR-ed on
                // afterwards, so it is kept.
                attribute.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }

            if (dimBehind()) {
                attribute.dimAmount = getDimAmount();
                attribute.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }

            int animationStyle = getWindowAnimationStyle();
            if (animationStyle > 0) {
                attribute.windowAnimations = animationStyle;
            }

            int[] offset = getLocationOffset();
            if (offset != null && offset.length >= 2) {
                attribute.gravity = Gravity.LEFT | Gravity.TOP;
                attribute.x = offset[0];
                attribute.y = offset[1];
            }

            window.setAttributes(attribute);
            // The transparent background means only the root view's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Acting only on ACTION_UP gives one onBackPressed call per press.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        return onBackPressed();
                    }

                    return false;
                }
            });

            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                }
            });

            // Touches outside the window never cancel the dialog.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // The size is applied on every start, after the dialog window exists.
            int[] size = getWindowSize();
            getDialog().getWindow().setLayout(size[0], size[1]);
        }
    }

    @Override
    public void onHelperActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("baseFrg", getClass().getName() + " onHelperActivityResult " + requestCode + ", resultCode=" + resultCode);
        onActivityResult(requestCode, resultCode, data);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public Resources getResources() {
        // Throws NullPointerException if called before onCreate, because mContext is still null
        // then.
        return mContext.getResources();
    }

    @Override
    public String getString(int resId) {
        return mContext.getString(resId);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        int[] requestCodes = getRequestCodes();
        if (requestCodes != null && requestCodes.length > 0) {
            for (int i = 0; i < requestCodes.length; i++) {
                if (requestCodes[i] >= 0) {
                    ActivityResultHelper.unregister(requestCodes[i]);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onDetach() {
        // This only runs on the platform-fragment path and only when the reflective field was
        // found; any failure is printed and ignored.
        super.onDetach();
        LogUtil.d("baseFrg", "onDetach " + getClass().getName());
        // Reset the platform fragment's child manager through reflection
        if (!isSupportV4() && sAppChildFragmentManagerField != null) {
            try {
                sAppChildFragmentManagerField.set(container, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The keyboard is closed whenever the screen is hidden or paused, so it does not stay
            // over the next screen.
            Util.hideSoftInput(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftInput(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.getLayoutInflater(savedInstanceState);
        // An inflater from the themed wrapper is preferred, so that layouts pick up its style;
        // super's inflater is the fallback.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        if (mInflater != null) {
            return mInflater;
        }
        return inflater;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Same choice as getLayoutInflater, for the newer fragment callback.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        if (mInflater != null) {
            return mInflater;
        }
        return inflater;
    }
}
