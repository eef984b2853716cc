/*
 * Sent-side game system message row. It reuses the parent's text view and binding but applies the
 * right bubble and text colour. It then shows the send state through RightShareHolder's helper,
 * which also lets a failed message be resent by tapping its state icon.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.view.View;
import android.widget.ImageView;

import io.fennemex.oversea.chat.data.GameSysMsgHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;

/**
 * Row of a game system message sent by the player, with its send state.
 */
public class RightGameSysMsgHolder extends LeftGameSysMsgHolder {
    private ImageView imgSendStatus;

    public RightGameSysMsgHolder(View itemView) {
        super(itemView);
        imgSendStatus = findViewById(ChatResource.id.dgchat_img_send_status);
    }

    @Override
    protected void bindData(ChatEntity item, int pos) {
        tvText.setBackground(ChatResFileUtil.dgchat_item_right_bg());
        tvText.setTextColor(ChatResource.color.dgchat_main_item_right_text());
        GameSysMsgHelper.bindGameSysMsg(item, tvText);
        RightShareHolder.bindSendStatus(imgSendStatus, item, pos, this);
    }
}
