/*
 * Shows a secondary chat panel for one other player: avatar, nickname, a shield toggle, a
 * do-not-disturb toggle and a friend button whose text and action follow a numeric friend status.
 * It opens either for a known player (optionally with a group id) or for a group chat, where the
 * other member is found in a cache or in the group's member list fetched from the server. loadData
 * paints what is already known, then setData(true) fills the toggles once a full player is
 * resolved, and loadFriendStatus reveals the friend button only under the default friend provider.
 * Toggle changes and button taps go through the friend provider, GroupHelper or DataHelper, and
 * relationship changes are reported to an optional listener.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.CreateP2PGroupCallback;
import io.fennemex.oversea.chat.callbacks.FetchCachePlayerCallback;
import io.fennemex.oversea.chat.callbacks.FetchGroupDetailCallback;
import io.fennemex.oversea.chat.callbacks.SaveGroupCallback;
import io.fennemex.oversea.chat.callbacks.StatusCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.PrefHelper;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.ui.widgets.ChatCheckBox;
import io.fennemex.oversea.chat.ui.widgets.HeaderImageView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.AuthManagerHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.data.BaseTO;

import java.util.List;

public class UserInfoLayout extends BaseSecondLayout implements ChatCheckBox.OnCheckChangedListener {

    private HeaderImageView headerView;
    private TextView tvName;
    private ChatCheckBox cbShieldThisPerson;
    private ChatCheckBox cbNotDisturb;
    private PlayerTO player;
    private boolean fromSetting;
    private ChatGroup group;
    private int groupId;
    private TextView tvAddFriend;
    private View dividerAddFriend;

    /**
     * Friend state that drives the button: -1 means no relation or unknown, 0 means a request was
     * sent, and 1 means already friends. It starts at -1 until a status response arrives.
     */
    private int friendStatus = -1;

    public UserInfoLayout(Context context, View view) {
        super(context, view);
    }

    /**
     * Uses group id 0 for callers that have no group context.
     */
    public static UserInfoLayout open(Context ctx, PlayerTO player) {
        return open(ctx, player, 0);
    }

    /**
     * The fields are set before addSecondView and loadData because loadData reads player, and
     * getPlayerFromNet later reads groupId. A false fromSetting makes the send-message tap start a
     * one-to-one chat.
     */
    public static UserInfoLayout open(Context ctx, PlayerTO player, int groupId) {
        View view = LayoutInflater.from(ctx).inflate(ChatResource.layout.dgchat_layout_user_info, null);
        UserInfoLayout layout = new UserInfoLayout(ctx, view);
        layout.setPlayer(player);
        layout.setFromSetting(false);
        layout.setGroupId(groupId);
        MainChatViewHelper.addSecondView(layout);
        layout.loadData();
        return layout;
    }

    /**
     * Leaves player null, so loadData takes the group branch. A true fromSetting makes the
     * send-message tap just close this panel instead of opening a new chat.
     */
    public static void open(Context ctx, ChatGroup group) {
        View view = LayoutInflater.from(ctx).inflate(ChatResource.layout.dgchat_layout_user_info, null);
        UserInfoLayout layout = new UserInfoLayout(ctx, view);
        layout.setGroup(group);
        layout.setFromSetting(true);
        MainChatViewHelper.addSecondView(layout);
        layout.loadData();
    }

    private void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_chat_setting();
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(ChatResource.id.dgchat_layout_user_info).setOnClickListener(this);
        findViewById(ChatResource.id.dgchat_tv_add_friend).setOnClickListener(this);
        findViewById(ChatResource.id.dgchat_tv_send_msg).setOnClickListener(this);
        tvAddFriend.setOnClickListener(this);
        cbShieldThisPerson.setCheckChangedListener(this);
        cbNotDisturb.setCheckChangedListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        headerView = (HeaderImageView) findViewById(ChatResource.id.dgchat_header_view);
        tvName = (TextView) findViewById(ChatResource.id.dgchat_tv_name);
        cbShieldThisPerson = (ChatCheckBox) findViewById(ChatResource.id.dgchat_cb_shield_this_person);
        cbNotDisturb = (ChatCheckBox) findViewById(ChatResource.id.dgchat_cb_msg_not_disturb);
        tvAddFriend = (TextView) findViewById(ChatResource.id.dgchat_tv_add_friend);
        dividerAddFriend = findViewById(ChatResource.id.dgchat_divider_add_friend);
        // The friend button and its divider stay hidden until setFriendStatus runs, which happens
        // only when the default friend provider is in use.
        tvAddFriend.setVisibility(View.GONE);
        dividerAddFriend.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // Player branch: the header is painted at once from the passed-in player, then replaced by
        // the cached copy. On a cache miss, the player is fetched from the network instead.
        if (player != null) {
            ChatSdkHelper.get().getFriendProvider().getPlayerByRoleId(player.getRoleId(), new FetchCachePlayerCallback() {
                @Override
                public void onResult(final PlayerTO result) {
                    ChatUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                getPlayerFromNet();
                            } else {
                                player = result;
                                setData(true);
                            }
                        }
                    });
                }
            });
            // Runs right after the cache request is issued, without waiting for its callback, so
            // avatar and name appear immediately. The toggles are filled later by setData(true).
            setData(false);
            // Uses the uid of the passed-in player, not the cached one, so that player must
            // already carry a uid.
            loadFriendStatus();
            return;
        }
        // Group branch: group must be non-null here. Friend status is loaded only after the other
        // member has been resolved, because it needs that member's uid.
        ChatSdkHelper.get().getFriendProvider().getPlayerByGroupId(group.getGroupId(), new FetchCachePlayerCallback() {
            @Override
            public void onResult(final PlayerTO result) {
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            getGroupPlayerFromNet();
                        } else {
                            player = result;
                            setData(true);
                            loadFriendStatus();
                        }
                    }
                });
            }
        });
    }

    /**
     * A successful response with data sets the real status. Any other response and any network
     * error fall back to -1, so the button still appears with add-friend text.
     */
    public void loadFriendStatus() {
        if (!ChatSdkHelper.get().isDefaultFriendProvider()) {
            return;
        }
        DataHelper.getFriendStatus(player.getUid(),
                new Response.Listener<BaseTO<PlayerTO.StatusResult>>() {
                    @Override
                    public void onResponse(BaseTO<PlayerTO.StatusResult> statusResult) {
                        if (statusResult.isSusucess() && statusResult.getData() != null) {
                            setFriendStatus(statusResult.getData().getFriendStatus());
                        } else {
                            setFriendStatus(-1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setFriendStatus(-1);
                    }
                });
    }

    /**
     * Fetches the group with its members and picks the other player from them. On failure only the
     * loading dialog is closed, so the panel keeps an empty header.
     */
    private void getGroupPlayerFromNet() {
        MainChatViewHelper.showLoadingDialog();
        DataHelper.getGroupDetail(group.getGroupId(), new FetchGroupDetailCallback() {
            @Override
            public void onFailure(int code, int status, String msg) {
                MainChatViewHelper.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(final ChatGroup group) {
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainChatViewHelper.dismissLoadingDialog();
                        // If no member other than the current role is found, the method stops here
                        // and the panel shows no player.
                        player = dealData(group.getChatUsers());
                        if (player == null) {
                            return;
                        }
                        // The player is cached under the group id, so the next open of this group
                        // is resolved by getPlayerByGroupId without a network call.
                        ChatSdkHelper.get().getFriendProvider().putCachePlayer(group.getGroupId(), player);
                        setData(true);
                        loadFriendStatus();
                    }
                });
            }
        });
    }

    // Picks the group member that is not the current role.
    private PlayerTO dealData(List<ChatUser> lst) {
        // A null or empty list gives null. When several members differ from the current role, the
        // last one wins: for members [me, A, B] the result is B.
        if (lst == null || lst.size() == 0)
            return null;
        PlayerTO playerTO = null;
        for (ChatUser chatUser : lst) {
            if (!chatUser.getRoleId().equals(ChatSdkHelper.get().getRoleId()))
                playerTO = ChatUser.toPlayer(chatUser);
        }
        return playerTO;
    }

    /**
     * The default provider looks the player up by uid and groupId; any other provider searches by
     * role id. In both cases only the first returned player is used.
     */
    private void getPlayerFromNet() {
        MainChatViewHelper.showLoadingDialog();
        ChatSdkCallbacks.FetchPlayerCallback callback = new ChatSdkCallbacks.FetchPlayerCallback() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                MainChatViewHelper.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<PlayerTO> players) {
                MainChatViewHelper.dismissLoadingDialog();
                // Skips the update once the panel has been closed. The dialog is dismissed before
                // this check, so it never stays on screen.
                if (isFinish())
                    return;
                if (players == null || players.size() == 0)
                    return;
                // player is replaced on the callback's thread, and only the view work below is
                // posted to the UI thread.
                player = players.get(0);
                ChatSdkHelper.get().getFriendProvider().putCachePlayer(player);
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(true);
                    }
                });
            }
        };
        if (ChatSdkHelper.get().isDefaultFriendProvider()) {
            ChatSdkHelper.get().getFriendProvider().getPlayer(player.getUid(), groupId, callback);
        } else {
            ChatSdkHelper.get().getFriendProvider().searchPlayer(player.getRoleId(), callback);
        }
    }

    /**
     * With showFriend false, only the avatar, frame and name are painted. With true, the shield
     * and do-not-disturb states are also queried, and each result is posted back to the UI thread
     * to set its checkbox.
     */
    private void setData(boolean showFriend) {
        GlideUtil.loadAvatar(context, player.getAvatar(), headerView.getImgAvatar());
        GlideUtil.loadAvatarFrame(context, player.getAvatarFrame(), headerView);
        tvName.setText(player.getNickName());
        if (!showFriend) {
            return;
        }
        ChatSdkHelper.get().getFriendProvider().getShieldStatus(player,
                new StatusCallback() {
                    @Override
                    public void statusCallback(final boolean shield) {
                        ChatUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cbShieldThisPerson.setChecked(shield, false);
                            }
                        });
                    }
                });

        GroupHelper.getNotDisturbStatus(player, new StatusCallback() {
            @Override
            public void statusCallback(final boolean disturb) {
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cbNotDisturb.setChecked(disturb, false);
                    }
                });
            }
        });
    }

    /**
     * Every call makes the button and divider visible, including the -1 fallback used on errors.
     */
    private void setFriendStatus(int friendStatus) {
        tvAddFriend.setVisibility(View.VISIBLE);
        dividerAddFriend.setVisibility(View.VISIBLE);
        this.friendStatus = friendStatus;
        tvAddFriend.setText(getBtnTextByStatus(friendStatus));
        tvAddFriend.setTextColor(getTextColorByStatus(friendStatus));
    }

    /**
     * Maps -1 to add-friend text, 0 to already-applied text and 1 to delete text. Any other value,
     * for example 2, keeps the add-friend default.
     */
    private String getBtnTextByStatus(int status) {
        String sRet = ChatResource.string.dgchat_menu_popup_add_friend();
        if (status == -1) {
            sRet = ChatResource.string.dgchat_menu_popup_add_friend();
        } else if (status == 0) {
            sRet = ChatResource.string.dgchat_already_apply();
        } else if (status == 1) {
            sRet = ChatResource.string.dgchat_pop_msg_func_delete();
        }
        return sRet;
    }

    /**
     * Colour mapping parallel to getBtnTextByStatus. Values outside -1, 0 and 1 keep the
     * second_btn_bg default.
     */
    private int getTextColorByStatus(int status) {
        int sRet = ChatResource.color.dgchat_second_btn_bg();
        if (status == -1) {
            sRet = ChatResource.color.dgchat_second_btn_bg();
        } else if (status == 0) {
            sRet = ChatResource.color.dgchat_second_normal_text();
        } else if (status == 1) {
            sRet = ChatResource.color.dgchat_second_nobg_btn();
        }
        return sRet;
    }

    /**
     * Relationship codes passed to listeners. This panel reports only UNIMPORTANT to and from
     * BLACK when shielding, and FRIEND to STRANGER after a delete.
     */
    public interface OnUserTypeChangeListener {
        int TYPE_BLACK = 2;
        int TYPE_FRIEND = 1;
        int TYPE_STRANGER = 0;
        int TYPE_UNIMPORTANT = -1;

        void onUserTypeChanged(int oldType, int newType, PlayerTO playerTO);
    }

    public OnUserTypeChangeListener userTypeChangeListener;

    public void setUserTypeChangeListener(OnUserTypeChangeListener userTypeChangeListener) {
        this.userTypeChangeListener = userTypeChangeListener;
    }

    @Override
    public void onCheckChanged(View v, final boolean newStatus) {
        // The source checkbox is matched by reference, so only the two checkboxes found in
        // initView are handled.
        if (v == cbShieldThisPerson) {
            changeShieldThisPerson(newStatus);
        } else if (v == cbNotDisturb) {
            changeNotDisturb(newStatus);
        }
    }

    /**
     * When the provider reports a status other than the one requested, the checkbox is reset to
     * that status and no listener is told. For example, ticking shield while the callback returns
     * false sets the box back to unticked. A matching status reports the BLACK change.
     */
    private void changeShieldThisPerson(final boolean checked) {
        ChatSdkHelper.get().getFriendProvider().changeShieldThisPerson(player, checked, new StatusCallback() {
            @Override
            public void statusCallback(boolean status) {
                if (checked != status) {
                    cbShieldThisPerson.setChecked(status, true);
                    return;
                }

                if (userTypeChangeListener != null) {
                    if (checked) {
                        userTypeChangeListener.onUserTypeChanged(OnUserTypeChangeListener.TYPE_UNIMPORTANT, OnUserTypeChangeListener.TYPE_BLACK, player);
                    } else {
                        userTypeChangeListener.onUserTypeChanged(OnUserTypeChangeListener.TYPE_BLACK, OnUserTypeChangeListener.TYPE_UNIMPORTANT, player);
                    }
                }
            }
        });
    }

    /**
     * The preference is saved locally before GroupHelper persists it. The chat list is updated
     * only when the saved group comes back non-null and is marked recent.
     */
    private void changeNotDisturb(final boolean newStatus) {
        PrefHelper.saveUserNotDisturb(player.getRoleId(), newStatus);
        GroupHelper.saveNotDisturb(player.getRoleId(), newStatus, new SaveGroupCallback() {
            @Override
            public void saveComplete(final ChatGroup group) {
                if (group != null && group.isRecent()) {
                    ChatUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainChatViewHelper.changeGroupNotDisturb(group);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own controls first, then this method checks the views
        // specific to this panel.
        super.onClick(v);
        if (v.getId() == ChatResource.id.dgchat_tv_send_msg) {
            if (fromSetting) {
                MainChatViewHelper.closeSecondLayout();
            } else {
                startSingleChat();
            }
        } else if (v == tvAddFriend) {
            // With status 0 (request pending), a tap does nothing. Only -1 adds a friend and only
            // 1 deletes one.
            if (friendStatus == -1) {
                addFriend();
            } else if (friendStatus == 1) {
                deleteFriend();
            }
        } else if (v.getId() == ChatResource.id.dgchat_layout_user_info) {
            // Tapping the header area hands the player's role id and the game function provider to
            // MainChatViewHelper.
            MainChatViewHelper.openGameAndOpenPlayerInfo(player.getRoleId(), ChatSdkHelper.get().getGameFuncProvider());
        }
    }

    /**
     * On a successful delete the button goes back to -1, the provider drops the friend and the
     * listener receives FRIEND to STRANGER. An unsuccessful response or network error only closes
     * the dialog.
     */
    private void deleteFriend() {
        MainChatViewHelper.showLoadingDialog();
        DataHelper.deleteFriend(player.getUid(), new Response.Listener<BaseTO<?>>() {
                    @Override
                    public void onResponse(BaseTO<?> response) {
                        MainChatViewHelper.dismissLoadingDialog();
                        if (!response.isSusucess()) {
                            return;
                        }
                        setFriendStatus(-1);
                        ChatSdkHelper.get().getFriendProvider().removeFriend(player);
                        if (userTypeChangeListener != null) {
                            userTypeChangeListener.onUserTypeChanged(OnUserTypeChangeListener.TYPE_FRIEND,
                                    OnUserTypeChangeListener.TYPE_STRANGER,
                                    player);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MainChatViewHelper.dismissLoadingDialog();
                    }
                });
    }

    private void addFriend() {
        // A non-null result means the action is not authorized: its error is shown as a toast and
        // no request is sent.
        AuthManagerHelper.AuthorErrorInfo info = AuthManagerHelper.isAuthorized(2);
        if (info != null) {
            ToastUtil.showChatToast(info.getError());
            return;
        }
        MainChatViewHelper.showLoadingDialog();
        DataHelper.applyFriend(player.getUid(),
                new Response.Listener<BaseTO<?>>() {
                    @Override
                    public void onResponse(BaseTO<?> response) {
                        MainChatViewHelper.dismissLoadingDialog();
                        if (!response.isSusucess()) {
                            return;
                        }
                        // A successful request sets status 0, so the button shows already-applied
                        // text and further taps are ignored.
                        setFriendStatus(0);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MainChatViewHelper.dismissLoadingDialog();
                    }
                });
    }

    /**
     * On success, the one-to-one group is created with ChatUtil.execute, then selected and every
     * secondary layout is closed on the UI thread. On failure the server message is shown as a
     * toast.
     */
    private void startSingleChat() {
        DataHelper.startChat(player, new CreateP2PGroupCallback() {
            @Override
            public void onFailure(PlayerTO to, int code, final String msg) {
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showChatToast(msg);
                    }
                });
            }

            @Override
            public void onSuccess(final PlayerTO to, final int groupId) {
                ChatUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ChatGroup group = GroupHelper.addSingleGroup(groupId, to);
                        ChatUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainChatViewHelper.choseGroup(group);
                                MainChatViewHelper.closeAllSecondLayout();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Must be called before loadData, which reads player to choose between the player branch and
     * the group branch.
     */
    public void setPlayer(PlayerTO player) {
        this.player = player;
    }

    protected void setFromSetting(boolean fromSetting) {
        this.fromSetting = fromSetting;
    }

    public void setGroup(ChatGroup group) {
        this.group = group;
    }

    @Override
    public void onOpened() {

    }

}
