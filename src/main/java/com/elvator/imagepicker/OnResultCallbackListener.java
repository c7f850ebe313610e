package com.elvator.imagepicker;

import android.net.Uri;

/**
 * ImagePicker's result: the cropped image as Base64 and its URI, a cancel, or a refused permission.
 */
public interface OnResultCallbackListener {
    void onResult(String base64, Uri uri);

    void onCancel(String msg);

    /**
     * requestType is the refused request's type, and SampleHeadActivity passes it on to its
     * listener unchanged.
     */
    void onRefuse(int requestType, String msg);
}
