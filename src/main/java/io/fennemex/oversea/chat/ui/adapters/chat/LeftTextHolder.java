/*
 * Binds a received text message into a reused chat row. bindData first hides every translation
 * widget, then picks one of three looks: a violation notice, a fixed "lets talk" text, or the
 * message text with its translation state drawn by dealTransStatus. Tapping the translate icon and
 * tapping the retry link of a failed translation both reach holderClickListener with action code
 * 1, passing the item and position captured at bind time.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.AnimHelper;
import io.fennemex.oversea.distribute.util.MyLinkMovementMethod;

/**
 * <p>
 * description: 左侧文字item
 */
public class LeftTextHolder extends BaseHolder {
    View layoutText;
    TextView tvText, tvTrans;
    View vDivider;
    ImageView imgTrans, imgLoading;
    TextView tvTransStatus;

    public LeftTextHolder(View itemView) {
        super(itemView);
        layoutText = (View) findViewById(ChatResource.id.dgchat_layout_text);
        tvText = (TextView) findViewById(ChatResource.id.dgchat_tv_text);
        tvTrans = (TextView) findViewById(ChatResource.id.dgchat_tv_trans_text);
        vDivider = (View) findViewById(ChatResource.id.dgchat_item_divider);
        imgTrans = (ImageView) findViewById(ChatResource.id.dgchat_img_trans);
        imgLoading = (ImageView) findViewById(ChatResource.id.dgchat_img_loading);
        tvTransStatus = (TextView) findViewById(ChatResource.id.dgchat_tv_trans_status);
        // Both the original and translated text are capped at the width from ChatUtil.getMaxWidth,
        // so long messages wrap instead of widening the bubble.
        tvText.setMaxWidth(ChatUtil.getMaxWidth(getContext()));
        tvTrans.setMaxWidth(ChatUtil.getMaxWidth(getContext()));
    }

    /**
     * Translate state 2 shows the divider, translated text and an "ok" status; 3 shows a failure
     * status with a clickable retry part; 1 shows an in-progress status with a spinning loader;
     * any other value shows only the translate icon. Every branch only turns views on, so it
     * relies on bindData having hidden them all beforehand.
     */
    private void dealTransStatus(final ChatEntity item, final int pos) {
        // Stops any rotation left from an earlier item on this reused holder before deciding
        // whether to start a new one.
        AnimHelper.clearAnim(imgLoading);
        int status = item.getTranslateState();
        if (status == 2) {
            // 翻译成功时显示翻译文字区域
            vDivider.setVisibility(View.VISIBLE);
            tvTrans.setVisibility(View.VISIBLE);
            ChatUtil.setTransTextMsg(tvTrans, item);
            // 原加载翻译须变更为"已翻译"字眼
            tvTransStatus.setVisibility(View.VISIBLE);
            tvTransStatus.setText(ChatResource.string.dgchat_main_trans_ok());
        } else if (status == 3) {
            // 显示翻译失败
            tvTransStatus.setVisibility(View.VISIBLE);
            tvTransStatus.setText(getTransFailedSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (holderClickListener != null) {
                        holderClickListener.holderClicked(widget, item, pos, 1);
                    }
                }
            }));
            // The ClickableSpan gets taps only when the TextView has a link movement method;
            // without it the retry text would show but not respond.
            tvTransStatus.setMovementMethod(MyLinkMovementMethod.getInstance());
        } else if (status == 1) {
            // 加载中时显示旋转图片
            tvTransStatus.setVisibility(View.VISIBLE);
            tvTransStatus.setText(ChatResource.string.dgchat_main_trans_ing());
            imgLoading.setVisibility(View.VISIBLE);
            AnimHelper.rotation(imgLoading);
        } else {
            imgTrans.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Concatenates the failed text and the retry text, then colours and makes clickable only the
     * retry part, from the failed text's length to the total length. For example, a 4-character
     * failed text and a 2-character retry text give spans over [4, 6).
     */
    private SpannableString getTransFailedSpan(ClickableSpan clickableSpan) {
        String chatMsgTransRe = ChatResource.string.dgchat_main_trans_re();
        String chatMsgTransFailed = ChatResource.string.dgchat_main_trans_failed();
        String chatMsgTransFailedShowTotal = chatMsgTransFailed + chatMsgTransRe;
        SpannableString transFailedSpan = new SpannableString(chatMsgTransFailedShowTotal);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ChatResource.color.dgchat_main_item_re_translate());
        transFailedSpan.setSpan(foregroundColorSpan, chatMsgTransFailed.length(), chatMsgTransFailedShowTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The wrapper drops the link underline and repaints the retry colour, and it ignores taps
        // when the passed span is null.
        transFailedSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickableSpan != null) {
                    clickableSpan.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ChatResource.color.dgchat_main_item_re_translate());
            }
        }, chatMsgTransFailed.length(), chatMsgTransFailedShowTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return transFailedSpan;
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        // Holders are recycled, so anything the previous item made visible is hidden here before
        // the current item is drawn.
        vDivider.setVisibility(View.GONE);
        tvTrans.setVisibility(View.GONE);
        imgTrans.setVisibility(View.GONE);
        imgLoading.setVisibility(View.GONE);
        tvTransStatus.setVisibility(View.GONE);
        // 违规消息
        if (item.getStatus() == 2) {
            tvText.setText(ChatResource.string.dgchat_main_chat_msg_violation());
            layoutText.setBackground(ChatResFileUtil.dgchat_item_violate_bg());
            tvText.setTextColor(ChatResource.color.dgchat_main_item_violate());
        } else {
            layoutText.setBackground(ChatResFileUtil.dgchat_item_left_bg());
            tvText.setTextColor(ChatResource.color.dgchat_main_item_left_text());
            // A content action of "letsTalk" shows a fixed text and skips translation handling, so
            // imgTrans stays hidden from the reset above.
            if (item.getContentObj() != null && "letsTalk".equals(item.getContentObj().getAction())) {
                tvText.setText(ChatResource.string.dgchat_lets_talk());
            } else {
                dealTransStatus(item,pos);
                ChatUtil.setTextMsg(tvText, item);
                // The listener is replaced on each bind so that a tap reports this item and
                // position, not those of an item bound earlier.
                imgTrans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holderClickListener != null) {
                            holderClickListener.holderClicked(v, item, pos, 1);
                        }
                    }
                });
            }

        }
    }

    /**
     * The text view itself, not the surrounding bubble layout, is returned as the item layout.
     */
    @Override
    public View getItemLayout() {
        return tvText;
    }
}
