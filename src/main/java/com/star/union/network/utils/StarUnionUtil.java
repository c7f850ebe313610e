package com.star.union.network.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

public class StarUnionUtil {
    private static final String PREFS = "star_union_sdk";

    /**
     * The Wi-Fi hardware address; the platform's placeholder where the device hides it.
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Only wlan0 is read. Its hardware address can be null, and the loop then keeps
                // looking.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Colon-separated lowercase hex. For example the bytes 0x0a and (byte) 0xff
                    // give "0a:ff"; %02x prints a negative byte as its two unsigned digits.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when there is no wlan0 or enumeration fails.
        return "02:00:00:00:00:00";
    }

    public static String md5(String text) {
        try {
            // Gives 32 lowercase hex characters. A null text or a missing MD5 algorithm ends in
            // the catch and gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "" when the key was never saved.
     */
    public static String getDataFromSharedPreferences(Context context, String key) {
        // Both methods use the one private file PREFS. A read right after an apply() already sees
        // the value in memory.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveDataToSharedPreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
