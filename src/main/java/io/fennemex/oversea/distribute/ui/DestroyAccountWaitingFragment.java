/*
 * Shows a tips dialog for an account that is waiting to be deleted, and lets the user restore the
 * account or leave. show() passes the layout id to the inherited show() and then attaches a
 * MyViewBinder, which fills the views in bind() and wires the buttons. The binder decides once,
 * when it is built, whether the user-center entry is offered. If the user center is not already
 * open, the UID row links to it and cancel quits through the SDK exit callback; otherwise the link
 * is hidden and cancel only closes the dialog. Restoring posts a request and, on success, closes
 * the dialog and reports the user as logged in.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;

import java.lang.reflect.Type;

public class DestroyAccountWaitingFragment extends AbstractTipsFragment {

    /**
     * Returns null when the inherited show() produced no fragment, so callers must check the
     * result. The binder is attached only after the fragment exists because it keeps a reference
     * to it.
     */
    public static DestroyAccountWaitingFragment show(Activity activity, FennemexUser user) {
        Bundle arguments = new Bundle();
        arguments.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_destroy_account_waiting_layout);
        DestroyAccountWaitingFragment fragment = show(activity, DestroyAccountWaitingFragment.class, arguments);
        if (fragment == null) {
            return null;
        }
        MyViewBinder binder = new MyViewBinder(activity, fragment, user);
        fragment.setViewBinder(binder);
        return fragment;
    }

    private static class MyViewBinder implements AbstractTipsFragment.ViewBinder {

        TextView title, content, cancel, confirm;
        LinearLayout boundLayout;
        private final Activity activity;
        private final boolean showUserCenterEntry;
        private final DestroyAccountWaitingFragment fragment;
        private final FennemexUser user;

        public MyViewBinder(Activity activity, DestroyAccountWaitingFragment fragment, FennemexUser user) {
            this.activity = activity;
            this.fragment = fragment;
            this.user = user;
            // This is read once here rather than in bind(), so the UID link, the cancel label and
            // the cancel action all follow the same answer even if the user center's state changes
            // later.
            this.showUserCenterEntry = !UserCenterFragment.isShowing();
        }

        /** 恢复账户 */
        private void restoreAccount() {
            // Sends a POST to the restore endpoint with the user's token. Gson parses the reply
            // into a BaseTO, and Volley routes it to one of the two listeners below.
            ApiEntity entity = UriHelper.getRestoreAccountApi(activity, user.getToken());
            Response.Listener<BaseTO> listener = new Response.Listener<BaseTO>() {
                @Override
                public void onResponse(BaseTO to) {
                    // A null body counts as a bad response and is only toasted; the dialog stays
                    // open so the user can try again.
                    if (to == null) {
                        MyViewBinder.this.toast(StringResUtil.get("response_error"));
                        return;
                    }
                    if (to.isSuccess()) {
                        // The dismiss is requested before the plugin manager is told about the
                        // login. On any other reply the server's message is toasted and the dialog
                        // stays open.
                        fragment.dismiss();
                        UserPluginManager.getInstance().onLoginSuccess(user);
                    } else {
                        MyViewBinder.this.toast(to.getMsg());
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MyViewBinder.this.toast(StringResUtil.get("network_error"));
                }
            };
            Type type = new TypeToken<BaseTO>() {}.getType();
            GsonRequest<BaseTO> request = new GsonRequest<>(Request.Method.POST, entity.url, listener, errorListener, entity.params, type);
            RequestManager.startRequest(activity, request);
        }

        /**
         * Null or empty text is ignored, so a failure that carries an empty server message shows
         * no toast.
         */
        private void toast(String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void bind(View layout) {
            title   = (TextView)layout.findViewById(Resource.id.dg_tips_title);
            content = (TextView)layout.findViewById(Resource.id.dg_tips_content);
            cancel  = (TextView)layout.findViewById(Resource.id.dg_tips_negative);
            confirm = (TextView)layout.findViewById(Resource.id.dg_tips_positive);
            boundLayout = (LinearLayout)layout.findViewById(Resource.id.dg_delete_account_bound);
            TextView uid = (TextView)layout.findViewById(Resource.id.dg_usercenter_uid);
            TextView arrow = (TextView)layout.findViewById(Resource.id.dg_usercenter_arrow);
            uid.setText("UID:" + user.getUserId());
            // Only when the entry is offered does the arrow open the user center, and it opens it
            // before dismissing this dialog. Otherwise the arrow is removed from the layout.
            if (showUserCenterEntry) {
                arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        UserCenterFragment.showFromAccountDelete(activity, user);
                        fragment.dismiss();
                    }
                });
            } else {
                arrow.setVisibility(View.GONE);
            }

            String head = StringResUtil.get("destroy_account_waiting_content");
            String tail = StringResUtil.get("destroy_account_waiting_time_remain");
            String timeRemain = Util.formatRemainTime(user.getPlanDeleteTime());
            // The content is head, newline, tail, newline, then the remaining time in orange. For
            // example, head "Hi" and tail "Left:" give "Hi\nLeft:\n" of length 9, so a time text
            // "3d" is spanned from 9 to 11. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to
            // text inserted at either edge.
            SpannableStringBuilder sb = new SpannableStringBuilder(head);
            sb.append("\n");
            sb.append(tail);
            sb.append("\n");
            int color = activity.getResources().getColor(Resource.color.dg_orange);
            ForegroundColorSpan what = new ForegroundColorSpan(color);
            int start = sb.length();
            sb.append(timeRemain);
            int end = sb.length();
            sb.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(sb);
            title.setText(StringResUtil.get("dialog_title"));
            // The cancel label matches what the button does: the quit text when it will fire the
            // exit callback, the plain cancel text when it only closes the dialog.
            if (showUserCenterEntry) {
                cancel.setText(StringResUtil.get("destroy_account_quit"));
            } else {
                cancel.setText(StringResUtil.get("tips_cancel"));
            }
            String confirmText = StringResUtil.get("destroy_account_restore");
            confirm.setText(confirmText);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then reports a successful exit to the callback registered
                    // with the SDK, but only in quit mode.
                    fragment.dismiss();
                    if (showUserCenterEntry) {
                        FennemexSdk.getInstance().getExitCallback().onExitSuccess();
                    }
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open until the server confirms the restore. Each tap sends
                    // its own request.
                    restoreAccount();
                }
            });
        }
    }
}
