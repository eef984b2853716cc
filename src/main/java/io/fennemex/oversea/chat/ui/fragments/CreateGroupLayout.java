/*
 * Lets the user pick friends and create a group chat from them. loadData fetches the friend list
 * without the current role, then switches to the empty view or the list. showList starts an empty
 * selection and fills the adapter through doFilter. Row taps toggle users in selectedFriend, and
 * setChoseCount shows the create button once enough are chosen. createGroup sends the chosen
 * players; on success the group is stored, its join messages are handled and the screen closes on
 * the UI thread.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.CreateGroupCallback;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建群组
 */
public class CreateGroupLayout extends BaseSecondLayout implements BaseAdapter.OnItemClickListener<ChatUser> {
    protected EditText edSearch;
    protected TextView tvNoFriend;
    protected TextView tvChoseCount;
    protected RecyclerView friendList;
    protected View vCreateGroup;

    protected RightDrawableWrapper deleteWrapper;
    /**
     * Friends other than the current role, built by loadData; null until the fetch succeeds, which
     * doFilter checks before using it.
     */
    protected List<ChatUser> allFriend;
    /**
     * Chosen users keyed by role id, created as an empty LinkedHashMap in showList or showNoData,
     * so createGroup sends players in the order they were picked.
     */
    protected Map<String, ChatUser> selectedFriend;

    protected MemberListAdapter adapter;

    public CreateGroupLayout(Context context, View root) {
        super(context, root);
    }

