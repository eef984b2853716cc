/*
 * Shows a confirm dialog for deleting a stored Account and reports the choice through
 * OnCompleteListener. show passes the layout id to the inherited show and attaches a MyViewBinder,
 * whose bind looks up the views and picks one of two layouts. A bound account, one with local
 * third-party bind info, gets a platform icon, a name and a role, and confirm is active at once. A
 * guest account must type the confirm word before confirm is enabled. Cancel reports -1 and
 * confirm reports 1, each after dismissing the dialog.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.history.Account;
import io.fennemex.oversea.distribute.ui.skin.SkinMode;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;

public class DeleteAccountFragment extends AbstractTipsFragment {
    public DeleteAccountFragment() {
    }

    /**
     * Returns null, with nothing bound, when the inherited show yields no fragment. Otherwise the
     * binder carries the activity, account and listener that bind needs later.
     */
    public static DeleteAccountFragment show(Activity activity, Account account, OnCompleteListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_delete_account_layout);
        DeleteAccountFragment fragment = show(activity, DeleteAccountFragment.class, bundle);
        if (fragment == null) {
            return null;
        }
        fragment.setViewBinder(new MyViewBinder(activity, fragment, account, listener));

        return fragment;
    }

    /**
     * Keeps the dialog inputs in final fields; the view fields stay null until bind assigns them.
     */
    private static class MyViewBinder implements ViewBinder {
        private final Activity activity;
        private final DeleteAccountFragment fragment;
        private final OnCompleteListener onCompleteListener;
        private final Account account;

        TextView title;
        TextView content;
        TextView cancel;
        TextView confirm;

        LinearLayout boundLayout;
        ImageView icon;
        TextView nickname;
        TextView roleName;

        LinearLayout guestLayout;
        EditText inputConfirm;

        public MyViewBinder(Activity activity, DeleteAccountFragment fragment,
                            Account account, OnCompleteListener onCompleteListener) {
            this.activity = activity;
            this.fragment = fragment;
            this.account = account;
            this.onCompleteListener = onCompleteListener;
        }

        @Override
        public void bind(View view) {
            title = view.findViewById(Resource.id.dg_tips_title);
            content = view.findViewById(Resource.id.dg_tips_content);
            cancel = view.findViewById(Resource.id.dg_tips_negative);
            confirm = view.findViewById(Resource.id.dg_tips_positive);

            boundLayout = view.findViewById(Resource.id.dg_delete_account_bound);
            icon = view.findViewById(Resource.id.dg_usercenter_platform_icon);
            nickname = view.findViewById(Resource.id.dg_usercenter_nickname);
            roleName = view.findViewById(Resource.id.dg_usercenter_rolename);

            guestLayout = view.findViewById(Resource.id.dg_delete_account_guest);
            inputConfirm = view.findViewById(Resource.id.dg_delete_account_input_confirm);

            // The confirm word is read once and used both as the button label and as the text a
            // guest must type, so the two always match.
            title.setText(StringResUtil.get("dialog_title"));
            cancel.setText(StringResUtil.get("tips_cancel"));
            final String strConfirm = StringResUtil.get("tips_confirm");
            confirm.setText(strConfirm);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closing; -1 marks a cancel.
                    fragment.dismiss();
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(-1);
                    }
                }
            });

            // Null bind info is treated as a guest account, and any other value as a bound
            // account.
            LoginTO.ThirdBindInfo ownerThirdInfo = account.getLocalThirdBindInfo();
            if (ownerThirdInfo == null) {
                setupGuestUi(strConfirm);
            } else {
                setupBoundUi(ownerThirdInfo);
            }
        }

        /**
         * Builds the display name from the bind info and falls back to the account's user id.
         */
        private void setupBoundUi(LoginTO.ThirdBindInfo ownerThirdInfo) {
            boundLayout.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);

            content.setText(StringResUtil.get("usercenter_delete_bound_tips"));

            String iconName;
            String nicknameText = account.getUserId();
            // The type codes used here are 1 for Facebook, 2 for Google and 5 for WeChat. Any
            // other code keeps the user id and shows the guest icon.
            switch (ownerThirdInfo.getType()) {
                case 1: // Facebook
                    iconName = "dg_usercenter_facebook_icon";
                    // Facebook prefers the nickname, then the email passed through Util.trimEmail,
                    // and keeps the user id when both are empty.
                    if (!TextUtils.isEmpty(ownerThirdInfo.getNickName())) {
                        nicknameText = ownerThirdInfo.getNickName();
                    } else if (!TextUtils.isEmpty(ownerThirdInfo.getEmail())) {
                        nicknameText = Util.trimEmail(ownerThirdInfo.getEmail());
                    }
                    break;
                case 2: // Google
                    iconName = "dg_usercenter_google_icon";
                    // Google takes the nickname as it is, even when it is empty, with no fallback.
                    nicknameText = ownerThirdInfo.getNickName();
                    break;
                case 5: // WeChat
                    iconName = "dg_usercenter_wechat_icon";
                    nicknameText = "WeChat";
                    break;
                default:
                    iconName = "dg_usercenter_guest_icon";
                    break;
            }

            //load icon
            icon.setImageDrawable(SkinMode.getModeDrawable(activity, iconName));
            nickname.setText(nicknameText);
            final String strRoleName = account.getRoleName();
            // An empty role name clears the text instead of showing empty parentheses; a role of
            // "Knight" is shown as "(Knight)".
            if (TextUtils.isEmpty(strRoleName)) {
                roleName.setText("");
            } else {
                roleName.setText("(" + strRoleName + ")");
            }

            // A bound account confirms without any typed check; 1 marks a confirm.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(1);
                    }
                }
            });
        }

        /**
         * Guest deletion is allowed only after the confirm word is typed exactly.
         */
        private void setupGuestUi(final String strConfirm) {
            boundLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);

            final String guestTips = StringResUtil.get("usercenter_delete_guest_tips");
            // Both templates take the confirm word as their single format argument.
            content.setText(String.format(guestTips, strConfirm));

            final String inputHint = StringResUtil.get("usercenter_delete_input_hint");
            inputConfirm.setHint(String.format(inputHint, strConfirm));

            // Confirm starts disabled because the input is empty, and only the watcher below turns
            // it on.
            confirm.setEnabled(false);

            inputConfirm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // TextUtils.equals compares the whole text character by character, so an extra
                    // space or a different letter case keeps the button off.
                    confirm.setEnabled(TextUtils.equals(inputConfirm.getText(), strConfirm));
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is checked again on click, so a click that arrives while the input
                    // does not match does nothing.
                    if (!TextUtils.equals(inputConfirm.getText(), strConfirm)) {
                        return;
                    }
                    fragment.dismiss();
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(1);
                    }
                }
            });
        }
    }
}
