package com.star.union.starunion.scanner.utils;

import android.util.Base64;

import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.network.ElvaTorSDK;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the scanned QR text into the scan number. The text is Base64 of AES (ECB, PKCS#5
 * padding) ciphertext; the key is the application meta-data {@link #KEY_META_DATA}.
 */
public class AESUtil {
    private static final String KEY_META_DATA = "com.elvator.sdk.qr_aes_key";

    public static String aesDecrypt(String content) throws Exception {
        if (content == null || content.isEmpty()) {
            // Null or empty text gives null rather than an exception.
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must number 16, 24 or 32; any other length makes init throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key().getBytes(StandardCharsets.UTF_8), "AES"));
        // Bad Base64, bad padding or a wrong key all reach the caller as exceptions.
        byte[] plain = cipher.doFinal(Base64.decode(content.trim(), Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String key() {
        String key = ElvaTorUtil.readMetaDataFromApplication(ElvaTorSDK.getInstance().getApplication(), KEY_META_DATA);
        // An empty meta-data value counts as missing.
        if (key.isEmpty()) {
            throw new IllegalStateException("missing meta-data " + KEY_META_DATA);
        }
        return key;
    }
}
