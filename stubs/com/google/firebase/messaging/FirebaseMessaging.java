// Stand-in for FCM's FirebaseMessaging: a token made once per install (SharedPreferences); a new one goes to services.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

public class FirebaseMessaging {
  private static final String PREFS = "firebase_messaging_standin";
  private static FirebaseMessaging instance;

  private FirebaseMessaging() {}

  public static synchronized FirebaseMessaging getInstance() {
    if (instance == null) {
      instance = new FirebaseMessaging();
    }
    return instance;
  }

  /** This install's token; fails (as the task's exception) while the default FirebaseApp is not initialised. */
  public Task<String> getToken() {
    TaskCompletionSource<String> source = new TaskCompletionSource<>();
    try {
      source.setResult(token(FirebaseApp.getInstance().getApplicationContext(), true));
    } catch (IllegalStateException e) {
      source.setException(e);
    }
    return source.getTask();
  }

  /** The kept token, made on first use; when {@code tellServices}, a newly made one goes to each live service. */
  static String token(Context context, boolean tellServices) {
    String token;
    boolean made = false;
    synchronized (FirebaseMessaging.class) {
      SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      token = prefs.getString("token", null);
      if (token == null) {
        token = FirebaseInstallations.id(context) + ":" + FirebaseInstallations.randomId(96);
        prefs.edit().putString("token", token).commit();
        made = true;
      }
    }
    if (made && tellServices) {
      for (FirebaseMessagingService service : FirebaseMessagingService.LIVE) {
        service.onNewToken(token);
      }
    }
    return token;
  }
}
