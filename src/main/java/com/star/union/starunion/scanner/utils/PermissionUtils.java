package com.star.union.starunion.scanner.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.star.union.network.plugin.interfaces.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera permission for the scanner. The request is made on the caller's activity, which hands the
 * result back through {@link #onRequestPermissionsResultV1}.
 */
public class PermissionUtils {
    /**
     * Results that carry any other request code are ignored.
     */
    private static final int REQUEST_CAMERA = 0x5143;
    /**
     * Holds one listener only. A second request before the first result replaces it, and the first
     * listener then gets no answer.
     */
    private static CheckRequestPermissionsListener pendingListener;

    public static void rqCameraPermission(Activity activity, CheckRequestPermissionsListener listener) {
        String[] permissions = {Manifest.permission.CAMERA};
        // Below M the permission is granted at install, so the listener is answered at once on the
        // calling thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            listener.onAllPermissionOk(permissions);
            return;
        }
        pendingListener = listener;
        activity.requestPermissions(permissions, REQUEST_CAMERA);
    }

    public static void onRequestPermissionsResultV1(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA || pendingListener == null) {
            return;
        }
        CheckRequestPermissionsListener listener = pendingListener;
        // Cleared before the callback, so a repeated result with the same code reaches no one.
        pendingListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request comes back with no results: the camera was not granted.
        if (permissions.length == 0) {
            denied.add(Manifest.permission.CAMERA);
        }
        if (denied.isEmpty()) {
            listener.onAllPermissionOk(permissions);
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]));
        }
    }
}
