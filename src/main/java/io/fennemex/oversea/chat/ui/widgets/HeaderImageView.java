/*
 * Avatar view built from an inflated layout holding an avatar image and a frame image over it.
 * Showing the frame insets the avatar by margin on all four sides; hiding the frame removes the
 * inset. margin starts at 3 dp, and setMargin only stores a new value for the next showFrame that
 * actually applies margins.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.customer.util.Util;

public class HeaderImageView extends FrameLayout {
    private ImageView imgAvatar, imgAvatarFrame;
    private int margin;

    public HeaderImageView(Context context) {
        this(context, null);
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), ChatResource.layout.dgchat_layout_header, this);
        imgAvatar = findViewById(ChatResource.id.dgchat_img_avatar);
        imgAvatarFrame = findViewById(ChatResource.id.dgchat_img_avatar_frame);
        margin = Util.dip2px(getContext(), 3);
    }

    public ImageView getImgAvatar() {
        return imgAvatar;
    }

    public ImageView getImgAvatarFrame() {
        return imgAvatarFrame;
    }

    public void hideFrame() {
        imgAvatarFrame.setVisibility(GONE);
        // The cast requires the avatar's layout params to be FrameLayout params, as they are for a
        // direct child of a FrameLayout.
        LayoutParams param = (LayoutParams) imgAvatar.getLayoutParams();
        // A zero left margin is taken to mean the avatar is already unframed, which skips a
        // redundant layout pass.
        if (param.leftMargin == 0) {
            return;
        }
        param.leftMargin = 0;
        param.rightMargin = 0;
        param.topMargin = 0;
        param.bottomMargin = 0;
        imgAvatar.setLayoutParams(param);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void showFrame() {
        imgAvatarFrame.setVisibility(VISIBLE);
        LayoutParams param = (LayoutParams) imgAvatar.getLayoutParams();
        // A positive left margin is taken to mean the avatar is already framed, so a margin
        // changed by setMargin only applies after the frame has been hidden and shown again.
        if (param.leftMargin > 0) {
            return;
        }
        param.leftMargin = margin;
        param.rightMargin = margin;
        param.topMargin = margin;
        param.bottomMargin = margin;
        imgAvatar.setLayoutParams(param);
    }
}
