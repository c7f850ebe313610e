// Stand-in for Firebase Installations: an installation id made once per install and kept in SharedPreferences.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.security.SecureRandom;

public class FirebaseInstallations {
  private static final String PREFS = "firebase_installations_standin";
  private static FirebaseInstallations instance;

  private FirebaseInstallations() {}

  public static synchronized FirebaseInstallations getInstance() {
    if (instance == null) {
      instance = new FirebaseInstallations();
    }
    return instance;
  }

  /** The id of this install in {@code context}'s app, made on the first call and kept from then on. */
  public static synchronized String id(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String id = prefs.getString("fid", null);
    if (id == null) {
      id = randomId(16);
      prefs.edit().putString("fid", id).commit();
    }
    return id;
  }

  /** {@code bytes} random bytes as URL-safe Base64 without padding. */
  public static String randomId(int bytes) {
    byte[] raw = new byte[bytes];
    new SecureRandom().nextBytes(raw);
    return Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
