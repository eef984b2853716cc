/*
 * Shows a user-center dialog that hosts a stack of child pages (main, link, switch), kept in an
 * insertion-ordered map keyed by page tag. The static show methods pack the layout id, optional
 * role info and delete-flow flags into arguments. onViewCreated reads those arguments and wires
 * the title bar and customer-service icon. onActivityCreated then creates the main-looper handler
 * and pushes the main page. push and pop run fragment transactions either directly or through that
 * handler, and onStackChanged then swaps the back icon and service-icon visibility; back and close
 * dismiss only once a single page remains.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.LogoutCallback;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.CustomServicePluginManager;
import io.fennemex.oversea.distribute.plugin.ICustomerService;
import io.fennemex.oversea.distribute.plugin.InternalCallbacks;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.ui.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.distribute.ui.skin.SkinMode;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCenterFragment extends BaseFragment implements IStackFragmentManager,
        View.OnClickListener,
        LogoutCallback {
    /**
     * Page names double as backstack keys and as fragment-manager tags, so push can find an
     * existing page by the same string.
     */
    public static final String PAGE_MAIN = "usercenter_main";
    public static final String PAGE_LINK = "usercenter_link";
    public static final String PAGE_SWITCH = "usercenter_switch";
    static final String KEY_FROM_DELETE = "key_from_delete";
    static final String KEY_DELETING_USER = "key_delete_user";
    public static final String KEY_ROLE_INFO = "key_role_info";

    /**
     * Predicate applied to each element by checkParams.
     */
    private interface Checker<T> {
        boolean check(T param);
    }

    private static final String TAG = "UserCenterFragment";
    private ImageView back;
    private TextView title;
    private ImageView serviceIcon;
    /**
     * Insertion order is stack order: the last key is the visible top page and the first is the
     * main page.
     */
    private LinkedHashMap<String, BaseStackFragment> backstack;
    private Handler fragmentHandler;
    private LinearLayout titleLayout;
    private boolean fromDelete;
    private FennemexUser deletingUser;
    /**
     * Stays null unless the arguments carried a role bundle; a non-null map is one of the two
     * conditions for showing the service icon.
     */
    private Map<String, String> roleInfo = null;

    /**
     * Static, so it reflects any instance: set true at the end of onViewCreated and false in
     * onDestroyView.
     */
    private static boolean sIsShowing;

    public UserCenterFragment() {
        backstack = new LinkedHashMap<>();
    }

    /**
     * Copies the role map into a nested Bundle under KEY_ROLE_INFO and picks the skin before
     * showing. "dg_usercenter_mode" equal to "1" selects mode 1 and any other value selects 0; an
     * empty value falls back to the config, e.g. config skin mode 1 gives "1" and mode 1. With a
     * null map the skin mode is left as it was and no role bundle is stored, so the service icon
     * stays hidden.
     */
    public static BaseFragment show(Activity activity, Map<String, String> roleInfo) {
        Bundle args = new Bundle();
        args.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_usercenter_layout);
        if (roleInfo != null) {
            Bundle rb = new Bundle();
            for (Map.Entry<String, String> e : roleInfo.entrySet()) {
                rb.putString(e.getKey(), e.getValue());
            }
            args.putBundle(KEY_ROLE_INFO, rb);

            String style = roleInfo.get("dg_usercenter_mode");
            if (TextUtils.isEmpty(style)) {
                style = getDefSkinMode(activity);
            }

            boolean isNight = "1".equals(style);
            SkinMode.setCurrentMode(isNight ? 1 : 0);
        }
        return show(activity, UserCenterFragment.class, args);
    }

    /**
     * Returns "0" when no config is available, otherwise the config's skin mode as a decimal
     * string.
     */
    private static String getDefSkinMode(Context context) {
        FennemexConfig config = PluginFactory.getInstance().getConfig(context);
        if (config == null) {
            return "0";
        } else {
            return String.valueOf(config.getSkinMode());
        }
    }

    /**
     * The delete flow passes no role info, so the service icon is hidden; the parceled user is
     * what getCurrentSessionUser returns while fromDelete is set.
     */
    public static BaseFragment showFromAccountDelete(Activity activity, FennemexUser user) {
        Bundle args = new Bundle();
        args.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_usercenter_layout);
        args.putBoolean(KEY_FROM_DELETE, true);
        args.putParcelable(KEY_DELETING_USER, user);
        return show(activity, UserCenterFragment.class, args);
    }

    public static boolean isShowing() {
        return sIsShowing;
    }

    /**
     * Returns true when the checker is null or the list is null or empty. Otherwise it checks
     * every element rather than stopping at the first failure, so each bad index gets its own
     * warning; e.g. ["a", "", ""] logs indices 1 and 2 and returns false.
     */
    private static <T> boolean checkParams(List<T> params, Checker<T> c) {
        if (c == null)  return true;
        boolean ret = true;
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                T param = params.get(i);
                if (!c.check(param)) {
                    Log.w(TAG, "params[" + i + "]=" + param + ", is not valid");
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Mirrors the plugin's new-message flag onto the icon's selected state, so a selector drawable
     * can show an unread marker.
     */
    private ICustomerService.OnNewMessageCallback onNewMessageCallback = new ICustomerService.OnNewMessageCallback() {
        @Override
        public void onNewMessage(boolean b, Object o) {
            LogUtil.d("customService", "onNewMessage " + b);
            serviceIcon.setSelected(b);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the supplied inflater and uses one from the skin theme wrapper, so the layout
        // resolves the current skin's resources.
        LayoutInflater li = SkinContextThemeWrapper.getLayoutInflater(context);
        return super.onCreateView(li, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            fromDelete = args.getBoolean(KEY_FROM_DELETE, false);
            deletingUser = args.getParcelable(KEY_DELETING_USER);
        }
        titleLayout = (LinearLayout) view.findViewById(Resource.id.dg_usercenter_title_layout);
        back = (ImageView) view.findViewById(Resource.id.dg_usercenter_back);
        title = (TextView) view.findViewById(Resource.id.dg_usercenter_title);
        serviceIcon = (ImageView) view.findViewById(Resource.id.dg_usercenter_service_icon);
        back.setOnClickListener(this);
        serviceIcon.setOnClickListener(this);

        // Missing keys default to "", except level "1" and VIP level "0". The checkParams result
        // is only logged; every value is stored in roleInfo regardless.
        Bundle args2 = getArguments();
        Bundle bd = args2.getBundle(KEY_ROLE_INFO);
        if (bd != null) {
            roleInfo = new HashMap<>();
            String servId = bd.getString("KEY_SERVER_ID", "");
            String servName = bd.getString("KEY_SERVER_NAME", "");
            String machineId = bd.getString("KEY_MACHINE_ID", "");
            String accountId = bd.getString("KEY_ACCOUNT_ID", "");
            String roleId = bd.getString("KEY_ROLE_ID", "");
            String roleName = bd.getString("KEY_ROLE_NAME", "");
            String roleLevel = bd.getString("KEY_ROLE_LEVEL", "1");
            String roleVipLevel = bd.getString("KEY_VIP_LEVEL", "0");
            checkParams(Arrays.asList(servId, servName, machineId, machineId, accountId, roleId, roleName, roleLevel, roleVipLevel),
                    new Checker<String>() {
                        @Override
                        public boolean check(String param) {
                            return !TextUtils.isEmpty(param);
                        }
                    }
            );
            roleInfo.put("KEY_SERVER_ID", servId);
            roleInfo.put("KEY_SERVER_NAME", servName);
            roleInfo.put("KEY_MACHINE_ID", machineId);
            roleInfo.put("KEY_ACCOUNT_ID", accountId);
            roleInfo.put("KEY_ROLE_ID", roleId);
            roleInfo.put("KEY_ROLE_NAME", roleName);
            roleInfo.put("KEY_ROLE_LEVEL", roleLevel);
            roleInfo.put("KEY_VIP_LEVEL", roleVipLevel);
        }

        // The icon appears only when role info exists and the plugin supports "show"; in that case
        // the role map and the message callback are also handed to the plugin.
        if (roleInfo != null && CustomServicePluginManager.getInstance().isSupportMethod("show")) {
            serviceIcon.setVisibility(View.VISIBLE);
            serviceIcon.setImageDrawable(SkinMode.getModeDrawable(context, "dg_usercenter_kefu"));
            CustomServicePluginManager.getInstance().setRoleInfo(roleInfo);
            CustomServicePluginManager.getInstance().setOnNewMessageCallback(onNewMessageCallback);
        } else {
            serviceIcon.setVisibility(View.INVISIBLE);
        }

        // Applies orientation-dependent padding for the current configuration once, since the
        // override otherwise runs only on later configuration changes.
        onConfigurationChanged(getActivity().getResources().getConfiguration());

        // Registered so a successful logout elsewhere dismisses this dialog; onDestroyView
        // unregisters it.
        InternalCallbacks.register(LogoutCallback.class, this);
        sIsShowing = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler must exist before push, because on older API levels push posts its
        // transaction to it.
        fragmentHandler = new Handler(Looper.getMainLooper());
        push(PAGE_MAIN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomServicePluginManager.getInstance().removeOnNewMessageCallback(onNewMessageCallback);
        onNewMessageCallback = null;
        // Drops any transactions still queued by push or pop so they never run against a destroyed
        // view.
        fragmentHandler.removeCallbacksAndMessages(null);
        InternalCallbacks.unregister(LogoutCallback.class, this);
        sIsShowing = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        // make title view center
        int pad = isPortrait ? Util.dip2px(context, 16) :  0;
        titleLayout.setPadding(pad, 0, pad, 0);
        title.setGravity(isPortrait ? Gravity.CENTER : (Gravity.CENTER_VERTICAL | Gravity.LEFT));

        // Top padding is always the status-bar height. In landscape both sides use the larger of
        // the status bar and the cutout inset, so content clears the notch on either side; e.g.
        // status bar 72px and notch 90px give side padding 90 in landscape and 0 in portrait.
        // Bottom padding is 16dp in portrait and 8dp in landscape.
        int topPadding = getStatusBarHeight(context);
        int sidePadding = getNotchHeight(context);
        sidePadding = isPortrait ? 0 : Math.max(topPadding, sidePadding);
        int bottomPadding = isPortrait ? Util.dip2px(context, 16) : Util.dip2px(context, 8);
        contentView.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
    }

    /**
     * Reads the platform's status_bar_height dimension; if the lookup throws, it falls back to
     * 24dp.
     */
    private int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Util.dip2px(context, 24);
    }

    /**
     * Returns 0 below API 28, before the window has insets, or when there is no cutout. Otherwise
     * it takes the largest of the four safe insets; e.g. left 0, top 80, right 0, bottom 0 gives
     * 80.
     */
    private int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }

        try {
            WindowInsets windowInsets = getActivity().getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return 0;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return 0;
            }

            int l = displayCutout.getSafeInsetLeft();
            int t = displayCutout.getSafeInsetTop();
            int r = displayCutout.getSafeInsetRight();
            int b = displayCutout.getSafeInsetBottom();
            return Math.max(Math.max(l, r), Math.max(t, b));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With one page or none the back button closes the whole dialog, running the delete-flow
        // notice first; with deeper stacks it only pops.
        if (id == Resource.id.dg_usercenter_back) {
            if (backstack.size() <= 1) {
                beforeDismiss();
                dismiss();
            } else {
                pop();
            }
        } else if (id == Resource.id.dg_usercenter_service_icon) {
            // Marks the show type in the shared role map before handing it to the plugin; this
            // dialog is dismissed once customer service is opened.
            if (roleInfo != null) {
                roleInfo.put("dgcs_show_type", "1");
            }
            CustomServicePluginManager.getInstance().show(getActivity(), roleInfo);
            this.dismiss();
        }
    }

    @Override
    protected boolean onBackPressed() {
        if (backstack.size() <= 1) {
            beforeDismiss();
            return false;
        } else {
            pop();
        }
        return true;
    }

    /**
     * Only in the delete flow, reports login failure code 351 through the user plugin manager
     * whenever the dialog is closed by back or close.
     */
    private void beforeDismiss() {
        if (fromDelete) {
            UserPluginManager.getInstance().onLoginFailure(351, "deleting account");
        }
    }

    @Override
    public void push(Class<? extends BaseStackFragment> clazz, final Bundle args, final String tag) {
        FragmentManager fm = null;
        boolean useHandler = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fm = getChildFragmentManager();
        } else {
            fm = getFragmentManager();
            useHandler = true;
        }

        final FragmentManager manager = fm;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = manager.beginTransaction();
                // Hides the current top page so only the pushed or revealed page is visible.
                if (backstack.size() > 0) {
                    List<String> tags = new ArrayList<>(backstack.keySet());
                    ft.hide(backstack.get(tags.get(tags.size() - 1)));
                }

                // An existing tag makes push act as pop-to: every entry after it is removed from
                // both the map and the manager, then it is shown. E.g. stack main, link, switch
                // with push(link) removes switch and shows link.
                Fragment df = manager.findFragmentByTag(tag);
                if (df != null) { // fragment already exist
                    LogUtil.d(TAG, "push already exist, pop to " + tag);
                    // destroy all upper fragments
                    Iterator<Map.Entry<String, BaseStackFragment>> it = backstack.entrySet().iterator();
                    boolean exist = false;
                    while (it.hasNext()) {
                        Map.Entry<String, BaseStackFragment> e = it.next();
                        if (exist) {
                            it.remove();
                            ft.remove(e.getValue());
                        } else {
                            if (e.getKey().equals(tag)) {
                                exist = true;
                            }
                        }
                    }
                    ft.show(df);
                } else {
                    LogUtil.d(TAG, "push " + tag);
                    try {
                        // Built by reflection, so every page class needs an accessible no-argument
                        // constructor; it receives this fragment as its stack manager.
                        BaseStackFragment bf = clazz.getDeclaredConstructor().newInstance();
                        bf.setArguments(args);
                        bf.setStackFragmentManager(UserCenterFragment.this);
                        ft.add(Resource.id.dg_usercenter_content, bf, tag);
                        backstack.put(tag, bf);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                // commitAllowingStateLoss lets the transaction run even after state was saved.
                // executePendingTransactions applies it at once, so on the inline path the map and
                // manager already agree when onStackChanged reads the stack size.
                ft.commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        };
        if (useHandler) {
            fragmentHandler.post(task);
        } else {
            task.run();
        }
        onStackChanged();
    }

    @Override
    public void pop() {
        if (backstack.isEmpty()) {
            return;
        }

        FragmentManager fm = null;
        boolean useHandler = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fm = getChildFragmentManager();
        } else {
            fm = getFragmentManager();
            useHandler = true;
        }

        final FragmentManager manager = fm;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = manager.beginTransaction();
                List<String> tags = new ArrayList<>(backstack.keySet());
                BaseStackFragment top = null;
                if (backstack.size() == 1) {
                    top = backstack.get(tags.get(0));
                } else {
                    BaseFragment backFragment = backstack.remove(tags.get(tags.size() - 1));
                    ft.remove(backFragment);
                    top = backstack.get(tags.get(tags.size() - 2));
                }
                ft.show(top);
                ft.commitAllowingStateLoss();
                manager.executePendingTransactions();
                // Cleared because page titles are set only by push(String), so a revealed page's
                // title is not restored.
                title.setText("");
            }
        };
        if (useHandler) {
            fragmentHandler.post(task);
        } else {
            task.run();
        }
        onStackChanged();
    }

    /**
     * With exactly one page the close icon is shown and the service icon may be visible; deeper
     * stacks show the back arrow and hide the service icon.
     */
    private void onStackChanged() {
        int visibility = View.VISIBLE;
        String backImgName;
        if (backstack.size() == 1) {
            visibility = View.VISIBLE;
            backImgName = "dg_usercenter_close";
        } else {
            visibility = View.INVISIBLE;
            backImgName = "dg_back_selector";
        }
        updateServiceIconVisible(visibility);
        back.setImageDrawable(SkinMode.getModeDrawable(context, backImgName));
    }

    /**
     * Child arguments start as a copy of this fragment's arguments, so role info and delete flags
     * reach every page, and only the layout id is overridden. An unknown page pushes nothing but
     * still resets the title to "".
     */
    void push(String page) {
        Class<? extends BaseStackFragment> clazz = null;
        Bundle args = new Bundle();
        args.putAll(getArguments());
        String titleStr = "";

        if (PAGE_MAIN.equals(page)) {
            clazz = UserCenterMainContent.class;
            args.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_usercenter_main_content);
        } else if (PAGE_LINK.equals(page)) {
            clazz = UserCenterLinkContent.class;
            args.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_usercenter_link_content);
            titleStr = StringResUtil.get("usercenter_link");
        } else if (PAGE_SWITCH.equals(page)) {
            clazz = UserCenterSwitchContent.class;
            args.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_usercenter_switch_content);
            titleStr = StringResUtil.get("usercenter_switch");
        }
        if (clazz != null) {
            push(clazz, args, page);
        }
        title.setText(titleStr);
    }

    @Override
    public void onLogoutSuccess() {
        dismiss();
    }

    @Override
    public void onLogoutCancel() {}

    @Override
    public void onLogoutFailure(int code, String message) {}

    /**
     * In the delete flow this returns the user passed to showFromAccountDelete instead of the
     * plugin's current session user.
     */
    FennemexUser getCurrentSessionUser() {
        if (fromDelete) {
            return deletingUser;
        } else {
            return UserPluginManager.getInstance().getUser(context);
        }
    }

    /**
     * The requested visibility applies only when the service icon is supported at all (role info
     * present and "show" supported); otherwise the icon is always invisible.
     */
    private void updateServiceIconVisible(int visibility) {
        if (roleInfo != null && CustomServicePluginManager.getInstance().isSupportMethod("show")) { // support CustomServicePlugin
            serviceIcon.setVisibility(visibility);
        } else {
            serviceIcon.setVisibility(View.INVISIBLE);
        }
    }
}
