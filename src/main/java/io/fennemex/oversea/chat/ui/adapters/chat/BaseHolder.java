/*
 * Base view holder for one chat row. The constructor looks up the shared header views. setData
 * fills the time label and sender block, hands the row to the subclass's bindData, and then
 * attaches an optional long-click to the subclass's item layout. Sender details are first
 * refreshed from ChatUserUpdateHelper and written back into the ChatEntity. Clicks go to
 * holderClickListener, which the adapter sets before each setData call and which is read only when
 * a click happens.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.ChatUserUpdateHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.customer.util.Util;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    private TextView tvTime;
    private HeaderImageView headerView;
    private TextView tvName;
    private ImageView imgGender;
    private ImageView imgVip;
    /**
     * ChatAdapter sets this on every bind and it is null until then, so each click handler checks
     * it before use.
     */
    protected HolderFactory.IHolderClickListener holderClickListener;

    /**
     * Fills the type-specific views; it runs after the time and sender block and before the item
     * long-click listener is attached.
     */
    protected abstract void bindData(ChatEntity item, int pos);

    public BaseHolder(View itemView) {
        super(itemView);
        // hasBaseInfo is called here, inside the superclass constructor, so an override must not
        // rely on subclass fields, which are not yet assigned. When it returns true the layout
        // must hold these views, since tvName is used at once and the rest in setData.
        if (hasBaseInfo()) {
            tvTime = findViewById(ChatResource.id.dgchat_item_msg_time);
            headerView = findViewById(ChatResource.id.dgchat_img_header);
            tvName = findViewById(ChatResource.id.dgchat_tv_name);
            tvName.setMaxWidth(ChatUtil.getNameMaxWidth(itemView.getContext()));
            imgGender = findViewById(ChatResource.id.dgchat_img_gender);
            imgVip = findViewById(ChatResource.id.dgchat_img_vip);
        }
    }

    protected <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * Holders are recycled, so the time label is hidden explicitly when not needed rather than
     * left in its previous state.
     */
    public void setData(final ChatEntity item, int pos) {
        if (hasBaseInfo()) {
            if (item.isShowTime()) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(Util.getChatTime(item.getSendTime()));
            } else {
                tvTime.setVisibility(View.GONE);
            }
            setUserInfo(item, pos);
        }
        bindData(item, pos);
        addItemLongClickListener(item, pos);
    }

    /**
     * Subclasses return the view that should react to long presses; with the default null no item
     * long-click is attached.
     */
    protected View getItemLayout() {
        return null;
    }

    private void addItemLongClickListener(final ChatEntity item, final int pos) {
        View view = getItemLayout();
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (holderClickListener != null) {
                    holderClickListener.holderLongClicked(v, item, pos, HolderFactory.IHolderClickListener.LONG_TYPE_ITEM);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Hook that ChatAdapter calls when the row leaves the window, so subclasses can stop
     * animations or similar work.
     */
    protected void onViewDetachedFromWindow() {
    }

    /**
     * Override with false for layouts that lack the time and sender views; the constructor and
     * setData then skip them.
     */
    protected boolean hasBaseInfo() {
        return true;
    }

    private void setUserInfo(final ChatEntity data, final int pos) {
        // If a newer copy of the sender is known, it overwrites the sender fields stored in the
        // entity itself, so later reads of this ChatEntity also see the update.
        ChatUser updatedUser = ChatUserUpdateHelper.getUpdatedUser(data);
        if (updatedUser != null) {
            data.setSendVipLevel(updatedUser.getVipLevel());
            data.setSendNickName(updatedUser.getNickName());
            data.setSendGroupNickName(updatedUser.getGroupNickName());
            data.setSendGender(updatedUser.getGender());
            data.setSendAvatar(updatedUser.getAvatar());
            data.setSendAvatarFrame(updatedUser.getAvatarFrame());
        }
        // A non-empty group nickname takes priority over the plain nickname.
        if (TextUtils.isEmpty(data.getSendGroupNickName())) {
            tvName.setText(data.getSendNickName());
        } else {
            tvName.setText(data.getSendGroupNickName());
        }
        GlideUtil.loadAvatar(itemView.getContext(), data.getSendAvatar(), headerView.getImgAvatar());
        GlideUtil.loadAvatarFrame(itemView.getContext(), data.getSendAvatarFrame(), headerView);
        if (ChatSdkHelper.get().isShowGenderIcon()) {
            // 1 = male, 2 = female
            if (data.getSendGender() == 1) {
                imgGender.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(ChatResource.drawable.dgchat_icon_male()).into(imgGender);
            } else if (data.getSendGender() == 2) {
                imgGender.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(ChatResource.drawable.dgchat_icon_female()).into(imgGender);
            } else {
                imgGender.setVisibility(View.GONE);
            }
        } else {
            imgGender.setVisibility(View.GONE);
        }
        // When VIP icons are on, the level is handed to GlideUtil.loadVip; otherwise the icon is
        // hidden here.
        if (ChatSdkHelper.get().isShowVipIcon()) {
            GlideUtil.loadVip(itemView.getContext(), data.getSendVipLevel(), imgVip);
        } else {
            imgVip.setVisibility(View.GONE);
        }

        // Own messages return here, so this method attaches no avatar click or long-click
        // listeners to them.
        if (ChatUtil.isOwn(data.getSendRoleId())) {
            return;
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null) {
                    holderClickListener.holderClicked(v, data, pos, HolderFactory.IHolderClickListener.TYPE_AVATAR);
                }
            }
        });
        headerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (holderClickListener != null) {
                    holderClickListener.holderLongClicked(v, data, pos, HolderFactory.IHolderClickListener.LONG_TYPE_AVATAR);
                }
                return true;
            }
        });
    }

    public void setHolderClickListener(HolderFactory.IHolderClickListener holderClickListener) {
        this.holderClickListener = holderClickListener;
    }
}
