package com.elvator.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvator.imagepicker.crop.CropImageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SampleHeadActivityTest {
    /**
     * Records listener calls in order, so a test can compare the whole sequence.
     */
    private final List<String> told = new ArrayList<>();

    private final OnResultListener listener = new OnResultListener() {
        @Override
        public void onResult(String path, Uri uri) {
            told.add("result");
        }

        @Override
        public void onCancel(String msg) {
            told.add("cancel " + msg);
        }

        @Override
        public void onRefuse(int code, String msg) {
            // Only the code is recorded, so assertions do not depend on the message text.
            told.add("refuse " + code);
        }
    };

    private SampleHeadActivity startHead(int type) {
        Activity game = Robolectric.setupActivity(Activity.class);
        // Type 2 leads to the camera and type 1 to the album, as the tests below assert.
        SampleHeadActivity.start(game, 100, 100, type, listener);
        Intent start = shadowOf(game).getNextStartedActivity();
        SampleHeadActivity head = Robolectric.buildActivity(SampleHeadActivity.class, start).setup().get();
        // Runs work posted during setup, such as a permission request, before the test looks at
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return head;
    }

    /**
     * The camera gets its output URI from the app's FileProvider (manifest entry and paths). Reading
     * it back under Robolectric needs --add-opens java.base/java.io, so the crop is not run here.
     */
    @Test
    public void cameraWritesThroughFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // The camera feature and permission are set before startHead(2), so the page goes straight
        // to the capture intent.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SampleHeadActivity head = startHead(2);
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".fileprovider", photo.getAuthority());
    }

    /** The picked image goes to the crop screen, started on the picker's activity. */
    @Test
    public void pickedImageOpensTheCropScreen() {
        // Granted in advance, so the album opens without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SampleHeadActivity head = startHead(1);
        Intent album = shadowOf(head).getNextStartedActivityForResult().intent;
        // Feeds back a picked image the way the album would return it.
        shadowOf(head).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }

    /** A picker built from a game's fragment starts the crop screen on that fragment's activity. */
    @Test
    public void pickerOfAFragmentOpensTheCropScreen() {
        FragmentActivity game = Robolectric.setupActivity(FragmentActivity.class);
        Fragment page = new Fragment();
        game.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        ImagePicker picker = new ImagePicker(page, 100, 100, null);
        // The result is handed straight to the picker; no album screen is started in this test.
        picker.handleActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop is expected on the fragment's host activity, not on some other activity.
        Intent crop = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }

    /** A refused album permission reaches ImagePicker through its fragment and closes the page. */
    @Test
    public void refusedPermissionIsReported() {
        SampleHeadActivity head = startHead(1);
        ShadowActivity.PermissionsRequest request = shadowOf(head).getLastRequestedPermission();
        // Every requested permission comes back denied.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        head.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Lets the posted refusal reach the listener before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one refusal with code 1, and no cancel.
        assertEquals(List.of("refuse 1"), told);
        assertTrue(head.isFinishing());
    }
}
