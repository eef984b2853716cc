package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Facebook's ShareContent (com.facebook.android:facebook-share): what a share posts, with its link
 * and hashtag.
 */
public abstract class ShareContent {
    Uri contentUrl;
    ShareHashtag shareHashtag;

    /** Builds content of type C; B is the builder's own type. */
    public abstract static class Builder<C extends ShareContent, B extends Builder<C, B>> {
        protected final C content;

        protected Builder(C content) {
            this.content = content;
        }

        @SuppressWarnings("unchecked")
        public B setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setShareHashtag(ShareHashtag shareHashtag) {
            content.shareHashtag = shareHashtag;
            return (B) this;
        }

        public C build() {
            return content;
        }
    }
}
