package com.elvator.imagepicker.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvator.imagepicker.ImagePicker;

/**
 * Launcher and result of the crop screen ({@link CropImageActivity}).
 */
public final class CropImage {
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_MULTI_TOUCH = "crop_multi_touch";
    static final String EXTRA_REQUESTED_WIDTH = "crop_requested_width";
    static final String EXTRA_REQUESTED_HEIGHT = "crop_requested_height";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_ERROR = "crop_error";
    /** Result code of a crop that failed; the Intent carries the error. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result the crop screen returned, or null when there is no result Intent. */
    public static ActivityResult getActivityResult(Intent data) {
        // A cancel on the crop screen sets no result Intent, so it arrives here as null rather
        // than as an ActivityResult.
        if (data == null) {
            return null;
        }
        // The error extra is the Exception put by CropImageActivity.finishWithError. On success it
        // is absent, and the URI comes from getData().
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private boolean multiTouch;
        private int requestedWidth;
        private int requestedHeight;
        private int aspectX;
        private int aspectY;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouch) {
            this.multiTouch = multiTouch;
            return this;
        }

        /** The window is a rectangle, the one shape there is. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        /** Size of the saved image in pixels; 0 keeps the cropped size. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        /** Fixed aspect ratio of the crop window; 0 leaves it free. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            this.aspectX = x;
            this.aspectY = y;
            return this;
        }

        /**
         * Values that were never set go out as 0, which the crop screen reads as a free aspect
         * ratio and an unscaled output.
         */
        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_MULTI_TOUCH, multiTouch);
            intent.putExtra(EXTRA_REQUESTED_WIDTH, requestedWidth);
            intent.putExtra(EXTRA_REQUESTED_HEIGHT, requestedHeight);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return intent;
        }

        /** Opens the crop screen; its result comes back under ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            // The result reaches this activity's onActivityResult, not ImagePicker's fragment, so
            // the host has to forward it, as SampleHeadActivity does.
            activity.startActivityForResult(getIntent(activity), ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }
    }
}
