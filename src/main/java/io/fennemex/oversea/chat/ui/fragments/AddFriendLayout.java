/*
 * Provides a secondary chat screen for finding other players by ID. Pressing the search icon or
 * the keyboard's search or Enter key runs loadData. loadData reads the trimmed query, shows a
 * loading dialog and asks the friend provider's searchPlayer for matches. The callback then shows
 * either a no-data view or a result hint with a list backed by FriendItemAdapter. Tapping a result
 * opens UserInfoLayout for that player. open inflates the layout and hands it to
 * MainChatViewHelper, and onDestroy hides the keyboard and releases the clear-text wrapper on the
 * search box.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;
import io.fennemex.oversea.chat.ui.adapters.FriendItemAdapter;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.RightDrawableWrapper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;

import java.util.List;

public class AddFriendLayout extends BaseSecondLayout implements BaseAdapter.OnItemClickListener<PlayerTO> {

    private EditText edSearch;
    private ImageView imgSearch;
    private TextView tvNoData;
    private TextView tvSearchResult;
    private RecyclerView friendList;

    private FriendItemAdapter adapter;

    /**
     * Adds a clear button to the right of the search box; it is created in initEdit and released,
     * then set to null, in onDestroy.
     */
    private RightDrawableWrapper deleteWrapper;

    public AddFriendLayout(Context context, View parentView) {
        super(context, parentView);
    }

    /**
     * Relies on edSearch having been assigned in initView. The listener searches on
     * IME_ACTION_SEARCH, or on a hardware Enter key during its down event only, so one key press
     * runs one search rather than one on down and one on up. Returning true consumes the action.
     */
    private void initEdit() {
        edSearch.setHintTextColor(ChatResource.color.dgchat_second_input_hint());
        edSearch.setHint(ChatResource.string.dgchat_search_friend_hint());
        deleteWrapper = RightDrawableWrapper.createDeleteWrapper(edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    loadData();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets up the vertical result list. The adapter's own item list is the store that loadData
     * clears and refills in place.
     */
    private void initList() {
        friendList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FriendItemAdapter(context);
        adapter.setOnItemClickListener(this);
        friendList.setAdapter(adapter);
    }

    public static void open(Context context) {
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_add_friend, null);
        BaseSecondLayout secondLayout = new AddFriendLayout(context, view);
        MainChatViewHelper.addSecondView(secondLayout);
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_search_friend_title();
    }

    @Override
    protected void initListener() {
        super.initListener();
        initEdit();
        imgSearch.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        edSearch = findViewById(ChatResource.id.dgchat_ed_search);
        imgSearch = findViewById(ChatResource.id.dgchat_img_search);
        TextView tvMyId = findViewById(ChatResource.id.dgchat_tv_my_id);
        tvNoData = findViewById(ChatResource.id.dgchat_tv_no_data);
        tvSearchResult = findViewById(ChatResource.id.dgchat_tv_search_result_hint);
        friendList = findViewById(ChatResource.id.dgchat_friend_result_list);
        ChatUtil.setDrawableTop(tvNoData, ChatResource.drawable.dgchat_img_nodata());
        // Shows the user's own role ID, inserted into the localized template through
        // String.format.
        tvMyId.setText(String.format(ChatResource.string.dgchat_add_friend_my_id(), ChatSdkHelper.get().getRoleId()));
        // All three result views start hidden. Only a search response, or a search for one's own
        // ID, reveals any of them.
        tvNoData.setVisibility(View.GONE);
        tvSearchResult.setVisibility(View.GONE);
        friendList.setVisibility(View.GONE);
        initList();
    }

    @Override
    protected void loadData() {
        MainChatViewHelper.showLoadingDialog();
        // Whitespace is trimmed before both checks, so an input of "  " counts as empty and " 123
        // " is searched as "123".
        String content = edSearch.getText().toString().trim();
        // For an empty query, only the adapter's items are cleared and the dialog dismissed. The
        // no-data, hint and list views keep whatever visibility the previous search gave them.
        if (TextUtils.isEmpty(content)) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            MainChatViewHelper.dismissLoadingDialog();
            return;
        }
        // Searching for your own role ID goes straight to the no-data state without calling the
        // provider, so the user never appears in their own results.
        if (ChatSdkHelper.get().getRoleId().equals(content)) {
            MainChatViewHelper.dismissLoadingDialog();
            tvNoData.setVisibility(View.VISIBLE);
            tvSearchResult.setVisibility(View.GONE);
            friendList.setVisibility(View.GONE);
            return;
        }
        ChatSdkHelper.get().getFriendProvider().searchPlayer(content, new ChatSdkCallbacks.FetchPlayerCallback() {
            @Override
            public void onFailure(int code, String message) {
                // A result that arrives after the layout has finished is dropped, apart from
                // dismissing the loading dialog. Otherwise the UI work is posted to the UI thread,
                // because the callback may come from another thread.
                if (isFinish()) {
                    MainChatViewHelper.dismissLoadingDialog();
                    return;
                }
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainChatViewHelper.dismissLoadingDialog();
                        tvNoData.setVisibility(View.VISIBLE);
                        tvSearchResult.setVisibility(View.GONE);
                        friendList.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(final List<PlayerTO> result) {
                if (isFinish()) {
                    MainChatViewHelper.dismissLoadingDialog();
                    return;
                }
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainChatViewHelper.dismissLoadingDialog();
                        tvNoData.setVisibility(View.GONE);
                        tvSearchResult.setVisibility(View.VISIBLE);
                        friendList.setVisibility(View.VISIBLE);
                        // The adapter's list is replaced in place with clear, then addAll. An
                        // empty result therefore shows the hint with an empty list rather than the
                        // no-data view.
                        List<PlayerTO> list = adapter.getItems();
                        list.clear();
                        list.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks go to the base class first; only the search icon starts a search here.
        if (v == imgSearch) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardHeightUtil.hideKeyboard(edSearch);
        // Setting the wrapper to null keeps a second onDestroy call from releasing it twice.
        if (deleteWrapper != null) {
            deleteWrapper.onDestroy();
            deleteWrapper = null;
        }
    }

    @Override
    public void onItemClicked(View view, PlayerTO playerTO, int position) {
        UserInfoLayout.open(context, playerTO);
    }
}
