/*
 * Builds Facebook share content from ShareParams and shows it in the Facebook share dialog, then
 * reports the outcome to a ShareCallback. share creates one CallbackManager the first time it runs
 * and reuses it after that. It converts the params through parseShareContent into either link
 * content or media content, and registers a result callback under REQUEST_CODE before showing the
 * dialog. That callback only fires when the host forwards its activity result to onActivityResult
 * with the same request code. Until share has run once, forwarding does nothing.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.ShareDialog;

import io.fennemex.oversea.distribute.ShareCallback;
import io.fennemex.oversea.distribute.ShareParams;
import io.fennemex.oversea.distribute.plugin.ISocial;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.ui.CropViewUtil;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.List;

public class FacebookSocialImpl implements ISocial{
    private static final String TAG = "FacebookSocialImpl";
    /**
     * Created on the first share and reused afterwards; while it is still null, onActivityResult
     * ignores every result.
     */
    private CallbackManager callbackManager;
    private static final int REQUEST_CODE = PluginFactory.getReqCode(5,1,1);

    /**
     * Package-visible static that each constructor call overwrites, so it refers to the most
     * recently created instance.
     */
    static FacebookSocialImpl INSTANCE;
    public FacebookSocialImpl(){
        INSTANCE = this;
    }

    @Override
    public void init(Context context) {
        LogUtil.d(TAG, "init");
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    // 处理 onActivityResult
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are dropped, so results of unrelated activities
        // never reach the share callback.
        if (callbackManager != null && requestCode == REQUEST_CODE) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private ShareContent parseShareContent(final ShareParams params) {
        // shareTag
        ShareHashtag shareHashtag = null;
        String topicTag = params.getTopicTag();
        // The tag is normalised: "game" becomes "#game" and "#game" is kept as is; a null or empty
        // tag leaves the hashtag null.
        if (!TextUtils.isEmpty(topicTag)) {
            if (!topicTag.startsWith("#")) {
                topicTag = "#" + topicTag;
            }
            shareHashtag = new ShareHashtag.Builder().setHashtag(topicTag).build();
        }
        ShareContent shareContent;
        List<ShareParams.Media> mediaList = params.getMediaList();
        // With no media, a link share is built and the text content is passed as the quote.
        if (mediaList == null || mediaList.isEmpty()) {
            shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(params.getContentUrl()))
                    .setShareHashtag(shareHashtag)
                    .setQuote(params.getContent())
                    .build();

        } else {
            ShareMediaContent.Builder builder = new ShareMediaContent.Builder()
                    .setContentUrl(Uri.parse(params.getContentUrl()))
                    .setShareHashtag(shareHashtag);
            final boolean isSingleMedia = mediaList.size() == 1;
            // The text becomes a photo caption only when exactly one medium is shared; with three
            // media every photo gets an empty caption, and videos never get it.
            final String caption = isSingleMedia ? params.getContent() : "";
            // A medium whose type is not 0, 1 or 2 is skipped without any report.
            for (ShareParams.Media media : mediaList) {
                // 0: local video, 1: local photo, 2: web photo
                if (media.getType() == 0) {
                    ShareVideo shareVideo = new ShareVideo.Builder()
                            .setLocalUrl(Uri.parse(media.getUrl()))
                            .build();
                    builder.addMedium(shareVideo);
                } else if (media.getType() == 1) {
                    // A local photo is loaded as a bitmap through CropViewUtil.compressBitmap,
                    // while type 2 passes only the image URL.
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(CropViewUtil.compressBitmap(media.getUrl(), 0, 0))
                            .setCaption(caption)
                            .build();
                    builder.addMedium(sharePhoto);
                } else if (media.getType() == 2) {
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setImageUrl(Uri.parse(media.getUrl()))
                            .setCaption(caption)
                            .build();
                    builder.addMedium(sharePhoto);
                }
            }
            shareContent = builder.build();
        }
        return shareContent;
    }

    @Override
    public void share(Activity activity, final ShareParams shareParams, final ShareCallback callback) {
        // One CallbackManager serves all shares; each call registers a fresh callback on a new
        // dialog.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        ShareContent shareContent = parseShareContent(shareParams);
        ShareDialog shareDialog = new ShareDialog(activity);
        // Reported codes are 200 for success, 195 for cancel and 0 for error, each with the third
        // argument 1 and the original params.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onShareResult(200, "", 1, shareParams);
            }

            @Override
            public void onCancel() {
                callback.onShareResult(195, "cancel", 1, shareParams);
            }

            @Override
            public void onError(FacebookException error) {
                // A null exception falls back to the message "error".
                callback.onShareResult(0, error == null ? "error" : error.getMessage(), 1, shareParams);
            }
        }, REQUEST_CODE);
        // AUTOMATIC lets the SDK pick how the dialog is presented for this content.
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }
}
