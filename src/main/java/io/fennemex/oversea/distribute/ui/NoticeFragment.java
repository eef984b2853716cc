/*
 * Shows a list of notices one at a time in a tips dialog with previous and next buttons, and
 * limits the height of the content area. show() attaches an anonymous binder whose index field
 * tracks the current notice. onBind resets the index to 0 and wires the buttons, and each move
 * redraws the title, the HTML content and the button labels. Pressing next on the last notice
 * dismisses the dialog and reports completion with 1. The content height is recomputed from the
 * laid-out lines when the content changes, when the configuration changes and when the fragment
 * resumes.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.fennemex.oversea.distribute.data.NoticeTO;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;

import java.util.List;

public class NoticeFragment extends AbstractTipsFragment {
    /**
     * notices must hold at least one entry, because the first one is read as soon as the binder
     * binds. completeListener may be null.
     */
    public static NoticeFragment show(Activity activity, final List<NoticeTO> notices, final OnCompleteListener completeListener) {
        Bundle arguments = new Bundle();
        arguments.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_tips_layout);
        NoticeFragment fragment = show(activity, NoticeFragment.class, arguments);
        if (fragment == null) {
            return null;
        }
        fragment.setViewBinder(new TipsLayoutViewBinder() {
            int index = 0;

            private void showCurrentNotice() {
                String nextText = StringResUtil.get("tips_next");
                String confirmText = StringResUtil.get("tips_confirm");
                String prevText = StringResUtil.get("tips_prev");
                // index stays between 0 and size - 1 because the prev and next handlers check the
                // bounds before moving it.
                NoticeTO notice = notices.get(index);

                title.setText(notice.getTitle());
                setContentHtml(notice.getContent(), new OnUrlClickListener() {
                    @Override
                    public void onClick(View view, String url) {

                        // Links inside the notice's HTML open in the in-app web fragment.
                        CommonWebFragment.show(activity, url);
                    }
                });

                // With three notices, index 0 hides prev and labels next with the "next" text.
                // Index 1 shows both buttons, and index 2 labels next with the confirm text. A
                // single notice hides prev and shows confirm.
                if (notices.size() == 1) {
                    prev.setVisibility(View.GONE);
                    next.setText(confirmText);
                } else {
                    prev.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                    prev.setText(prevText);
                    next.setText(index == notices.size() - 1 ? confirmText : nextText);
                }
            }

            @Override
            public void onBind(View layout) {
                remark.setVisibility(View.GONE);

                prev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (index <= 0) {
                            return;
                        }
                        index--;
                        showCurrentNotice();
                    }
                });
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the last notice, next closes the dialog instead of advancing and then
                        // reports 1.
                        if (index >= notices.size() - 1) {
                            fragment.dismiss();
                            if (completeListener != null) {
                                completeListener.onComplete(1);
                            }
                            return;
                        }
                        index++;
                        showCurrentNotice();
                    }
                });

                index = 0;
                showCurrentNotice();
            }

            @Override
            protected void onContentChanged() {
                super.onContentChanged();
                // Forwards to the fragment so the height is recalculated once new content has been
                // set.
                fragment.onContentChanged();
            }
        });
        return fragment;
    }

    private void onContentChanged() {
        Configuration conf = context.getResources().getConfiguration();
        updateMaxLines(conf);
    }

    private void updateMaxLines(Configuration newConfig) {
        TextView content = (TextView) contentView.findViewById(Resource.id.dg_tips_content);

        int maxLines = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 15 : 10;
        ViewGroup contentParent = (ViewGroup) content.getParent();

        // Before the text is laid out, getLineCount() returns 0, which sets the height to the padding until
        // a later call.
        int lineCount = content.getLineCount();
        int useLineCount = Math.min(lineCount, maxLines);
        // The laid-out height of those lines (font padding included) and the content's padding: for example,
        // 20 lines of 40 px in landscape with 8 px padding give 10 * 40 + 16 = 416 px, applied to the parent.
        int targetHeight = useLineCount == 0 ? 0 : content.getLayout().getLineTop(useLineCount);
        targetHeight += content.getPaddingTop() + content.getPaddingBottom();
        ViewGroup.LayoutParams lp = contentParent.getLayoutParams();
        lp.height = targetHeight;
        contentParent.requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMaxLines(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the configuration again on resume so the line limit matches the current
        // orientation whenever the fragment comes back.
        Configuration conf = getActivity().getResources().getConfiguration();
        updateMaxLines(conf);
    }
}
