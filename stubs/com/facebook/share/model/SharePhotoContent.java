// Stand-in for the Facebook SDK's SharePhotoContent.
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {
    public static final class Builder extends ShareContent.Builder<SharePhotoContent, Builder> {
        public Builder addPhoto(SharePhoto photo) {
            // Ignored here; the real builder keeps the photo.
            return this;
        }

        @Override
        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
