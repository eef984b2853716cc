/*
 * Shows the chat menu's action list as a full-screen, non-focusable popup. The constructor
 * inflates it, sends every item and the backdrop to one click handler, and places the panel below
 * the menu title and past the screen cut-out. show() opens it at the window's top-left and sets
 * the new-friend marker. Each click dismisses the popup, then forwards the chosen item, if any, to
 * the registered MenuClickListener.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.ui.fragments.MenuFragment;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.customer.util.Util;

public class MenuPopWindow implements View.OnClickListener {

    private View popView;

    private PopupWindow menuPop;

    private MenuClickListener menuClickListener;

    public MenuPopWindow(Context context) {
        popView = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_pop_menu, null);
        // -1 by -1 is MATCH_PARENT both ways, so the popup covers the whole window. The last
        // argument makes it non-focusable.
        menuPop = new PopupWindow(popView, -1, -1, false);
        menuPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // With clipping off, the popup window may extend past the screen bounds, for example over
        // a cut-out area.
        menuPop.setClippingEnabled(false);
        menuPop.setOutsideTouchable(true);
        // Style 0 gives the popup no show or hide animation.
        menuPop.setAnimationStyle(0);

        // Clicks on the backdrop also reach onClick, which dismisses the popup.
        popView.setOnClickListener(this);
        popView.findViewById(ChatResource.id.dgchat_pop_menu_add_friend).setOnClickListener(this);
        popView.findViewById(ChatResource.id.dgchat_pop_menu_create_group).setOnClickListener(this);
        popView.findViewById(ChatResource.id.dgchat_pop_menu_my_friend).setOnClickListener(this);
        popView.findViewById(ChatResource.id.dgchat_pop_menu_chat_setting).setOnClickListener(this);
        vNewFriend = popView.findViewById(ChatResource.id.dgchat_pop_menu_v_new_friend);

        View content = popView.findViewById(ChatResource.id.dgchat_menu_popup_content);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        // Portrait example in pixels: title height 144, 6 dp as 18 and bangs 80 give a top margin
        // of 206. In landscape the top margin is 126, and the bangs height becomes a left margin
        // instead.
        if (ChatUtil.isPortrait(context)) {
            int mtop = MenuFragment.getMenuTitleHeight(context) - Util.dip2px(context, 6) + ChatSdkHelper.get().getBangsHeight();
            lp.topMargin = mtop;
        } else {
            int mtop = MenuFragment.getMenuTitleHeight(context) - Util.dip2px(context, 6);
            lp.topMargin = mtop;
            lp.leftMargin = ChatSdkHelper.get().getBangsHeight();
        }
        content.setLayoutParams(lp);
    }

    private View vNewFriend;

    @Override
    public void onClick(View v) {
        // Every click dismisses first. With no listener set, item clicks only close the popup.
        menuPop.dismiss();
        int vId = v.getId();
        if (vId == ChatResource.id.dgchat_pop_menu_add_friend) {
            if (menuClickListener != null) {
                menuClickListener.openAddFriend();
            }

        } else if (vId == ChatResource.id.dgchat_pop_menu_create_group) {
            if (menuClickListener != null) {
                menuClickListener.openCreateGroup();
            }

        } else if (vId == ChatResource.id.dgchat_pop_menu_my_friend) {
            if (menuClickListener != null) {
                menuClickListener.openMyFriend();
            }

        } else if (vId == ChatResource.id.dgchat_pop_menu_chat_setting) {
            if (menuClickListener != null) {
                menuClickListener.openChatSetting();
            }

        }
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void dismiss() {
        menuPop.dismiss();
    }

    public void show(View anchorView, boolean showNewFriend) {
        // The anchor serves only to reach its window. The popup is drawn from that window's
        // top-left corner at 0,0.
        menuPop.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 0, 0);
        vNewFriend.setVisibility(showNewFriend ? View.VISIBLE : View.GONE);
    }

    /**
     * One callback per menu item, each called after the popup has been dismissed.
     */
    public interface MenuClickListener {

        void openAddFriend();

        void openChatSetting();

        void openCreateGroup();

        void openMyFriend();
    }
}
