package com.elvator.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.elvator.imagepicker.crop.CropImageActivity;
import com.star.union.elvator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleHeadActivityTest {
    private final List<String> told = new ArrayList<>();
    private Uri resultUri;

    private final OnResultListener listener = new OnResultListener() {
        @Override
        public void onResult(String path, Uri uri) {
            told.add("result");
            told.add(path);
            resultUri = uri;
        }

        @Override
        public void onCancel(String msg) {
            told.add("cancel " + msg);
        }

        @Override
        public void onRefuse(int code, String msg) {
            told.add("refuse " + code);
        }
    };

    private SampleHeadActivity startHead(int type) {
        Activity game = Robolectric.setupActivity(Activity.class);
        SampleHeadActivity.start(game, 100, 100, type, listener);
        Intent start = shadowOf(game).getNextStartedActivity();
        SampleHeadActivity head = Robolectric.buildActivity(SampleHeadActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return head;
    }

    /** A 400x300 picture, left half red, right half blue. */
    private static void writePicture(OutputStream out) throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Canvas canvas = new Canvas(picture);
        canvas.clipRect(200, 0, 400, 300);
        canvas.drawColor(Color.BLUE);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The picker returns; the crop screen crops; the listener gets the 100x100 middle square. */
    private void cropAndCheck(SampleHeadActivity head, ShadowActivity.IntentForResult pick, Intent data) {
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.star_crop_done).performClick();
        shadowOf(head).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertEquals("result", told.get(0));
        byte[] jpeg = Base64.decode(told.get(1), Base64.DEFAULT);
        Bitmap square = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertTrue(Color.red(square.getPixel(10, 50)) > 200 && Color.blue(square.getPixel(10, 50)) < 60);
        assertTrue(Color.blue(square.getPixel(90, 50)) > 200 && Color.red(square.getPixel(90, 50)) < 60);
        assertTrue(new File(resultUri.getPath()).isFile());
        assertTrue(head.isFinishing());
    }

    /** Job 19: an album picture is cropped square, saved and reported. */
    @Test
    public void albumPictureIsCroppedSavedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File source = new File(app.getFilesDir(), "gallery.png");
        writePicture(new FileOutputStream(source));

        SampleHeadActivity head = startHead(1);
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        cropAndCheck(head, pick, new Intent().setData(Uri.fromFile(source)));
    }

    /**
     * The camera gets its output URI from the app's FileProvider (manifest entry and paths). Reading
     * it back under Robolectric needs --add-opens java.base/java.io, so the crop is not run here.
     */
    @Test
    public void cameraWritesThroughFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SampleHeadActivity head = startHead(2);
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".fileprovider", photo.getAuthority());
    }

    /** A refused album permission reaches ImagePicker through its fragment and closes the page. */
    @Test
    public void refusedPermissionIsReported() {
        SampleHeadActivity head = startHead(1);
        ShadowActivity.PermissionsRequest request = shadowOf(head).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        head.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("refuse 1"), told);
        assertTrue(head.isFinishing());
    }
}
