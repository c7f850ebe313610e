// Stand-in for the Facebook SDK's ShareMediaContent.
package com.facebook.share.model;

public final class ShareMediaContent extends ShareContent {
    public static final class Builder extends ShareContent.Builder<ShareMediaContent, Builder> {
        public Builder addMedium(ShareMedia medium) {
            // Ignored here; the real builder keeps the medium.
            return this;
        }

        @Override
        public ShareMediaContent build() {
            return new ShareMediaContent();
        }
    }
}
