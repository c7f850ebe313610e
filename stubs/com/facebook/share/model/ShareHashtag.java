// Stand-in for the Facebook SDK's ShareHashtag.
package com.facebook.share.model;

public final class ShareHashtag {
    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(hashtag);
    }
}
