/*
 * Renders a sectioned list of FriendInfoTO entries, where each entry's own type picks a section
 * header, a player row or a group row. Row taps go to the inherited item listener. Player rows
 * also expose accept and close buttons, whose taps go through OnItemChildClickListener with a type
 * constant. The header shows a count, a title and an arrow whose rotation reflects whether the
 * section is expanded.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.tos.FriendInfoTO;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;

public class FriendInfoAdapter extends BaseAdapter<FriendInfoTO, FriendInfoAdapter.BaseFriendInfoHolder> {

    /**
     * Read when a player row's accept or close button is tapped, so it can be set after rows
     * already exist.
     */
    private OnItemChildClickListener onItemChildClickListener;

    public FriendInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's own type value, so getType must return an id that
        // onCreateViewHolder recognises, or the row is shown as a header.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(BaseFriendInfoHolder holder, int position) {
        final FriendInfoTO item = items.get(position);
        holder.setData(item, position);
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
    public BaseFriendInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types: 1 header, 2 player, 3 group
        if (viewType == 1) {
            return new HeaderHolder(inflater.inflate(
                    ChatResource.layout.dgchat_item_friend_info_header, parent, false));
        } else if (viewType == 2) {
            PlayerHolder playerHolder = new PlayerHolder(inflater.inflate(
                    ChatResource.layout.dgchat_item_friend_info_player, parent, false));
            // Only player rows have child buttons, so only PlayerHolder gets a relay to the
            // adapter's child listener; the relay checks that field on each tap.
            playerHolder.onItemChildClickListener = new OnItemChildClickListener() {
                @Override
                public void onItemChildClicked(View view, FriendInfoTO to, int position, int type) {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClicked(view, to, position, type);
                    }
                }
            };
            return playerHolder;
        } else if (viewType == 3) {
            return new GroupHolder(inflater.inflate(
                    ChatResource.layout.dgchat_item_friend_info_group, parent, false));
        }
        // Any unrecognised view type gets a header row, so onCreateViewHolder never returns null.
        return new HeaderHolder(inflater.inflate(
                ChatResource.layout.dgchat_item_friend_info_header, parent, false));
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Common base so the adapter can bind all three row kinds through one setData call; the
     * findViewById helper looks up views inside itemView with an inferred type.
     */
    static abstract class BaseFriendInfoHolder extends RecyclerView.ViewHolder {

        public BaseFriendInfoHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(FriendInfoTO to, int position);

        protected <T extends View> T findViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    static class GroupHolder extends BaseFriendInfoHolder {

        ImageView imgAvatar;
        TextView tvName;

        public GroupHolder(View itemView) {
            super(itemView);
            imgAvatar = findViewById(ChatResource.id.dgchat_img_avatar);
            tvName = findViewById(ChatResource.id.dgchat_tv_name);
        }

        @Override
        public void setData(FriendInfoTO to, int position) {
            // Group rows read the ChatGroup carried by the entry, and the default group icon is
            // passed to loadAvatar as an extra argument next to the group avatar.
            ChatGroup group = to.getGroup();
            tvName.setText(group.getName());
            GlideUtil.loadAvatar(itemView.getContext(), group.getAvatar(), imgAvatar,
                    ChatResource.drawable.dgchat_icon_group_default());
        }
    }

    static class PlayerHolder extends BaseFriendInfoHolder {

        HeaderImageView headerView;
        TextView tvName;
        TextView tvAccept;
        ImageView imgClose;
        OnItemChildClickListener onItemChildClickListener;

        public PlayerHolder(View itemView) {
            super(itemView);
            headerView = findViewById(ChatResource.id.dgchat_header_view);
            tvName = findViewById(ChatResource.id.dgchat_tv_name);
            tvAccept = findViewById(ChatResource.id.dgchat_tv_accpet);
            imgClose = findViewById(ChatResource.id.dgchat_img_close);
        }

        /**
         * Accept and close appear only for the entry with index 0, and only while the default
         * friend provider is in use. For example, index 2, or index 0 with a custom provider,
         * hides both.
         */
        private boolean showAccept(FriendInfoTO memberInfoTO) {
            return memberInfoTO.getIndex() == 0 && ChatSdkHelper.get().isDefaultFriendProvider();
        }

        @Override
        public void setData(final FriendInfoTO to, final int position) {
            // Both visibility states are set on every bind, because recycled holders keep the
            // visibility of their previous row.
            if (showAccept(to)) {
                tvAccept.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                tvAccept.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
            }
            PlayerTO player = to.getPlayer();
            tvName.setText(player.getNickName());
            GlideUtil.loadAvatar(itemView.getContext(), player.getAvatar(), headerView.getImgAvatar());
            GlideUtil.loadAvatarFrame(itemView.getContext(), player.getAvatarFrame(), headerView);
            // Listeners are replaced on each bind so the captured entry and position match the row
            // now shown; the type constant tells the receiver which button was tapped.
            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClicked(v, to, position,
                                OnItemChildClickListener.TYPE_ACCEPT);
                    }
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClicked(v, to, position,
                                OnItemChildClickListener.TYPE_CLOSE);
                    }
                }
            });
        }
    }

    static class HeaderHolder extends BaseFriendInfoHolder {

        TextView tvCount, tvTitle;
        ImageView imgArrow;

        public HeaderHolder(View itemView) {
            super(itemView);
            imgArrow = findViewById(ChatResource.id.dgchat_img_arrow);
            tvTitle = findViewById(ChatResource.id.dgchat_tv_title);
            tvCount = findViewById(ChatResource.id.dgchat_tv_count);
        }

        @Override
        public void setData(FriendInfoTO to, int position) {
            // An expanded section shows the arrow at 0 degrees and a collapsed one at -90,
            // rotating the same image instead of swapping drawables.
            if (to.isExtends()) {
                imgArrow.setRotation(0);
            } else {
                imgArrow.setRotation(-90);
            }
            tvCount.setText(String.valueOf(to.getCount()));
            tvTitle.setText(to.getTitle());
        }
    }

    /**
     * Callback for buttons inside a row, separate from the whole-row item click; type is
     * TYPE_ACCEPT or TYPE_CLOSE as sent by PlayerHolder.
     */
    public interface OnItemChildClickListener {

        int TYPE_ACCEPT = 1;
        int TYPE_CLOSE = 2;

        void onItemChildClicked(View view, FriendInfoTO data, int position, int type);
    }
}
