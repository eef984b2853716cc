/*
 * Shows a group's settings screen: the name, a do-not-disturb switch, the member count, a small
 * grid of members, and actions to view members, rename, invite and quit. open pushes the layout as
 * a second view, shows a loading dialog and calls loadData. loadData reads the group on a worker
 * thread, then on the UI thread fills the name and switch and requests the members. The member
 * reply is stored in chatUsers and in the shared group object, and the grid is redrawn. The
 * member, rename and invite screens call back here to re-fetch members or update the name.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.QuitGroupCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;
import io.fennemex.oversea.chat.ui.adapters.MemberAdapter;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.ui.widgets.ChatCheckBox;
import io.fennemex.oversea.chat.ui.widgets.MemberItemDecoration;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.AuthManagerHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.data.BaseTO;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingLayout extends BaseSecondLayout implements ChatCheckBox.OnCheckChangedListener,
        GroupMemberLayout.OnUserKickedListener, ChangeNameLayout.OnChangeNameListener, BaseAdapter.OnItemClickListener<ChatUser>,
        InviteUserLayout.InviteUserListener{

    private TextView tvMemberCount;
    private TextView tvGroupName;
    private ChatCheckBox cbNotDisturb;

    private RecyclerView memberList;
    private MemberAdapter adapter;

    /**
     * Set by open before loadData runs; loadData, getGroupUser and the leave request all use it to
     * pick the group.
     */
    private int groupId;
    /**
     * Stays null until the background read in loadData finishes, and clicks and check changes are
     * ignored until then. getGroupUser later writes the fetched members into this same object.
     */
    private ChatGroup group;

    private List<ChatUser> chatUsers;

    private GroupMemberLayout groupMemberLayout;

    public GroupSettingLayout(Context context, View contentView) {
        super(context, contentView);
    }

    /**
     * The loading dialog shown here is dismissed when getGroupUser gets a response or an error,
     * or when loadData stops early.
     */
    public static void open(Context context, int groupId){
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_group_setting, null);
        GroupSettingLayout layout = new GroupSettingLayout(context, view);
        layout.setGroupId(groupId);
        MainChatViewHelper.addSecondView(layout);

        MainChatViewHelper.showLoadingDialog();
        layout.loadData();
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_chat_setting();
    }

    @Override
    public void onOpened() {

    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(ChatResource.id.dgchat_layout_member).setOnClickListener(this);
        findViewById(ChatResource.id.dgchat_layout_change_name).setOnClickListener(this);
        findViewById(ChatResource.id.dgchat_tv_quit_group).setOnClickListener(this);
        cbNotDisturb.setCheckChangedListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        tvMemberCount = (TextView) findViewById(ChatResource.id.dgchat_setting_tv_count);
        memberList = (RecyclerView) findViewById(ChatResource.id.dgchat_member_list);
        tvGroupName = (TextView) findViewById(ChatResource.id.dgchat_tv_group_name);
        cbNotDisturb = (ChatCheckBox) findViewById(ChatResource.id.dgchat_cb_not_disturb);

        initList();
    }

    @Override
    protected void loadData() {
        // Before the group is read, the grid is reset to hold only the trailing add entry and the
        // count shows zero.
        setList(null);
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                // GroupHelper.getGroup runs on the ChatUtil.execute worker. If no group is found,
                // the screen stays empty and only the dialog is closed.
                group = GroupHelper.getGroup(groupId);
                if (group == null) {
                    MainChatViewHelper.dismissLoadingDialog();
                    return;
                }

                // If the layout was closed during the read, it stops here without touching any
                // views.
                if(isFinish()){
                    MainChatViewHelper.dismissLoadingDialog();
                    return;
                }

                // View updates and the member request are posted back to the UI thread. Both rely
                // on group being non-null at this point.
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setGroupData();
                        getGroupUser();
                    }
                });
            }
        });
    }

    @Override
    public void onCheckChanged(View buttonView, boolean isChecked) {
        if(group == null){
            return;
        }

        if (buttonView == cbNotDisturb) {
            // The shared group object is updated first, so saveNotDisturb and notifyGroupChanged
            // both see the new value.
            group.setNotDisturb(isChecked);
            GroupHelper.saveNotDisturb(group);
            MainChatViewHelper.notifyGroupChanged(group);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(group == null){
            return;
        }

        int id = v.getId();
        if (id == ChatResource.id.dgchat_tv_quit_group) {
            showQuitGroupTips();
        } else if (id == ChatResource.id.dgchat_layout_member) {
            GroupMemberLayout.open(context, group).setUserKickedListener(this);
        } else if (id == ChatResource.id.dgchat_layout_change_name) {
            ChangeNameLayout.open(context, group).setChangeNameListener(this);
        }
    }

    @Override
    public void onItemClicked(View view, final ChatUser user, int position) {
        // Type 1 marks the add entry. Tapping it opens the invite screen, and tapping any other
        // entry opens that user's profile.
        if (user.getType() == 1) {
            // Inviting needs the loaded member list, because InviteUserLayout removes current
            // members from the friends it offers.
            if (group == null || group.getChatUsers() == null || group.getChatUsers().size() == 0) {
                return;
            }
            // 是否有 邀请群聊用户 权限
            AuthManagerHelper.AuthorErrorInfo authModule = AuthManagerHelper.isAuthorized(3);
            // A non-null result carries an error text. That text is toasted and the invite screen
            // is not opened.
            if (authModule != null) {
                ToastUtil.showChatToast(authModule.getError());
                return;
            }
            InviteUserLayout.open(context, group).setInviteUserListener(this);
        } else {
            // Tapping your own entry does nothing.
            if (user.getRoleId().equals(ChatSdkHelper.get().getRoleId())) {
                return;
            }
            UserInfoLayout.open(context, ChatUser.toPlayer(user), groupId);
        }
    }

    @Override
    public void onNameChanged(int groupId, String groupName) {
        // Only a matching group id updates the shown name. The change is still passed to
        // MainChatViewHelper and GroupHelper either way.
        if (groupId == group.getGroupId()) {
            group.setName(groupName);
            tvGroupName.setText(groupName);
        }
        MainChatViewHelper.changeGroupName(group);
        GroupHelper.changeGroupName(groupId, groupName);
    }

    @Override
    public void onUserKicked() {
        getGroupUser();
    }

    @Override
    public void onUserInvited() {
        getGroupUser();
    }

    /**
     * Unlike the kick and invite callbacks, this also asks the main chat view to refresh its user
     * list once the members arrive.
     */
    public void onUserChanged(){
        getGroupUser(true);
    }

    private void initList() {
        memberList.setNestedScrollingEnabled(true);
        // Five columns, the same span count that is given to MemberItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        memberList.setLayoutManager(layoutManager);
        memberList.addItemDecoration(new MemberItemDecoration(context, 5));
        adapter = new MemberAdapter(context);
        adapter.setOnItemClickListener(this);
        memberList.setAdapter(adapter);
    }

    private void setGroupData() {
        tvGroupName.setText(group.getName());
        cbNotDisturb.setChecked(group.isNotDisturb(), false);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    private void getGroupUser() {
        getGroupUser(false);
    }

    private void getGroupUser(final boolean isRefreshUserList) {
        DataHelper.getGroupUser(groupId, new Response.Listener<BaseTO<ChatUser.ChatUserResult>>() {
            @Override
            public void onResponse(BaseTO<ChatUser.ChatUserResult> response) {
                // The dialog is dismissed before the isFinish check, so it closes even when this
                // layout is already gone.
                MainChatViewHelper.dismissLoadingDialog();
                if(GroupSettingLayout.this.isFinish()) {
                    return;
                }
                // A failed or empty reply shows zero members and leaves only the add entry.
                if (!response.isSusucess() || response.getData() == null) {
                    setList(null);
                    return;
                }
                chatUsers = response.getData().getChatUsers();
                group.setChatUsers(chatUsers);
                setList(chatUsers);

                if(isRefreshUserList){
                    changeUserList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MainChatViewHelper.dismissLoadingDialog();
                setList(null);
            }
        });
    }

    private void setList(List<ChatUser> list) {
        // Null is treated as an empty list, so the count reads zero and the grid holds only the
        // add entry.
        if (list == null) {
            list = new ArrayList<>();
        }
        tvMemberCount.setText(String.format(ChatResource.string.dgchat_group_total_member_count(), list.size()));

        List<ChatUser> dataList = new ArrayList<>();
        // Portrait shows at most 9 members and landscape at most 4, while the count always shows
        // the full size. For example, 12 members in portrait show "12" with 9 members plus the add
        // entry.
        if(ChatUtil.isPortrait(context)){
            dataList.addAll(list.size() == 0 ? new ArrayList<ChatUser>() : list.subList(0, Math.min(list.size(), 9)));
        } else {
            dataList.addAll(list.size() == 0 ? new ArrayList<ChatUser>() : list.subList(0, Math.min(list.size(), 4)));
        }

        // The ChatUser(1) entry always goes last in the grid.
        dataList.add(new ChatUser(1));
        // The adapter's own item list is replaced in place and then redrawn.
        adapter.getItems().clear();
        adapter.getItems().addAll(dataList);
        adapter.notifyDataSetChanged();
    }

    private void changeUserList(){
        MainChatViewHelper.refreshUserList(group);
    }

    private void showQuitGroupTips(){
        // The leave request is sent straight away, with no confirmation step.
        MainChatViewHelper.showLoadingDialog();
        DataHelper.leaveGroup(groupId, new QuitGroupCallback() {
            @Override
            public void onFailure(int errorCode, int state, String message) {
                MainChatViewHelper.dismissLoadingDialog();
                ToastUtil.showChatToast(message);
            }

            @Override
            public void onSuccess(int groupId) {
                // notifyQuitGroup runs on the callback's thread. Only dismissing the dialog and
                // closing this layout are posted to the UI thread.
                MainChatViewHelper.notifyQuitGroup(groupId);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainChatViewHelper.dismissLoadingDialog();
                        MainChatViewHelper.closeSecondLayout();
                    }
                });
            }
        });
    }
}
