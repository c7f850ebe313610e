// Stand-in for the data collector (time sync, event rules, encrypted event upload) that ApiConstant.BASE_URL points at.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Collector {
  /** Secret id (header XH-SECRET-ID) -> secret key of each app the collector knows. */
  public static final Map<String, String> KEYS = new ConcurrentHashMap<>();
  /** Rules served by /system/config ({config_id, event, status, interval, collection_limit}). */
  public static final List<JsonObject> RULES = new CopyOnWriteArrayList<>();
  /** Every decrypted upload item ({uid, data, clickRnk?}) in the order it arrived. */
  public static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();

  private static final Gson GSON = new Gson();

  static { // the key and rules of the stand-ins' data file
    JsonObject data = StandInServer.data("collector").getAsJsonObject();
    KEYS.put(data.get("secret_id").getAsString(), data.get("secret_key").getAsString());
    data.getAsJsonArray("rules").forEach(rule -> RULES.add(rule.getAsJsonObject()));
  }

  private Collector() {}

  public static void install(StandInServer s) {
    s.route("system/sync_time", r -> StandInServer.Reply.json("{\"code\":20000,\"milli\":" + System.currentTimeMillis()
        + ",\"ip_info\":{\"ip\":\"127.0.0.1\",\"country_code\":\"ZZ\"}}"));
    s.route("system/config", r -> {
      JsonObject req = GSON.fromJson(r.text(), JsonObject.class);
      if (req == null || !req.has("secret_id") || !KEYS.containsKey(req.get("secret_id").getAsString())) {
        return StandInServer.Reply.json("{\"code\":40001,\"msg\":\"unknown secret_id\"}");
      }
      JsonObject data = new JsonObject();
      data.add("rules", GSON.toJsonTree(RULES));
      JsonObject reply = new JsonObject();
      reply.addProperty("code", 20000);
      reply.add("data", data);
      return StandInServer.Reply.json(reply.toString());
    });
    s.route("sdk/collector/event", Collector::event);
  }

  private static StandInServer.Reply event(StandInServer.Request r) throws Exception {
    String id = r.header("XH-SECRET-ID");
    String key = id == null ? null : KEYS.get(id);
    String iv = r.header("XH-AES-IV");
    if (key == null || iv == null) {
      return StandInServer.Reply.json("{\"code\":40001,\"msg\":\"unknown secret_id\"}");
    }
    String body = r.text();
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    StringBuilder sign = new StringBuilder();
    for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02x", b));
    if (!sign.toString().equals(r.header("XH-SIGN"))) {
      return StandInServer.Reply.json("{\"code\":40003,\"msg\":\"bad sign\"}");
    }
    Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
        new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
    String plain = new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
    JsonArray items = GSON.fromJson(plain, JsonArray.class);
    for (JsonElement item : items) {
      EVENTS.add(item.getAsJsonObject());
    }
    return StandInServer.Reply.json("{\"code\":20000,\"msg\":\"ok\"}");
  }

  /** Event names of what arrived, read from each item's data JSON. */
  public static List<String> eventNames() {
    List<String> names = new CopyOnWriteArrayList<>();
    for (JsonObject e : EVENTS) {
      names.add(GSON.fromJson(e.get("data").getAsString(), JsonObject.class).get("st_event_name").getAsString());
    }
    return names;
  }
}
