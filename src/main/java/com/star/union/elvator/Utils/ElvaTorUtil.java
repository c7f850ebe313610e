package com.star.union.elvator.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.security.SecureRandom;

/**
 * 通用工具：类是否存在、SharedPreferences 读写、application meta-data 读取
 */
public class ElvaTorUtil {
    private static final String SP_NAME = "elvator_sdk";
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Loading runs the class's static initializers. A class that exists but fails to link also
     * gives false.
     */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveDataToSharedPreferences(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getDataFromSharedPreferences(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return sp(context).getString(key, "");
    }

    public static void removeToSharedPreferences(Context context, String key) {
        // apply removes the key from memory at once and writes to disk later.
        sp(context).edit().remove(key).apply();
    }

    public static String readMetaDataFromApplication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A non-string value comes back as its String.valueOf text. A missing bundle or key
            // gives an empty string.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Each character is drawn uniformly from 62 letters and digits. Length 0 gives an empty
     * string, and a negative length throws.
     */
    public static String random(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
