// Stand-in for the Facebook SDK's ShareContent: what every kind of share carries (the hashtag).
package com.facebook.share.model;

public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    protected ShareContent(Builder<?, ?> builder) {
        this.shareHashtag = builder.shareHashtag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{hashtag=" + shareHashtag + "}";
    }

    public abstract static class Builder<P extends ShareContent, E extends Builder<P, E>> {
        private ShareHashtag shareHashtag;

        @SuppressWarnings("unchecked")
        public E setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return (E) this;
        }

        public abstract P build();
    }
}
