// Stand-in for the VK SDK's VKUtils: the SHA-1 fingerprints of a package's signing certificates.
package com.vk.api.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class VKUtils {
    private VKUtils() {
    }

    /** One upper-case hex SHA-1 per signature, or null when the package is unknown. */
    @SuppressWarnings("deprecation")
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures == null ? new Signature[0] : info.signatures;
            String[] fingerprints = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray())) {
                    sb.append(String.format("%02X", b & 0xff));
                }
                fingerprints[i] = sb.toString();
            }
            return fingerprints;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
