/*
 * Shows a group's members with a search box and lets the group owner select members and remove
 * them from the group. open() inflates the view, stores the group and the edit flag, and adds the
 * layout as a second view. loadData() takes the group's member list, drops type 1 entries and
 * clears their selection, updates the count and the edit icon, then fills the adapter through the
 * keyword filter. The edit icon first switches the adapter into selection mode and on the next
 * click sends a kick request. On success the kicked members are dropped from the group, an
 * optional OnUserKickedListener is notified, and the list is rebuilt.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.KickFromGroupCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;
import io.fennemex.oversea.chat.ui.adapters.MemberListAdapter;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.RightDrawableWrapper;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 聊群成员
 */

public class GroupMemberLayout extends BaseSecondLayout implements BaseAdapter.OnItemClickListener<ChatUser> {

    private EditText edSearch;
    private TextView tvCount;
    private RecyclerView memberList;
    private ImageView imgEdit;

    private MemberListAdapter adapter;
    private ChatGroup group;
    /**
     * Member list last read from the group; the adapter only ever holds a filtered copy built from
     * it.
     */
    private List<ChatUser> chatUsers;
    /**
     * The edit icon is shown only when this is true and the current user owns the group.
     */
    private boolean canEdit;

    /**
     * Cleared in onDestroy so a finished layout no longer calls back into its opener.
     */
    private OnUserKickedListener userKickedListener;

    public GroupMemberLayout(Context context, View view) {
        super(context, view);
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_group_member();
    }

    @Override
    protected void initListener() {
        super.initListener();
        imgEdit.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        edSearch = (EditText) findViewById(ChatResource.id.dgchat_ed_search);
        tvCount = (TextView) findViewById(ChatResource.id.dgchat_member_tv_count);
        memberList = (RecyclerView) findViewById(ChatResource.id.dgchat_member_list);
        imgEdit = (ImageView) findViewById(ChatResource.id.dgchat_img_edit);
        // Kept hidden until loadData has checked group ownership.
        imgEdit.setVisibility(View.INVISIBLE);
        initEdit();
        initList();
    }

