/*
 * Runs a two-step dialog that destroys the signed-in FennemexUser's account on the server. show
 * passes the layout id to the inherited show and attaches a MyViewBinder. Its bind shows a warning
 * with a highlighted phrase and the user's UID in a read-only field. The first confirm click runs
 * onClickNext, which turns that field into an input that must match the confirm word. The next
 * click runs onClickConfirm, which checks the input again and sends the destroy request with the
 * user's token. Success closes the dialog and reports a logout through UserPluginManager, failures
 * only show a toast, and cancel reports -1 at either step.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.DestroyAccountTO;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;

import java.lang.reflect.Type;

public class DestroyAccountTipsFragment extends AbstractTipsFragment {
    public DestroyAccountTipsFragment() {
    }

    /**
     * Returns null, with no binder set, when the inherited show yields no fragment.
     */
    public static DestroyAccountTipsFragment show(Activity activity, FennemexUser user,
                                                  OnCompleteListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_destroy_account_tips_layout);
        DestroyAccountTipsFragment fragment = show(activity, DestroyAccountTipsFragment.class, bundle);
        if (fragment == null) {
            return null;
        }
        fragment.setViewBinder(new MyViewBinder(activity, fragment, user, listener));

        return fragment;
    }

    private static class MyViewBinder implements ViewBinder {
        private final Activity activity;
        private final DestroyAccountTipsFragment fragment;
        private final OnCompleteListener onCompleteListener;
        private final FennemexUser user;

        TextView title;
        TextView content;
        TextView cancel;
        TextView confirm;

        EditText edtInput;

        /**
         * Starts at 0 by default and is set to 1 only by onClickNext. Nothing sets it back, so
         * every later click goes to onClickConfirm.
         */
        private int step; //0 - first; 1- second.

        public MyViewBinder(Activity activity, DestroyAccountTipsFragment fragment,
                            FennemexUser user, OnCompleteListener onCompleteListener) {
            this.activity = activity;
            this.fragment = fragment;
            this.user = user;
            this.onCompleteListener = onCompleteListener;
        }

        @Override
        public void bind(View view) {
            title = view.findViewById(Resource.id.dg_tips_title);
            content = view.findViewById(Resource.id.dg_tips_content);
            cancel = view.findViewById(Resource.id.dg_tips_negative);
            confirm = view.findViewById(Resource.id.dg_tips_positive);

            edtInput = view.findViewById(Resource.id.dg_delete_account_input_confirm);

            // Colours only the first occurrence of the highlight string within the content in red,
            // with an exclusive end; a match at index 10 with length 5 colours characters 10 to
            // 14. An empty highlight, or one that is not found, leaves plain text.
            String rawContent = StringResUtil.get("destroy_account_content");
            String highContent = StringResUtil.get("destroy_account_content_highlight");
            SpannableStringBuilder ssb = new SpannableStringBuilder(rawContent);
            if (!TextUtils.isEmpty(highContent)) {
                int start = rawContent.indexOf(highContent);
                if (start >= 0) {
                    int end = start + highContent.length();
                    int color = activity.getResources().getColor(Resource.color.dg_red);
                    ssb.setSpan(new ForegroundColorSpan(color), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            content.setText(ssb);
            // TYPE_NULL together with setEnabled(false) makes the field display-only in step one,
            // where it shows "UID:" followed by the user id.
            edtInput.setInputType(InputType.TYPE_NULL);
            edtInput.setText("UID:" + user.getUserId());
            edtInput.setEnabled(false);

            title.setText(StringResUtil.get("dialog_title"));
            cancel.setText(StringResUtil.get("tips_cancel"));
            confirm.setText(StringResUtil.get("destroy_account_confirm_next"));

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(-1);
                    }
                }
            });

            // The same button drives both steps, and the step field decides which handler runs.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (step == 0) {
                        onClickNext();
                    } else {
                        onClickConfirm();
                    }
                }
            });
        }

        /**
         * Reuses the UID field as the input for the confirm word, so it is cleared, enabled again
         * and switched to plain text input before the watcher is attached.
         */
        private void onClickNext() {
            final String strConfirm = StringResUtil.get("tips_confirm");
            final String contentTemplate = StringResUtil.get("destroy_account_confirm_content");
            content.setText(String.format(contentTemplate, strConfirm));
            edtInput.setText("");
            edtInput.setHint(String.format(StringResUtil.get("usercenter_delete_input_hint"), strConfirm));
            edtInput.setEnabled(true);
            edtInput.setInputType(InputType.TYPE_CLASS_TEXT);

            // The button stays disabled and grey until the typed text matches, and the watcher
            // keeps its enabled state and colour in line with the input.
            confirm.setEnabled(false);
            confirm.setTextColor(activity.getResources().getColor(Resource.color.dg_gray));
            edtInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    boolean enable = TextUtils.equals(edtInput.getText(), strConfirm);
                    // The button is changed only when its state actually flips, using grey for off
                    // and the dialog confirm colour for on.
                    if (confirm.isEnabled() != enable) {
                        confirm.setEnabled(enable);
                        int color = activity.getResources().getColor(Resource.color.dg_gray);
                        if (enable) {
                            color = activity.getResources().getColor(Resource.color.dg_sk_dialog_confirm_text_color);
                        }
                        confirm.setTextColor(color);
                    }
                }
            });
            // The label changes to the confirm word only here; step one showed the "next" label.
            confirm.setText(strConfirm);

            // Set last so that the shared click listener sends the following click to
            // onClickConfirm.
            step = 1;
        }

        /**
         * No path here calls onCompleteListener; the outcome shows only through dismissal or
         * toasts.
         */
        private void onClickConfirm() {
            //check input.
            final String strConfirm = StringResUtil.get("tips_confirm");
            final String editText = edtInput.getText().toString();
            // A mismatch on click sends no request and instead toasts the input hint that names
            // the required word.
            if (!TextUtils.equals(editText, strConfirm)) {
                final String reqText = StringResUtil.get("usercenter_delete_input_hint");
                toast(String.format(reqText, strConfirm));
                return;
            }

            //network.
            final ApiEntity destroyRequest = UriHelper.getDestroyAccountApi(activity, user.getToken());
            Response.Listener<BaseTO<DestroyAccountTO>> listener = new Response.Listener<BaseTO<DestroyAccountTO>>() {
                @Override
                public void onResponse(BaseTO<DestroyAccountTO> response) {
                    // A null body shows a generic error toast and leaves the dialog open for
                    // another try.
                    if (response == null) {
                        toast(StringResUtil.get("response_error"));
                        return;
                    }
                    // On success the dialog is dismissed first and a logout success is then
                    // reported to UserPluginManager. A failed result shows the server message and
                    // keeps the dialog up.
                    if (response.isSuccess()) {
                        fragment.dismiss();
                        UserPluginManager.getInstance().onLogoutSuccess();
                    } else {
                        toast(response.getMsg());
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley error gets the same network toast, and the dialog stays open.
                    toast(StringResUtil.get("network_error"));
                }
            };
            // TypeToken keeps the full generic type that erasure would drop, so Gson can build
            // BaseTO<DestroyAccountTO>.
            Type type = new TypeToken<BaseTO<DestroyAccountTO>>() {}.getType();
            // method 1 = POST
            GsonRequest<BaseTO<DestroyAccountTO>> request = new GsonRequest<>(1, destroyRequest.url, listener, errorListener, destroyRequest.params, type);
            // The request is queued through RequestManager with the activity; the listeners run
            // later, after this method has returned.
            RequestManager.startRequest(activity, request);
        }

        /**
         * Null or empty text is skipped, so a failed response that carries no message shows no
         * toast.
         */
        private void toast(String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
