package com.facebook.share.model;

/**
 * Stand-in for Facebook's ShareMedia (com.facebook.android:facebook-share): a photo or a video to share.
 */
public abstract class ShareMedia {
}
