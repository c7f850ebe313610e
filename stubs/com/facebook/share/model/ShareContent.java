// Stand-in for the Facebook SDK's ShareContent: what every kind of share is (the stand-in share screen reads none of it).
package com.facebook.share.model;

public abstract class ShareContent {
    public abstract static class Builder<P extends ShareContent, E extends Builder<P, E>> {
        @SuppressWarnings("unchecked")
        public E setShareHashtag(ShareHashtag shareHashtag) {
            // Ignored in this stub; the real builder keeps the hashtag.
            return (E) this;
        }

        public abstract P build();
    }
}
