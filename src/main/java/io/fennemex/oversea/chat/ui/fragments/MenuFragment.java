/*
 * Runs the chat window's group menu as a fragment over a MenuAdapter. Data enters through
 * loadData, which fetches the recent groups and sorts them with the guild entry on top. On the
 * first successful load only, it also applies the group, share and text given to setPending, so
 * setPending takes effect only if called before that load. Changes to one group's fields go
 * through updateGroup, which posts to the UI thread, finds the group by id, edits it in place,
 * redraws it and re-sorts the whole list. quitGroup and choseGroup instead rebuild the list from a
 * copy.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatConfigTO;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.FetchChatGroupsCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.tos.SimpleTextTO;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;
import io.fennemex.oversea.chat.ui.adapters.MenuAdapter;
import io.fennemex.oversea.chat.ui.fragments.base.ChatSdkBaseFragment;
import io.fennemex.oversea.chat.ui.widgets.MenuPopWindow;
import io.fennemex.oversea.chat.ui.widgets.TopDeletePopWindow;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.ChatUiHelper;
import io.fennemex.oversea.chat.util.helper.DefaultFriendProvider;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat window's left menu: the recent groups (pinned first, then by latest message) with their
 * unread counts and @ marks, the game's guild entry on top, and the "+" menu to add friends, create
 * groups, see friends and change the chat settings. A tap opens the group, a long press pins or
 * deletes it.
 */
