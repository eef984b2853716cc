/*
 * Adapter for the chat list that delegates view-type choice and holder creation to HolderFactory,
 * so the type code computed for an item decides which holder class and layout render it. Each bind
 * gives the holder a forwarding listener and then calls setData. Detach events are passed on to
 * the holder.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;

public class ChatAdapter extends BaseAdapter<ChatEntity, BaseHolder> {
    private HolderFactory.IHolderClickListener holderClickListener;

    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int pos) {
        return HolderFactory.getItemType(context, items.get(pos));
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HolderFactory.createHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int pos) {
        // The forwarder reads holderClickListener only when a click happens, so a listener set on
        // the adapter after binding still receives clicks from rows already shown.
        holder.setHolderClickListener(new HolderFactory.IHolderClickListener() {
            @Override
            public void holderClicked(View v, ChatEntity chat, int pos, int type) {
                if (holderClickListener != null) {
                    holderClickListener.holderClicked(v, chat, pos, type);
                }
            }

            @Override
            public void holderLongClicked(View v, ChatEntity chat, int pos, int type) {
                if (holderClickListener != null) {
                    holderClickListener.holderLongClicked(v, chat, pos, type);
                }
            }
        });
        holder.setData(items.get(pos), pos);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Lets holders such as the loading row stop their animation.
        holder.onViewDetachedFromWindow();
    }

    public void setHolderClickListener(HolderFactory.IHolderClickListener holderClickListener) {
        this.holderClickListener = holderClickListener;
    }
}
