package com.elvator.imagepicker;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Headless fragment that asks for permissions and starts the pickers on ImagePicker's behalf, and
 * hands their results back to it.
 */
public class PermissionFragment extends Fragment {
    /**
     * This field is not saved with the fragment. After the system re-creates the fragment it stays
     * null until set again, and any results that arrive in the meantime are dropped.
     */
    private ImagePicker imagePicker;

    public void setImagePicker(ImagePicker imagePicker) {
        this.imagePicker = imagePicker;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
