/*
 * Shows chat users as avatar-and-name cells, where an entry whose type equals TYPE_ADD_MEMBER
 * becomes an invite cell instead of a real member. onCreateViewHolder inflates one layout for
 * every view type. onBindViewHolder hands the user to MemberHolder.setData and installs a click
 * handler that passes the user and the bound position to the shared item click listener when one
 * is set.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;

public class MemberAdapter extends BaseAdapter<ChatUser, MemberAdapter.MemberHolder> {
    /**
     * Compared against ChatUser.getType() in MemberHolder.setData; a user with this type is drawn
     * with the invite label and icon, and no avatar is loaded for it.
     */
    public static final int TYPE_ADD_MEMBER = 1;

    public MemberAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        ChatUser item = items.get(position);
        holder.setData(item, position);
        // A new listener is set on every bind and replaces the earlier one, so a recycled row
        // reports the user it now shows.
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
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(inflater.inflate(ChatResource.layout.dgchat_item_member, parent, false));
    }


    final static class MemberHolder extends RecyclerView.ViewHolder {
        HeaderImageView headerView;
        TextView tvName;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(ChatResource.id.dgchat_header_view);
            tvName = itemView.findViewById(ChatResource.id.dgchat_tv_name);
        }

        public void setData(ChatUser data, int position) {
            // The invite row hides the avatar frame and sets a local drawable as its avatar. A
            // member row loads both avatar and frame through GlideUtil from the user's own values.
            if (data.getType() == MemberAdapter.TYPE_ADD_MEMBER) {
                tvName.setText(ChatResource.string.dgchat_member_add());
                headerView.hideFrame();
                headerView.getImgAvatar().setImageDrawable(ChatResource.drawable.dgchat_icon_invite());
            } else {
                tvName.setText(data.getNickName());
                GlideUtil.loadAvatar(itemView.getContext(), data.getAvatar(), headerView.getImgAvatar());
                GlideUtil.loadAvatarFrame(itemView.getContext(), data.getAvatarFrame(), headerView);
            }
        }
    }

}
