/*
 * Pages emoji by making each EmojiPageInfo one item whose view holds its own grid: small emoji in
 * a 7-column EmojiAdapter grid, image emoji in a 5-column EmojiImageAdapter grid. The view type
 * comes from the first emoji on the page, so the grid kind of a whole page follows that one entry.
 * Clicks travel up three levels: inner adapter, then the page holder's listener, then this
 * adapter's listener. Each level is checked for null when the tap happens, so
 * setOnEmojiClickListener may be called after holders exist.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.ChatEmojiHelper;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.data.EmojiPageInfo;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder to pick the holder class.
     */
    public static final int TYPE_ICON = 0;
    public static final int TYPE_IMAGE = 1;

    private Context context;
    private List<EmojiPageInfo> emojiPagers;
    private ChatEmojiHelper.OnEmojiClickListener onEmojiClickListener;

    public EmojiPagerAdapter(Context context, List<EmojiPageInfo> emojiPagers) {
        this.context = context;
        this.emojiPagers = emojiPagers;
    }

    @Override
    public int getItemCount() {
        return emojiPagers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty page falls back to the small-emoji grid. For example, a page whose first
        // EmojiInfo has type 1 becomes TYPE_IMAGE, and a page starting with any other type becomes
        // TYPE_ICON.
        List<EmojiInfo> infoList = emojiPagers.get(position).getEmojiInfoList();
        if (infoList == null || infoList.size() <= 0) {
            return TYPE_ICON;
        }
        int type = infoList.get(0).getType();
        // an emoji type of 1 marks an image page
        if (type == 1) {
            return TYPE_IMAGE;
        }
        return TYPE_ICON;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the data rather than read from the holder, so the cast holds
        // only while this position still yields the type it had when the holder was created.
        if (getItemViewType(position) == TYPE_IMAGE) {
            EmojiImagePagerViewHolder emojiImagePagerViewHolder = (EmojiImagePagerViewHolder) holder;
            emojiImagePagerViewHolder.setData(emojiPagers.get(position));
        } else {
            EmojiPagerViewHolder emojiPagerViewHolder = (EmojiPagerViewHolder) holder;
            emojiPagerViewHolder.setData(emojiPagers.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_item_emoji_pager_image, parent, false);
            EmojiImagePagerViewHolder holder = new EmojiImagePagerViewHolder(view);
            // Each holder gets a relay that reads this adapter's field at tap time instead of
            // copying it, so a listener set or replaced later still receives clicks from holders
            // made earlier.
            holder.setOnEmojiClickListener(new ChatEmojiHelper.OnEmojiClickListener() {
                @Override
                public void onEmojiClicked(EmojiInfo emojiInfo) {
                    if (onEmojiClickListener != null) {
                        onEmojiClickListener.onEmojiClicked(emojiInfo);
                    }
                }
            });
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_item_emoji_pager, parent, false);
            EmojiPagerViewHolder holder = new EmojiPagerViewHolder(view);
            holder.setOnEmojiClickListener(new ChatEmojiHelper.OnEmojiClickListener() {
                @Override
                public void onEmojiClicked(EmojiInfo emojiInfo) {
                    if (onEmojiClickListener != null) {
                        onEmojiClickListener.onEmojiClicked(emojiInfo);
                    }
                }
            });
            return holder;
        }

    }

    /**
     * Page holder for small emoji. It keeps one inner grid, adapter and backing list for its whole
     * lifetime and only swaps the list contents on rebind.
     */
    public static class EmojiPagerViewHolder extends RecyclerView.ViewHolder {

        private List<EmojiInfo> emojiInfoList;
        private EmojiAdapter adapter;
        private ChatEmojiHelper.OnEmojiClickListener onEmojiClickListener;

        public EmojiPagerViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(ChatResource.id.dgchat_item_emoji_pager_list);
            // The list is created once and passed to EmojiAdapter by reference, so setData must
            // refill this same instance; assigning a new list would leave the inner adapter
            // showing the old one.
            emojiInfoList = new ArrayList<>();
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 7));
            adapter = new EmojiAdapter(itemView.getContext(), emojiInfoList);
            adapter.setEmojiClickListener(new ChatEmojiHelper.OnEmojiClickListener() {
                @Override
                public void onEmojiClicked(EmojiInfo emojiInfo) {
                    if (onEmojiClickListener != null) {
                        onEmojiClickListener.onEmojiClicked(emojiInfo);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }

        public void setData(EmojiPageInfo data) {
            // Clearing and refilling the shared list, then notifying, redraws the whole inner grid
            // when a recycled page holder is bound to another page.
            emojiInfoList.clear();
            emojiInfoList.addAll(data.getEmojiInfoList());
            adapter.notifyDataSetChanged();
        }

        public void setOnEmojiClickListener(ChatEmojiHelper.OnEmojiClickListener onEmojiClickListener) {
            this.onEmojiClickListener = onEmojiClickListener;
        }
    }

    /**
     * Counterpart of EmojiPagerViewHolder for image emoji, using a 5-column grid of
     * EmojiImageAdapter cells with the same reuse-the-list scheme.
     */
    public static class EmojiImagePagerViewHolder extends RecyclerView.ViewHolder {

        private List<EmojiInfo> emojiInfoList;
        private EmojiImageAdapter adapter;
        private ChatEmojiHelper.OnEmojiClickListener onEmojiClickListener;

        public EmojiImagePagerViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(ChatResource.id.dgchat_item_emoji_pager_image_list);
            emojiInfoList = new ArrayList<>();
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5));
            adapter = new EmojiImageAdapter(itemView.getContext(), emojiInfoList);
            adapter.setEmojiClickListener(new ChatEmojiHelper.OnEmojiClickListener() {
                @Override
                public void onEmojiClicked(EmojiInfo emojiInfo) {
                    if (onEmojiClickListener != null) {
                        onEmojiClickListener.onEmojiClicked(emojiInfo);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }

        public void setData(EmojiPageInfo data) {
            emojiInfoList.clear();
            emojiInfoList.addAll(data.getEmojiInfoList());
            adapter.notifyDataSetChanged();
        }

        public void setOnEmojiClickListener(ChatEmojiHelper.OnEmojiClickListener onEmojiClickListener) {
            this.onEmojiClickListener = onEmojiClickListener;
        }
    }

    /**
     * Stored once and read by every holder's relay at click time.
     */
    public void setOnEmojiClickListener(ChatEmojiHelper.OnEmojiClickListener onEmojiClickListener) {
        this.onEmojiClickListener = onEmojiClickListener;
    }
}
