/*
 * Shows a confirmation dialog that previews a shared item under the current role's name and
 * avatar, lets the user add a message, and reports the result through SendShareMsgCallback.
 * setShareInfo may be called before or after the dialog is created: before creation it only stores
 * the payload, and onCreate applies it once the views are bound. Send passes the payload and the
 * trimmed input to the callback if one is set, and both Send and Cancel dismiss.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.tos.GameDefineTO;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.widget.BaseDialog;

import java.util.Map;

public class ShareMsgDialog extends BaseDialog implements View.OnClickListener {
    private EditText edInput;
    private TextView tvShareTitle;
    private TextView tvShareContent;
    private ImageView imgShareIcon;
    private View layoutShare;
    /**
     * Optional; when null, Send just closes the dialog without reporting anything.
     */
    private SendShareMsgCallback callback;

    private ChatMsgContent.DefineData shareData;

    public ShareMsgDialog(Context context) {
        super(context, ChatResource.style.dgchat_dialog);
        setContentView(ChatResource.layout.dgchat_layout_share_msg);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 70% of the chat content width, truncated by the int cast, so a 1001-pixel
        // content width gives 700.
        params.width = (int) (MainChatViewHelper.getContentWidth(context) * 0.7);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    protected Activity getActivity() {
        return ChatSdkHelper.getGameActivity();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id.
        if (view.getId() == ChatResource.id.dgchat_tv_cancel) {
            dismiss();
        } else if (view.getId() == ChatResource.id.dgchat_tv_send) {
            if (callback != null) {
                // Trimmed, so input made only of spaces is sent as an empty string.
                String str = edInput.getText().toString().trim();
                callback.sendShareMsg(shareData, str);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderImageView headerView = (HeaderImageView) getWindow().findViewById(
                ChatResource.id.dgchat_header_view);
        TextView tvName = (TextView) getWindow().findViewById(ChatResource.id.dgchat_tv_name);
        tvShareTitle = (TextView) getWindow().findViewById(ChatResource.id.dgchat_tv_share_title);
        tvShareContent = (TextView) getWindow().findViewById(ChatResource.id.dgchat_share_type_one_text);
        imgShareIcon = (ImageView) getWindow().findViewById(ChatResource.id.dgchat_share_type_one_icon);
        layoutShare = getWindow().findViewById(ChatResource.id.dgchat_layout_share_content);
        edInput = (EditText) getWindow().findViewById(ChatResource.id.dgchat_ed_input);
        View tvCancel = getWindow().findViewById(ChatResource.id.dgchat_tv_cancel);
        View tvSend = getWindow().findViewById(ChatResource.id.dgchat_tv_send);

        tvCancel.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // Role name, avatar and avatar frame are read from the SDK's role info map under fixed
        // keys.
        Map<String, String> roleInfo = ChatSdkHelper.get().getRoleInfo();
        String name = roleInfo.get("KEY_ROLE_NAME");
        tvName.setText(name);
        String avatar = roleInfo.get("KEY_AVATAR");
        GlideUtil.loadAvatar(getContext(), avatar, headerView.getImgAvatar());
        GlideUtil.loadAvatarFrame(getContext(), roleInfo.get("KEY_AVATAR_FRAME"), headerView);
        edInput.setHintTextColor(ChatResource.color.dgchat_second_input_hint());
        edInput.setHint(ChatResource.string.dgchat_share_input_hint());

        // Applies a payload stored by an earlier setShareInfo call made before these views were
        // bound.
        if (shareData != null) {
            setShareInfo(shareData);
        }
    }

    public void setSendShareMsgCallback(SendShareMsgCallback callback) {
        this.callback = callback;
    }

    public void setShareInfo(ChatMsgContent.DefineData shareData) {
        this.shareData = shareData;
        // tvShareTitle is bound only in onCreate, so a non-null value shows the views exist;
        // before that the payload is only stored.
        if (tvShareTitle != null) {
            // Clears any text typed for a previous share.
            edInput.setText("");
            tvShareTitle.setText(shareData.getTitle());
            tvShareContent.setText(shareData.getIntroduceData());
            ChatUtil.ellipsizeEnd(tvShareTitle);
            ChatUtil.ellipsizeEnd(tvShareContent);
            // The define id selects the icon and the title and content styling shown in the
            // preview.
            GameDefineTO defineTo = ChatUtil.findShareDefineDataById(shareData.getDefineId());
            ChatUtil.setShareIcon(imgShareIcon, defineTo);
            ChatUtil.setShareTitleContentStyle(tvShareTitle, tvShareContent,
                    layoutShare, defineTo);
        }
    }

    public interface SendShareMsgCallback {
        /**
         * shareData is whatever setShareInfo last stored, or null if it was never called;
         * inputString is the trimmed content of the text box.
         */
        void sendShareMsg(ChatMsgContent.DefineData shareData, String inputString);
    }
}
