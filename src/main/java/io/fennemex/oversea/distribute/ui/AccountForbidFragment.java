/*
 * Shows the account-forbidden notice from an AccountForbidTO: a title, HTML content whose links
 * open in CommonWebFragment, and either the remaining ban time or a permanent-ban notice. An
 * optional customer-service email is shown as selectable text. Only the confirm button is shown;
 * it dismisses the dialog and reports POSITIVE to the listener.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.fennemex.oversea.distribute.data.AccountForbidTO;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;

public class AccountForbidFragment extends AbstractTipsFragment {

    /**
     * unblockTime is compared with the current time in seconds. The remaining time is split into
     * whole days, hours and minutes, dropping leftover seconds; for example, 90061 seconds left
     * gives 1 day, then 3661 leaves 1 hour, then 61 leaves 1 minute. A time that is now or already
     * past leaves all three at 0.
     */
    private static String getUnblockTime(long unblockTime) {
        long day = 0;
        long hour = 0;
        long min = 0;

        long now = System.currentTimeMillis() / 1000;
        long required = unblockTime - now;

        if (required > 0) {
            day = required / (24 * 60 * 60);
            long rest1 = required - day * (24 * 60 * 60);

            hour = rest1 / (60 * 60);
            long rest2 = rest1 - hour * (60 * 60);

            min = rest2 / 60;
        }
        return String.format(StringResUtil.get("tips_account_unblock_time_format"), day, hour, min);
    }

    public static AccountForbidFragment show(Activity activity,
                                             final AccountForbidTO accountForbidTO,
                                             final OnCompleteListener completeListener) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_CONTENT_LAYOUT_ID, Resource.layout.dg_tips_layout);
        // Returns null, after logging, when BaseFragment.show could not create the fragment.
        final AccountForbidFragment fragment = AccountForbidFragment.show(activity, AccountForbidFragment.class, arguments);
        if (fragment == null) {
            Log.e("AccountForbidFragment", "show() returns null !");
            return null;
        }
        // The binder is set after show returns. It still takes effect because the show transaction
        // commits later, and onViewCreated, which applies the binder, runs only then.
        fragment.setViewBinder(new TipsLayoutViewBinder() {

            @Override
            void onBind(View v) {
                title.setText(StringResUtil.get("tips_account_forbid_title"));

                setContentHtml(accountForbidTO.getContent(), new OnUrlClickListener() {
                    @Override
                    public void onClick(View v, String url) {
                        CommonWebFragment.show(activity, url);
                    }
                });

                // A forbidType of 1 means a permanent ban; any other value shows the countdown
                // from getUnblockTime.
                boolean isForever = accountForbidTO.getForbidType() == 1;
                if (isForever) {
                    remark.setText(StringResUtil.get("tips_account_unblock_time")
                            + StringResUtil.get("tips_account_forbid_forever"));
                } else {
                    remark.setText(StringResUtil.get("tips_account_unblock_time")
                            + getUnblockTime(accountForbidTO.getUnblockTime()));
                }

                String customerServiceEmail = accountForbidTO.getCustomerServiceEmail();
                // remark2 is hidden for a null or empty email; otherwise it is made selectable so
                // the address can be copied.
                if (TextUtils.isEmpty(customerServiceEmail)) {
                    remark2.setVisibility(View.GONE);
                } else {
                    remark2.setText(StringResUtil.get("tips_account_unblock_feedback") + customerServiceEmail);
                    remark2.setVisibility(View.VISIBLE);
                    remark2.setTextIsSelectable(true);
                }

                // With the negative button hidden and back consumed by AbstractTipsFragment,
                // confirm is the only way to close this dialog.
                prev.setVisibility(View.GONE);
                next.setText(StringResUtil.get("tips_confirm"));
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before notifying, so the listener runs with the dialog already
                        // closing.
                        fragment.dismiss();
                        if (completeListener != null) {
                            completeListener.onComplete(OnCompleteListener.POSITIVE);
                        }
                    }
                });
            }
        });
        return fragment;
    }
}
