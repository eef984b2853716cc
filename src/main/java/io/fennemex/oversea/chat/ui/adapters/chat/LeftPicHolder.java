/*
 * Renders a received picture or emoji message. bindData sizes the image, loads it with rounded
 * corners through GlideUtil and, for http URLs, follows download progress through
 * FileDownloadProgressUtil. The Glide request listener and the progress callback drive the same
 * two views, and each removes the URL's progress callback once it finishes. The failure icon's
 * visibility doubles as state: a tap on the picture asks for a reload when the icon is shown and
 * for the full-size view otherwise.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.customer.volley.toolbox.FileDownloadProgressUtil;
import io.fennemex.oversea.customer.volley.toolbox.FileProgressCallback;
import io.fennemex.oversea.customer.widget.CakeProgressView;

public class LeftPicHolder extends BaseHolder {
    /**
     * Container whose long press reports LONG_TYPE_ITEM, exposed through getItemLayout.
     */
    View layoutPic;
    ImageView imgPic;
    CakeProgressView progressView;
    ImageView imgFailed;

    public LeftPicHolder(View itemView) {
        super(itemView);
        layoutPic = findViewById(ChatResource.id.dgchat_layout_pic);
        imgPic = findViewById(ChatResource.id.dgchat_img_pic);
        progressView = findViewById(ChatResource.id.dgchat_progress_pic);
        imgFailed = findViewById(ChatResource.id.dgchat_img_failed);
    }

    @Override
    public View getItemLayout() {
        return layoutPic;
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        // A recycled holder may still show the last row's progress or failure icon, so both are
        // reset before loading.
        progressView.setVisibility(View.GONE);
        imgFailed.setVisibility(View.GONE);
        ChatUtil.setSize(item, imgPic);
        final String url = ChatUtil.getUrl(item);
        // Registered before the load begins, so the callback is already in place when the download
        // reports its start.
        addProgressListener(url);
        GlideUtil.loadAllRoundImage(getContext(), url, imgPic, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Both outcomes remove the URL's progress callback, so no further progress updates
                // reach this holder's views.
                FileDownloadProgressUtil.removeProgressCallback(url);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        imgFailed.setVisibility(View.VISIBLE);
                    }
                });
                // Returning false lets Glide go on to update the target as usual, with the error
                // handling or the loaded drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                FileDownloadProgressUtil.removeProgressCallback(url);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        imgFailed.setVisibility(View.GONE);
                    }
                });
                return false;
            }
        });
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible failure icon means the last load failed, so the tap is reported as
                // TYPE_RELOAD instead of opening the large picture.
                if (imgFailed.getVisibility() == View.VISIBLE) {
                    if (holderClickListener != null) {
                        holderClickListener.holderClicked(v, item, pos, HolderFactory.IHolderClickListener.TYPE_RELOAD);
                    }
                    return;
                }

                if (holderClickListener != null) {
                    holderClickListener.holderClicked(v, item, pos, HolderFactory.IHolderClickListener.TYPE_SHOW_BIG_PIC);
                }
            }
        });
    }

    private void addProgressListener(final String url) {
        // Only URLs starting with http, which also matches https, get progress tracking; other
        // paths load without the progress view.
        if (!url.startsWith("http")) {
            return;
        }
        FileDownloadProgressUtil.addProgressCallback(url, new FileProgressCallback() {
            @Override
            public void onComplete() {
                FileDownloadProgressUtil.removeProgressCallback(url);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        imgFailed.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError() {
                FileDownloadProgressUtil.removeProgressCallback(url);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        imgFailed.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onProgress(final int curr, final int total) {
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Converts to a percentage for the progress view; for example, curr 512
                        // and total 2048 give 512 * 100 / 2048 = 25.
                        progressView.setProgress(curr * 100 / total);
                    }
                });
            }

            @Override
            public void onStart() {
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress view appears only once the download reports its start;
                        // bindData keeps it hidden until then.
                        progressView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
