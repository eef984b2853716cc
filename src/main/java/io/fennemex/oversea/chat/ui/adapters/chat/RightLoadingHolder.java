/*
 * Shows a spinning placeholder for a message whose game-function cache entry is not ready yet. On
 * bind, if GameFuncCacheHelper already holds data for the item, the main chat fragment is asked at
 * once to refresh the row by message id. Otherwise a listener keyed by that id is registered and
 * the spinner starts, and the listener later triggers the same refresh. The spinner is stopped
 * when the row detaches.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import io.fennemex.oversea.chat.data.GameFuncCacheHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.ui.fragments.MainChatFragment;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.AnimHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.distribute.util.LogUtil;

/**
 * <p>
 * description: 右侧加载中item
 */
public class RightLoadingHolder extends BaseHolder {
    private final ImageView imgLoading;

    public RightLoadingHolder(View itemView) {
        super(itemView);
        imgLoading = (ImageView) findViewById(ChatResource.id.dgchat_img_loading);
    }

    // 功能缓存准备好后 更新item
    private void onCacheReady(final long msgId) {
        final MainChatFragment mainChatFragment = MainChatViewHelper.getMainChatFragment();
        if (mainChatFragment != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mainChatFragment.getChatUiHelper().notifyItemChanged(msgId);
                    } catch (Throwable e) {
                        LogUtil.w("loadingHolder", "" + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void bindData(ChatEntity item, int pos) {
        // A ready cache skips both the listener and the spinner and goes straight to the refresh.
        if (GameFuncCacheHelper.get(item) != null) {
            onCacheReady(item.getMsgId());
        } else {
            GameFuncCacheHelper.registerCacheUpdateListener(item.getMsgId(), new GameFuncCacheHelper.CacheUpdateListener() {
                @Override
                public void onCacheReady(long msgId) {
                    RightLoadingHolder.this.onCacheReady(msgId);
                }
            });
            AnimHelper.rotation(imgLoading);
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Clears the rotation so the animation does not keep running for a row that is off screen.
        AnimHelper.clearAnim(imgLoading);
    }
}
