/*
 * Drives the chat menu of conversations plus guild entry tiles, picking one of four row layouts
 * from the item's kind and the screen orientation. getItemViewType returns 0 or 1 for ordinary
 * groups and 2 or 3 for ChatConfigTO.GuildEntry items (portrait, then landscape).
 * onCreateViewHolder maps those types to MenuHolder or GuildEntryMenuHolder, and onBindViewHolder
 * lets the holder draw the row before it wires the clicks. setData swaps in a new list and uses
 * MenuDiffCallback with DiffUtil to dispatch only the changed ranges. Ordinary rows report clicks
 * and long clicks to the shared listeners, while guild entries use their own click listener.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatConfigTO;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter<ChatGroup, MenuAdapter.MenuHolder> {
    /**
     * Keeps the previous list only so the diff callback can compare it with the new one during
     * setData.
     */
    private List<ChatGroup> oldItems = new ArrayList<>();
    /**
     * One callback instance is reused by every setData, and its two lists are replaced before each
     * diff.
     */
    private MenuDiffCallback diffCallback = new MenuDiffCallback();

    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // 公会频道的取值从2开始
        if (items.get(position) instanceof ChatConfigTO.GuildEntry) {
            // Orientation is read on each call, so types computed after a rotation pick the
            // matching layout. For example, a guild entry in landscape returns 3 and is inflated
            // from dgchat_item_menu_guild_entry_h.
            if (ChatUtil.isPortrait(context)) {
                return 2;
            }
            return 3;
        }

        // 横竖屏普通菜单项
        if (ChatUtil.isPortrait(context)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        ChatGroup item = items.get(position);
        holder.setData(item, position);
        // Guild entries take their click handler straight from the entry. The long-click listener
        // is cleared because a recycled holder may still carry one from an ordinary row.
        if (item instanceof ChatConfigTO.GuildEntry) {
            holder.itemView.setOnClickListener(((ChatConfigTO.GuildEntry) item).getOnClickListener());
            holder.itemView.setOnLongClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is read at click time instead of the bound position,
                        // so the reported index follows updates dispatched by DiffUtil that shift
                        // rows without rebinding them.
                        onItemClickListener.onItemClicked(view, item, holder.getAdapterPosition());
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLongClickListener != null) {
                        // The listener's result decides whether the long click is consumed; with
                        // no listener, returning false leaves the event unconsumed.
                        return onItemLongClickListener.onItemLongClicked(view, item, holder.getAdapterPosition());
                    }
                    return false;
                }
            });
        }
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new MenuHolder(inflater.inflate(ChatResource.layout.dgchat_item_menu_h, parent, false));
            case 2:
                return new GuildEntryMenuHolder(inflater.inflate(ChatResource.layout.dgchat_item_menu_guild_entry, parent, false));
            case 3:
                return new GuildEntryMenuHolder(inflater.inflate(ChatResource.layout.dgchat_item_menu_guild_entry_h, parent, false));
            // Type 0 and any unknown type fall back to the portrait layout for ordinary rows.
            case 0:
            default:
                return new MenuHolder(inflater.inflate(ChatResource.layout.dgchat_item_menu, parent, false));
        }
    }

    public void setData(List<ChatGroup> data) {
        // A null list is replaced by an empty one, so the diff removes every row instead of
        // failing.
        if(data == null) {
            data = new ArrayList<>();
        }
        // The order matters: the current list must become the old side before items is replaced,
        // and the callback needs both lists before calculateDiff runs synchronously on the calling
        // thread.
        oldItems = items;
        items = data;
        diffCallback.setData(items, oldItems);
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }

    /**
     * Compares the old and new menu lists for DiffUtil. Both lists start null, so setData must be
     * called before the callback is used.
     */
    public static class MenuDiffCallback extends DiffUtil.Callback {
        private List<ChatGroup> items;
        private List<ChatGroup> oldItems;

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Relies on ChatGroup.equals to decide whether a matched row needs rebinding.
            return oldItems.get(oldItemPosition).equals(items.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            ChatGroup oItem = oldItems.get(oldItemPosition);
            ChatGroup nItem = items.get(newItemPosition);
            // An item counts as the same only if it keeps both its index and its group id, so a
            // group that changes index is reported as removed and inserted rather than moved. For
            // example, old [A, B] and new [B, A] produce no matches, and both rows are replaced.
            return oldItemPosition == newItemPosition && oItem.getGroupId() == nItem.getGroupId();
        }

        @Override
        public int getNewListSize() {
            return items.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        public void setData(List<ChatGroup> items, List<ChatGroup> oldItems) {
            this.items = items;
            this.oldItems = oldItems;
        }
    }

    /**
     * Holder for ordinary menu rows; its views are protected so that GuildEntryMenuHolder can
     * reuse the same lookups against its own layouts.
     */
    public static class MenuHolder extends RecyclerView.ViewHolder {
        protected HeaderImageView imgAvatar;
        protected ImageView imgPin;
        protected TextView tvGroupName, tvMsg, tvTime;
        protected TextView tvAtTips, tvUnreadMsg;
        protected View vNotDisturbMsg;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(ChatResource.id.dgchat_menu_img_avatar);
            imgPin = itemView.findViewById(ChatResource.id.dgchat_menu_img_pin);
            tvGroupName = itemView.findViewById(ChatResource.id.dgchat_menu_tv_group_name);
            tvMsg = itemView.findViewById(ChatResource.id.dgchat_menu_tv_msg);
            tvTime = itemView.findViewById(ChatResource.id.dgchat_menu_tv_time);
            tvAtTips = itemView.findViewById(ChatResource.id.dgchat_menu_tv_at_tips);
            tvUnreadMsg = itemView.findViewById(ChatResource.id.dgchat_menu_tv_unread_count);
            vNotDisturbMsg = itemView.findViewById(ChatResource.id.dgchat_menu_v_not_disturb_msg);
        }

        /**
         * Both branches set the background and all three text colours, so a recycled row never
         * keeps the previous highlight.
         */
        private void setBgAndColor(ChatGroup data, boolean isCurrGroup) {
            if (isCurrGroup) {
                itemView.setBackground(ChatResFileUtil.dgchat_menu_item_bg_selected());
                tvGroupName.setTextColor(ChatResource.color.dgchat_menu_item_selected_title_color());
                tvMsg.setTextColor(ChatResource.color.dgchat_menu_item_selected_content_color());
                tvTime.setTextColor(ChatResource.color.dgchat_menu_item_selected_time_color());
            } else {
                itemView.setBackground(ChatResFileUtil.dgchat_menu_item_bg_normal());
                tvGroupName.setTextColor(ChatResource.color.dgchat_menu_item_title_color());
                tvMsg.setTextColor(ChatResource.color.dgchat_menu_item_content_color());
                tvTime.setTextColor(ChatResource.color.dgchat_menu_item_time_color());
            }
        }

        public void setData(ChatGroup data, int position) {
            Context ctx = itemView.getContext();

            // A row is highlighted when MainChatViewHelper reports its group id as the current
            // group.
            boolean isCurrGroup = MainChatViewHelper.isCurrGroup(data.getGroupId());
            setBgAndColor(data, isCurrGroup);
            tvAtTips.setVisibility(data.isHasAtMsg() ? View.VISIBLE : View.GONE);

            int msgNum = data.getUnreadMsgNumber();
            // A muted group hides the count badge and shows only a dot when there are unread
            // messages: 3 unread shows the dot, 0 hides it. An unmuted group hides the dot and
            // lets ChatUtil.setUnreadCount render the count.
            if (data.isNotDisturb()) {
                tvUnreadMsg.setVisibility(View.GONE);
                vNotDisturbMsg.setVisibility(msgNum > 0 ? View.VISIBLE : View.GONE);
            } else {
                vNotDisturbMsg.setVisibility(View.GONE);
                ChatUtil.setUnreadCount(tvUnreadMsg, msgNum);
            }

            tvGroupName.setText(data.getName());
            imgPin.setVisibility(data.isTop() ? View.VISIBLE : View.GONE);

            ChatMsg chatMsg = data.getLastMsg();
            // With no last message, the preview and time are cleared so that a recycled row does
            // not show another group's text.
            if (chatMsg != null) {
                tvMsg.setText(MsgManagerHelper.getInternalIntro(chatMsg));
                tvTime.setText(ChatUtil.getMenuTime(chatMsg.getSendTime()));
            } else {
                tvMsg.setText("");
                tvTime.setText("");
            }

            // Single chats get no fallback image; every other group type falls back to the default
            // group icon.
            Drawable defDra = data.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT ? null : ChatResource.drawable.dgchat_icon_group_default();
            GlideUtil.loadAvatar(ctx, data.getAvatar(), imgAvatar.getImgAvatar(), defDra);
            GlideUtil.loadAvatarFrame(ctx, data.getAvatarFrame(), imgAvatar);
        }
    }

    /**
     * Binds guild entry tiles. setData casts the item to ChatConfigTO.GuildEntry, which holds
     * because getItemViewType routes only such items to types 2 and 3.
     */
    public static class GuildEntryMenuHolder extends MenuHolder {

        public GuildEntryMenuHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setData(ChatGroup data, int position) {
            Context ctx = itemView.getContext();

            ChatConfigTO.GuildEntry guildEntry = (ChatConfigTO.GuildEntry) data;

            // bg
            float radius = ctx.getResources().getDimensionPixelSize(ChatResource.dimen.dp_8);
            // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
            // so every corner gets the same 8dp radius.
            float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable shape = new ShapeDrawable(rr);
            shape.getPaint().setColor(guildEntry.getBackgroundColor());
            // The background is built fresh on each bind from the entry's own colour, in place of
            // the selected or normal drawables that MenuHolder uses.
            itemView.setBackground(shape);

            // text
            tvGroupName.setTextColor(guildEntry.getTextColor());
            tvGroupName.setText(guildEntry.getName());

            // icon
            Drawable defDra = guildEntry.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT ? null : ChatResource.drawable.dgchat_icon_group_default();
            GlideUtil.loadAvatar(ctx, guildEntry.getAvatar(), imgAvatar.getImgAvatar(), defDra);
            GlideUtil.loadAvatarFrame(ctx, guildEntry.getAvatarFrame(), imgAvatar);

        }
    }
}
