// Stand-in for the Facebook SDK's ShareHashtag.
package com.facebook.share.model;

public final class ShareHashtag {
    public static class Builder {
        public Builder setHashtag(String hashtag) {
            // Ignored here; the real builder keeps the hashtag.
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
