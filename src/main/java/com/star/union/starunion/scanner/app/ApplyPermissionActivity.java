/*
 * Opens the scan page through ThirdQr as soon as this activity is created, and passes any
 * runtime-permission result it receives on to PermissionUtils.onRequestPermissionsResultV1, so
 * that permission requests made against this activity are answered there.
 */
package com.star.union.starunion.scanner.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.star.union.starunion.scanner.utils.PermissionUtils;
import com.star.union.starunion.third.ThirdQr;

/**
 * @描述: 拉起扫码页面，并将权限申请结果转交给 PermissionUtils
 */
public class ApplyPermissionActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ApplyPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdQr.toScanCodePage(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding after super is the only route by which PermissionUtils sees the outcome. If
        // this line were removed, a request made against this activity would never be answered.
        PermissionUtils.onRequestPermissionsResultV1(requestCode, permissions, grantResults);
    }
}
