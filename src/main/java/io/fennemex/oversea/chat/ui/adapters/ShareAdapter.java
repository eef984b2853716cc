/*
 * Lists chat groups as share targets, each row showing the group name and avatar.
 * onCreateViewHolder inflates a single layout. onBindViewHolder passes the group to
 * ShareHolder.setData and sets a click handler that gives the group and its bound position to the
 * shared item click listener when one is present.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;

public class ShareAdapter extends BaseAdapter<ChatGroup, ShareAdapter.ShareHolder> {

    public ShareAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareHolder holder, int position) {
        ChatGroup item = items.get(position);
        holder.setData(item, position);
        // A fresh listener is set on each bind and replaces the earlier one, so a recycled row
        // always reports the group it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(view, item, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareHolder(inflater.inflate(ChatResource.layout.dgchat_item_share_group, parent, false));
    }

    static class ShareHolder extends RecyclerView.ViewHolder {
        HeaderImageView headerView;
        TextView tvName;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(ChatResource.id.dgchat_header_view);
            tvName = itemView.findViewById(ChatResource.id.dgchat_tv_name);
        }

        public void setData(ChatGroup data, int position) {
            tvName.setText(data.getName());
            Context ctx = itemView.getContext();
            // Uses the same fallback rule as the chat menu: single chats pass no default drawable,
            // while every other group type passes the default group icon to GlideUtil.loadAvatar.
            Drawable defDra = data.getGroupType() == ChatGroup.TYPE_SINGLE_CHAT ? null : ChatResource.drawable.dgchat_icon_group_default();
            GlideUtil.loadAvatar(ctx, data.getAvatar(), headerView.getImgAvatar(), defDra);
            GlideUtil.loadAvatarFrame(ctx, data.getAvatarFrame(), headerView);
        }
    }

}
