/*
 * Shows four notification and privacy switches and writes each change straight to
 * TalkSettingHelper. open adds the layout and then calls loadData itself, which sets every switch
 * from the stored settings. When a switch changes, onCheckChanged updates the matching setting and
 * then persists the settings through DataHelper.saveChatSetting, so the screen has no separate
 * save step.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.ui.widgets.ChatCheckBox;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;

public class ChatSettingLayout extends BaseSecondLayout implements ChatCheckBox.OnCheckChangedListener{

    private ChatCheckBox cbNewMsg;
    private ChatCheckBox cbAtMsg;
    private ChatCheckBox cbAllowAddMe;
    private ChatCheckBox cbAcceptStrangerMsg;

    public ChatSettingLayout(Context context, View parentView) {
        super(context, parentView);
    }

    /**
     * Calls loadData explicitly after the layout has been added, which relies on initView having
     * already assigned the four switches.
     */
    public static void open(Context context) {
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_chat_setting, null);
        ChatSettingLayout secondLayout = new ChatSettingLayout(context, view);
        MainChatViewHelper.addSecondView(secondLayout);
        secondLayout.loadData();
    }

    private void save() {
        DataHelper.saveChatSetting();
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_chat_setting();
    }

    @Override
    protected void initListener() {
        super.initListener();
        cbNewMsg.setCheckChangedListener(this);
        cbAtMsg.setCheckChangedListener(this);
        cbAllowAddMe.setCheckChangedListener(this);
        cbAcceptStrangerMsg.setCheckChangedListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        cbNewMsg = findViewById(ChatResource.id.dgchat_cb_new_msg);
        cbAtMsg = findViewById(ChatResource.id.dgchat_cb_at_msg);
        cbAllowAddMe = findViewById(ChatResource.id.dgchat_cb_allow_add_me);
        cbAcceptStrangerMsg = findViewById(ChatResource.id.dgchat_cb_accepet_stranger_msg);
        // When the friend provider is not the default one, the allow-add-me row and its divider
        // are hidden. The switch is still loaded and listened to; it is only not visible.
        if (!ChatSdkHelper.get().isDefaultFriendProvider()) {
            findViewById(ChatResource.id.dgchat_layout_allow_add_me).setVisibility(View.GONE);
            findViewById(ChatResource.id.dgchat_v_divider).setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Reads the stored values into the switches; calling this again brings the switches back
        // in line with TalkSettingHelper.
        cbNewMsg.setChecked(TalkSettingHelper.get().newMsgRemind(), false);
        cbAtMsg.setChecked(TalkSettingHelper.get().atMeRemind(), false);
        cbAllowAddMe.setChecked(TalkSettingHelper.get().allowAddMe(), false);
        cbAcceptStrangerMsg.setChecked(TalkSettingHelper.get().receiveStrangerMsg(), false);
    }

    @Override
    public void onCheckChanged(View v, boolean checked) {
        if (v == cbNewMsg) {
            TalkSettingHelper.get().setNewMsgRemind(checked);
        } else if (v == cbAtMsg) {
            TalkSettingHelper.get().setAtMeRemind(checked);
        } else if (v == cbAllowAddMe) {
            TalkSettingHelper.get().setAllowAddMe(checked);
        } else if (v == cbAcceptStrangerMsg) {
            TalkSettingHelper.get().setReceiveStrangerMsg(checked);
        }
        save();
    }

    @Override
    public void onOpened() {

    }
}
