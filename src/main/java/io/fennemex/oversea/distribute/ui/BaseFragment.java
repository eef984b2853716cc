/*
 * Provides the base DialogFragment for the SDK's screens. show creates one instance per class,
 * keyed by class name, and replaces any one already shown; onCreate dismisses the fragment at once
 * when it is restored by the system or when SDK resources don't exist yet. The dialog is created
 * not focusable and becomes focusable after showing. It takes the host activity's system UI
 * visibility at creation and on every focus gain, dims behind, follows the host's notch mode, and
 * is sized by getWindowSize in onStart and after configuration changes. Subclasses pick the layout
 * through KEY_CONTENT_LAYOUT_ID and fill it in onViewCreated.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.Resource;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseFragment extends DialogFragment {
    /**
     * Argument key for the layout resource inflated in onCreateView; a value of 0 or an absent key
     * means no view is created.
     */
    public final static String KEY_CONTENT_LAYOUT_ID = "KEY_CONTENT_LAYOUT_ID";
    static final String FRAGMENTS_TAG = "android:fragments";
    /**
     * Fragment.mChildFragmentManager, cleared in {@link #onDetach()}
     */
    private static final Field sAppChildFragmentManagerField;

    static {
        // If the field lookup fails, the reference stays null and onDetach skips the clearing.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        sAppChildFragmentManagerField = f;
    }

    protected Context context;
    /**
     * Inflated once and kept for the fragment's life; later onCreateView calls detach this same
     * view from its old parent and return it.
     */
    protected View contentView;
    protected int contentId;
    /**
     * a bit mask of {@link View#SYSTEM_UI_FLAG_HIDE_NAVIGATION View.SYSTEM_UI_FLAG_XXX} that set by {@link Activity} in {@link WindowManager.LayoutParams#TYPE_APPLICATION LAYER APPLICATION}, <br/>
     * intend to apply to any window created in Layer Higher than {@link WindowManager.LayoutParams#TYPE_APPLICATION_PANEL LAYER APPLICATION_PANEL}, <br/>
     * but {@link Window#getDecorView() DecorView} hold {@link WindowManager.LayoutParams#TYPE_BASE_APPLICATION LAYER_BASE_APPLICATION} and can not change the {@link WindowManager.LayoutParams#type type}
     */
    protected int activitySystemUiVisibility;
    /**
     * Created on first use in getWindowCallback and reused afterward.
     */
    private Window.Callback defaultWindowCallback;

    // 去掉保存的子fragment状态，防止系统恢复它们
    private static Bundle ensureBundleNoFragmentRestore(Bundle bundle) {
        if (bundle != null) {
            bundle.remove(FRAGMENTS_TAG);
        }
        return bundle;
    }

    /**
     * Both Resource values must be set before any dialog is allowed to show.
     */
    private boolean isSdkInitialized() {
        return Resource.getContext() != null && Resource.getResources() != null;
    }

    /**
     * Using the class name as tag means this method keeps at most one instance of each subclass,
     * and any previous one is removed in the same transaction that shows the new one. The class
     * needs a no-argument constructor; a reflection failure is printed and null is returned.
     * Arguments are set before show so onCreateView can read the layout id.
     */
    protected static <T extends BaseFragment> T show(Activity activity, Class<T> clazz, Bundle arguments) {
        String fragmentTag = clazz.getName();
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 已有同tag的fragment则先移除
        Fragment prev = fm.findFragmentByTag(fragmentTag);
        if (prev != null) {
            ft.remove(prev);
        }
        BaseFragment f = null;
        try {
            f = clazz.getDeclaredConstructor().newInstance();
            if (arguments != null) {
                f.setArguments(arguments);
            }
            f.show(ft, fragmentTag);
            return (T) f;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected boolean dimBehind() {
        return true;
    }

    /**
     * set dialog dim 's layer depth, only used if {@link BaseFragment#dimBehind()} return true.
     */
    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * Wraps the dialog window's callback once; the wrapper re-applies the saved activity flags
     * whenever the dialog window regains focus. Later calls return the cached wrapper, so the
     * window captured on the first call stays in use, and getDialog must be non-null at that first
     * call.
     */
    protected Window.Callback getWindowCallback(Window.Callback raw) {
        if (defaultWindowCallback == null) {
            final Window window = getDialog().getWindow();
            defaultWindowCallback = new WindowCallbackWrapper(raw) {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    super.onWindowFocusChanged(hasFocus);
                    if (hasFocus) {
                        window.getDecorView().setSystemUiVisibility(activitySystemUiVisibility);
                    }
                }
            };
        }
        return defaultWindowCallback;
    }

    /**
     * The default fills the screen. Subclasses may return pixel sizes or ViewGroup.LayoutParams
     * constants, which are used as the window's width and height.
     */
    protected int[] getWindowSize() {
        return new int[] { ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT };
    }

    /**
     * Display cutout modes exist only from API 28. Returns true only when the host activity lays
     * out into short-edge cutouts.
     */
    protected final boolean hostActivityNotchSupport() {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }
        return getActivity().getWindow().getAttributes().layoutInDisplayCutoutMode
                == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /**
     * Chooses in onCreate between a translucent full-screen theme and the platform dialog theme.
     */
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read from the activity's decor view before the dialog window is touched, so the dialog
        // can copy the host's flags.
        activitySystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();

        final Window window;
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }

        if (window != null) {
            // Apply to this window
            window.getDecorView().setSystemUiVisibility(activitySystemUiVisibility);

            // Behind dialog & dim
            Window.Callback callback = getWindowCallback(window.getCallback());
            if (callback != null) {
                window.setCallback(callback);
            }
            final WindowManager.LayoutParams windowParams = window.getAttributes();
            if (dimBehind()) {
                windowParams.dimAmount = getDimAmount();
                windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
            // Copies the host's short-edges cutout mode so the dialog covers the same area as the
            // activity.
            if (Build.VERSION.SDK_INT >= 28 && hostActivityNotchSupport()) {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(windowParams);
            // A transparent window background leaves all drawing of the frame to the content
            // layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Cancelable
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key release is routed, so onBackPressed runs once per press;
                    // returning true there consumes the event and the dialog stays open.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        return onBackPressed();
                    }
                    return false;
                }
            });
            // Touches outside the dialog never cancel it.
            dialog.setCanceledOnTouchOutside(false);
            // 显示后去掉创建时设置的 FLAG_NOT_FOCUSABLE 标志
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
    }

    /**
     * context is stored from whichever onAttach overload the platform calls, and subclasses use it
     * for skin inflation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    /**
     * The default of false lets the dialog handle back normally and cancel.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Re-applies the window size so orientation-dependent sizes take effect without recreating the
     * dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() != null) {
            int[] wh = getWindowSize();
            getDialog().getWindow().setLayout(wh[0], wh[1]);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Saved child fragments are stripped before super.onCreate sees the bundle. A non-null
        // savedInstanceState then also makes this fragment dismiss itself.
        super.onCreate(ensureBundleNoFragmentRestore(savedInstanceState));
        // 被系统恢复或SDK未初始化时不显示
        if (savedInstanceState != null || !isSdkInitialized()) {
            Log.e("BaseFrag", "restore or show Fragment without sdk inited!!! " + this + ", " + savedInstanceState);
            dismiss();
        } else {
            if (isFullScreen()) {
                setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            } else {
                setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new LeaklessDialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Without arguments, contentId keeps its previous value.
            contentId = getArguments().getInt(KEY_CONTENT_LAYOUT_ID, 0);
        }

        if (contentId == 0) {
            LogUtil.e("baseFrg", "onCreateView contentId==0");
            return null;
        }
        if (contentView == null) {
            // Inflated without a parent; the window size comes from getWindowSize rather than from
            // the layout's root parameters.
            contentView = inflater.inflate(contentId, null);
        }
        // 复用contentView前先从原父控件移除
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public abstract void onViewCreated(View view, Bundle savedInstanceState);

    @Override
    public void onDetach() {
        super.onDetach();
        if (sAppChildFragmentManagerField != null) {
            // Failures of the reflective write are only printed.
            try {
                sAppChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the window once the dialog has started, using getWindowSize.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            int[] wh = getWindowSize();
            getDialog().getWindow().setLayout(wh[0], wh[1]);
        }
    }
}
