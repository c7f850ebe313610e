// Stand-in for FCM's FirebaseMessagingService: onNewToken/onMessageReceived run when a token is made or handed in.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseMessagingService extends Service {
  /** Created and not yet destroyed instances: they hear about a token made for the first time. */
  static final List<FirebaseMessagingService> LIVE = new CopyOnWriteArrayList<>();

  @Override
  public void onCreate() {
    super.onCreate();
    LIVE.add(this);
  }

  @Override
  public void onDestroy() {
    LIVE.remove(this);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onNewToken(String token) {}

  public void onMessageReceived(RemoteMessage message) {}

  /** Hook for a run or test: delivers a pushed message to {@code service} on the calling thread. */
  public static void handIn(FirebaseMessagingService service, RemoteMessage message) {
    service.onMessageReceived(message);
  }

  /** Hook for a run or test: delivers this install's token (made if need be) to {@code service}. */
  public static void handInToken(FirebaseMessagingService service) {
    service.onNewToken(FirebaseMessaging.token(service.getApplicationContext(), false));
  }
}
