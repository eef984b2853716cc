/*
 * Shows a full-screen, transparent popup with a title and two actions for one chat group: pin or
 * unpin, and delete. The constructor inflates the layout and wires the clicks once, and setData
 * fills the title, the pin label and icon, and the delete row from a ChatGroup, and stores the
 * callback. show then places it over the whole window. Every click dismisses the popup first; only
 * the two action rows report back, through TopDeleteCallback with TYPE_TOP or TYPE_DELETE.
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
import android.widget.TextView;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

public class TopDeletePopWindow implements View.OnClickListener {

    private PopupWindow topDelPop;
    private View popView;
    private View layoutTopDel;
    private TextView tvTitle;
    private TextView tvTop;// 置顶或取消置顶
    private TextView tvDelete;

    private TopDeleteCallback topDeleteCallback;

    /**
     * The popup is MATCH_PARENT in both directions, so the root view acts as a backdrop. Its click
     * listener makes a tap outside the menu card close the popup, since onClick dismisses on any
     * view.
     */
    public TopDeletePopWindow(Context context) {
        popView = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_pop_top_del, null);

        topDelPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable together with outside-touchable and focusable lets the back key
        // and outside touches dismiss the popup; here the colour is fully transparent.
        topDelPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        topDelPop.setClippingEnabled(false);
        topDelPop.setOutsideTouchable(true);
        topDelPop.setFocusable(true);
        topDelPop.setAnimationStyle(0);

        layoutTopDel = popView.findViewById(ChatResource.id.dgchat_pop_layout_top_del);
        tvTitle = popView.findViewById(ChatResource.id.dgchat_pop_top_del_title);
        tvTop = popView.findViewById(ChatResource.id.dgchat_pop_top_del_top);
        tvDelete = popView.findViewById(ChatResource.id.dgchat_pop_top_del_delete);
        ChatUtil.setDrawableLeft(tvDelete, ChatResource.drawable.dgchat_icon_delete_small());

        tvTop.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        popView.setOnClickListener(this);

        // The menu card is sized to 70% of the chat content width, for example 1000 px of content
        // gives a 700 px card.
        ViewGroup.LayoutParams layoutParams = layoutTopDel.getLayoutParams();
        layoutParams.width = (int) (MainChatViewHelper.getContentWidth(context) * 0.7);
        layoutTopDel.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the id check, so a backdrop tap closes the popup without calling
        // the callback, because its id matches neither branch.
        topDelPop.dismiss();
        if (v.getId() == ChatResource.id.dgchat_pop_top_del_top) {
            if (topDeleteCallback != null) {
                topDeleteCallback.topDeleteClicked(TopDeleteCallback.TYPE_TOP);
            }
        } else if (v.getId() == ChatResource.id.dgchat_pop_top_del_delete) {
            if (topDeleteCallback != null) {
                topDeleteCallback.topDeleteClicked(TopDeleteCallback.TYPE_DELETE);
            }
        }
    }

    /**
     * Call this before show for each group. Until it runs, the callback is null and clicks only
     * dismiss. The pin row reads "cancel top" with the unpin icon when the group is already
     * pinned.
     */
    public void setData(ChatGroup chatGroup, TopDeleteCallback topDeleteCallback) {
        this.topDeleteCallback = topDeleteCallback;
        tvTitle.setText(chatGroup.getName());
        if (chatGroup.isTop()) {
            tvTop.setText(ChatResource.string.dgchat_menu_cancel_top());
            ChatUtil.setDrawableLeft(tvTop, ChatResource.drawable.dgchat_icon_canclepin());
        } else {
            tvTop.setText(ChatResource.string.dgchat_menu_top());
            ChatUtil.setDrawableLeft(tvTop, ChatResource.drawable.dgchat_icon_pin());
        }
        // 仅群组类型 2、3 可删除
        if (chatGroup.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT || chatGroup.getGroupType() == ChatGroup.TYPE_USER_GROUP) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        topDelPop.dismiss();
    }

    /**
     * relyView only supplies the window token; the popup is anchored at the top-left with no
     * offset and covers the full window.
     */
    public void show(View relyView) {
        topDelPop.showAtLocation(relyView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public interface TopDeleteCallback {
        // 点击置顶
        int TYPE_TOP = 1;
        // 点击删除
        int TYPE_DELETE = 2;

        void topDeleteClicked(int type);
    }
}
