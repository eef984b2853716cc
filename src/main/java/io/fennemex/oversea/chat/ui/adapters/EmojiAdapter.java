/*
 * Shows one grid cell per emoji in a caller-supplied list, loading each image from a local file
 * path, and forwards taps to an optional emoji click listener. The list is held by reference, not
 * copied, so its owner can refill it and call notifyDataSetChanged. EmojiPagerAdapter uses it that
 * way for each page of small emoji.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.chat.util.helper.ChatEmojiHelper;
import io.fennemex.oversea.customer.data.EmojiInfo;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    private Context context;
    private List<EmojiInfo> items;
    private ChatEmojiHelper.OnEmojiClickListener emojiClickListener;

    public EmojiAdapter(Context context, List<EmojiInfo> items) {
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
                    // The tap reads items at the position captured when the row was bound and
                    // passes that EmojiInfo on; the listener is checked on each click, so it may
                    // be set before or after binding.
                    emojiClickListener.onEmojiClicked(items.get(position));
                }
            }
        });
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_item_emoji, parent, false));
    }

    public void setEmojiClickListener(ChatEmojiHelper.OnEmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {

        private ImageView emojiIcon;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiIcon = itemView.findViewById(ChatResource.id.dgchat_img_emoji);
        }

        public void setData(EmojiInfo data) {
            // The stored value is a plain file path, so the file scheme is prepended to form a URI
            // for GlideUtil.
            GlideUtil.loadImage(itemView.getContext(), "file://" + data.getFilePath(), emojiIcon);
        }

    }
}
