// Stand-in for the Facebook SDK's ShareVideoContent.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    public static final class Builder extends ShareContent.Builder<ShareVideoContent, Builder> {
        public Builder setVideo(ShareVideo video) {
            // Ignored here; the real builder keeps the video.
            return this;
        }

        @Override
        public ShareVideoContent build() {
            return new ShareVideoContent();
        }
    }
}
