/*
 * Reuses the create-group screen to add friends to an existing group. open inflates the
 * create-group layout, stores the group and pushes it as a second view, and the caller then
 * attaches an InviteUserListener. showList removes friends who are already members, then shows the
 * rest or the empty view. createGroup sends only the selected friends not flagged as already in
 * the group. It then records the join messages and, on success, updates the avatar, notifies the
 * listener and closes this layout.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.InviteToGroupCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

public class InviteUserLayout extends CreateGroupLayout{

    private ChatGroup group;

    private InviteUserListener inviteUserListener;

    public InviteUserLayout(Context context, View contentView) {
        super(context, contentView);
    }

    public static InviteUserLayout open(Context context, ChatGroup group){
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_create_group, null);
        InviteUserLayout createGroupLayout = new InviteUserLayout(context, view);
        createGroupLayout.setGroup(group);

        MainChatViewHelper.addSecondView(createGroupLayout);
        return createGroupLayout;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    public void setGroup(ChatGroup group) {
        this.group = group;
    }

    public void setInviteUserListener(InviteUserListener inviteUserListener) {
        this.inviteUserListener = inviteUserListener;
    }

    @Override
    protected void showList() {
        // Selections start empty each time the list is shown. LinkedHashMap keeps them in the
        // order they were picked.
        selectedFriend = new LinkedHashMap<>();
        // The group and its member list must be set before this runs. GroupSettingLayout checks
        // the member list before opening this screen.
        List<ChatUser> chatUsers = group.getChatUsers();
        if(allFriend == null){
            allFriend = new ArrayList<>();
        }
        // The ListIterator allows removing entries while walking allFriend. Each friend that is
        // not type 1 is compared by role id against every member and dropped on the first match.
        // For example, friends A, B, C and members B, D leave A and C.
        for(ListIterator<ChatUser> iterator = allFriend.listIterator(); iterator.hasNext();){
            ChatUser user = iterator.next();
            for (ChatUser chatUser : chatUsers) {
                if (user.getType() == 1 || !user.getRoleId().equals(chatUser.getRoleId())) {
                    continue;
                }
                iterator.remove();
                break;
            }
        }

        // If every friend is already a member, or there were none, only the no-data view is shown.
        if(allFriend.size() == 0) {
            showNoData();
            return;
        }

        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoFriend.setVisibility(View.GONE);
                tvChoseCount.setVisibility(View.VISIBLE);
                friendList.setVisibility(View.VISIBLE);
                setChoseCount();
                doFilter();
            }
        });
    }

    @Override
    protected int getShowCreateSize() {
        return 1;
    }

    @Override
    public void onItemClicked(View view, ChatUser item, int position) {
        // Friends flagged as already in the group cannot be selected.
        if(item.getHasInGroup()){
            return;
        }

        super.onItemClicked(view, item, position);
    }

    @Override
    protected void createGroup() {
        // Selected friends already in the group are skipped again here. If none remain, nothing is
        // sent and no dialog appears.
        List<PlayerTO> playerTOs = new ArrayList<>();
        for(String key : selectedFriend.keySet()){
            ChatUser item = selectedFriend.get(key);
            if(item.getHasInGroup()){
                continue;
            }
            playerTOs.add(ChatUser.toPlayer(item));
        }
        if(playerTOs.size() == 0){
            return;
        }

        MainChatViewHelper.showLoadingDialog();
        DataHelper.inviteToGroup(group.getGroupId(), playerTOs, new InviteToGroupCallback() {
            @Override
            public void onFailure(int errorCode, List<PlayerTO> playerTOs, int status, String message) {
                MainChatViewHelper.dismissLoadingDialog();
                // The dialog is closed before the isFinish check, so it never stays up after this
                // layout is gone.
                if(isFinish()) {
                    return;
                }
                showErrorMsg(message);
            }

            @Override
            public void onSuccess(final int groupId, long width, List<PlayerTO> playerTOS, String message, final String avatar) {
                // A returned avatar is saved through GroupHelper at once. The view-side change
                // happens later, and only if the layout is still open.
                if(avatar != null){
                    GroupHelper.changeGroupAvatar(groupId, avatar);
                }
                // Join messages are handled on the callback's thread, before switching to the UI
                // thread.
                MsgManagerHelper.dealUserJoinMsg(group,width, message, playerTOS);
                MsgManagerHelper.dealUserJoinLimitMsg(group,width, message, playerTOS);

                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainChatViewHelper.dismissLoadingDialog();
                        // The listener is told even if this layout has already finished, so the
                        // settings screen still re-fetches its members.
                        if(inviteUserListener != null){
                            inviteUserListener.onUserInvited();
                        }

                        if(isFinish()) {
                            return;
                        }

                        if(avatar != null){
                            MainChatViewHelper.changeGroupAvatar(groupId, avatar);
                        }
                        MainChatViewHelper.closeSecondLayout();
                    }
                });
            }
        });
    }

    /**
     * Called on the UI thread after a successful invite; GroupSettingLayout responds by requesting
     * the member list again.
     */
    public interface InviteUserListener{
        void onUserInvited();
    }
}
