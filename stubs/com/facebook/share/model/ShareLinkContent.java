package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link share content (outside SDK).
 */
public class ShareLinkContent {
    public final String title;
    public final Uri contentUrl;
    public final String description;
    public final Uri imageUrl;

    ShareLinkContent(Builder b) {
        title = b.title;
        contentUrl = b.contentUrl;
        description = b.description;
        imageUrl = b.imageUrl;
    }

    public static class Builder {
        String title;
        Uri contentUrl;
        String description;
        Uri imageUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
