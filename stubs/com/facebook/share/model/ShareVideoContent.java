// Stand-in for the Facebook SDK's ShareVideoContent.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        super(builder);
        this.video = builder.video;
    }

    public static final class Builder extends ShareContent.Builder<ShareVideoContent, Builder> {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        @Override
        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
