/*
 * Small chat-styled loading dialog showing a text line over a themed progress background. The
 * constructor sizes the window to its content and clears the window background. The setters then
 * adjust the size, the offset and the message. It cannot be dismissed by touching outside but can
 * be cancelled, and its activity comes from ChatSdkHelper's game activity.
 */
package io.fennemex.oversea.chat.ui.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.customer.widget.BaseDialog;

public class LoadingProgressDialog extends BaseDialog {

    private TextView mTextView;

    public LoadingProgressDialog(Context context) {
        super(context, ChatResource.style.dgchat_dialog_waiting);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        setContentView(ChatResource.layout.dgchat_layout_loading);
        mTextView = (TextView) findViewById(ChatResource.id.dgchat_loading_text);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own progress
        // background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View mView = findViewById(ChatResource.id.dgchat_loading_view);
        mView.setBackground(ChatResFileUtil.dgchat_progress_bg());
        mTextView.setTextColor(ChatResource.color.dgchat_loading_dialog_text());
        mTextView.setText(ChatResource.string.dgchat_waiting());
    }

    @Override
    protected Activity getActivity() {
        return ChatSdkHelper.getGameActivity();
    }

    /**
     * Replaces the wrap-content size set in the constructor; accepts pixel values or LayoutParams
     * constants.
     */
    public void setAttributes(int width, int height) {
        LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }

    /**
     * Sets the window's x and y offsets, which the window manager applies relative to the window's
     * gravity position.
     */
    public void setLocationOffset(int x, int y) {
        android.view.WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.x = x;
        layout.y = y;
        getWindow().setAttributes(layout);
    }

    public void setText(String text) {
        // Null or empty text falls back to the default waiting string instead of leaving the label
        // blank.
        if (TextUtils.isEmpty(text)) {
            mTextView.setText(ChatResource.string.dgchat_waiting());
        } else {
            mTextView.setText(text);
        }
    }
}