    /**
     * Both the search key and every text change run doFilter, so the list follows the box as the
     * user types.
     */
    private void initEdit() {
        edSearch.setHintTextColor(ChatResource.color.dgchat_second_input_hint());
        edSearch.setHint(ChatResource.string.dgchat_add_friend_input_hint());

        deleteWrapper = RightDrawableWrapper.createDeleteWrapper(edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter is taken only on key-down so one press filters once rather than again on
                // key-up; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doFilter();
                    return true;
                }
                return false;
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doFilter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Edit mode is turned on and row clicks are routed to onItemClicked on this layout.
     */
    private void initList() {
        ChatUtil.removeChangeAnim(friendList);
        friendList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MemberListAdapter(context);
        adapter.setEditMode(true);
        adapter.setOnItemClickListener(this);
        friendList.setAdapter(adapter);
    }

    /**
     * Builds the local group record owned by the current user and marked recent, storing a null
     * avatar as an empty string. It runs on the ChatUtil.execute task started by createGroup, so
     * view work is posted to the UI thread.
     */
    private void onGroupCreated(final int groupId, final long chatId,
                                final String exceedLimitUids,
                                final List<PlayerTO> players,
                                String name, String avatar) {

        final ChatGroup group = new ChatGroup();
        group.setGroupId(groupId);
        group.setName(name);
        group.setGroupType(ChatGroup.TYPE_USER_GROUP);
        group.setAvatar(null == avatar ? "" : avatar);
        group.setOwnerUid(ChatSdkHelper.get().getUserId());
        group.setRecent(true);
        GroupHelper.addGroup(group);

        MsgManagerHelper.dealUserJoinMsg(group, chatId, exceedLimitUids, players);
        MsgManagerHelper.dealUserJoinLimitMsg(group, chatId, exceedLimitUids, players);

        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainChatViewHelper.dismissLoadingDialog();
                // The second layout is closed only if this layout has not already finished, but
                // the group is added to the main view either way.
                if(!isFinish()) {
                    MainChatViewHelper.closeSecondLayout();
                }
                MainChatViewHelper.addGroup(group);
            }
        });
    }

    /**
     * Inflates the layout with no parent and pushes it as a second view; setup and loading are
     * left to the base class.
     */
    public static void open(final Context context) {
        View root = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_create_group, null);
        CreateGroupLayout layout = new CreateGroupLayout(context, root);
        MainChatViewHelper.addSecondView(layout);
    }

    /**
     * Does nothing with no selection. The loading dialog shown here is dismissed by onGroupCreated
     * on success or showErrorMsg on failure.
     */
    protected void createGroup() {
        if(selectedFriend.size() == 0) return;

        MainChatViewHelper.showLoadingDialog();

        final List<PlayerTO> players = new ArrayList<>();
        for(String key : selectedFriend.keySet()) {
            ChatUser user = selectedFriend.get(key);
            PlayerTO p = ChatUser.toPlayer(user);
            players.add(p);
        }

        // Success hands the result to ChatUtil.execute; failure only shows the server message.
        DataHelper.createGroup(players, new CreateGroupCallback() {
            @Override
            public void onSuccess(List<PlayerTO> playerTOS, int groupId, long chatId, String name,
                                  String exceedLimitUids, String avatar) {
                ChatUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        onGroupCreated(groupId, chatId, exceedLimitUids, playerTOS, name, avatar);
                    }
                });
            }

            @Override
            public void onFailure(List<PlayerTO> list, int code, String msg) {
                showErrorMsg(msg);
            }
        });
    }

    /**
     * Clears and refills the adapter's own item list rather than a copy, then redraws all rows. A
     * blank or whitespace-only key lists every friend; otherwise a case-sensitive substring match
     * on role id or nickname is used, so key 12 keeps role a123. Each kept user's selected flag is
     * reset from selectedFriend so picks survive filtering.
     */
    protected void doFilter() {
        if(null == allFriend || null == selectedFriend) return;
        String key = edSearch.getText().toString().trim();
        List<ChatUser> list = adapter.getItems();
        list.clear();
        if(TextUtils.isEmpty(key)) {
            for (ChatUser u : allFriend) {
                u.setSelected(selectedFriend.containsKey(u.getRoleId()));
                list.add(u);
            }
            adapter.notifyDataSetChanged();
            return;
        }

        for (ChatUser u : allFriend) {
            if(u.getRoleId().contains(key) || u.getNickName().contains(key)) {
                u.setSelected(selectedFriend.containsKey(u.getRoleId()));
                list.add(u);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Minimum number of chosen friends before the create button shows; with 2, one pick keeps it
     * hidden and a second pick reveals it. Subclasses may override.
     */
    protected int getShowCreateSize() {
        return 2;
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_create_group_title();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The base listeners are set first; the create button then reports to onClick on this
        // layout.
        vCreateGroup.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        edSearch = (EditText) findViewById(ChatResource.id.dgchat_ed_search);
        tvNoFriend = (TextView) findViewById(ChatResource.id.dgchat_tv_no_data);
        tvChoseCount = (TextView) findViewById(ChatResource.id.dgchat_tv_chose_count);
        friendList = (RecyclerView) findViewById(ChatResource.id.dgchat_friend_list);
        vCreateGroup = findViewById(ChatResource.id.dgchat_v_create_group);

        ChatUtil.setDrawableTop(tvNoFriend, ChatResource.drawable.dgchat_img_nodata2());
        tvNoFriend.setVisibility(View.GONE);
        tvChoseCount.setVisibility(View.GONE);
        friendList.setVisibility(View.INVISIBLE);

        initEdit();
        initList();
        // The create button stays hidden until setChoseCount reaches the threshold.
        vCreateGroup.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // 获取好友列表
        ChatSdkHelper.get().getFriendProvider().getFriendList(new ChatSdkCallbacks.FetchPlayerCallback() {
            @Override
            public void onSuccess(List<PlayerTO> list) {
                allFriend = new ArrayList<>();
                for(PlayerTO playerTO : list) {
                    // The current player's own role is dropped so they cannot pick themselves.
                    if(playerTO.getRoleId().equals(ChatSdkHelper.get().getRoleId())) {
                        continue;
                    }
                    ChatUser chatUser = ChatUser.fromPlayer(playerTO);
                    allFriend.add(chatUser);
                }
                // An empty result, even after a successful fetch, shows the same empty view as a
                // failure.
                if(allFriend.size() == 0) {
                    showNoData();
                }else {
                    showList();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showNoData();
            }
        });
    }

    /**
     * The base class handles its own views first; only the create button is handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == ChatResource.id.dgchat_v_create_group) {
            createGroup();
        }
    }

    /**
     * Hides the keyboard from the search box and releases the wrapper once; the null check makes a
     * second call harmless.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardHeightUtil.hideKeyboard(edSearch);
        if(null != deleteWrapper) {
            deleteWrapper.onDestroy();
            deleteWrapper = null;
        }
    }

    /**
     * Toggles the flag stored on the user, redraws just that row, and mirrors the change into
     * selectedFriend by role id before updating the count.
     */
    @Override
    public void onItemClicked(View view, ChatUser data, int position) {
        data.setSelected(!data.isSelected());
        adapter.notifyItemChanged(position);
        if(data.isSelected()) {
            selectedFriend.put(data.getRoleId(), data);
        }else {
            selectedFriend.remove(data.getRoleId());
        }
        setChoseCount();
    }

    /**
     * Formats the chosen count into the label, then shows or hides the create button against
     * getShowCreateSize.
     */
    protected void setChoseCount() {
        int count = selectedFriend.size();
        tvChoseCount.setText(String.format(ChatResource.string.dgchat_create_group_selected_count()
                , count));
        if(count >= getShowCreateSize()) {
            vCreateGroup.setVisibility(View.VISIBLE);
        }else {
            vCreateGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread because the failure callback may arrive on another thread; it also
     * closes the loading dialog.
     */
    protected void showErrorMsg(final String msg) {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainChatViewHelper.dismissLoadingDialog();
                ToastUtil.showChatToast(msg);
            }
        });
    }

    /**
     * Each call starts a fresh empty selection, so the count shows zero before doFilter lists
     * every friend.
     */
    protected void showList() {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoFriend.setVisibility(View.GONE);
                tvChoseCount.setVisibility(View.VISIBLE);
                friendList.setVisibility(View.VISIBLE);
                selectedFriend = new LinkedHashMap<>();
                setChoseCount();
                doFilter();
            }
        });
    }

    protected void showNoData() {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoFriend.setVisibility(View.VISIBLE);
                tvChoseCount.setVisibility(View.GONE);
                friendList.setVisibility(View.GONE);
                // An empty map is still created here so selectedFriend is non-null after the empty
                // view is shown.
                selectedFriend = new LinkedHashMap<>();
            }
        });
    }
}
