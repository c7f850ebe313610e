// Stand-in for the TikTok Business SDK's TTBaseEvent: an event name and its properties.
package com.tiktok.appevents.base;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TTBaseEvent {
  private final String eventName;
  private final Map<String, Object> properties;

  protected TTBaseEvent(String eventName, Map<String, Object> properties) {
    this.eventName = eventName;
    this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
  }

  public static Builder newBuilder(String eventName) {
    return new Builder(eventName);
  }

  public String getEventName() {
    return eventName;
  }

  public Map<String, Object> getProperties() {
    return properties;
  }

  @Override
  public String toString() {
    return eventName + properties;
  }

  public static class Builder {
    private final String eventName;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected Builder(String eventName) {
      if (eventName == null || eventName.isEmpty()) {
        throw new IllegalArgumentException("event name is empty");
      }
      this.eventName = eventName;
    }

    public Builder addProperty(String key, Object value) {
      properties.put(key, value);
      return this;
    }

    public TTBaseEvent build() {
      return new TTBaseEvent(eventName, properties);
    }
  }
}
