package com.facebook.share.model;

/**
 * Stand-in for Facebook's ShareLinkContent (com.facebook.android:facebook-share): a link with a quote.
 */
public final class ShareLinkContent extends ShareContent {
    private String quote;

    private ShareLinkContent() {
    }

    /** Builds link content. */
    public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        public Builder() {
            super(new ShareLinkContent());
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }
    }
}
