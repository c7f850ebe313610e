package com.elvator.imagepicker;

import android.net.Uri;

/**
 * What SampleHeadActivity tells its caller: the picked and cropped head image, or why there is none.
 */
public interface OnResultListener {
    /** @param path the cropped image as Base64 text (as ImagePicker hands it on), uri its file */
    void onResult(String path, Uri uri);

    /**
     * By the time this is called the host activity has already called finish().
     */
    void onCancel(String msg);

    /** @param code 1 storage/gallery, 2 camera */
    void onRefuse(int code, String msg);
}
