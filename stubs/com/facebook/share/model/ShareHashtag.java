/*
 * Holds one hashtag string, which the builder sets.
 */
package com.facebook.share.model;

/**
 * Stand-in for Facebook's ShareHashtag (com.facebook.android:facebook-share).
 */
public final class ShareHashtag {
    private String hashtag;

    private ShareHashtag() {
    }

    /** Builds a hashtag. */
    public static final class Builder {
        private final ShareHashtag shareHashtag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            shareHashtag.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return shareHashtag;
        }
    }
}
