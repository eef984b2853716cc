/*
 * Shows a group's settings screen: a member count, a small grid previewing members, a
 * do-not-disturb switch and a button that opens the guild in the game. open() adds the layout,
 * shows a loading dialog and calls loadData, which reads the group on a background thread and
 * then, on the UI thread, sets the switch and requests the member list over the network. The
 * response is stored on the group and shown in the grid, and every path dismisses the loading
 * dialog. Tapping the member row opens GroupMemberLayout without editing and registers this layout
 * to refetch members after a kick.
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
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.data.BaseTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊群设置
 */

public class GroupSettingGuildLayout extends BaseSecondLayout implements
        BaseAdapter.OnItemClickListener<ChatUser>, ChatCheckBox.OnCheckChangedListener,
        GroupMemberLayout.OnUserKickedListener {
    private TextView tvMemberCount;
    private RecyclerView memberList;
    private ChatCheckBox cbNotDisturb;
    private MemberAdapter adapter;

    /**
     * Must be set before loadData runs, because it is the only key used to look up the group and
     * its members.
     */
    private int groupId;
    /**
     * Stays null until the background lookup finishes, so member-row taps and switch changes are
     * ignored until then.
     */
    private ChatGroup group;
    private List<ChatUser> chatUsers;

    public GroupSettingGuildLayout(Context context, View view) {
        super(context, view);
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_chat_setting();
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(ChatResource.id.dgchat_layout_member).setOnClickListener(this);
        findViewById(ChatResource.id.dgchat_open_guild).setOnClickListener(this);
        cbNotDisturb.setCheckChangedListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        tvMemberCount = (TextView) findViewById(ChatResource.id.dgchat_setting_tv_count);
        memberList = (RecyclerView) findViewById(ChatResource.id.dgchat_member_list);
        cbNotDisturb = (ChatCheckBox) findViewById(ChatResource.id.dgchat_cb_not_disturb);
        initList();
    }

    private void initList() {
        memberList.setNestedScrollingEnabled(true);
        // Five columns, matching the column count given to the item decoration.
        memberList.setLayoutManager(new GridLayoutManager(context, 5));
        memberList.addItemDecoration(new MemberItemDecoration(context, 5));
        adapter = new MemberAdapter(context);
        adapter.setOnItemClickListener(this);
        memberList.setAdapter(adapter);
    }

    public static void open(Context context, int groupId) {
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_group_setting_guild, null);
        GroupSettingGuildLayout layout = new GroupSettingGuildLayout(context, view);
        layout.setGroupId(groupId);
        MainChatViewHelper.addSecondView(layout);
        // The dialog shown here is dismissed by loadData or getGroupUser on every exit path.
        MainChatViewHelper.showLoadingDialog();
        layout.loadData();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    protected void loadData() {
        // 获取数据
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                group = GroupHelper.getGroup(groupId);

                // Stops when the group is unknown or the layout has already closed, so no views
                // are touched after close.
                if (group == null || isFinish()) {
                    MainChatViewHelper.dismissLoadingDialog();
                    return;
                }
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cbNotDisturb.setChecked(group.isNotDisturb(), false);
                        getGroupUser();
                    }
                });
            }
        });
    }

    private void getGroupUser() {
        DataHelper.getGroupUser(groupId, new Response.Listener<BaseTO<ChatUser.ChatUserResult>>() {
            @Override
            public void onResponse(BaseTO<ChatUser.ChatUserResult> response) {
                MainChatViewHelper.dismissLoadingDialog();
                if (isFinish()) {
                    return;
                }

                // A failed or empty response shows an empty grid and a count of 0.
                if (response.isSusucess() && response.getData() != null) {
                    chatUsers = response.getData().getChatUsers();
                    // Storing the fetched list on the group lets GroupMemberLayout, opened later,
                    // work from the same members.
                    group.setChatUsers(chatUsers);
                    setList(chatUsers);
                } else {
                    setList(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                MainChatViewHelper.dismissLoadingDialog();
                setList(null);
            }
        });
    }

    private void setList(List<ChatUser> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        tvMemberCount.setText(String.format(ChatResource.string.dgchat_group_total_member_count(), list.size()));
        List<ChatUser> chatUserList = new ArrayList<>();
        // The preview is capped at 10 members in portrait and 5 in landscape; for example, 23
        // members in portrait show "23" in the count and the first 10 in two rows of five.
        if (ChatUtil.isPortrait(context)) {
            chatUserList.addAll(list.size() == 0 ? new ArrayList<ChatUser>() : list.subList(0, Math.min(list.size(), 10)));
        } else {
            chatUserList.addAll(list.size() == 0 ? new ArrayList<ChatUser>() : list.subList(0, Math.min(list.size(), 5)));
        }
        adapter.getItems().clear();
        adapter.getItems().addAll(chatUserList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The null check matters because open returns null for a null group, and the result is
        // chained here.
        if (viewId == ChatResource.id.dgchat_layout_member && group != null) {
            GroupMemberLayout.open(context, group, false).setUserKickedListener(this);
        } else if (viewId == ChatResource.id.dgchat_open_guild) {
            MainChatViewHelper.openGame(new Runnable() {
                @Override
                public void run() {
                    // The game function provider may be absent, in which case nothing opens.
                    if (ChatSdkHelper.get().getGameFuncProvider() != null) {
                        ChatSdkHelper.get().getGameFuncProvider().openGuild();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClicked(View view, ChatUser data, int position) {
        // Tapping your own entry in the grid does nothing.
        if (data.getRoleId().equals(ChatSdkHelper.get().getRoleId())) {
            return;
        }
        UserInfoLayout.open(context, ChatUser.toPlayer(data), groupId);
    }


    @Override
    public void onOpened() {

    }

    @Override
    public void onUserKicked() {
        // Refetches members after a kick; dismissLoadingDialog runs again even though no dialog
        // was shown for this request.
        getGroupUser();
    }

    @Override
    public void onCheckChanged(View v, boolean checked) {
        // Before the group loads, changes to the switch are not saved.
        if (group == null) {
            return;
        }
        // The new setting is set on the group, saved and then announced so other views showing
        // this group can update.
        group.setNotDisturb(checked);
        GroupHelper.saveNotDisturb(group);
        MainChatViewHelper.notifyGroupChanged(group);
    }

}
