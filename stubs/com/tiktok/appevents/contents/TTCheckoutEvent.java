// Stand-in for the TikTok Business SDK's TTCheckoutEvent: a "Checkout" event with description, content id and currency.
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

public class TTCheckoutEvent extends TTBaseEvent {
  TTCheckoutEvent(Map<String, Object> properties) {
    super("Checkout", properties);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Builder setDescription(String description) {
      properties.put("description", description);
      return this;
    }

    public Builder setContentId(String contentId) {
      properties.put("content_id", contentId);
      return this;
    }

    public Builder setCurrency(TTContentsEventConstants.Currency currency) {
      properties.put("currency", currency.name());
      return this;
    }

    public Builder addProperty(String key, Object value) {
      properties.put(key, value);
      return this;
    }

    public TTCheckoutEvent build() {
      return new TTCheckoutEvent(properties);
    }
  }
}
