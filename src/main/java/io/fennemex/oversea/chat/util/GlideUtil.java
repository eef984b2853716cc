package io.fennemex.oversea.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;

public class GlideUtil {
    /**
     * Built on the first call of getCircleOptions and reused afterwards; loadAvatar uses it when
     * the avatar type is 1 and no error drawable is given.
     */
    private static RequestOptions circleOptions;
    private static RequestOptions defaultRoundOption;
    /**
     * Built the same lazy way with a corner radius of 4; loadAvatar falls back to it when the
     * avatar type is not 1 and no error drawable is given.
     */
    private static RequestOptions smallRoundOptions;

    public static RequestOptions getCircleOptions() {
        if (circleOptions == null) {
            circleOptions = (new RequestOptions()).transform(RoundTransform.allRound(40))
                    .placeholder(ChatResource.drawable.dgchat_img_avatar())
                    .error(ChatResource.drawable.dgchat_img_avatar());
        }
        return circleOptions;
    }

    public static RequestOptions getDefaultRoundOptions() {
        if (defaultRoundOption == null) {
            defaultRoundOption = (new RequestOptions()).transform(RoundTransform.allRound())
                    .placeholder(ChatResource.drawable.dgchat_img_loading())
                    .error(ChatResource.drawable.dgchat_img_loading());
        }
        return defaultRoundOption;
    }

    public static RequestOptions getSmallRoundOptions() {
        if (smallRoundOptions == null) {
            smallRoundOptions = (new RequestOptions()).transform(RoundTransform.allRound(4))
                    .placeholder(ChatResource.drawable.dgchat_img_avatar())
                    .error(ChatResource.drawable.dgchat_img_avatar());
        }
        return smallRoundOptions;
    }

    /**
     * All three overloads use the default rounding of 8, and the loading drawable is shown both
     * while the request is pending and when it fails.
     */
    public static void loadAllRoundImage(Context context, Uri imageUri, ImageView imageView) {
        Glide.with(context).load(imageUri).apply(getDefaultRoundOptions()).into(imageView);
    }

    public static void loadAllRoundImage(Context context, String imageUrl, ImageView imageView) {
        Glide.with(context).load(imageUrl).apply(getDefaultRoundOptions()).into(imageView);
    }

    /**
     * The listener is added before into, so it is called with this request's success or failure.
     */
    public static void loadAllRoundImage(Context context, String imageUrl, ImageView imageView, RequestListener<Drawable> requestListener) {
        Glide.with(context).load(imageUrl).apply(getDefaultRoundOptions()).addListener(requestListener).into(imageView);
    }

    public static void loadAvatar(Context context, String avatarUrl, ImageView imageView) {
        loadAvatar(context, avatarUrl, imageView, null);
    }

    /**
     * Picks a corner radius of 40 when the avatar type is 1 and 4 otherwise. A non-null
     * errorDrawable replaces the default avatar as both placeholder and error image, which needs
     * fresh options rather than the shared cached ones.
     */
    public static void loadAvatar(Context context, String avatarId, ImageView imageView, Drawable errorDrawable) {
        RequestOptions requestOptions;
        String imageUrl;

        if (ChatSdkHelper.get().getAvatarType() == 1) {
            if (errorDrawable == null) {
                requestOptions = getCircleOptions();
            } else {
                requestOptions = (new RequestOptions()).transform(RoundTransform.allRound(40)).placeholder(errorDrawable).error(errorDrawable);
            }
        } else if (errorDrawable == null) {
            requestOptions = getSmallRoundOptions();
        } else {
            requestOptions = (new RequestOptions()).transform(RoundTransform.allRound(4)).placeholder(errorDrawable).error(errorDrawable);
        }

        imageUrl = ChatResFileUtil.findAvatarById(avatarId);
        // Local resource files are keyed by the resource version so updated files are reloaded
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("file://")) {
            // Glide option setters change the object they are called on, so the shared cached
            // options are cloned first; without the clone, the signature would stick to every
            // later avatar load.
            requestOptions = requestOptions.clone().signature(new ObjectKey(ChatResFileUtil.getResVCode()));
        }

        Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
    }

    /**
     * An empty frame id only hides the frame and starts no image load.
     */
    public static void loadAvatarFrame(Context context, String avatarFrameId, HeaderImageView imageView) {
        if (TextUtils.isEmpty(avatarFrameId)) {
            imageView.hideFrame();
        } else {
            imageView.showFrame();
            GlideUtil.loadImage(context, ChatResFileUtil.findAvatarFrameById(avatarFrameId), imageView.getImgAvatarFrame());
        }
    }

    /**
     * With no errorDrawable the request uses Glide's defaults; otherwise the drawable serves as
     * both placeholder and error image. Uri loads get no version signature.
     */
    public static void loadImage(Context context, Uri imageUri, ImageView imageView, Drawable errorDrawable) {
        if (errorDrawable == null) {
            Glide.with(context).load(imageUri).into(imageView);
        } else {
            Glide.with(context).load(imageUri).apply(new RequestOptions().placeholder(errorDrawable).error(errorDrawable)).into(imageView);
        }
    }

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        loadImage(context, imageUrl, imageView, null);
    }

    public static void loadImage(Context context, String imageUrl, ImageView imageView, Drawable errorDrawable) {
        RequestOptions options = new RequestOptions();
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("file://")) {
            options = options.signature(new ObjectKey(ChatResFileUtil.getResVCode()));
        }

        if (errorDrawable != null) {
            options = options.placeholder(errorDrawable).error(errorDrawable);
        }

        Glide.with(context).load(imageUrl).apply(options).into(imageView);
    }

    /**
     * The view is set back to VISIBLE before loading because an earlier call for a level without a
     * URL may have set it to GONE.
     */
    public static void loadVip(Context context, int vipLevel, ImageView imageView) {
        String vipUrl = ChatResFileUtil.findVip(vipLevel);
        if (TextUtils.isEmpty(vipUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        GlideUtil.loadImage(context, vipUrl, imageView);
    }
}
