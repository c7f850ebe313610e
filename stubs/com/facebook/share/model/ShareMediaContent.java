// Stand-in for the Facebook SDK's ShareMediaContent: photos and videos in one share (null media are left out).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media;

    private ShareMediaContent(Builder builder) {
        super(builder);
        this.media = new ArrayList<>(builder.media);
    }

    public static final class Builder extends ShareContent.Builder<ShareMediaContent, Builder> {
        private final List<ShareMedia> media = new ArrayList<>();

        public Builder addMedium(ShareMedia medium) {
            if (medium != null) {
                media.add(medium);
            }
            return this;
        }

        @Override
        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}
