/*
 * Binds a sent voice message. It shows the duration, resets the voice icon and restarts its
 * animation if the item is playing, and reports bubble taps as play (2) or pause (3). It also
 * shows the send status through ChatUtil.setSendStatus and reports taps on that icon as resend (6)
 * only while the send has failed.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.VoicePlayHelper;

/**
 * <p>
 * description: 右侧语音
 */
public class RightVoiceHolder extends BaseHolder {
    View layoutVoice;
    ImageView imgVoice;
    TextView tvTime;
    ImageView imgSendStatus;

    public RightVoiceHolder(View itemView) {
        super(itemView);
        layoutVoice = (View) findViewById(ChatResource.id.dgchat_layout_voice);
        imgVoice = (ImageView) findViewById(ChatResource.id.dgchat_img_voice);
        // Tagged true under VoicePlayHelper.TAG_VOICE; the left-side holder uses false, and the
        // same flag is passed to startVoiceAnim below.
        imgVoice.setTag(VoicePlayHelper.TAG_VOICE, true);
        tvTime = (TextView) findViewById(ChatResource.id.dgchat_tv_voice_time);
        imgSendStatus = (ImageView) findViewById(ChatResource.id.dgchat_img_send_status);
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        String second = item.getContentObj().getTimeSeconds();
        ChatUtil.setVoiceTime(tvTime, false, second);
        // The duration is shown as the seconds string followed by two single quotes, for example
        // 12''.
        tvTime.setText(second + "''");
        imgVoice.setImageDrawable(ChatResource.drawable.dgchat_icon_right_voice_3());
        // The animation is cleared on every bind because the holder may be reused, and it is
        // restarted only for a playing item.
        VoicePlayHelper.clearAnim(imgVoice);
        if (item.isPlay()) {
            VoicePlayHelper.startVoiceAnim(imgVoice, true);
        }
        layoutVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null) {
                    // 播放中点击为暂停(3), 否则为播放(2)
                    holderClickListener.holderClicked(v, item, pos, item.isPlay() ? 3 : 2);
                }
            }
        });
        // Unlike the text holder, the status icon is not hidden first; setSendStatus alone decides
        // its look on each bind.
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

    @Override
    protected View getItemLayout() {
        return layoutVoice;
    }
}
