/*
 * Builds and shows a consent dialog whose remark text links to an agreement page and a policy
 * page. Callers fill a Config through its Builder. showPrivacyDialog then colours the remark and
 * adds a lang query parameter from the default locale to each URL that lacks one. It turns the
 * first occurrence of each link text into an underlined blue clickable span that opens the page in
 * the in-app web fragment, and passes everything to CommonTipsFragment. The dialog's result
 * decides whether the agree or the refuse action runs.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import io.fennemex.oversea.distribute.util.Resource;

import java.util.Locale;

public class PrivacyDialogHelper {
    /**
     * The class has only static helpers, and the private constructor prevents instances.
     */
    private PrivacyDialogHelper() {}

    /**
     * An immutable set of dialog texts and URLs; any value not given to the Builder stays null.
     * Only Builder.build() can create one, since the constructor is private.
     */
    public static class Config {
        final private String title, content, remark;
        final private String agreement, policy;
        final private String agreementUrl, policyUrl;
        final private String cancelText, confirmText;

        private Config(Builder builder) {
            title = builder.title;
            content = builder.content;
            remark = builder.remark;
            agreement = builder.agreement;
            policy = builder.policy;
            agreementUrl = builder.agreementUrl;
            policyUrl = builder.policyUrl;
            cancelText = builder.cancelText;
            confirmText = builder.confirmText;
        }

        /**
         * Each setter stores one value and returns the same builder so calls can be chained.
         * Calling a setter twice keeps the last value.
         */
        public static final class Builder {
            private String title;
            private String content;
            private String remark;
            private String agreement;
            private String policy;
            private String agreementUrl;
            private String policyUrl;
            private String cancelText;
            private String confirmText;

            public Builder() {
            }

            public Builder title(String val) {
                title = val;
                return this;
            }

            public Builder content(String val) {
                content = val;
                return this;
            }

            public Builder remark(String val) {
                remark = val;
                return this;
            }

            public Builder agreement(String val) {
                agreement = val;
                return this;
            }

            public Builder policy(String val) {
                policy = val;
                return this;
            }

            public Builder agreementUrl(String val) {
                agreementUrl = val;
                return this;
            }

            public Builder policyUrl(String val) {
                policyUrl = val;
                return this;
            }

            public Builder cancelText(String val) {
                cancelText = val;
                return this;
            }

            public Builder confirmText(String val) {
                confirmText = val;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }

    private static String appendLanguageParamToUrl(String url) {
        // A null or empty URL becomes an empty string, which is still attached to its link.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri u = Uri.parse(url);
        String lang = u.getQueryParameter("lang");
        // An existing lang parameter is kept as it is; otherwise one is built from the default
        // locale.
        if (TextUtils.isEmpty(lang)) {
            Locale locale = Locale.getDefault();

            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                // Only the part before a hyphen or underscore is kept, and it is then lowercased.
                if (language.contains("-")) {
                    language = language.split("-")[0];
                } else if (language.contains("_")) {
                    language = language.split("_")[0];
                }
                language = language.toLowerCase();
            }

            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                country = country.toUpperCase();
            }
            // A default locale of English in the United States gives lang=en-US. With no country,
            // the value is the language followed by a bare hyphen, such as en-.
            lang = language + "-" + country;
            u = u.buildUpon().appendQueryParameter("lang", lang).build();
        }
        return u.toString();
    }

    /**
     * Only the first occurrence of text in the builder's current contents is linked, and nothing
     * is added if the text is absent. For example, in "Read Terms and Policy" the text "Terms"
     * starts at 5, so the span covers 5 to 10.
     */
    private static void setClickableSpan(final Activity activity, SpannableStringBuilder sb, String text, final String url) {
        int color = activity.getResources().getColor(Resource.color.dg_blue);
        // Copied into a final local so the anonymous span can use it when it draws.
        final int remarkColor = color;
        String content = sb.toString();
        final int indexOfText = content.indexOf(text);
        if (indexOfText != -1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    CommonWebFragment.show(activity, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(remarkColor);
                }
            };
            sb.setSpan(clickableSpan,
                    indexOfText, indexOfText + text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 以文字形式展示隐私政策.
     * @param activity 活动
     * @param config 参数
     * @param agreeAction 同意后执行
     * @param refusedAction 拒绝了执行
     */
    public static void showPrivacyDialog(final Activity activity, final Config config,
                                  final Runnable agreeAction, final Runnable refusedAction) {

        SpannableStringBuilder sbRemark = new SpannableStringBuilder(config.remark);
        int color = activity.getResources().getColor(Resource.color.dg_tips_content);
        // The whole remark gets the tips content colour first, and the link spans are added on top
        // of it afterwards.
        sbRemark.setSpan(new ForegroundColorSpan(color), 0, sbRemark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String agreementUrl = appendLanguageParamToUrl(config.agreementUrl);
        setClickableSpan(activity, sbRemark, config.agreement, agreementUrl);
        String policyUrl = appendLanguageParamToUrl(config.policyUrl);
        setClickableSpan(activity, sbRemark, config.policy, policyUrl);

        String cancelText = config.cancelText;
        String confirmText = config.confirmText;
        CommonTipsFragment.show(activity, config.title, config.content, sbRemark, cancelText, confirmText, new AbstractTipsFragment.OnCompleteListener() {
            @Override
            public void onComplete(int which) {
                // -1 means the user refused, and any other value counts as agreement. Neither
                // action is checked for null, so callers must pass both.
                if (which == -1) {
                    refusedAction.run();
                } else {
                    agreeAction.run();
                }
            }
        });
    }
}
