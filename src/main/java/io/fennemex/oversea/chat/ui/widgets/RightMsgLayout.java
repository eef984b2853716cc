/*
 * A RelativeLayout for message rows on the right-hand side. Whatever its parent allows, it always
 * measures at the fixed width from MainChatViewHelper.getMsgWidth. After inflation it sets its own
 * left, top and bottom margins, and the bottom margin depends on orientation.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.Util;

public class RightMsgLayout extends RelativeLayout{

    private int width;

    public RightMsgLayout(Context context) {
        this(context,null);
    }

    public RightMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RightMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any padding from XML or the style is cleared.
        setPadding(0,0,0,0);
        // The width is read once here and reused by every onMeasure call.
        width = MainChatViewHelper.getMsgWidth(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The existing params are edited in place, and the cast assumes they are
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        Context context = getContext();
        layoutParams.leftMargin = Util.dip2px(context,16);
        layoutParams.topMargin = (int) context.getResources().getDimension(ChatResource.dimen.dgchat_item_msg_spacing_top);
        // Portrait and landscape use different bottom-spacing dimensions.
        if (ChatUtil.isPortrait(context)) {
            layoutParams.bottomMargin = (int) context.getResources().getDimension(ChatResource.dimen.dgchat_item_msg_spacing_bottom);
        }else {
            layoutParams.bottomMargin = (int) context.getResources().getDimension(ChatResource.dimen.dgchat_item_msg_spacing_bottom_h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is replaced with an EXACTLY spec. The height spec from the parent
        // passes through unchanged.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
