/*
 * Shows the user's recent chat groups so they can pick one to receive a shared item. setShareInfo
 * builds the share payload. onCreate binds the title and close button, builds the list with
 * initList and then fills it with loadData. Tapping a row hands the chosen group and the payload
 * to MainChatViewHelper.share and then closes the dialog.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.FetchChatGroupsCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.ui.adapters.BaseAdapter;
import io.fennemex.oversea.chat.ui.adapters.ShareAdapter;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.ChatUiHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.widget.BaseDialog;

import java.util.List;

public class ShareGroupDialog extends BaseDialog implements BaseAdapter.OnItemClickListener<ChatGroup> {

    private ShareAdapter adapter;
    /**
     * Built by setShareInfo, null until that call, and cleared after each share, so every showing
     * needs a fresh setShareInfo before a row is tapped.
     */
    private ChatMsgContent.DefineData shareData;

    public ShareGroupDialog(Context context) {
        super(context, ChatResource.style.dgchat_dialog);
        setContentView(ChatResource.layout.dgchat_layout_share_group);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Portrait picks MATCH_PARENT for both sides. Landscape uses the chat content width and
        // the real screen height less the header height, so a 1080 real height with a 120 header
        // gives 960.
        int width, height;
        if (ChatUtil.isPortrait(context)) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            width = MainChatViewHelper.getContentWidth(context);
            height = ChatUtil.getRealHeight(context) - ChatUiHelper.getHeaderHeight(context);
        }
        lp.width = width;
        lp.height = height;
    }

    private void initList() {
        RecyclerView list = (RecyclerView) getWindow().findViewById(ChatResource.id.dgchat_share_list);
        ChatUtil.removeChangeAnim(list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShareAdapter(getContext());
        // Registers this dialog as the row listener, so taps reach onItemClicked with the tapped
        // ChatGroup.
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    protected Activity getActivity() {
        return ChatSdkHelper.getGameActivity();
    }

    public void loadData() {
        GroupHelper.loadRecentGroup(new FetchChatGroupsCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
            }

            @Override
            public void onSuccess(final List<ChatGroup> groups) {
                // Replaces the adapter's own list in place and announces the change, both on the
                // UI thread.
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<ChatGroup> items = adapter.getItems();
                        items.clear();
                        items.addAll(groups);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvTitle = (TextView) getWindow().findViewById(ChatResource.id.dgchat_tv_title);
        tvTitle.setText(ChatResource.string.dgchat_share_group_title());
        View imgClose = findViewById(ChatResource.id.dgchat_img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Order matters: the loadData callback writes into the adapter, which initList creates.
        initList();
        loadData();
    }

    @Override
    public void onItemClicked(View view, ChatGroup group, int position) {
        // Passes whatever payload setShareInfo last stored.
        MainChatViewHelper.share(group, shareData);
        dismiss();
        // Cleared after dismiss, so a later tap without a new setShareInfo passes null.
        shareData = null;
    }

    /**
     * Each call builds a new payload and replaces any previous one, so it must come before the
     * user can tap a row.
     */
    public void setShareInfo(int defineId, String commond, String title, String introduceData) {
        shareData = new ChatMsgContent.DefineData();
        shareData.setDefineId(defineId);
        shareData.setCommond(commond);
        shareData.setTitle(title);
        shareData.setIntroduceData(introduceData);
    }
}
