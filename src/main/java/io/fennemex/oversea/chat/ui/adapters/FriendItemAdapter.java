/*
 * Lists friends as PlayerTO rows, using the items, inflater and click listener inherited from
 * BaseAdapter. Each row shows the nickname, avatar and avatar frame. An optional status label
 * depends on the player's friend status and on whether the default friend provider is active. A
 * tap on the row reports the player and its position to the item listener.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;

/**
 * 好友列表的好友
 */
public class FriendItemAdapter extends BaseAdapter<PlayerTO, FriendItemAdapter.MemberListHolder> {

    public FriendItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(MemberListHolder holder, int position) {
        final PlayerTO item = items.get(position);
        holder.setData(item, position);
        // The listener is re-attached on each bind with the current player captured, and is
        // skipped when none has been set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(v, item, position);
                }
            }
        });
    }

    @Override
    public MemberListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberListHolder(inflater.inflate(ChatResource.layout.dgchat_item_friend, parent, false));
    }

    static final class MemberListHolder extends RecyclerView.ViewHolder {

        HeaderImageView headerView;
        TextView tvName;
        TextView tvApply;

        public MemberListHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(ChatResource.id.dgchat_header_view);
            tvName = itemView.findViewById(ChatResource.id.dgchat_tv_name);
            tvApply = itemView.findViewById(ChatResource.id.dgchat_tv_apply);
        }

        public void setData(PlayerTO data, int position) {
            // With a custom friend provider the label stays hidden whatever the status. Under the
            // default provider, for example status 5 still reads as already friend, since only 0
            // and -1 are singled out.
            int status = data.getFriendStatus();
            // -1 hides the label; 0 shows "already applied", anything else "already friend"
            if (ChatSdkHelper.get().isDefaultFriendProvider()
                    && status != -1) {
                tvApply.setVisibility(View.VISIBLE);
                if (status == 0) {
                    tvApply.setText(ChatResource.string.dgchat_already_apply());
                } else {
                    tvApply.setText(ChatResource.string.dgchat_already_friend());
                }
            } else {
                // Hiding is explicit because recycled holders keep the visibility set for their
                // previous row.
                tvApply.setVisibility(View.GONE);
            }
            tvName.setText(data.getNickName());
            GlideUtil.loadAvatar(itemView.getContext(), data.getAvatar(), headerView.getImgAvatar());
            GlideUtil.loadAvatarFrame(itemView.getContext(), data.getAvatarFrame(), headerView);
        }
    }

}
