/*
 * Adds horizontal gaps between avatar cells in a member grid. The constructor derives one base gap
 * from the content width less a side padding, the avatar width for the current orientation and the
 * span count. getItemOffsets then gives each cell left and right offsets from that gap according
 * to its column.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.Util;

public class MemberItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceH;

    public MemberItemDecoration(Context context, int spanCount) {
        int spaceWidth;
        int avatarWidth;

        if (ChatUtil.isPortrait(context)) {
            spaceWidth = MainChatViewHelper.getContentWidth(context) - Util.dip2px(context, 40);
            avatarWidth = Util.dip2px(context, 46);
        } else {
            spaceWidth = MainChatViewHelper.getContentWidth(context) - Util.dip2px(context, 24);
            avatarWidth = Util.dip2px(context, 38);
        }

        // Example in pixels: spaceWidth 880, avatarWidth 138 and spanCount 5 give (880 - 690) / 10
        // = 19. Integer division drops any remainder.
        spaceH = (spaceWidth - avatarWidth * spanCount) / (spanCount * 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager on the list.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % layoutManager.getSpanCount(); // item column

        outRect.left = spaceH;
        outRect.right = spaceH;

        // With spaceH 19 and 5 columns, left/right are: column 0 0/19, column 1 9/19, column 2
        // 19/19, column 3 28/9, column 4 38/0. The last-column test runs first, so with 2 columns
        // column 1 gets 38/0. A position of NO_POSITION (-1) gives column -1 and keeps 19/19.
        if (column == 0) {
            outRect.left = 0;
        } else if (column == layoutManager.getSpanCount() - 1) {
            outRect.left = spaceH * 2;
            outRect.right = 0;
        } else if (column == 1) {
            outRect.left = spaceH / 2;
        } else if (column == 3) {
            outRect.left = spaceH * 3 / 2;
            outRect.right = spaceH / 2;
        }
    }
}