public class MenuFragment extends ChatSdkBaseFragment implements BaseAdapter.OnItemClickListener<ChatGroup>,
        BaseAdapter.OnItemLongClickListener<ChatGroup>, MenuPopWindow.MenuClickListener, View.OnClickListener {
    private View layoutTitle;
    private View vNewFriend;
    private RecyclerView menuList;
    private MenuAdapter adapter;
    private MenuPopWindow menuPopWindow;
    private TopDeletePopWindow topDeletePopWindow;

    /**
     * Set on the first successful load, so applyPending runs once per fragment instance.
     */
    private boolean loaded;
    /**
     * The pending values are read only by applyPending, which then clears them all.
     */
    private ChatGroup pendingGroup;
    private ChatMsgContent.DefineData pendingShare;
    private SimpleTextTO pendingText;

    public MenuFragment(IDialogFragmentContainer container) {
        super(container);
    }

    /**
     * The menu's title bar lines up with the chat page's header.
     */
    public static int getMenuTitleHeight(Context context) {
        return ChatUiHelper.getHeaderHeight(context);
    }

    public void setPending(ChatGroup group, ChatMsgContent.DefineData shareData, SimpleTextTO simpleText) {
        this.pendingGroup = group;
        this.pendingShare = shareData;
        this.pendingText = simpleText;
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(ChatResource.layout.dgchat_fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutTitle = findViewById(ChatResource.id.dgchat_menu_title);
        vNewFriend = findViewById(ChatResource.id.dgchat_menu_v_new_friend);
        menuList = findViewById(ChatResource.id.dgchat_menu_list);
        findViewById(ChatResource.id.dgchat_menu_add).setOnClickListener(this);
        layoutTitle.getLayoutParams().height = getMenuTitleHeight(mContext);
        menuList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is kept across view recreation, so a recreated view reattaches the same list
        // and listeners instead of starting empty.
        if (adapter == null) {
            adapter = new MenuAdapter(mContext);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
        }
        menuList.setAdapter(adapter);
        dealBangsHeight();
        dealNewFriendTips();
    }

    // ------ called through MainChatViewHelper ------

    /**
     * Reads the recent groups again; the first load also opens the group, share or text asked
     * for when the window opened, else keeps the open group or opens the top one.
     */
    public void loadData() {
        GroupHelper.loadRecentGroup(new FetchChatGroupsCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onSuccess(List<ChatGroup> groups) {
                setGroups(groups);
                if (!loaded) {
                    loaded = true;
                    applyPending();
                }
            }
        });
    }

    /**
     * Adding a group, a group change and reopening all refresh the menu by a full reload rather
     * than by inserting into the list.
     */
    public void addGroup() {
        loadData();
    }

    public void onGroupChanged() {
        loadData();
    }

    public void reopenSdk() {
        loadData();
        dealNewFriendTips();
    }

    public boolean groupInMenu(ChatGroup group) {
        // The guild entry never counts as being in the menu, because indexOf skips it.
        return group != null && indexOf(group.getGroupId()) != -1;
    }

    /**
     * Opens the group on the chat page; a group not yet in the menu becomes a recent one.
     */
    public void choseGroup(final ChatGroup group) {
        if (group == null) {
            return;
        }
        // The list is changed only on the UI thread, so this method may be called from any thread.
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!groupInMenu(group)) {
                    group.setRecent(true);
                    GroupHelper.saveRecent(group);
                    // The new group is added to a copy, and the copy is re-sorted with the guild
                    // entry on top before being handed to the adapter.
                    List<ChatGroup> groups = new ArrayList<>(adapter.getItems());
                    groups.add(group);
                    adapter.setData(sortWithGuildEntry(groups));
                }
                MainChatViewHelper.setCurrGroup(group);
                // The list is redrawn even when the group was already listed, since the open group
                // has changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void changeGroupAvatar(final int groupId, final String avatarUrl) {
        // With reloadIfMissing set to false, an avatar change for a group not in the menu is
        // dropped.
        updateGroup(groupId, false, new GroupUpdate() {
            @Override
            public void update(int index, ChatGroup group) {
                group.setAvatar(avatarUrl);
            }
        });
    }

    public void changeGroupInfo(ChatGroup group) {
        notifyGroupChanged(group);
    }

    public void changeGroupNotDisturb(final ChatGroup changed) {
        // changed must be non-null, as its id is read at once.
        updateGroup(changed.getGroupId(), false, new GroupUpdate() {
            @Override
            public void update(int index, ChatGroup group) {
                group.setNotDisturb(changed.isNotDisturb());
            }
        });
    }

    /**
     * Shows the message as its group's latest and moves the group up; a message of a group not
     * in the menu reloads the menu.
     */
    public void changeLatestMsg(final ChatEntity msg) {
        if (msg == null) {
            return;
        }
        updateGroup(msg.getGroupId(), true, new GroupUpdate() {
            @Override
            public void update(int index, ChatGroup group) {
                group.setLastMsg(msg);
                group.setLastMsgTime(msg.getSendTime());
                // The unread count is read again from MsgManagerHelper rather than incremented, so
                // a repeated call for the same message does not overcount.
                group.setUnreadMsgNumber(MsgManagerHelper.getUnreadMsgCount(group.getGroupId()));
            }
        });
    }

    /**
     * The chat page passes the id of the group whose messages it has just read.
     */
    public void changeUnreadCount(int groupId) {
        updateGroup(groupId, false, new GroupUpdate() {
            @Override
            public void update(int index, ChatGroup group) {
                group.setUnreadMsgNumber(MsgManagerHelper.getUnreadMsgCount(group.getGroupId()));
            }
        });
    }

    public void removeAtMsgTag(ChatGroup changed) {
        if (changed == null) {
            return;
        }
        updateGroup(changed.getGroupId(), false, new GroupUpdate() {
            @Override
            public void update(int index, ChatGroup group) {
                // Zero clears the group's @ mark.
                group.setHasAtMsg(0);
            }
        });
    }

    /**
     * The changed group takes the place of its old entry, keeping what only the menu knows.
     */
    public void notifyGroupChanged(final ChatGroup changed) {
        if (changed == null) {
            return;
        }
        updateGroup(changed.getGroupId(), true, new GroupUpdate() {
            @Override
            public void update(int index, ChatGroup old) {
                // These are copied before the set because updateGroup re-sorts after this
                // callback, and the replacement must be ordered by the old last-message time.
                changed.setLastMsg(old.getLastMsg());
                changed.setLastMsgTime(old.getLastMsgTime());
                changed.setUnreadMsgNumber(old.getUnreadMsgNumber());
                adapter.getItems().set(index, changed);
                if (MainChatViewHelper.isCurrGroup(changed.getGroupId())) {
                    MainChatViewHelper.changeGroupTitle(changed);
                }
            }
        });
    }

    /**
     * The player has left the group: its local data goes, then the group leaves the menu.
     */
    public void notifyQuitGroup(int groupId) {
        // The local group and message stores are cleared first, and quitGroup then touches only
        // the menu.
        GroupHelper.removeGroup(groupId);
        MsgManagerHelper.deleteMsgByGroup(groupId);
        MsgHelper.deleteMsgByGroup(groupId);
        quitGroup(groupId);
    }

    /**
     * Takes the group out of the menu; when it was open, the top group opens instead.
     */
    public void quitGroup(final int groupId) {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index is looked up again on the UI thread, since the list may have changed
                // after the call was posted. A group not shown is ignored.
                int index = indexOf(groupId);
                if (index == -1) {
                    return;
                }
                List<ChatGroup> groups = new ArrayList<>(adapter.getItems());
                groups.remove(index);
                adapter.setData(groups);
                MainChatViewHelper.showUnreadCount(groups);
                if (MainChatViewHelper.isCurrGroup(groupId)) {
                    // firstGroup returns null when only the guild entry remains. choseGroup then
                    // returns without opening anything.
                    choseGroup(firstGroup());
                }
            }
        });
    }

    public void dealNewFriendTips() {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // vNewFriend is null until onViewCreated has run, for example when reopenSdk is
                // called first.
                if (vNewFriend != null) {
                    vNewFriend.setVisibility(DefaultFriendProvider.hasNewFriend() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Keeps the title clear of a notch: below it in portrait, beside it in landscape.
     */
    public void dealBangsHeight() {
        // There is nothing to pad before the root view exists; onViewCreated calls this again once
        // it does.
        if (rootView == null) {
            return;
        }
        int bangsHeight = ChatSdkHelper.get().getBangsHeight();
        if (ChatUtil.isPortrait(mContext)) {
            // For example, a notch height of 40 gives padding (0, 40, 0, 0) in portrait and (40,
            // 0, 0, 0) in landscape.
            rootView.setPadding(0, bangsHeight, 0, 0);
        } else {
            rootView.setPadding(bangsHeight, 0, 0, 0);
        }
    }

    /**
     * The menu's pop-ups live in their own windows, so they are closed with the chat window.
     */
    public void closeSdk() {
        if (topDeletePopWindow != null) {
            topDeletePopWindow.dismiss();
        }
        if (menuPopWindow != null) {
            menuPopWindow.dismiss();
        }
    }

    // ------ list and "+" menu ------

    @Override
    public void onItemClicked(View view, ChatGroup item, int position) {
        choseGroup(item);
        MainChatViewHelper.closeDrawer();
    }

    @Override
    public boolean onItemLongClicked(View view, final ChatGroup item, int position) {
        // The pop-up is built once and reused; setData rebinds it to the pressed group on each
        // long press.
        if (topDeletePopWindow == null) {
            topDeletePopWindow = new TopDeletePopWindow(mContext);
        }
        topDeletePopWindow.setData(item, new TopDeletePopWindow.TopDeleteCallback() {
            @Override
            public void topDeleteClicked(int type) {
                if (type == TYPE_TOP) {
                    // Pinning toggles the flag and records the current time. The group is then
                    // saved and redrawn through changeGroupInfo, which re-sorts the menu.
                    item.setTop(!item.isTop());
                    item.setTopTime(System.currentTimeMillis());
                    GroupHelper.saveTop(item);
                    changeGroupInfo(item);
                } else if (type == TYPE_DELETE) {
                    // A delete only drops the group from the recents and the menu. Unlike
                    // notifyQuitGroup, it leaves the group's stored messages in place.
                    GroupHelper.removeGroupFromRecent(item);
                    quitGroup(item.getGroupId());
                }
            }
        });
        topDeletePopWindow.show(view);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ChatResource.id.dgchat_menu_add) {
            if (menuPopWindow == null) {
                menuPopWindow = new MenuPopWindow(mContext);
                menuPopWindow.setMenuClickListener(this);
            }
            // The new-friend flag is passed on every show so that the pop-up reflects the current
            // state.
            menuPopWindow.show(v, DefaultFriendProvider.hasNewFriend());
        }
    }

    @Override
    public void openAddFriend() {
        AddFriendLayout.open(mContext);
    }

    @Override
    public void openChatSetting() {
        ChatSettingLayout.open(mContext);
    }

    @Override
    public void openCreateGroup() {
        CreateGroupLayout.open(mContext);
    }

    @Override
    public void openMyFriend() {
        FriendInfoLayout.open(mContext);
    }

    // ------ internal ------

    private void setGroups(List<ChatGroup> groups) {
        // A load that finishes before onViewCreated has made the adapter is dropped.
        if (adapter == null) {
            return;
        }
        adapter.setData(sortWithGuildEntry(groups));
        MainChatViewHelper.showUnreadCount(adapter.getItems());
    }

    private void applyPending() {
        // The group to open is chosen in order: the pending group, then the group already open,
        // then the top non-guild group.
        ChatGroup group = pendingGroup != null ? pendingGroup : MainChatViewHelper.getCurrGroup();
        if (group == null) {
            group = firstGroup();
        }
        choseGroup(group);
        // Share and text are passed on only after a group has been chosen. All pending values are
        // then cleared so they are never applied twice.
        if (pendingShare != null) {
            MainChatViewHelper.showShareDialog(pendingShare);
        }
        if (pendingText != null) {
            MainChatViewHelper.sendText(pendingText);
        }
        setPending(null, null, null);
    }

    /**
     * The groups in menu order, with the game's guild entry, when it shows one, on top.
     */
    private List<ChatGroup> sortWithGuildEntry(List<ChatGroup> groups) {
        List<ChatGroup> sorted = new ArrayList<>();
        List<ChatGroup> rest = new ArrayList<>();
        // Any guild entry already in the list is dropped and the current one from ChatSdkHelper is
        // put first, so re-sorting never duplicates it. For example, [guild, B, A] becomes [guild]
        // followed by GroupHelper's order of [B, A].
        for (ChatGroup group : groups) {
            if (!(group instanceof ChatConfigTO.GuildEntry)) {
                rest.add(group);
            }
        }
        ChatConfigTO.GuildEntry guildEntry = ChatSdkHelper.get().getGuildEntry();
        if (guildEntry != null) {
            sorted.add(guildEntry);
        }
        sorted.addAll(GroupHelper.returnSortGroups(rest));
        return sorted;
    }

    private ChatGroup firstGroup() {
        for (ChatGroup group : adapter.getItems()) {
            // The guild entry is skipped, so only a chat group from the list can be returned.
            if (!(group instanceof ChatConfigTO.GuildEntry)) {
                return group;
            }
        }
        return null;
    }

    private int indexOf(int groupId) {
        if (adapter == null) {
            return -1;
        }
        List<ChatGroup> groups = adapter.getItems();
        for (int i = 0; i < groups.size(); i++) {
            // The guild entry's id is never compared, so no group id can match it.
            if (!(groups.get(i) instanceof ChatConfigTO.GuildEntry) && groups.get(i).getGroupId() == groupId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Changes the group's entry, redraws it and keeps the menu order; a group not in the menu
     * reloads the menu when asked to.
     */
    private void updateGroup(final int groupId, final boolean reloadIfMissing, final GroupUpdate groupUpdate) {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = indexOf(groupId);
                if (index == -1) {
                    if (reloadIfMissing) {
                        loadData();
                    }
                    return;
                }
                // The callback receives the live list element, so in-place edits show at once.
                // notifyGroupChanged also replaces the element at index.
                groupUpdate.update(index, adapter.getItems().get(index));
                adapter.notifyItemChanged(index);
                // Re-sorting after the change lets a new latest message or a pin move the group
                // up. The sort reads the adapter's own list and hands a new list to setData.
                adapter.setData(sortWithGuildEntry(adapter.getItems()));
                MainChatViewHelper.showUnreadCount(adapter.getItems());
            }
        });
    }

    /**
     * Callback for updateGroup; index is the entry's position before the re-sort.
     */
    private interface GroupUpdate {
        void update(int index, ChatGroup group);
    }
}
