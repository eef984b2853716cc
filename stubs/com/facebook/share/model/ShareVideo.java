package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Facebook's ShareVideo (com.facebook.android:facebook-share): a video file of this device.
 */
public final class ShareVideo extends ShareMedia {
    private Uri localUrl;

    private ShareVideo() {
    }

    /** Builds a video. */
    public static final class Builder {
        private final ShareVideo video = new ShareVideo();

        public Builder setLocalUrl(Uri localUrl) {
            video.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return video;
        }
    }
}
