/*
 * Stacks second-level pages (BaseSecondLayout) on top of each other inside one FrameLayout.
 * layoutMap keeps insertion order, so its keys run from the bottom page to the top page, matching
 * the child order. addSecondView adds and animates in a page, then hides the pages beneath it.
 * closeSecondLayout reveals the next page down and removes the top one once its close animation
 * ends. closeAllSecondLayout destroys every page at once. Keyboard-height listening is intercepted
 * once a page opens and recovered when the last page closes.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.ui.fragments.FriendInfoLayout;
import io.fennemex.oversea.chat.ui.fragments.GroupMemberLayout;
import io.fennemex.oversea.chat.ui.fragments.GroupSettingLayout;
import io.fennemex.oversea.chat.ui.fragments.MenuFragment;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.AnimHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SecondFrameLayout extends FrameLayout {

    private final Context context;
    /**
     * Maps each added child view to its page. LinkedHashMap iteration order gives the stack order
     * that hideBackView and showTop rely on.
     */
    private final Map<View, BaseSecondLayout> layoutMap;

    public SecondFrameLayout(Context context) {
        this(context,null);
    }

    public SecondFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SecondFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutMap = new LinkedHashMap<>();
    }

    /**
     * 隐藏上一层的View，前提是有上一层
     */
    private void hideBackView() {
        // Every entry except the last is hidden. With 3 pages, indices 0 and 1 become GONE and the
        // top one is left alone. With an empty map, size - 1 is -1, so the loop breaks at once.
        int size = layoutMap.keySet().size();
        int index = 0;
        Set<View> viewKeys = layoutMap.keySet();
        for (View view : viewKeys) {
            if (index >= size - 1) {
                break;
            }else {
                view.setVisibility(View.GONE);
                index++;
            }
        }
    }

    /**
     * 显示最上层
     */
    private void showTop() {
        // Makes the entry at size - 2, the page just beneath the top, visible, and hides the
        // entries below it. With 3 pages, index 0 becomes GONE and index 1 VISIBLE, while the top
        // page is not touched.
        int size = layoutMap.keySet().size();
        int index = 0;
        Set<View> viewKeys = layoutMap.keySet();
        for (View view : viewKeys) {
            if (index == size - 2) {
                view.setVisibility(View.VISIBLE);
                break;
            }else {
                view.setVisibility(View.GONE);
                index++;
            }
        }
    }

    public void addSecondView(BaseSecondLayout layout) {
        View view = layout.getView();
        // The map entry must exist before the animation ends, because hideBackView reads the map
        // then.
        layoutMap.put(view,layout);
        if (ChatUtil.isPortrait(context)) {
            // In portrait the page fills the container. In landscape it takes the chat content
            // width, is centred, and starts below the menu title height.
            addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }else {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.width = MainChatViewHelper.getContentWidth(context);
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = MenuFragment.getMenuTitleHeight(context);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(view,layoutParams);
        }
        // onOpened, hiding the pages beneath and intercepting the keyboard listener all wait for
        // the show animation to end. During the animation the lower pages stay visible.
        AnimHelper.showSecond(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layout.onOpened();
                hideBackView();
                KeyboardHeightUtil.interceptKeyboardChangeListener();
            }
        });
    }

    public void closeAllSecondLayout() {
        int lastIndex = getChildCount();
        if (lastIndex == 0) {
            return;
        }
        // Walks from the top child down. Every child must have been added through addSecondView,
        // because the removed map entry is used without a null check.
        for (int i = lastIndex - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            BaseSecondLayout remove = layoutMap.remove(childAt);
            remove.onDestroy();
            removeView(childAt);
        }
        MainChatViewHelper.hideSecondLayout();
        KeyboardHeightUtil.recoverKeyboardChangeListener();
    }

    /**
     * Returns true whenever back was consumed: while any page is open, even during an animation or
     * an intercept. It returns false only when no page is open.
     */
    public boolean closeSecondLayout() {
        int lastIndex = getChildCount();
        if (lastIndex > 0) {
            View view = getChildAt(lastIndex - 1);
            Object tag = view.getTag();
            // A child tagged with an AnimatorSet is treated as mid-animation, and back is consumed
            // without closing anything.
            if (tag instanceof AnimatorSet) {
                return true;
            }

            if (layoutMap.containsKey(view)) {
                // The top page may consume back itself, for example to close something inside it,
                // and in that case nothing is closed here.
                if (layoutMap.get(view).onBackIntercept()) {
                    return true;
                }
            }

            // The page beneath is revealed before the close animation starts, so it is visible
            // behind the outgoing page.
            showTop();
            AnimHelper.closeSecond(view, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The map entry is removed and the view detached only once the animation ends.
                    // That is why the AnimatorSet tag check above guards against closing again in
                    // between.
                    BaseSecondLayout secondLayout = layoutMap.remove(view);
                    if (secondLayout != null) {
                        secondLayout.onDestroy();
                    }
                    removeView(view);
                }
            });
            // When the last page closes, the second layout is hidden and the keyboard listener
            // recovered right away, without waiting for the animation.
            if (lastIndex == 1) {
                MainChatViewHelper.hideSecondLayout();
                KeyboardHeightUtil.recoverKeyboardChangeListener();
            }
            return true;
        }
        return false;
    }

    public GroupMemberLayout getGroupMemberLayout() {
        int lastIndex = getChildCount();
        if (lastIndex == 0) {
            return null;
        }
        // Scans from the top child down and returns the topmost GroupMemberLayout, or null if none
        // is open.
        for (int i = lastIndex - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            BaseSecondLayout layout  = layoutMap.get(childAt);
            if (layout instanceof GroupMemberLayout) {
                return (GroupMemberLayout) layout;
            }
        }
        return null;
    }

    public GroupSettingLayout getGroupSettingLayout() {
        int lastIndex = getChildCount();
        if (lastIndex == 0) {
            return null;
        }
        for (int i = lastIndex - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            BaseSecondLayout layout  = layoutMap.get(childAt);
            if (layout instanceof GroupSettingLayout) {
                return (GroupSettingLayout) layout;
            }
        }
        return null;
    }

    public boolean isOpenFriendInfoLayout() {
        int lastIndex = getChildCount();
        if (lastIndex == 0) {
            return false;
        }
        for (int i = lastIndex - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            BaseSecondLayout layout  = layoutMap.get(childAt);
            if (layout instanceof FriendInfoLayout) {
                return true;
            }
        }
        return false;
    }

    /**
     * In portrait the top margin is set to ChatSdkHelper's bangs height, and in landscape it is 0.
     * setLayoutParams applies the change.
     */
    public void setBangsHeight() {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        if (ChatUtil.isPortrait(context)) {
            layoutParams.topMargin = ChatSdkHelper.get().getBangsHeight();
        }else {
            layoutParams.topMargin = 0;
        }
        setLayoutParams(layoutParams);
    }
}
