/*
 * Builds and shows a tips dialog from the shared tips layout, with overloads that fill in defaults
 * and all end in the seven-argument show. That show passes the layout id to the base show, then
 * attaches a view binder that fills the title, content, remark and buttons from the captured
 * arguments. Button clicks go through buttonListener, which reads the dismissOnButtonClick flag at
 * click time, so setting the flag after show still applies to later presses.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.fennemex.oversea.distribute.util.MyLinkMovementMethod;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;

/**
 * A tips dialog: title, text, an optional remark with links, and one or two buttons. The listener gets
 * {@link OnCompleteListener#NEGATIVE} or {@link OnCompleteListener#POSITIVE}; an empty cancel text hides
 * the negative button.
 */
public class CommonTipsFragment extends AbstractTipsFragment {
    /**
     * Read on every button click and true by default, so a press closes the dialog before the
     * listener runs.
     */
    private boolean dismissOnButtonClick = true;

    public static CommonTipsFragment show(Activity activity, String content, OnCompleteListener listener) {
        return show(activity, content, false, listener);
    }

    /**
     * With showCancel false the cancel text is empty, which hides the negative button and leaves
     * only confirm.
     */
    public static CommonTipsFragment show(Activity activity, String content, boolean showCancel, OnCompleteListener listener) {
        return show(activity, null, content, showCancel ? StringResUtil.get("tips_cancel") : "",
                StringResUtil.get("tips_confirm"), listener);
    }

    public static CommonTipsFragment show(Activity activity, String title, String content, String cancel, String confirm,
                                          OnCompleteListener listener) {
        return show(activity, title, content, null, cancel, confirm, listener);
    }

    public static CommonTipsFragment show(Activity activity, final String titleText, final String contentText, final CharSequence remarkText,
                                          final String cancel, final String confirm, final OnCompleteListener listener) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_CONTENT_LAYOUT_ID, Resource.layout.dg_tips_layout);
        final CommonTipsFragment fragment = show(activity, CommonTipsFragment.class, arguments);
        // When the base show gives no fragment, no binder is attached and the caller gets null.
        if (fragment == null) {
            return null;
        }
        fragment.setViewBinder(new TipsLayoutViewBinder() {
            @Override
            void onBind(View v) {
                // A null or empty title falls back to the dialog_title string.
                title.setText(TextUtils.isEmpty(titleText) ? StringResUtil.get("dialog_title") : titleText);
                content.setText(contentText);
                if (TextUtils.isEmpty(remarkText)) {
                    remark.setVisibility(View.GONE);
                } else {
                    remark.setText(remarkText);
                    remark.setMovementMethod(MyLinkMovementMethod.getInstance());
                    remark.setVisibility(View.VISIBLE);
                }
                // The layout's second remark view is always hidden in this dialog.
                remark2.setVisibility(View.GONE);
                if (TextUtils.isEmpty(cancel)) {
                    prev.setVisibility(View.GONE);
                } else {
                    prev.setText(cancel);
                    prev.setOnClickListener(fragment.buttonListener(OnCompleteListener.NEGATIVE, listener));
                }
                // An empty confirm text falls back to tips_confirm, so the positive button always
                // has a label and a listener.
                next.setText(TextUtils.isEmpty(confirm) ? StringResUtil.get("tips_confirm") : confirm);
                next.setOnClickListener(fragment.buttonListener(OnCompleteListener.POSITIVE, listener));
            }
        });
        return fragment;
    }

    /**
     * With false the dialog stays open after a button is pressed.
     */
    public void setDismissOnButtonClick(boolean dismissOnButtonClick) {
        this.dismissOnButtonClick = dismissOnButtonClick;
    }

    private View.OnClickListener buttonListener(final int result, final OnCompleteListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener runs; with a null listener, a click
                // does nothing beyond this optional dismiss.
                if (dismissOnButtonClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onComplete(result);
                }
            }
        };
    }
}
