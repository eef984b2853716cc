/*
 * Placeholder row for a received message that GameFuncCacheHelper reports as loading. It spins an
 * icon and waits for the cache to report that message's data, then asks the main chat fragment to
 * refresh that item. If the data is already cached at bind time, the refresh is requested at once.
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

public class LeftLoadingHolder extends BaseHolder {
    private ImageView imgLoading;

    public LeftLoadingHolder(View itemView) {
        super(itemView);
        imgLoading = findViewById(ChatResource.id.dgchat_img_loading);
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        final Object o = GameFuncCacheHelper.get(item);
        if (o != null) {
            onCacheReady(item.getMsgId());
            return;
        }

        // The listener is registered under the message id and passes that id on, so the refresh
        // targets the item for this message rather than whatever the holder shows later.
        GameFuncCacheHelper.registerCacheUpdateListener(item.getMsgId(), new GameFuncCacheHelper.CacheUpdateListener() {
            @Override
            public void onCacheReady(long msgId) {
                LeftLoadingHolder.this.onCacheReady(msgId);
            }
        });
        AnimHelper.rotation(imgLoading);
    }

    private void onCacheReady(long msgId) {
        final MainChatFragment mainChatFragment = MainChatViewHelper.getMainChatFragment();
        if (mainChatFragment != null) {
            // Posting to the main looper runs the refresh on the UI thread after the current bind
            // returns, whichever thread reported the cache. Nothing happens without a main chat
            // fragment, and failures are only logged.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mainChatFragment.getChatUiHelper().notifyItemChanged(msgId);
                    } catch (Throwable throwable) {
                        LogUtil.w("loadingHolder", "" + throwable.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        AnimHelper.clearAnim(imgLoading);
    }
}
