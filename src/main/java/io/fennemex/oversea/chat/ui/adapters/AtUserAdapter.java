/*
 * Lists chat users offered as mention targets, using the items list, inflater and row click
 * listener inherited from BaseAdapter. onCreateViewHolder inflates a single row layout.
 * onBindViewHolder hands the user to AtUserHolder.setData and wires a row tap that reports the
 * user and its position to the shared listener. The holder shows the nickname and avatar, and
 * handles the mention-everyone entry in its own branch without a frame.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;

/**
 * 邀请@中的用户
 */
public class AtUserAdapter extends BaseAdapter<ChatUser, AtUserAdapter.AtUserHolder> {

    public AtUserAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(AtUserHolder holder, int position) {
        final ChatUser item = items.get(position);
        holder.setData(item, position);
        // A new listener is attached on each bind so a recycled row reports the user it now shows;
        // the null check lets the adapter work before any listener is set.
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
    public AtUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AtUserHolder(inflater.inflate(ChatResource.layout.dgchat_item_at_user, parent, false));
    }

    static class AtUserHolder extends RecyclerView.ViewHolder {

        private HeaderImageView headerView;
        private TextView tvName;

        public AtUserHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(ChatResource.id.dgchat_header_view);
            tvName = itemView.findViewById(ChatResource.id.dgchat_tv_name);
        }

        public void setData(ChatUser data, int position) {
            tvName.setText(data.getNickName());
            // the "AT_ALL" role id marks the entry that mentions everyone
            if ("AT_ALL".equals(data.getRoleId())) {
                // This branch hides the frame and passes the mention-everyone icon as an extra
                // argument to loadAvatar, while ordinary users get both their avatar and their
                // avatar frame loaded from their own data.
                headerView.hideFrame();
                GlideUtil.loadAvatar(itemView.getContext(), data.getAvatar(),
                        headerView.getImgAvatar(),
                        ChatResource.drawable.dgchat_icon_at_all());
            } else {
                GlideUtil.loadAvatar(itemView.getContext(), data.getAvatar(), headerView.getImgAvatar());
                GlideUtil.loadAvatarFrame(itemView.getContext(), data.getAvatarFrame(), headerView);
            }
        }
    }
}
