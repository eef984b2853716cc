package io.fennemex.oversea.chat.ui.adapters.chat;

import android.view.View;
import android.widget.ImageView;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;

/**
 * Row of a shared game item sent by the player, with its send state; a failed one is resent on a
 * tap of the state icon.
 */
public class RightShareHolder extends LeftShareHolder {
    private ImageView imgSendStatus;

    public RightShareHolder(View itemView) {
        super(itemView);
        imgSendStatus = findViewById(ChatResource.id.dgchat_img_send_status);
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        super.bindData(item, pos);
        bindSendStatus(imgSendStatus, item, pos, this);
    }

    /**
     * Shows the send state and resends a failed message on a tap (action 6).
     */
    static void bindSendStatus(ImageView imgSendStatus, final ChatEntity item, final int pos, final BaseHolder holder) {
        ChatUtil.setSendStatus(item, imgSendStatus);
        imgSendStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getSendState() == 3 && holder.holderClickListener != null) {
                    holder.holderClickListener.holderClicked(v, item, pos, HolderFactory.IHolderClickListener.TYPE_RESEND);
                }
            }
        });
    }
}
