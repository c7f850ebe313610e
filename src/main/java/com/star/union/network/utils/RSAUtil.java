package com.star.union.network.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.star.union.network.ElvaTorSDK;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs request bodies. The PKCS#8 private key (Base64) is read from the manifest meta-data
 * {@link #META_KEY}; the server holds the public half.
 */
public class RSAUtil {
    public static final String META_KEY = "com.elvator.sdk.rsa_private_key";
    private static PrivateKey privateKey;

    /**
     * Returns the request JSON with a first field "sign": Base64 of SHA256withRSA over the JSON as
     * given. For example {"a":1} becomes {"sign":"...","a":1}.
     */
    public static String buildSign(String json) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(getPrivateKey());
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            // Inserts the field just after the opening brace, so json must be an object. For
            // example "{}" gives rest "}", which needs no comma. The signature covers json as
            // passed, not the returned string.
            String rest = json.trim().substring(1).trim();
            return "{\"sign\":\"" + sign + "\"" + (rest.equals("}") ? "" : ",") + rest;
        } catch (Exception e) {
            Logger.e("sign failed: " + e.getMessage());
            // On any failure, including a null json or a missing key, the body goes out without a
            // sign field.
            return json;
        }
    }

    /**
     * Synchronized so concurrent first calls parse the key once. A failed load leaves privateKey
     * null and is tried again on the next call.
     */
    private static synchronized PrivateKey getPrivateKey() throws Exception {
        if (privateKey == null) {
            Context context = ElvaTorSDK.getInstance().getApplication();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString(META_KEY);
            if (key == null) {
                throw new IllegalStateException("missing meta-data " + META_KEY);
            }
            // DEFAULT also accepts a value that has line breaks in it.
            byte[] der = Base64.decode(key, Base64.DEFAULT);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return privateKey;
    }
}
