package com.elvator.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Transparent host for choosing a head image: picks from the album (type 1) or takes a photo
 * (type 2) through ImagePicker, has it cropped to width x height, tells the listener and closes.
 */
public class SampleHeadActivity extends AppCompatActivity {
    /**
     * Static so that the listener set in start() is reachable from the new activity instance.
     * done() clears it, so each listener gets at most one callback.
     */
    private static OnResultListener resultListener;

    private ImagePicker imagePicker;

    public static void start(Activity activity, int width, int height, int type, OnResultListener listener) {
        // Only one pick runs at a time; a new start replaces the listener of an earlier one.
        resultListener = listener;
        Intent intent = new Intent(activity, SampleHeadActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width and height default to 150 pixels when the extras are missing.
        int width = getIntent().getIntExtra("width", 150);
        int height = getIntent().getIntExtra("height", 150);
        imagePicker = new ImagePicker(this, width, height, new OnResultCallbackListener() {
            @Override
            public void onResult(String base64, Uri uri) {
                OnResultListener listener = done();
                if (listener != null) {
                    listener.onResult(base64, uri);
                }
            }

            @Override
            public void onCancel(String msg) {
                OnResultListener listener = done();
                if (listener != null) {
                    listener.onCancel(msg);
                }
            }

            @Override
            public void onRefuse(int requestType, String msg) {
                OnResultListener listener = done();
                if (listener != null) {
                    listener.onRefuse(requestType, msg);
                }
            }
        });
        // ImagePicker adds its fragment with an asynchronous commit; it has to be attached before
        // it can ask for permissions or open a picker.
        getSupportFragmentManager().executePendingTransactions();
        // A re-created activity keeps waiting for the result of the picker it already opened.
        if (savedInstanceState != null) {
            return;
        }
        // Any type other than 2, including a missing extra, opens the album.
        if (getIntent().getIntExtra("type", 1) == 2) {
            imagePicker.captureImage();
        } else {
            imagePicker.pickFromGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album and camera results reach ImagePicker through its fragment; the crop screen is
        // started on this activity, so its result is handed on here.
        if (requestCode == ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands out the listener once, clears it and finishes the activity. A later callback finds
     * null, so nothing more reaches the caller.
     */
    private OnResultListener done() {
        OnResultListener listener = resultListener;
        resultListener = null;
        finish();
        return listener;
    }
}
