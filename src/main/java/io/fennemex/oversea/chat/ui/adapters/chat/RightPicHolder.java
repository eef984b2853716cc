/*
 * Binds a sent picture message: it sizes the image, loads it with rounded corners from a network
 * URL or a local URI, and shows a progress pie or a failure icon according to the send state. A
 * tap on the picture is reported to holderClickListener as action 5, and a tap on the failure icon
 * is reported as action 6 only while the send has failed.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CakeProgressView;

/**
 * <p>
 * description: 右侧图片item
 */
public class RightPicHolder extends BaseHolder {
    private View layoutPic;
    ImageView imgPic, imgFailed;
    CakeProgressView progressView;

    public RightPicHolder(View itemView) {
        super(itemView);
        layoutPic = (View) findViewById(ChatResource.id.dgchat_layout_pic);
        imgPic = (ImageView) findViewById(ChatResource.id.dgchat_img_pic);
        progressView = (CakeProgressView) findViewById(ChatResource.id.dgchat_progress_pic);
        imgFailed = (ImageView) findViewById(ChatResource.id.dgchat_img_send_status);
    }

    /**
     * Every branch sets both views explicitly, so a reused holder never keeps the previous item's
     * indicator. An unknown state hides both, the same as state 2.
     */
    private void dealSendStatus(ChatEntity item) {
        //item发送状态 1:发送中, 2:已发送, 3:发送失败
        int sendStatus = item.getSendState();
        if (sendStatus == 3) {
            progressView.setVisibility(View.GONE);
            imgFailed.setVisibility(View.VISIBLE);
        } else if (sendStatus == 2) {
            imgFailed.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        } else if (sendStatus == 1) {
            imgFailed.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            // Progress is pushed only in the sending state, and it is refreshed each time the row
            // is bound again.
            progressView.setProgress(item.getProgress());
        } else {
            imgFailed.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        // The image view is sized from the item before loading begins.
        ChatUtil.setSize(item, imgPic);
        String imgUrl = ChatUtil.getUrl(item);
        // Network URLs go to Glide as strings, and anything else is parsed as a Uri such as a
        // local file or content path.
        if (Util.isFromNet(imgUrl)) {
            GlideUtil.loadAllRoundImage(getContext(), imgUrl, imgPic);
        } else {
            GlideUtil.loadAllRoundImage(getContext(), Uri.parse(imgUrl), imgPic);
        }
        dealSendStatus(item);
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null) {
                    holderClickListener.holderClicked(v, item, pos, 5);
                }
            }
        });

        imgFailed.setOnClickListener(new View.OnClickListener() {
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
        return layoutPic;
    }
}
