/*
 * Shows the members of one group so the user can pick someone to mention. open creates the layout,
 * stores the group ID, adds it as a second view and returns it so the caller can register an
 * OnAtUserItemChoseListener. loadData fetches the group's users through DataHelper, filters them
 * with dealChatUser and fills AtUserAdapter. Choosing a row passes that ChatUser to the listener
 * and closes the layout; onDestroy drops the listener.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.ui.adapters.AtUserAdapter;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.AuthManagerHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.data.BaseTO;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AtUserLayout extends BaseSecondLayout implements BaseAdapter.OnItemClickListener<ChatUser>{

    private AtUserAdapter adapter;
    /**
     * Group whose members are listed; it must be set, as open does, before loadData runs.
     */
    private int groupId;

    private OnAtUserItemChoseListener atUserItemChoseListener;

    public AtUserLayout(Context context, View parentView) {
        super(context, parentView);
    }

    /**
     * Prepares the server list for display. It removes every entry whose role ID equals the
     * current user's. Then, when AuthManagerHelper.isAuthorized(4) returns null, it inserts a
     * synthetic entry with uid and role ID "AT_ALL" at position 0. For example, [A, me, B] becomes
     * [AT_ALL, A, B]. A null input becomes a new list, so the result is either [AT_ALL] or empty.
     * A non-null input list is modified in place and returned.
     */
    private List<ChatUser> dealChatUser(List<ChatUser> chatUsers) {
        if (chatUsers == null) {
            chatUsers = new ArrayList<>();
        }
        ListIterator<ChatUser> iterator = chatUsers.listIterator();
        while (iterator.hasNext()) {
            ChatUser cu = iterator.next();
            if (cu.getRoleId().equals(ChatSdkHelper.get().getRoleId())) {
                iterator.remove();
            }
        }
        if (AuthManagerHelper.isAuthorized(4) == null) {
            ChatUser temp = new ChatUser();
            temp.setUid("AT_ALL");
            temp.setRoleId("AT_ALL");
            temp.setNickName(ChatResource.string.dgchat_at_all_user());
            chatUsers.add(0, temp);
        }
        return chatUsers;
    }

    public static AtUserLayout open(Context context, int groupId) {
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_at_user, null);
        AtUserLayout atUserLayout = new AtUserLayout(context, view);
        atUserLayout.setGroupId(groupId);
        MainChatViewHelper.addSecondView(atUserLayout);
        return atUserLayout;
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_share_to_friends_list_title_choose_friend();
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView atUserList = findViewById(ChatResource.id.dgchat_at_user_list);
        atUserList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AtUserAdapter(context);
        adapter.setOnItemClickListener(this);
        atUserList.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        MainChatViewHelper.showLoadingDialog();
        DataHelper.getGroupUser(groupId, new Response.Listener<BaseTO<ChatUser.ChatUserResult>>() {
            @Override
            public void onResponse(BaseTO<ChatUser.ChatUserResult> response) {
                // The dialog is dismissed before the isFinish check, so it closes even when a
                // finished layout ignores the response.
                MainChatViewHelper.dismissLoadingDialog();
                if (isFinish()) {
                    return;
                }
                // A failed response, or one without data, leaves the previous list unchanged; only
                // a successful response with data replaces it.
                if (response.isSusucess() && response.getData() != null) {
                    List<ChatUser> list = adapter.getItems();
                    list.clear();
                    List<ChatUser> chatUserList = response.getData().getChatUsers();
                    list.addAll(dealChatUser(chatUserList));
                    adapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MainChatViewHelper.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        atUserItemChoseListener = null;
    }

    @Override
    public void onItemClicked(View view, ChatUser chatUser, int position) {
        if (atUserItemChoseListener != null) {
            atUserItemChoseListener.onUserChose(chatUser);
        }
        MainChatViewHelper.closeSecondLayout();
    }

    public void setAtUserItemChoseListener(OnAtUserItemChoseListener atUserItemChoseListener) {
        this.atUserItemChoseListener = atUserItemChoseListener;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Callback for the member chosen here; it receives the ChatUser object from the tapped adapter
     * row.
     */
    public interface OnAtUserItemChoseListener {
        void onUserChose(ChatUser user);
    }

}
