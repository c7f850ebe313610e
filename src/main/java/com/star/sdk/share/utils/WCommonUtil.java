package com.star.sdk.share.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 分享模块通用工具
 */
public class WCommonUtil {

    /**
     * Only a missing package gives false. On Android 11 and later, package visibility can also
     * hide an installed app.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
