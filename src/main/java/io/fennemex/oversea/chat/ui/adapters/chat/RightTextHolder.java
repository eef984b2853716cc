/*
 * Binds a sent text message. It shows either a violation notice on a violation background or the
 * message text with its send-status icon. Only the normal case sets a listener, which reports a
 * tap on the status icon to holderClickListener as resend action 6, and only while the send has
 * failed.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;

/**
 * <p>
 * description: 右侧文字item
 */
class RightTextHolder extends BaseHolder {
    TextView tvText;
    ImageView imgSendStatus;

    public RightTextHolder(View v) {
        super(v);
        tvText = (TextView) findViewById(ChatResource.id.dgchat_tv_text);
        imgSendStatus = (ImageView) findViewById(ChatResource.id.dgchat_img_send_status);
        tvText.setMaxWidth(ChatUtil.getMaxWidth(getContext()));
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        // Hidden first so that a recycled row showing a violation notice never keeps a status icon
        // from an earlier item; ChatUtil.setSendStatus decides its state again in the normal
        // branch.
        imgSendStatus.setVisibility(View.GONE);
        // 违规消息
        if (item.getStatus() == 2) {
            tvText.setText(ChatResource.string.dgchat_main_chat_msg_violation());
            // Unlike the left-side holder, the background goes on the text view itself, which is
            // also what getItemLayout returns.
            tvText.setBackground(ChatResFileUtil.dgchat_item_right_violate_bg());
            tvText.setTextColor(ChatResource.color.dgchat_main_item_violate());
        } else {
            tvText.setBackground(ChatResFileUtil.dgchat_item_right_bg());
            tvText.setTextColor(ChatResource.color.dgchat_main_item_right_text());
            ChatUtil.setTextMsg(tvText, item);
            ChatUtil.setSendStatus(item, imgSendStatus);
            imgSendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅发送失败时可重发
                    if (item.getSendState() != 3) {
                        return;
                    }
                    if (holderClickListener != null) {
                        holderClickListener.holderClicked(v, item, pos, 6);
                    }
                }
            });
        }
    }

    @Override
    protected View getItemLayout() {
        return tvText;
    }
}
