/*
 * Lets the user rename a chat group. open stores the ChatGroup and adds the layout, and loadData
 * fills the input with the group's current name. Confirming through the ensure view or the
 * keyboard's Done or Enter key calls changeName. changeName hides the keyboard and sends the new
 * name through DataHelper.updateGroupInfo. On success, the registered OnChangeNameListener
 * receives the new ID and name on the UI thread and the layout closes; on failure, the server
 * message is shown as a toast.
 */
package io.fennemex.oversea.chat.ui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import io.fennemex.oversea.chat.callbacks.ModifyGroupNameCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.RightDrawableWrapper;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;

public class ChangeNameLayout extends BaseSecondLayout{

    private EditText edInput;

    /**
     * Group being renamed; open sets it before loadData and changeName read it.
     */
    private ChatGroup group;

    private OnChangeNameListener changeNameListener;

    private RightDrawableWrapper editDeleteWrapper;

    public ChangeNameLayout(Context context, View parentView) {
        super(context, parentView);
    }

    /**
     * Input that is blank after trimming, such as "   ", does nothing: no request is sent and the
     * keyboard stays open. Only the name is supplied to updateGroupInfo; the two arguments after
     * it are passed as null.
     */
    private void changeName() {
        String groupName = edInput.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        KeyboardHeightUtil.hideKeyboard(edInput);
        DataHelper.updateGroupInfo(group.getGroupId(), groupName, null, null, new ModifyGroupNameCallback() {
            @Override
            public void onFailure(int errorCode, String message, int localError, String localMessage) {
                if (isFinish()) {
                    return;
                }
                ToastUtil.showChatToast(message);
            }

            @Override
            public void onSuccess(final int groupId, final String groupName) {
                // The listener is called even if the layout has already finished, so the caller
                // still learns the new name. Only closing the layout is skipped in that case.
                ChatUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (changeNameListener != null) {
                            changeNameListener.onNameChanged(groupId, groupName);
                        }
                        if (isFinish()) {
                            return;
                        }
                        MainChatViewHelper.closeSecondLayout();
                    }
                });
            }
        });
    }

    /**
     * This input acts on IME_ACTION_DONE rather than a search action. Enter is handled only on its
     * down event, so one press sends one request.
     */
    private void initEdit() {
        edInput = findViewById(ChatResource.id.dgchat_ed_input);
        edInput.setHintTextColor(ChatResource.color.dgchat_second_input_hint());
        edInput.setHint(ChatResource.string.dgchat_modify_group_name_hint());
        edInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    changeName();
                    return true;
                }
                return false;
            }
        });
        editDeleteWrapper = RightDrawableWrapper.createDeleteWrapper(edInput);
    }

    public static ChangeNameLayout open(Context context, ChatGroup group) {
        View view = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_layout_change_name, null);
        ChangeNameLayout secondLayout = new ChangeNameLayout(context, view);
        secondLayout.setGroup(group);
        MainChatViewHelper.addSecondView(secondLayout);
        return secondLayout;
    }

    @Override
    protected String getTitle() {
        return ChatResource.string.dgchat_group_name_hint();
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(ChatResource.id.dgchat_v_ensure).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initEdit();
    }

    @Override
    protected void loadData() {
        // Fills the input with the current name, so the user edits it rather than retyping it.
        edInput.setText(group.getName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The ensure view is matched by its ID because it is not kept in a field.
        if (v.getId() == ChatResource.id.dgchat_v_ensure) {
            changeName();
        }
    }

    @Override
    public void onDestroy() {
        // Unlike AddFriendLayout, this method does not null-check the wrapper, so it relies on
        // initView having created it through initEdit.
        KeyboardHeightUtil.hideKeyboard(edInput);
        super.onDestroy();
        editDeleteWrapper.onDestroy();
    }

    public void setChangeNameListener(OnChangeNameListener changeNameListener) {
        this.changeNameListener = changeNameListener;
    }

    public void setGroup(ChatGroup group) {
        this.group = group;
    }

    /**
     * Receives the group ID and name as returned by the update callback, not the raw text typed
     * into the input.
     */
    public interface OnChangeNameListener {
        void onNameChanged(int groupId, String groupName);
    }

}
