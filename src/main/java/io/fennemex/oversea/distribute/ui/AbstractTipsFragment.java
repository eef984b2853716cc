/*
 * Shows tip dialogs built on the shared tips layout. show fills in that layout as the default
 * content, and the caller then attaches a ViewBinder, which onViewCreated applies to the inflated
 * view on the UI thread. TipsLayoutViewBinder finds the standard title, content, remark and button
 * views, enables change animation on the content's parent, and then hands over to a subclass's
 * onBind. That subclass can fill the content from HTML whose links are routed to a callback. The
 * back key is consumed, so the dialog closes only through the subclass's own buttons.
 */
package io.fennemex.oversea.distribute.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.fennemex.oversea.distribute.ui.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.distribute.util.MyLinkMovementMethod;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.Util;

public abstract class AbstractTipsFragment extends BaseFragment {

    /**
     * Receives the fragment's root content view once it exists; implementations fill in texts and
     * listeners there.
     */
    public interface ViewBinder {
        void bind(View v);
    }

    /**
     * Result codes passed to onComplete; NEGATIVE and POSITIVE are the only values declared here.
     */
    public interface OnCompleteListener {
        int NEGATIVE = -1;
        int POSITIVE = 1;

        void onComplete(int result);
    }

    /**
     * Set by setViewBinder and read only in onViewCreated, so a binder set after the view has been
     * created is never applied.
     */
    private ViewBinder viewBinder;

    /**
     * Posts the binding to the UI thread. It skips the binding when the fragment has no activity
     * or no inflated content view, as happens when contentId was 0.
     */
    private void bindView(final ViewBinder viewBinder) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contentView != null) {
                    viewBinder.bind(contentView);
                }
            }
        });
    }

    /**
     * Uses the shared tips layout unless the caller already put a nonzero layout id into the
     * arguments; a null Bundle is replaced by an empty one first.
     */
    protected static BaseFragment show(Activity activity, Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        if (arguments.getInt(KEY_CONTENT_LAYOUT_ID, 0) == 0) {
            arguments.putInt(KEY_CONTENT_LAYOUT_ID, Resource.layout.dg_tips_layout);
        }
        return show(activity, AbstractTipsFragment.class, arguments);
    }

    /**
     * Width is Util.dip2px of 320 in portrait and of 560 otherwise, capped at the screen width so
     * a narrow screen gets its full width. The returned height is WRAP_CONTENT.
     */
    @Override
    protected int[] getWindowSize() {
        if (getActivity() == null) {
            return super.getWindowSize();
        }
        Configuration conf = getActivity().getResources().getConfiguration();
        boolean portrait = conf.orientation == Configuration.ORIENTATION_PORTRAIT;
        int w = Util.dip2px(getActivity(), portrait ? 320 : 560);
        int width = Math.min(Util.getScreenWidth(getActivity()), w);
        int height = Util.getScreenHeight(getActivity());
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new int[] { width, height };
    }

    /**
     * Returning true makes the key listener installed by BaseFragment consume the back release, so
     * back never closes a tips dialog.
     */
    @Override
    protected boolean onBackPressed() {
        return true;
    }

    /**
     * Inflates through the skin wrapper's inflater, built from the attached context, instead of
     * the inflater passed in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(SkinContextThemeWrapper.getLayoutInflater(context), container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (viewBinder != null) {
            bindView(viewBinder);
        }
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    /**
     * Base binder for the tips layout: bind caches the standard views in these package-visible
     * fields before calling onBind, so subclasses can use them there.
     */
    protected static abstract class TipsLayoutViewBinder implements ViewBinder {

        TextView prev;
        TextView next;
        TextView title;
        TextView content;
        TextView remark;
        TextView remark2;
        ViewGroup contentParent;

        private static String toDBC(CharSequence input) {
            char[] c = new char[input.length()];
            for (int i = 0; i < c.length; i++) {
                char ch = input.charAt(i);
                if (ch == 12288) {
                    c[i] = ' ';
                } else if (ch > 65280 && ch < 65375) {
                    c[i] = (char) (ch - 65248);
                } else {
                    c[i] = ch;
                }
            }
            return new String(c);
        }

        @Override
        public final void bind(View v) {
            prev = (TextView) v.findViewById(Resource.id.dg_tips_negative);
            next = (TextView) v.findViewById(Resource.id.dg_tips_positive);
            title = (TextView) v.findViewById(Resource.id.dg_tips_title);
            content = (TextView) v.findViewById(Resource.id.dg_tips_content);
            remark = (TextView) v.findViewById(Resource.id.dg_tips_remark);
            remark2 = (TextView) v.findViewById(Resource.id.dg_tips_remark2);
            // The content's parent is the container whose layout changes are animated and whose
            // scroll onContentChanged resets.
            contentParent = (ViewGroup) content.getParent();

            // A link movement method is needed for taps to reach the ClickableSpans set by
            // setContentHtml.
            content.setMovementMethod(MyLinkMovementMethod.getInstance());

            // Animate layout changes of the content's parent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // LayoutTransition leaves the CHANGING type off by default; enabling it animates
                // the parent's size when new content changes the text height.
                contentParent.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }

            onBind(v);
        }

        abstract void onBind(View v);

        /**
         * Scrolls both the content text and its parent back to the top; setContentHtml posts this
         * after setting new text.
         */
        protected void onContentChanged() {
            content.setScrollY(0);
            contentParent.setScrollY(0);
        }

        interface OnUrlClickListener {
            void onClick(View v, String url);
        }

        /**
         * Parses the HTML, then replaces every URLSpan with a ClickableSpan over the same range.
         * The new span draws without underline and passes the span's URL to urlClickListener.
         * Removing the URLSpan keeps the link from running its own open action. With a null
         * listener the links still show but do nothing on tap.
         */
        protected final void setContentHtml(String html, final OnUrlClickListener urlClickListener) {
            CharSequence spanned;
            // FROM_HTML_MODE_LEGACY on API 24 and above keeps the same paragraph handling as the
            // older two-argument fromHtml used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, null);
            } else {
                spanned = Html.fromHtml(html, null, null);
            }
            // Copied into a SpannableStringBuilder so spans can be added and removed in place.
            final SpannableStringBuilder stylishText = new SpannableStringBuilder(spanned);
            URLSpan[] spans = stylishText.getSpans(0, stylishText.length(), URLSpan.class);
            if (spans != null) {
                for (final URLSpan span : spans) {
                    int start = stylishText.getSpanStart(span);
                    int end = stylishText.getSpanEnd(span);
                    stylishText.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (urlClickListener != null) {
                                urlClickListener.onClick(widget, span.getURL());
                            }
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stylishText.removeSpan(span);
                }
            }

            content.setText(stylishText, TextView.BufferType.SPANNABLE);
            content.requestLayout();
            content.invalidate();
            // Posted so the scroll reset runs after the new text has been laid out, not against
            // the old layout.
            content.post(new Runnable() {

                @Override
                public void run() {
                    onContentChanged();
                }
            });
        }
    }
}
