// Stand-in for Facebook Share SDK: one photo of a share.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {

    public static final class Builder {
        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
