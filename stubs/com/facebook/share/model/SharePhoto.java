// Stand-in for the Facebook SDK's SharePhoto: a photo given as a bitmap or a file/URL.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto extends ShareMedia {
    public static final class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            // Ignored here, as is setImageUrl; the real builder keeps both.
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
