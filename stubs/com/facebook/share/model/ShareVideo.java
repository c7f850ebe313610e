// Stand-in for the Facebook SDK's ShareVideo: a video given as a local file.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo extends ShareMedia {
    public static final class Builder {
        public Builder setLocalUrl(Uri localUrl) {
            // Ignored here; the real builder keeps the URL.
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo();
        }
    }
}
