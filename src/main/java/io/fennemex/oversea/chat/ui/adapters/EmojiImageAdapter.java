/*
 * Works like EmojiAdapter but for larger image emoji: it inflates a different cell layout and
 * sizes each cell's image once, when the holder is created. Images load from local file paths, and
 * taps go to an optional emoji click listener that is read at click time. The backing list is kept
 * by reference so its owner can refill it and notify.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.chat.util.helper.ChatEmojiHelper;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.util.Util;

import java.util.List;

public class EmojiImageAdapter extends RecyclerView.Adapter<EmojiImageAdapter.EmojiViewHolder> {

    private Context context;
    private List<EmojiInfo> items;
    private ChatEmojiHelper.OnEmojiClickListener emojiClickListener;

    public EmojiImageAdapter(Context context, List<EmojiInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, final int position) {
        holder.setData(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiClickListener != null) {
                    // Clicks resolve the emoji from items at the bound position and pass it on
                    // only when a listener has been set.
                    emojiClickListener.onEmojiClicked(items.get(position));
                }
            }
        });
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(context).
                inflate(ChatResource.layout.dgchat_item_emoji_image, parent, false));
    }

    public void setEmojiClickListener(ChatEmojiHelper.OnEmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {

        private ImageView emojiIcon;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiIcon = itemView.findViewById(ChatResource.id.dgchat_img_emoji);
            // Sizing runs once per holder in the constructor, since the configured dimensions come
            // from ChatSdkHelper and not from the bound item.
            setSize();
        }

        private void setSize() {
            ViewGroup.LayoutParams layoutParams = emojiIcon.getLayoutParams();
            int width = ChatSdkHelper.get().getEmojiPicWidth();
            int height = ChatSdkHelper.get().getEmojiPicHeight();
            // Only the width is checked: when it is 0, both sides become 60 dp converted to
            // pixels, replacing whatever height was returned; otherwise the configured width and
            // height are used unchanged.
            if (width == 0) {
                width = Util.dip2px(emojiIcon.getContext(), 60);
                height = width;
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }

        public void setData(EmojiInfo data) {
            GlideUtil.loadImage(itemView.getContext(), "file://" + data.getFilePath(), emojiIcon);
        }

    }
}
