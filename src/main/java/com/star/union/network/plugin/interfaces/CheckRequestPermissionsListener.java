package com.star.union.network.plugin.interfaces;

public interface CheckRequestPermissionsListener {

    void onAllPermissionOk(String[] allPermissions);

    void onPermissionDenied(String[] deniedPermissions);
}
