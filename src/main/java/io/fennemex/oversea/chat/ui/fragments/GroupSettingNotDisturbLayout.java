/*
 * Shows a single do-not-disturb switch for one group and saves its state. open inflates the
 * layout, pushes it as a second view and calls loadData. loadData reads the group on a worker
 * thread and, if the layout is still open, sets the switch on the UI thread. Checking the switch
 * updates the group, saves it through GroupHelper and notifies the main chat view.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.ui.widgets.ChatCheckBox;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

public class GroupSettingNotDisturbLayout extends BaseSecondLayout implements ChatCheckBox.OnCheckChangedListener{

    private ChatCheckBox cbNotDisturb;

    private int groupId;
    private ChatGroup group;

    public GroupSettingNotDisturbLayout(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_chat_setting();
    }

    @Override
    public void onOpened() {

    }

    public static void open(Context context, int groupId){
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_group_setting_not_disturb, null);
        GroupSettingNotDisturbLayout layout = new GroupSettingNotDisturbLayout(context, view);
        layout.setGroupId(groupId);
        MainChatViewHelper.addSecondView(layout);

        layout.loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        cbNotDisturb = (ChatCheckBox) findViewById(ChatResource.id.dgchat_cb_not_disturb);
    }

    @Override
    protected void loadData() {
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                group = GroupHelper.getGroup(groupId);
                // The isFinish check comes after the read, so a closed layout never reaches
                // setData. A missing group is handled later, in setData.
                if(isFinish()){
                    return;
                }

                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        cbNotDisturb.setCheckChangedListener(this);
    }

    @Override
    public void onCheckChanged(View buttonView, boolean isChecked) {
        // Switch changes made before the background read finishes are ignored, because group is
        // still null.
        if(group == null){
            return;
        }
        group.setNotDisturb(isChecked);
        GroupHelper.saveNotDisturb(group);

        MainChatViewHelper.notifyGroupChanged(group);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    private void setData(){
        // With no stored group, the switch keeps its layout default.
        if(group == null){
            return;
        }
        cbNotDisturb.setChecked(group.isNotDisturb(), false);
    }
}
