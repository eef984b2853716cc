/*
 * Shows a friends screen with four collapsible sections: pending friend requests, friends, chat
 * groups and blacklisted players. loadData fills four CacheData sections from a server fetch plus
 * the locally known groups. setData then rebuilds the adapter's flat row list from those sections
 * on the UI thread. Accepting or rejecting a request, a pushed request, a status change from the
 * user info screen or a header tap edits one section and calls setData again. initListener and
 * onDestroy pair up to register and unregister either a server push listener or a friend-list
 * listener, picked by whether the default friend provider is in use.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.FetchAllPlayerCallback;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.connect.ServerPushEventListenerAdapter;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.FriendInfoTO;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;
import io.fennemex.oversea.chat.ui.adapters.FriendInfoAdapter;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.AuthManagerHelper;
import io.fennemex.oversea.chat.util.helper.DefaultFriendProvider;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.chat.util.helper.TalkSettingHelper;
import io.fennemex.oversea.customer.data.BaseTO;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 好友信息列表
 */
public class FriendInfoLayout extends BaseSecondLayout implements
        BaseAdapter.OnItemClickListener<FriendInfoTO>, FriendInfoAdapter.OnItemChildClickListener, UserInfoLayout.OnUserTypeChangeListener, ChatSdkCallbacks.OnFriendListChangedListener {

    /**
     * Key under which the push listener is registered in initListener and removed in onDestroy, so
     * both calls must use this same value.
     */
    private static final String TAG = FriendInfoLayout.class.getName();

    private FriendInfoAdapter adapter;

    /**
     * Section caches with index 0 for new friends, 1 for friends, 2 for groups and 3 for the
     * blacklist. They are null until the first successful loadData, and the click and push
     * handlers read them without null checks.
     */
    private CacheData newFriendData, friendData, groupData, blackFriendData;

    public FriendInfoLayout(Context context, View layout) {
        super(context, layout);
    }

    /**
     * Needs authorization level 2; otherwise it shows the error and sends no request. A response
     * is ignored if this layout has finished, the call failed, there is no data or the group id is
     * 0. Otherwise the target moves from the pending list to the friends list and the screen is
     * redrawn.
     */
    private void acceptFriend(final PlayerTO target, final int index) {
        AuthManagerHelper.AuthorErrorInfo info = AuthManagerHelper.isAuthorized(2);
        if (info != null) {
            ToastUtil.showChatToast(info.getError());
            return;
        }
        DataHelper.receiveFriend(target.getUid(), new Response.Listener<BaseTO<PlayerTO.ReceiveResult>>() {
            @Override
            public void onResponse(BaseTO<PlayerTO.ReceiveResult> response) {
                if (isFinish()) return;

                if (!response.isSusucess()) return;

                if (response.getData() == null) return;

                if (response.getData().getGroupId() == 0) return;

                ToastUtil.showChatToast(ChatResource.string.dgchat_add_success());

                MsgManagerHelper.dispatchMessage(response,target);
                // The player is removed from the cached pending list before saving, so the
                // persisted new-friend list no longer holds the accepted player.
                removePlayer(newFriendData.player,target);
                ChatSdkHelper.get().getFriendProvider().removeNewFriend(target);
                DefaultFriendProvider.saveLocalNewFriend(newFriendData.player);
                friendData.player.add(target);
                setData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFinish()) return;
                ToastUtil.showChatToast(ClientOperator.getTimeOutString());
            }
        });
    }

    private void addGroup(CacheData data) {
        List<FriendInfoTO> items = adapter.getItems();
        // The group header is added even when groups is null, with a count from getListSize. It
        // carries the expanded flag and index 2 so that a tap on it toggles groupData.
        items.add(FriendInfoTO.createTitle(ChatResource.string.dgchat_menu_title_my_chat_group(), ChatUtil.getListSize(data.groups), data.isExtends, data.index));
        // Group rows are added only while the section is expanded; collapsing leaves just the
        // header.
        if (data.groups != null && data.isExtends) {
            for (ChatGroup it : data.groups) {
                items.add(FriendInfoTO.createGroup(it));
            }
        }
    }

    /**
     * Builds one player section from its index. The pending header (0) appears only when there are
     * requests, while the friends (1) and blacklist (3) headers always appear. Index 2 is never
     * passed here, because groups go through addGroup.
     */
    private void addPlayer(CacheData data) {
        List<FriendInfoTO> items = adapter.getItems();
        int type = data.index;
        if (type == 0) {
            if (data.player != null && data.player.size() != 0) {
                items.add(FriendInfoTO.createTitle(ChatResource.string.dgchat_menu_title_new_friend(), ChatUtil.getListSize(data.player), data.isExtends, type));
            }
        } else if (type == 1) {
            items.add(FriendInfoTO.createTitle(ChatResource.string.dgchat_menu_title_my_friend(), ChatUtil.getListSize(data.player), data.isExtends, type));
        } else if (type == 3) {
            items.add(FriendInfoTO.createTitle(ChatResource.string.dgchat_menu_title_black_list(), ChatUtil.getListSize(data.player), data.isExtends, type));
        }
        if (data.player != null && data.isExtends) {
            for (PlayerTO it : data.player) {
                // The section index is stored on each row, so a row knows which list it came from.
                items.add(FriendInfoTO.createPlayer(it, type));
            }
        }
    }

    private void changeExtends(CacheData data) {
        data.isExtends = !data.isExtends;
    }

    /**
     * Handles a pushed friend request by converting the user to a player, appending it to the
     * pending list, telling the provider, saving locally and redrawing.
     */
    private ServerPushEventListenerAdapter getMsgEventListener() {
        return new ServerPushEventListenerAdapter() {
            @Override
            public void onNewFriendApply(ChatUser user) {
                PlayerTO player = ChatUser.toPlayer(user);
                // loadData sets all four caches together, so a non-null friendData also means
                // newFriendData exists. Before the first load the push is dropped.
                if (friendData == null) return;
                newFriendData.player.add(player);
                ChatSdkHelper.get().getFriendProvider().addNewFriend(player);
                DefaultFriendProvider.saveLocalNewFriend(newFriendData.player);
                setData();
            }
        };
    }

    /**
     * Flips the expanded flag of the section named by the header's index, then rebuilds all rows.
     * An index outside 0 to 3 toggles nothing but still redraws.
     */
    private void onHeaderClicked(FriendInfoTO item) {
        int type = item.getIndex();
        if (type == 0) {
            changeExtends(newFriendData);
        } else if (type == 1) {
            changeExtends(friendData);
        } else if (type == 2) {
            changeExtends(groupData);
        } else if (type == 3) {
            changeExtends(blackFriendData);
        }
        ChatUtil.execute(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        });
    }

    public static void open(Context context) {
        // Inflated without a parent; MainChatViewHelper then attaches it as a second-level view.
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_friend_info, null);
        MainChatViewHelper.addSecondView(new FriendInfoLayout(context, view));
    }

    /**
     * Unlike accept, this path has no authorization check. A failed response is dropped silently,
     * and only a network error shows the timeout toast.
     */
    private void refuseFriend(final PlayerTO target, final int index) {
        DataHelper.rejectFriend(target.getUid(), new Response.Listener<BaseTO<?>>() {
            @Override
            public void onResponse(BaseTO<?> response) {
                if (isFinish()) return;

                if (!response.isSusucess()) return;

                // The same removal, provider update and save steps as in accept, but the player is
                // not added to friends.
                removePlayer(newFriendData.player, target);
                ChatSdkHelper.get().getFriendProvider().removeNewFriend(target);
                DefaultFriendProvider.saveLocalNewFriend(newFriendData.player);
                setData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFinish()) return;
                ToastUtil.showChatToast(ClientOperator.getTimeOutString());
            }
        });
    }

    /**
     * Removes only the first entry whose uid or roleId equals the target's. An entry with a null
     * uid can still match on roleId, and the loop stops after one removal.
     */
    private void removePlayer(List<PlayerTO> list, PlayerTO target) {
        ListIterator<PlayerTO> it = list.listIterator();
        while (it.hasNext()) {
            PlayerTO item = it.next();
            if ((item.getUid() != null && item.getUid().equals(target.getUid())) || (item.getRoleId() != null && item.getRoleId().equals(target.getRoleId()))) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Rebuilds the whole row list from the four caches in a fixed order: new friends, friends,
     * groups, blacklist. The items are changed, the loading dialog dismissed and the adapter
     * notified on the UI thread.
     */
    private void setData() {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The expanded state lives only in CacheData, so clearing and re-adding every row
                // is how a collapse or expand becomes visible.
                adapter.getItems().clear();
                addPlayer(newFriendData);
                addPlayer(friendData);
                addGroup(groupData);
                addPlayer(blackFriendData);
                // Every redraw also closes the loading dialog, including the one opened by
                // loadData.
                MainChatViewHelper.dismissLoadingDialog();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_menu_title_my_friend();
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // The same check runs in onDestroy, so exactly one of the two listener kinds is added here
        // and removed there.
        if (ChatSdkHelper.get().isDefaultFriendProvider()) {
            ClientOperator.get().registerAppEventListener(TAG, getMsgEventListener());
        } else {
            ChatSdkHelper.get().getFriendProvider().addOnFriendListChangedListener(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView list = (RecyclerView) findViewById(ChatResource.id.dgchat_friend_info_list);
        ChatUtil.removeChangeAnim(list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FriendInfoAdapter(context);
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The dialog shown here is closed on every outcome: by the failure callback, by the
        // finished-layout early return, or by setData.
        MainChatViewHelper.showLoadingDialog();
        DataHelper.getFriendInfoData(new FetchAllPlayerCallback() {
            @Override
            public void onFailed(int code, final String msg) {
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the isFinish check, so it closes even if
                        // the screen is already gone.
                        MainChatViewHelper.dismissLoadingDialog();
                        if (isFinish()) return;
                        ToastUtil.showChatToast(msg);
                    }
                });

            }

            @Override
            public void onSuccess(List<PlayerTO> friendList, List<PlayerTO> newList, List<PlayerTO> blackList) {
                if (isFinish()) {
                    MainChatViewHelper.dismissLoadingDialog();
                    return;
                }

                // Groups are not part of the server fetch; they come from GroupHelper's own list.
                List<ChatGroup> groupList = GroupHelper.getMyGroup();

                // Expansion survives reloads. On the first load (null cache), new friends and
                // friends start expanded and groups and blacklist start collapsed. If the user
                // collapsed friends, friendData.isExtends is false, so the reload keeps that
                // section collapsed.
                newFriendData = CacheData.createCacheNewPlayer(0, newFriendData == null || newFriendData.isExtends, newList);
                friendData = CacheData.createCachePlayer(1, friendData == null || friendData.isExtends, friendList);
                groupData = CacheData.createCacheGroup(2, groupData != null && groupData.isExtends, groupList);
                blackFriendData = CacheData.createCachePlayer(3, blackFriendData != null && blackFriendData.isExtends, blackList);

                setData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ChatSdkHelper.get().isDefaultFriendProvider()) {
            ClientOperator.get().unregisterAppEventListener(TAG);
        } else {
            ChatSdkHelper.get().getFriendProvider().removeOnFriendListChangedListener(this);
        }
    }

    @Override
    public void onFriendListChanged() {
        // Any change reported by a non-default provider triggers a full reload, including the
        // loading dialog.
        loadData();
    }

    @Override
    public void onItemChildClicked(View view, FriendInfoTO data, int position, int childId) {
        // 1: accept request, 2: reject request
        if (childId == 1) {
            // The clicked row's player is passed on; acceptFriend and refuseFriend look it up in
            // the pending list by uid or roleId, not by position.
            acceptFriend(data.getPlayer(), position);
        } else if (childId == 2) {
            refuseFriend(data.getPlayer(), position);
        }
    }

    @Override
    public void onItemClicked(View view, FriendInfoTO data, int position) {
        // 1: section header, 2: player, 3: group
        int type = data.getType();
        if (type == 1) {
            onHeaderClicked(data);
        } else if (type == 2) {
            // Registering this layout lets a friend or blacklist change made on the user info
            // screen come back through onUserTypeChanged.
            UserInfoLayout.open(context, data.getPlayer()).setUserTypeChangeListener(this);
        } else if (type == 3) {
            ChatGroup group = data.getGroup();
            // The group is saved as recent before it is selected, and then this layout is closed.
            GroupHelper.saveRecent(group);
            MainChatViewHelper.choseGroup(group);
            MainChatViewHelper.closeSecondLayout();
        }
    }

    @Override
    public void onUserTypeChanged(int oldType, int newType, PlayerTO data) {
        // 0: none, 1: friend, 2: blacklisted
        if (oldType == 2) {
            removePlayer(blackFriendData.player, data);
            setData();
        } else if (newType == 2) {
            boolean exists = false;
            // Duplicates are detected by roleId alone, so a repeated blacklist event adds the
            // player once.
            for (PlayerTO player : blackFriendData.player) {
                if (player.getRoleId() != null && player.getRoleId().equals(data.getRoleId())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                blackFriendData.player.add(data);
            }
            setData();
        } else if (oldType == 1 && newType == 0) {
            removePlayer(friendData.player, data);
            setData();
        }
    }

    /**
     * One section of the screen. player is always a non-null list built by the constructor. groups
     * is set only by createCacheGroup and may be null.
     */
    private static class CacheData {
        int index;

        boolean isExtends;

        List<PlayerTO> player;

        List<ChatGroup> groups;

        private CacheData(int index, boolean isExtends) {
            this.index = index;
            this.isExtends = isExtends;
            player = new ArrayList<>();
        }

        public static CacheData createCacheGroup(int groupIndex, boolean isExtends, List<ChatGroup> groupList) {
            CacheData data = new CacheData(groupIndex, isExtends);
            data.groups = groupList;
            return data;
        }

        /**
         * Builds the pending list from a copy. If allowAddMe is false the list stays empty.
         * Otherwise players whose roleId is on the provider's blacklist are left out.
         */
        public static CacheData createCacheNewPlayer(int playerIndex, boolean isExtends, List<PlayerTO> playerList) {
            CacheData data = new CacheData(playerIndex, isExtends);
            List<PlayerTO> tempList = new ArrayList<>();
            if (playerList != null) {
                if (TalkSettingHelper.get().allowAddMe()) {
                    for (PlayerTO item : playerList) {
                        if (!ChatSdkHelper.get().getFriendProvider().isInBlackList(item.getRoleId()))
                            tempList.add(item);
                    }
                }
            }
            data.player.addAll(tempList);
            return data;
        }

        /**
         * Copies the given list, so later adds and removes on the cache do not change the caller's
         * list; a null list gives an empty section.
         */
        public static CacheData createCachePlayer(int playerIndex, boolean isExtends, List<PlayerTO> playerList) {
            CacheData data = new CacheData(playerIndex, isExtends);
            if (playerList != null) {
                data.player.addAll(playerList);
            }
            return data;
        }
    }
}
