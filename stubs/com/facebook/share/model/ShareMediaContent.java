/*
 * Collects the media of a share, in the order the builder adds them.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's ShareMediaContent (com.facebook.android:facebook-share): photos and videos.
 */
public final class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media = new ArrayList<>();

    private ShareMediaContent() {
    }

    /** Builds media content. */
    public static final class Builder extends ShareContent.Builder<ShareMediaContent, Builder> {
        public Builder() {
            super(new ShareMediaContent());
        }

        public Builder addMedium(ShareMedia medium) {
            content.media.add(medium);
            return this;
        }
    }
}
