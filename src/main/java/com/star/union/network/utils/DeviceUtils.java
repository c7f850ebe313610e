package com.star.union.network.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    /**
     * The Android id, or where the device gives none, an id made once and kept in the SDK's
     * preferences.
     */
    public static String getDeviceId(Context context) {
        // The Android id wins when present; the stored id is used only without it.
        String id = getAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = StarUnionUtil.getDataFromSharedPreferences(context, "deviceId");
        if (TextUtils.isEmpty(id)) {
            // 36 UUID characters less 4 dashes leave 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            // Kept in preferences, so it lasts only as long as the app's data.
            StarUnionUtil.saveDataToSharedPreferences(context, "deviceId", id);
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null: absent ids become "".
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManuf() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceLanguage(Context context) {
        // The first locale of the current configuration; getLocales needs API level 24.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static boolean isSimulator(Context context) {
        // Any single match counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.startsWith("sdk");
    }
}
