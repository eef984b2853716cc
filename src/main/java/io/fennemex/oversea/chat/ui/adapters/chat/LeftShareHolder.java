/*
 * Binds a shared game item card from another player. The title and text come from the first
 * available of three sources: the game's wording cached by GameFuncCacheHelper, the title and
 * introduction stored in the message's define data, or empty strings. The define id then picks the
 * icon and the card style. A tap on the card goes to holderClickListener as an item click, and
 * RightShareHolder builds on this binding to add the send state.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.GameFuncCacheHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.tos.GameDefineTO;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;

/**
 * Row of a shared game item (message type 7) from another player: a card with the title, the text
 * and the icon of its game definition. A tap on the card runs the item's game command.
 */
public class LeftShareHolder extends BaseHolder {
    private View layoutShare;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView imgIcon;

    public LeftShareHolder(View itemView) {
        super(itemView);
        layoutShare = findViewById(ChatResource.id.dgchat_layout_share_content);
        tvTitle = findViewById(ChatResource.id.dgchat_tv_share_title);
        tvContent = findViewById(ChatResource.id.dgchat_share_type_one_text);
        imgIcon = findViewById(ChatResource.id.dgchat_share_type_one_icon);
    }

    @Override
    protected void bindData(final ChatEntity item, final int pos) {
        ChatMsgContent content = item.getContentObj();
        // A message without parsed content leaves data null. That skips the define lookup and
        // passes a null definition to the icon and style helpers.
        ChatMsgContent.DefineData data = content == null ? null : content.getData();
        // The game's wording, once GameFuncCacheHelper has it; else the stored text.
        Pair<String, String> shown = GameFuncCacheHelper.get(item);
        if (shown != null) {
            tvTitle.setText(shown.first);
            tvContent.setText(shown.second);
        } else if (data != null) {
            // A null title or introduction shows as an empty string instead of being handed to
            // ChatUtil.
            tvTitle.setText(data.getTitle() == null ? "" : ChatUtil.getRealShareTitle(data.getTitle()));
            tvContent.setText(data.getIntroduceData() == null ? "" : ChatUtil.getRealShareContent(data.getIntroduceData()));
        } else {
            tvTitle.setText("");
            tvContent.setText("");
        }
        GameDefineTO defineTO = data == null ? null : ChatUtil.findShareDefineDataById(data.getDefineId());
        ChatUtil.setShareIcon(imgIcon, defineTO);
        ChatUtil.setShareTitleContentStyle(tvTitle, tvContent, layoutShare, defineTO);
        // A new listener is set on every bind so that the captured item and position match the row
        // a recycled holder now shows.
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null) {
                    holderClickListener.holderClicked(v, item, pos, HolderFactory.IHolderClickListener.TYPE_ITEM_CLICK);
                }
            }
        });
    }

    @Override
    protected View getItemLayout() {
        return layoutShare;
    }
}
