/*
 * Binds a game system message row from another player. The constructor finds the text view once
 * and caps its width, and each bind styles it with the left bubble and colour before
 * GameSysMsgHelper fills in the text.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.chat.data.GameSysMsgHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;

/**
 * Row of a game system message (message type 8) from another player: the game's HTML text, whose
 * links run game commands.
 */
public class LeftGameSysMsgHolder extends BaseHolder {
    protected TextView tvText;

    public LeftGameSysMsgHolder(View itemView) {
        super(itemView);
        tvText = findViewById(ChatResource.id.dgchat_tv_text);
        tvText.setMaxWidth(ChatUtil.getMaxWidth(getContext()));
    }

    @Override
    protected void bindData(ChatEntity item, int pos) {
        // Style is set before the text is bound. RightGameSysMsgHolder overrides this whole method
        // to apply its own right-side pair.
        tvText.setBackground(ChatResFileUtil.dgchat_item_left_bg());
        tvText.setTextColor(ChatResource.color.dgchat_main_item_left_text());
        GameSysMsgHelper.bindGameSysMsg(item, tvText);
    }

    @Override
    protected View getItemLayout() {
        // The bubble text view itself serves as the row's item layout, since no wrapping view is
        // looked up.
        return tvText;
    }
}
