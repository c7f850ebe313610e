package com.elvator.imagepicker.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.star.union.elvator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the picked image with the crop window; "done" saves the cropped part as a
 * JPEG and returns its file URI, "cancel" returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    /**
     * Target for the longest side when decoding, to bound the bitmap's memory.
     */
    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_crop_image_activity);
        cropImageView = findViewById(R.id.star_crop_image_view);
        findViewById(R.id.star_crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.star_crop_done).setOnClickListener(v -> saveCrop());
        Intent intent = getIntent();
        try {
            Bitmap bitmap = decode(intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
            cropImageView.setImage(bitmap, intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0),
                    intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                    intent.getBooleanExtra(CropImage.EXTRA_MULTI_TOUCH, false));
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /** Reads the image, sampled down so that neither side is much over MAX_SIDE. */
    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("no image to crop");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. The stream is opened again for the real decode
        // because the first one has been consumed.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size only while the halved side would still be at least 2048. For
        // 6000 px: 6000/2 = 3000 passes, so the size becomes 2; 6000/4 = 1500 fails, so the image
        // decodes at 3000.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        return bitmap;
    }

    private void saveCrop() {
        Intent intent = getIntent();
        try {
            Bitmap cropped = cropImageView.getCroppedImage(intent.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0),
                    intent.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0));
            // getExternalCacheDir() can return null; the internal cache is used then.
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                    throw new IOException("could not write " + out);
                }
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        // The exception travels as a Serializable extra, and CropImage.getActivityResult reads it
        // back.
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }
}
