/*
 * Container for a left-side chat message that forces its width to a message width computed once at
 * construction. After inflation it writes its own margins: 8 dp on the left, a resource dimension
 * on top, and an orientation-specific resource dimension at the bottom.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.Util;

public class LeftMsgLayout extends RelativeLayout {
    private int width;

    public LeftMsgLayout(Context context) {
        this(context, null);
    }

    public LeftMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The width is computed once here and reused in every measure pass.
        width = MainChatViewHelper.getMsgWidth(context);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();
        // The margins are written into the existing params object in place, so those params must
        // be MarginLayoutParams.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.leftMargin = Util.dip2px(context, 8);

        params.topMargin = (int) context.getResources().getDimension(
                ChatResource.dimen.dgchat_item_msg_spacing_top);
        // Landscape uses a separate bottom-spacing dimension, and the float pixel size from
        // getDimension is truncated by the int cast.
        if (ChatUtil.isPortrait(context)) {
            params.bottomMargin = (int) context.getResources().getDimension(
                    ChatResource.dimen.dgchat_item_msg_spacing_bottom);
        } else {
            params.bottomMargin = (int) context.getResources().getDimension(
                    ChatResource.dimen.dgchat_item_msg_spacing_bottom_h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is replaced with an EXACTLY spec of the stored width, so the parent's
        // width constraint is ignored while the height spec passes through unchanged.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }
}
