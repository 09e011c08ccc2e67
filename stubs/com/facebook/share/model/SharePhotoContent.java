package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's photo share content (outside SDK). No dialog here shows it, so
 * the builder keeps none of what it is given.
 */
public class SharePhotoContent {
    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
