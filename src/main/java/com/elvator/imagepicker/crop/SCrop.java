package com.elvator.imagepicker.crop;

import android.app.Activity;
import android.net.Uri;

import com.elvator.imagepicker.ImagePicker;

/**
 * Starts the crop screen for a picked image with the callback's crop settings.
 */
public class SCrop {

    public static void startCrop(Activity activity, Uri uri, ImagePicker.Callback callback) {
        // The callback hears of the picked image first, then gets the builder to set the crop
        // options.
        callback.onPickImage(uri);
        CropImage.ActivityBuilder builder = CropImage.activity(uri);
        callback.cropConfig(builder);
        builder.start(activity);
    }
}