    private void initEdit() {
        edSearch.setHintTextColor(ChatResource.color.dgchat_second_input_hint());
        edSearch.setHint(ChatResource.string.dgchat_add_friend_input_hint());
        RightDrawableWrapper.createDeleteWrapper(edSearch);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change rebuilds the filtered list straight away.
                loadFilterData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or an Enter key-down; returning true
                // consumes the event, while other actions, including Enter key-up, fall through
                // with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    loadFilterData();
                    return true;
                }
                return false;
            }
        });
    }

    private void initList() {
        ChatUtil.removeChangeAnim(memberList);
        memberList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MemberListAdapter(context);
        memberList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Defaults to allowing edits, although the owner check in loadData still applies.
     */
    public static GroupMemberLayout open(Context context, ChatGroup group) {
        return open(context, group, true);
    }

    public static GroupMemberLayout open(Context context, ChatGroup group, boolean canEdit) {
        // A null group yields null, so callers that chain calls on the result must check the group
        // first.
        if (group == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_group_member, null);
        GroupMemberLayout layout = new GroupMemberLayout(context, view);
        layout.setGroup(group);
        layout.setCanEdit(canEdit);
        MainChatViewHelper.addSecondView(layout);
        return layout;
    }

    public void setGroup(ChatGroup group) {
        this.group = group;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public void loadData() {
        initChatUser();
        // The count is taken after type 1 entries are removed, so it matches what the list can
        // show.
        tvCount.setText(String.format(ChatResource.string.dgchat_group_member_count(), chatUsers == null ? 0 : chatUsers.size()));
        // For example, if the owner uid equals the signed-in user id and canEdit is true, the icon
        // shows; with canEdit false it stays invisible even for the owner.
        if (group.getOwnerUid() != null && group.getOwnerUid().equals(ChatSdkHelper.get().getUserId()) && canEdit) {
            imgEdit.setVisibility(View.VISIBLE);
        } else {
            imgEdit.setVisibility(View.INVISIBLE);
        }
        loadFilterData();
    }

    private void initChatUser() {
        // The list returned by the group is edited in place through the iterator below.
        chatUsers = group.getChatUsers();
        if (chatUsers == null) {
            return;
        }
        ListIterator<ChatUser> it = chatUsers.listIterator();
        while (it.hasNext()) {
            ChatUser chatUser = it.next();
            // Clearing selection here keeps choices from an earlier edit session from being kicked
            // by mistake.
            chatUser.setSelected(false);
            // type 1 entries are not listed as members
            if (chatUser.getType() == 1) {
                it.remove();
            }
        }
    }

    private void loadFilterData() {
        // The adapter's own list is cleared and refilled rather than replaced, so the adapter
        // keeps the same list object.
        adapter.getItems().clear();
        adapter.getItems().addAll(filterChatUser(chatUsers));
        adapter.notifyDataSetChanged();
    }

    private List<ChatUser> filterChatUser(List<ChatUser> chatUserList) {
        List<ChatUser> list = new ArrayList<>();
        if (chatUserList == null) {
            return list;
        }
        // Matching is a trimmed, case-sensitive substring test on nickname or role id; for
        // example, the keyword "ab" matches the nickname "xabc" but not "XABC".
        String keyword = edSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            list.addAll(chatUserList);
            return list;
        }
        for (ChatUser chatUser : chatUserList) {
            if (chatUser.getNickName().contains(keyword) || chatUser.getRoleId().contains(keyword)) {
                list.add(chatUser);
            }
        }
        return list;
    }

    private void toggleEditMode() {
        // In edit mode the icon becomes the delete icon; otherwise it is the edit icon, using the
        // landscape variant when the device is not in portrait.
        adapter.setEditMode(!adapter.isEditMode());
        Drawable editDrawable = ChatUtil.isPortrait(context) ? ChatResource.drawable.dgchat_icon_edit()
                : ChatResource.drawable.dgchat_icon_edit_h();
        imgEdit.setImageDrawable(adapter.isEditMode() ? ChatResource.drawable.dgchat_icon_delete()
                : editDrawable);
        adapter.notifyDataSetChanged();
    }

    private void kickOutUsers() {
        // Only selected members that are currently shown are sent; a selected member hidden by the
        // search keyword is not kicked.
        List<ChatUser> items = adapter.getItems();
        if (items == null) {
            return;
        }
        List<String> uids = new ArrayList<>();
        List<String> nicknames = new ArrayList<>();
        for (ChatUser item : items) {
            if (item.isSelected()) {
                uids.add(item.getUid());
                nicknames.add(item.getNickName());
            }
        }
        // With nothing selected, nothing is sent and edit mode stays on.
        if (uids.size() == 0) {
            return;
        }
        MainChatViewHelper.showLoadingDialog();
        DataHelper.kickFromGroup(group.getGroupId(), uids, nicknames, new KickFromGroupCallback() {
            @Override
            public void onSuccess(final int groupId, long time, List<String> bdIds, List<String> nicknames, final String avatar) {
                if (avatar != null) {
                    GroupHelper.changeGroupAvatar(groupId, avatar);
                }
                MsgManagerHelper.dealKickUserMsg(groupId, time, bdIds, nicknames);
                // Drops the kicked members from the group before the UI update, so the loadData
                // call below reads the reduced list.
                removeKickUser();
                // The avatar change, the listener and the dismissal run even if this layout has
                // already finished. The reload and the exit from edit mode run only while it is
                // still open.
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (avatar != null) {
                            MainChatViewHelper.changeGroupAvatar(groupId, avatar);
                        }
                        if (userKickedListener != null) {
                            userKickedListener.onUserKicked();
                        }
                        MainChatViewHelper.dismissLoadingDialog();
                        if (isFinish()) {
                            return;
                        }
                        loadData();
                        // kickOutUsers runs only in edit mode, so this toggle always switches edit
                        // mode off after a successful kick.
                        toggleEditMode();
                    }
                });
            }

            @Override
            public void onFailure(int code, List<String> bdIds, List<String> nicknames, int errorCode, String message) {
                // On failure edit mode and the current selections are kept, so the user can retry.
                MainChatViewHelper.dismissLoadingDialog();
                ToastUtil.showChatToast(message);
            }
        });
    }

    /**
     * Rebuilds the group's member list, keeping each member unless it is selected and shown in the
     * adapter, the same rule kickOutUsers used to choose uids.
     */
    private void removeKickUser() {
        List<ChatUser> remainUsers = new ArrayList<>();
        if (chatUsers != null) {
            List<ChatUser> shown = adapter.getItems();
            for (ChatUser item : chatUsers) {
                // contains relies on ChatUser equality to match adapter items against the full
                // list.
                if (!item.isSelected() || !shown.contains(item)) {
                    remainUsers.add(item);
                }
            }
        }
        // A new list is stored even when chatUsers is null, leaving the group with an empty member
        // list.
        group.setChatUsers(remainUsers);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ChatResource.id.dgchat_img_close) {
            // While selecting, the close button only leaves edit mode; a second press closes the
            // layout.
            if (adapter.isEditMode()) {
                toggleEditMode();
            } else {
                MainChatViewHelper.closeSecondLayout();
            }
        } else if (v == imgEdit) {
            // The first click enters edit mode; the next click sends the kick request for the
            // selected members.
            if (!adapter.isEditMode()) {
                toggleEditMode();
            } else {
                kickOutUsers();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that the search box may have opened.
        KeyboardHeightUtil.hideKeyboard(edSearch);
        userKickedListener = null;
    }

    @Override
    public void onItemClicked(View view, ChatUser data, int position) {
        // In edit mode a tap flips that member's selection and refreshes only its row; otherwise
        // it opens the member's profile.
        if (adapter.isEditMode()) {
            data.setSelected(!data.isSelected());
            adapter.notifyItemChanged(position);
        } else {
            PlayerTO player = ChatUser.toPlayer(data);
            // Tapping your own entry does nothing.
            if (player.getRoleId() != null && player.getRoleId().equals(ChatSdkHelper.get().getRoleId())) {
                return;
            }
            UserInfoLayout.open(context, player, group.getGroupId());
        }
    }

    @Override
    public boolean onBackIntercept() {
        // Back leaves edit mode first and reports the event as handled; otherwise the base class
        // decides.
        if (adapter.isEditMode()) {
            toggleEditMode();
            return true;
        }
        return super.onBackIntercept();
    }

    public void setUserKickedListener(OnUserKickedListener userKickedListener) {
        this.userKickedListener = userKickedListener;
    }

    public interface OnUserKickedListener {
        void onUserKicked();
    }
}
