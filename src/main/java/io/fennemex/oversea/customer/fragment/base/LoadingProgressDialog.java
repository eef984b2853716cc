/*
 * Builds the whole dialog in code, with no layout file. The constructor puts a ProgressBar and a
 * TextView in a vertical LinearLayout, then shrinks the window to wrap that box and clears the
 * window background. Only the rounded box is then visible. setText is the only change made after
 * construction.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.BaseDialog;

/**
 * Waiting dialog of the customer-service screens: a spinner over a dark rounded box with a line
 * of text, sized to its content.
 */
public class LoadingProgressDialog extends BaseDialog {

    private final TextView mTextView;

    public LoadingProgressDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cancels the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        int padding = Util.dip2px(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC222222);
        bg.setCornerRadius(Util.dip2px(context, 8));
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        // Stays visible with empty text until setText is first called.
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        box.addView(mTextView);
        setContentView(box);

        // Done after setContentView so the window takes the box's size instead of the theme's; the
        // transparent window background then leaves the rounded GradientDrawable as the only
        // frame.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Empty text hides the line, leaving the spinner alone.
     */
    public void setText(String text) {
        mTextView.setText(text);
        mTextView.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
