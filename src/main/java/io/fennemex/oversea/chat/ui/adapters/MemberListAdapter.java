/*
 * Lists chat users with a selection indicator that appears only while edit mode is on. The
 * editMode flag is read at bind time and passed into MemberListHolder.setData, so setEditMode
 * changes visible rows only after the adapter is refreshed by the caller. Clicks pass the user and
 * the bound position to the shared item click listener when one is set.
 */
package io.fennemex.oversea.chat.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;

public class MemberListAdapter extends BaseAdapter<ChatUser, MemberListAdapter.MemberListHolder> {
    /**
     * Starts false, so rows bind without checkboxes until setEditMode(true) is called and the list
     * is rebound.
     */
    private boolean editMode = false;

    public MemberListAdapter(Context context) {
        super(context);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListHolder holder, int position) {
        ChatUser item = items.get(position);
        holder.setData(item, position, editMode);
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
    public MemberListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberListHolder(inflater.inflate(ChatResource.layout.dgchat_item_member_list, parent, false));
    }


    final static class MemberListHolder extends RecyclerView.ViewHolder {
        ImageView imgSelected;
        HeaderImageView headerView;
        TextView tvName;

        public MemberListHolder(@NonNull View itemView) {
            super(itemView);
            imgSelected = itemView.findViewById(ChatResource.id.dgchat_img_selected);
            headerView = itemView.findViewById(ChatResource.id.dgchat_header_view);
            tvName = itemView.findViewById(ChatResource.id.dgchat_tv_name);
        }

        public void setData(ChatUser data, int position, boolean editMode) {

            // In edit mode a row shows the selected icon or an empty checkbox depending on
            // ChatUser.isSelected(). The row whose role id equals the current SDK role id gets no
            // indicator, so the user cannot pick themselves. A null role id never matches, so such
            // a row always shows a checkbox.
            if (editMode) {
                // 自己不可选
                if (data.getRoleId() != null && data.getRoleId().equals(ChatSdkHelper.get().getRoleId())) {
                    imgSelected.setVisibility(View.GONE);
                } else {
                    imgSelected.setVisibility(View.VISIBLE);
                    imgSelected.setImageDrawable(data.isSelected() ? ChatResource.drawable.dgchat_icon_selected() : ChatResource.drawable.dgchat_icon_checkbox());
                }
            } else {
                // The indicator is hidden here because holders are recycled; a row last bound in
                // edit mode would otherwise keep its checkbox.
                imgSelected.setVisibility(View.GONE);
            }
            tvName.setText(data.getNickName());
            GlideUtil.loadAvatar(itemView.getContext(), data.getAvatar(), headerView.getImgAvatar());
            GlideUtil.loadAvatarFrame(itemView.getContext(), data.getAvatarFrame(), headerView);
        }
    }

    /**
     * Only stores the flag; nothing is notified here, so rows already on screen keep their old
     * state until rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
