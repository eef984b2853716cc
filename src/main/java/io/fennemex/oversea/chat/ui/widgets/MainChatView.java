/*
 * Hosts the in-game chat window as one full-screen overlay, held in the static instance. open()
 * creates it and adds it to the activity's content, or shows it again if it was only hidden.
 * close() animates it out and sets it GONE without detaching it, while destroy() detaches it and
 * drops the instance. Fragments are created 64 ms after the view is attached, so a group, share
 * data or text passed to an entry method is first kept in fields and handed to the menu when it is
 * attached. A left drawer holds the menu and shifts the content as it slides, and a right-side
 * container shows second-level layouts with a shadow in landscape.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.SdkOpenCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.SimpleTextTO;
import io.fennemex.oversea.chat.ui.fragments.MainChatFragment;
import io.fennemex.oversea.chat.ui.fragments.MenuFragment;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.ui.fragments.base.ContainRootFragment;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.AnimHelper;
import io.fennemex.oversea.chat.util.helper.ChatUiHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.MenuHelper;
import io.fennemex.oversea.customer.fragment.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;

import java.util.ArrayList;
import java.util.List;

public class MainChatView extends FrameLayout
        implements View.OnClickListener, CustomDrawerLayout.DrawerListener {

    /**
     * Set only by open() and reset to null by destroy(). The static entry methods call methods on
     * it right after open(), so they depend on open() having created it.
     */
    public static MainChatView instance;// 聊天窗口单例对象

    /**
     * Theme-wrapped context built in initSkinContext. initView inflates the layout with it so the
     * font style applies, and the sizing code uses it for its orientation checks.
     */
    private Context context;

    /**
     * All three fragment fields stay null until initFragment runs 64 ms after attach. The setters
     * below test menuFragment for null to decide whether to act now or only keep the values for
     * attach.
     */
    private ContainRootFragment containRootFragment;
    private MenuFragment menuFragment;
    private MainChatFragment mainChatFragment;

    private CustomDrawerLayout layoutDrawer;
    private View layoutContent;
    private View content;
    private View layoutMenu;
    private SecondFrameLayout secondLayoutContainer;// 右侧二级界面的容器
    private View secondShadow;// 二级界面显示时展示的背景阴影
    private View imgHClose;// 横屏关闭按钮

    /**
     * On first open, this and the next two fields reach MenuHelper.attach in initFragment. Later
     * calls act on them directly through MainChatViewHelper.
     */
    private ChatGroup chatGroup;// 选中的群组
    private ChatMsgContent.DefineData shareData;// 需要分享的消息
    private SimpleTextTO simpleText;// 直接发送的文本消息
    private List<SdkOpenCallback> sdkOpenCallbacks;

    private View viewHBangs;// 包含刘海屏的黑色区域

    public MainChatView(Context context) {
        this(context, null);
    }

    public MainChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called only from destroy(). Afterwards sdkOpenCallbacks is null, so the add and remove
     * callback methods must not be used on this object again.
     */
    private void clear() {
        chatGroup = null;
        shareData = null;
        simpleText = null;
        sdkOpenCallbacks.clear();
        sdkOpenCallbacks = null;
    }

    // ------供调用层调用 begin------

    // 尝试关闭聊天窗口
    // 返回true 表示已处理  false表示聊天窗口不存在或者已经被关闭
    public static boolean closeSdk(boolean back, boolean secondLayout) {
        // 聊天窗口不存在或者已经被关闭
        if (instance == null || instance.getVisibility() == GONE) {
            return false;
        }
        // Cases: with neither flag, all second layouts are closed and the window is closed. With
        // secondLayout set, one second layout is closed if possible, otherwise the keyboard is
        // hidden if shown, otherwise the window closes. With back alone, only the keyboard step
        // runs and the window stays open.
        if (back || secondLayout) {// 需要判断二级页面
            if (secondLayout) {
                boolean closeSecond = MainChatViewHelper.closeSecondLayout();
                if (closeSecond) {
                    //已成功关闭二级页面，通知调用层不需要关闭聊天窗口
                    return true;
                }
            }
        } else {// 无需考虑二级页面，直接关闭
            MainChatViewHelper.closeAllSecondLayout();
        }

        if (back || secondLayout) {// 没有关闭二级界面，则隐藏键盘
            boolean isHited = MainChatViewHelper.hideInput();
            if (isHited) {
                //成功隐藏键盘，通知调用层不需要关闭聊天窗口
                return true;
            }
        }
        // Reached only when no second layout or keyboard was closed. With back alone this skips
        // close(), yet true is still returned.
        if (secondLayout || !back) {
            instance.close();
        }
        return true;
    }

    /**
     * MsgManagerHelper is torn down even when no window exists. Removing the view from its parent
     * means the next open() builds a new one and adds it again.
     */
    public static void destroy() {
        MsgManagerHelper.destroy();
        if(null == instance){
            return;
        }
        if(instance.getParent()!=null){
            ((ViewGroup)instance.getParent()).removeView(instance);
        }
        instance.clear();
        instance = null;
    }

    // ------供调用层调用 end------
    private void executeOpenAnim(boolean needAnim) {
        // Only the first open, from onAttachedToWindow, passes true. A reopen gets no listener, so
        // it neither toggles the drawer nor reloads menu data.
        Animation.AnimationListener animationListener = null;
        if (needAnim) {
            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // toggleSlide flips the drawer after the open animation, unless a share or
                    // text send is pending. In that case the drawer is left as it is, so the
                    // chosen chat stays on screen.
                    if((null == shareData) && (null == simpleText)){
                        toggleSlide();
                    }

                    loadMenuData();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        }

        AnimHelper.openSdk(this, animationListener);
    }

    /**
     * The order matters. initView inflates with the context set by initSkinContext, initRealSize
     * sizes the views it found, and initListener needs imgHClose and creates the callback list.
     */
    private void init() {
        initSkinContext();
        initView();
        initRealSize();
        initListener();
    }

    private void initFragment() {
        // Both fragments are attached to the game activity with this view's container ids.
        // MainChatFragment is pushed under its class name and then looked up by that same tag.
        containRootFragment = ContainRootFragment.attach(ChatSdkHelper.getGameActivity(), ChatResource.id.dgchat_main_content);
        String mainChatFragmentTag = MainChatFragment.class.getName();
        containRootFragment.push(MainChatFragment.class, null, mainChatFragmentTag);
        mainChatFragment = (MainChatFragment) containRootFragment.getFragmentByTag(mainChatFragmentTag);
        // The menu gets whatever group, share data or text the triggering entry method stored
        // before this delayed call ran.
        menuFragment = MenuHelper.attach(ChatSdkHelper.getGameActivity(), ChatResource.id.dgchat_main_menu, chatGroup, shareData, simpleText);
    }

    // ------初始化区↓------
    private void initListener() {
        imgHClose.setOnClickListener(this);
        layoutDrawer.addDrawerListener(this);

        sdkOpenCallbacks = new ArrayList<>();
    }

    // 初始化实际的高宽
    private void initRealSize() {
        // Runs at init and on every configuration change. The close button is shown only in
        // landscape.
        if (ChatUtil.isPortrait(context)) {// 竖屏
            imgHClose.setVisibility(GONE);
        } else {
            imgHClose.setVisibility(VISIBLE);
        }

        int menuWidth = MainChatViewHelper.getLeftMenuWidth(context);
        layoutMenu.getLayoutParams().width = menuWidth;
        content.getLayoutParams().width = MainChatViewHelper.getContentWidth(context);
        layoutContent.getLayoutParams().width = MainChatViewHelper.getContentLayoutWidth(context);
        // If the drawer is already open, for example across a rotation, the content is pushed
        // right by the new menu width. This matches what onDrawerSlide sets at offset 1.
        if (isDrawerOpen()) {
            layoutContent.setTranslationX(menuWidth);
        }
    }

    private void initSkinContext() {
        // Resolves the style by its name in the host package at run time.
        int skinStyle = getContext().getResources().getIdentifier("dg_font_style", "style", getContext().getPackageName());
        context = new SkinContextThemeWrapper(getContext(), skinStyle);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_main, this, true);
        layoutDrawer = findViewById(ChatResource.id.dgchat_main_drawer);
        layoutContent = findViewById(ChatResource.id.dgchat_main_layout_content);
        content = findViewById(ChatResource.id.dgchat_main_content);
        imgHClose = findViewById(ChatResource.id.dgchat_main_img_horizontal_close);
        layoutMenu = findViewById(ChatResource.id.dgchat_main_menu);

        // With no elevation and a transparent scrim, the open menu casts no shadow and does not
        // dim the content. The content is moved aside by onDrawerSlide instead.
        layoutDrawer.setDrawerElevation(0);
        layoutDrawer.setScrimColor(Color.TRANSPARENT);
        // Called again in onConfigurationChanged after each orientation change.
        DrawerLayoutHelper.setDrawerLeftEdgeFullScreen(ChatSdkHelper.getGameActivity(), layoutDrawer);

        secondLayoutContainer = findViewById(ChatResource.id.dgchat_second_layout_container);
        secondShadow = findViewById(ChatResource.id.dgchat_second_shadow);

        viewHBangs = this.findViewById(ChatResource.id.dgchat_view_h_bangs);
        dealBangsHeight();
    }

    // ------进入聊天窗口后页面初始化 begin------
    private void loadMenuData() {
        // 延迟加载菜单数据
        layoutDrawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 64 ms after the open animation ends, on the drawer's message queue.
                menuFragment.loadData();
            }
        }, 64);
    }
    // ------进入聊天窗口后页面初始化 end------

    // ------初始化区↑------

    // ------供调用层调用 begin------
    public static void open(Activity activity) {
        // The soft input mode is set on every call and restored when the close animation ends. A
        // null instance is built and added; a GONE one is animated in again and returns early; a
        // VISIBLE one returns at once.
        KeyboardHeightUtil.setWinSoftInputMode();
        if (null == instance) {// 首次打开
            instance = new MainChatView(activity);
        } else {// 已经不是第一次打开
            if (instance.getVisibility() == GONE) {// 隐藏 接着打开
                instance.executeOpenAnim(false);
                MainChatViewHelper.reopenSdk();
                return;
            } else if (instance.getVisibility() == VISIBLE) {// 已经打开 不用再打开
                return;
            }
        }
        // -1 is MATCH_PARENT, so the overlay fills the activity content.
        activity.addContentView(instance,new ViewGroup.LayoutParams(-1,-1));
    }

    public static void open(Activity activity, ChatGroup chatGroup) {
        open(activity);
        // On a first open menuFragment is still null here, so the group is only stored and is
        // applied later through MenuHelper.attach.
        instance.setChatGroup(chatGroup);
    }

    public static void share(Activity activity, ChatGroup chatGroup, ChatMsgContent.DefineData shareData) {
        open(activity);
        instance.setShareInfo(chatGroup, shareData);
    }

    public static void sendMsg(Activity activity, ChatGroup chatGroup, boolean self, String text) {
        open(activity);
        instance.setSendMsg(chatGroup, self, text);
    }

    private void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
        if (menuFragment != null) {
            MainChatViewHelper.choseGroup(chatGroup);
        }
    }

    private void setShareInfo(ChatGroup chatGroup, ChatMsgContent.DefineData shareData) {
        this.chatGroup = chatGroup;
        this.shareData = shareData;
        // The group is selected and the share dialog shown only when the menu exists and lists the
        // group. Otherwise the data waits in the fields.
        if (menuFragment != null && menuFragment.groupInMenu(chatGroup)) {
            MainChatViewHelper.choseGroup(chatGroup);// 选中该组
            MainChatViewHelper.showShareDialog(shareData);// 展示分享弹窗
        }
    }

    private void setSendMsg(ChatGroup chatGroup, boolean self, String text){
        this.chatGroup = chatGroup;
        // Each call replaces any pending text with a new object.
        this.simpleText = new SimpleTextTO(self,text);
        if (menuFragment != null) {
            MainChatViewHelper.choseGroup(chatGroup);// 选中该组
            MainChatViewHelper.sendText(simpleText);// 发送文本
        }
    }

    public static void startChat(Activity activity, ChatGroup chatGroup) {
        open(activity);
        instance.setChatGroup(chatGroup);
    }
    // ------供调用层调用 end------

    // ------内部接口区↓------
    public void addSdkOpenCallback(SdkOpenCallback sdkOpenCallback) {
        // The list exists only between init and destroy().
        sdkOpenCallbacks.add(sdkOpenCallback);
    }

    // 右侧二级界面容器添加子布局
    public void addSecondView(BaseSecondLayout secondLayout) {
        // The container must be made visible first, because showSecondShadow shows the shadow only
        // when the container is visible.
        secondLayoutContainer.setVisibility(VISIBLE);
        secondLayoutContainer.setBangsHeight();

        showSecondShadow();

        secondLayoutContainer.addSecondView(secondLayout);
    }

    /**
     * Refreshes the cut-out spacing here and in both fragments. The null checks cover the time
     * before initFragment has run.
     */
    public void changeBangsHeight() {
        dealBangsHeight();

        if (containRootFragment != null) {
            containRootFragment.dealBangsHeight();
        }

        if (menuFragment != null) {// 菜单界面修改
            menuFragment.dealBangsHeight();
        }
    }

    // ------内部接口区↑------

    // ------聊天界面之间使用的公共方法 begin ↓------
    //只需要实现关闭，打开在入口方法中

    public void close() {
        // While the tag holds an Animation, a second close is ignored.
        if (getTag() instanceof Animation) {
            return;
        }
        // 隐藏所有可能需要隐藏的东西
        MainChatViewHelper.hideInput();
        MainChatViewHelper.closeSdk();

        AnimHelper.closeSdk(this, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the tag lets touches through again and makes close() usable for the
                // next cycle.
                setTag(null);

                // GONE rather than removed, so the next open() takes the reopen path.
                setVisibility(GONE);// 隐藏该布局

                KeyboardHeightUtil.restoreWinSoftInputMode();
                ChatUiHelper.restoreOrientation();

                ChatSdkCallbacks.CloseSdkCallback closeSdkCallback = ChatSdkHelper.get().getCloseSdkCallback();
                if (closeSdkCallback != null) {
                    closeSdkCallback.sdkClosed();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void closeDrawerNoAnim() {
        if (isDrawerOpen()) {
            // Passing false closes the menu without animation, unlike toggleSlide.
            layoutDrawer.closeDrawer(layoutMenu, false);
        }
    }

    public void dealBangsHeight() {
        // In landscape the black strip is as wide as the bangs height given by ChatSdkHelper. In
        // portrait it is hidden.
        if (ChatUtil.isPortrait(getContext())) {
            viewHBangs.setVisibility(GONE);
        } else {
            viewHBangs.setVisibility(VISIBLE);

            ViewGroup.LayoutParams viewHBangsLayoutParams = viewHBangs.getLayoutParams();
            viewHBangsLayoutParams.width = ChatSdkHelper.get().getBangsHeight();
            viewHBangs.setLayoutParams(viewHBangsLayoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every touch while the tag holds an Animation, so children receive none
        // mid-transition.
        if (getTag() instanceof Animation) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public MainChatFragment getMainChatFragment() {
        return mainChatFragment;
    }

    public MenuFragment getMenuFragment() {
        return menuFragment;
    }

    public SecondFrameLayout getSecondLayoutContainer() {
        return secondLayoutContainer;
    }

    public void hideSecondLayout() {
        // Portrait hides the shadow and container at once. Landscape animates the shadow out first
        // and hides both in the animator's end callback.
        if (ChatUtil.isPortrait(context)) {// 竖屏
            secondShadow.setVisibility(GONE);
            secondLayoutContainer.setVisibility(GONE);
        } else {
            AnimHelper.closeSecond(secondShadow, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    secondShadow.setVisibility(GONE);
                    secondLayoutContainer.setVisibility(GONE);
                }
            });
        }
    }

    public boolean isDrawerOpen() {
        return layoutDrawer.isDrawerOpen(layoutMenu);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only attaching runs the open animation with its listener, so only the first open toggles
        // the drawer and loads menu data.
        executeOpenAnim(true);

        // 延迟初始化fragment
        layoutDrawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Creates the fragments 64 ms after attach, on the drawer's message queue.
                initFragment();
            }
        },64);
    }

    @Override
    public void onBlankTouched() {
        // mainChatFragment is set only once initFragment has run.
        mainChatFragment.getChatUiHelper().reset();
    }

    @Override
    public void onClick(View v) {
        if (v == imgHClose) {// 横屏：关闭按钮
            close();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Widths, shadow, cut-out strip and drawer edge are all recalculated after a rotation.
        initRealSize();

        showSecondShadow();

        dealBangsHeight();

        // 修改 刘海方向
        DrawerLayoutHelper.setDrawerLeftEdgeFullScreen(ChatSdkHelper.getGameActivity(), layoutDrawer);
    }

    // ------内部方法区↓------

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // 抽屉打开时隐藏键盘
        MainChatViewHelper.hideInput();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The content follows the menu's visible width. For a 300 px menu at offset 0.5, the shift
        // is 150 px; at offset 1 it is the full 300 px.
        layoutContent.setTranslationX(layoutMenu.getMeasuredWidth() * slideOffset);
        // The content is translated under the drawer, so the drawer is raised and laid out again
        // on each slide to stay on top.
        drawerView.bringToFront();
        drawerView.requestLayout();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public void removeSdkOpenCallback(SdkOpenCallback sdkOpenCallback) {
        sdkOpenCallbacks.remove(sdkOpenCallback);
    }

    private void showSecondShadow() {
        if (!ChatUtil.isPortrait(context)) {
            // The shadow appears only in landscape with the container visible. Returning when it
            // is already visible avoids replaying its fade-in.
            if ((secondLayoutContainer.getVisibility() == VISIBLE)) {
                if (secondShadow.getVisibility() == VISIBLE) {
                    return;
                }
                secondShadow.setVisibility(VISIBLE);
                AnimHelper.showSecond(secondShadow, null);
            } else {
                secondShadow.setVisibility(GONE);
            }

        } else {
            secondShadow.setVisibility(GONE);
        }
    }

    // ------内部方法区↑------

    public void toggleSlide() {
        // Opens or closes the drawer with animation, based on its current state.
        if (isDrawerOpen()) {
            layoutDrawer.closeDrawer(layoutMenu);
        } else {
            layoutDrawer.openDrawer(layoutMenu);
        }
    }
    // ------聊天界面之间使用的公共方法 end ↑------
}
