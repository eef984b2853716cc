/*
 * Binds a received voice message: it shows the duration, resets the voice icon and its animation,
 * restarts the animation when the item is playing, and reports bubble taps to holderClickListener
 * as play (2) or pause (3).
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
 * description: 左侧语音
 */
public class LeftVoiceHolder extends BaseHolder {
    View layoutVoice;
    ImageView imgVoice;
    TextView tvTime;

    public LeftVoiceHolder(View itemView) {
        super(itemView);
        imgVoice = (ImageView) findViewById(ChatResource.id.dgchat_img_voice);
        // Tagged false under VoicePlayHelper.TAG_VOICE, while the right-side voice holder tags
        // true, so the flag tells VoicePlayHelper which side an icon belongs to.
        imgVoice.setTag(VoicePlayHelper.TAG_VOICE, false);
        tvTime = (TextView) findViewById(ChatResource.id.dgchat_tv_voice_time);
        layoutVoice = (View) findViewById(ChatResource.id.dgchat_layout_voice);
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        String second = item.getContentObj().getTimeSeconds();
        ChatUtil.setVoiceTime(tvTime, true, second);
        // Appends two single quotes to the seconds string, so "5" is shown as 5''.
        tvTime.setText(second + "''");
        // The static icon and a cleared animation are the default for a recycled holder, and the
        // animation is restarted only for an item whose isPlay is true.
        imgVoice.setImageDrawable(ChatResource.drawable.dgchat_icon_left_voice_3());
        VoicePlayHelper.clearAnim(imgVoice);
        if (item.isPlay()) {
            VoicePlayHelper.startVoiceAnim(imgVoice, false);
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
    }

    @Override
    public View getItemLayout() {
        return layoutVoice;
    }
}
