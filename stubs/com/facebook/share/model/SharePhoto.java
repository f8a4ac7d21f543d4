// Stand-in for Facebook Share SDK: one photo of a share.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
    /**
     * Keeps only the URL; the SDK's photo also carries a bitmap and a caption.
     */
    private final Uri imageUrl;

    private SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return String.valueOf(imageUrl);
    }

    public static final class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl);
        }
    }
}
