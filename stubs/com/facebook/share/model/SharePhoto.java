package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for Facebook's SharePhoto (com.facebook.android:facebook-share): a photo, as a bitmap or a web address,
 * with a caption.
 */
public final class SharePhoto extends ShareMedia {
    private Bitmap bitmap;
    private Uri imageUrl;
    private String caption;

    private SharePhoto() {
    }

    /** Builds a photo. */
    public static final class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            photo.imageUrl = imageUrl;
            return this;
        }

        public Builder setCaption(String caption) {
            photo.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
