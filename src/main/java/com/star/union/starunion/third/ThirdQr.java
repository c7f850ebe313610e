/*
 * Starts a QR scan: openScanCode() saves the game, account and role details into public static
 * fields and opens the permission screen, and toScanCodePage() asks for camera permission before
 * starting the scanner. Each openScanCode() call overwrites the values from the previous one. On
 * denial, the activity passed in is closed either at once or after a dialog pointing to the app's
 * settings.
 */
package com.star.union.starunion.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.star.union.network.plugin.interfaces.CheckRequestPermissionsListener;
import com.star.union.starunion.R;
import com.star.union.starunion.scanner.app.ApplyPermissionActivity;
import com.star.union.starunion.scanner.app.QRScannerActivity;
import com.star.union.starunion.scanner.utils.PermissionUtils;

public class ThirdQr {
    /**
     * Public static fields, so one scan's values are shared across the whole process until the
     * next openScanCode() call.
     */
    public static int appId;
    public static int gameId;
    public static String gameAccountId;
    public static String nickName;
    public static String roleId;

    public static void openScanCode(Activity activity, int appId, int gameId, String gameAccountId, String nickName, String roleId) {
        ThirdQr.appId = appId;
        ThirdQr.gameId = gameId;
        ThirdQr.gameAccountId = gameAccountId;
        ThirdQr.nickName = nickName;
        ThirdQr.roleId = roleId;
        ApplyPermissionActivity.start(activity);
    }

    public static void toScanCodePage(Activity activity) {
        PermissionUtils.rqCameraPermission(activity, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(String[] allPermissions) {
                // On grant, the given activity is finished and the scanner is started from it, so
                // that activity closes as the scanner opens.
                activity.finish();
                QRScannerActivity.start(activity);
            }
            @Override
            public void onPermissionDenied(final String[] deniedPermissions) {
                //用户拒绝权限申请，关闭页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //无法再弹出权限申请时，引导用户去设置页开启权限
                    if (!activity.shouldShowRequestPermissionRationale(deniedPermissions[0])){
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.star_lackOfAuthority))
                                .setMessage(activity.getString(R.string.star_scanningMustUseCameraPermissions))
                                .setPositiveButton(activity.getString(R.string.star_goToSettings), (dialog1, which) -> {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                })
                                .setNegativeButton(activity.getString(R.string.star_cancel), null)
                                .setCancelable(true)
                                .create();
                        dialog.setOnDismissListener(dialog12 -> activity.finish());
                        // Touching outside does not close the dialog, but back still cancels it
                        // because setCancelable(true) is set.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        });
    }
}
