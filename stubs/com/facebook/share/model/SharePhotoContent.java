// Stand-in for Facebook Share SDK: the photo content of a share.
package com.facebook.share.model;

import java.util.List;

public final class SharePhotoContent {

    public static final class Builder {
        public Builder addPhotos(List<SharePhoto> photos) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
