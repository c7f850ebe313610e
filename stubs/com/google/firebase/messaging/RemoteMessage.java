// Stand-in for Firebase Cloud Messaging's RemoteMessage: a pushed message's id, data and optional notification.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
  private final String messageId;
  private final Map<String, String> data;
  private final Notification notification;

  /** A message as a run hands it in; {@code clickAction} null means a data-only message (no notification). */
  public RemoteMessage(String messageId, Map<String, String> data, String clickAction) {
    this.messageId = messageId;
    this.data = Collections.unmodifiableMap(data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data));
    this.notification = clickAction == null ? null : new Notification(clickAction);
  }

  public Map<String, String> getData() {
    return data;
  }

  public String getMessageId() {
    return messageId;
  }

  public Notification getNotification() {
    return notification;
  }

  public static class Notification {
    private final String clickAction;

    Notification(String clickAction) {
      this.clickAction = clickAction;
    }

    public String getClickAction() {
      return clickAction;
    }
  }
}
