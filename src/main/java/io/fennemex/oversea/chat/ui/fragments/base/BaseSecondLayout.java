/*
 * Base for a secondary panel that wraps an already inflated root view rather than being a
 * fragment. Construction looks up the title view, fills it from getTitle(), and then wires the
 * close button. onOpened() triggers loadData(). onDestroy() clears context and root, so isFinish()
 * reports true afterwards.
 */
package io.fennemex.oversea.chat.ui.fragments.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;

public abstract class BaseSecondLayout implements View.OnClickListener {
    protected Context context;
    protected View root;

    protected TextView tvTitle;

    /**
     * initView() and initListener() run from this constructor, so subclass overrides execute
     * before the subclass's own field initializers have run.
     */
    public BaseSecondLayout(Context context, View root) {
        this.context = context;
        this.root = root;

        initView();
        initListener();
    }

    protected <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    protected abstract String getTitle();

    public View getView() {
        return root;
    }

    protected void initListener() {
        findViewById(ChatResource.id.dgchat_img_close).setOnClickListener(this);
    }

    protected void initView() {
        tvTitle = findViewById(ChatResource.id.dgchat_tv_title);
        tvTitle.setText(getTitle());
    }

    protected boolean isFinish() {
        return context == null;
    }

    protected abstract void loadData();

    public boolean onBackIntercept() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the close button id is handled here; it asks MainChatViewHelper to close the
        // currently open panel.
        if (view.getId() == ChatResource.id.dgchat_img_close) {
            MainChatViewHelper.closeSecondLayout();
        }
    }

    public void onDestroy() {
        context = null;
        root = null;
    }

    public void onOpened() {
        loadData();
    }
}
