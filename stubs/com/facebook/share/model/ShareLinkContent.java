// Stand-in for the Facebook SDK's ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        public Builder setContentUrl(Uri contentUrl) {
            // Ignored here; the real builder keeps the URL.
            return this;
        }

        @Override
        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
