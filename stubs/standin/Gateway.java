// Stand-in for the web SDK's open gateway (questionnaire page URL, activity events, device level), on StandInServer.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;

public final class Gateway {
  /** Private half of sign_pub_key in assets/starrycloud-client-config.json; it opens the Sign header. */
  private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCZnHnPCrK2XGsg8Lxhm7RdVPnLXDhnilS2mR3LMZJY2oXsbGBW7Q7uMrZm/oAod0ncS6SXon2npZlduBVQWL09tgDesIZc8rFcwJ2m++1kbtbshXoS2oyTt7sE5nDzv9WDZkWcmxRlJZvJ2vM909VExZ7xzQWIDCjGjklWshtc0o6GeVMkKV0bAfK6mgyjS8RGsTZSubt1bVJRU84v1eUlqBciNKRo/XqV/76RXGy1Sdbaf5xISPEcfgo73GL+tXu3MY2GDY/KcyMg3GizJpl7xUBue2CL9oAB+rZut59jzmNY5n+3//XEuy2D/nPkDiIqvYQMQSPezZx70tSKejklAgMBAAECggEAAvPkzIPIYSSAI6s098xaKHQedBgC9oyMadEiJzp99WrH6b5AkNMwNwhvBKZOONjoKM2kbYzATRVsEAbelAOMqa/CrwUmJAm/OojyTtgnXUebJoM/UDb2vk0pEWRLlgfhNwwjeOnrN7GEH9pvVAgrII4K6tt1yIJxUzW/d6TnTT6wQn2VJDL9VTacfPkKwOY3x2sgtPNKF9hqdUYxZJz0rJtmjSnAtvSfc0JBj75gzhY2+dg6Eh9b9RJEHrZuZBWJAM72/bu24TmMhNrwV9HPWvX7Jq1ijzSN/woWgBZfgaDF5GgbCl4diklRRYOP2ESNsAul/r8x9N1V6Nv/3nWXSQKBgQDGyPPo24dzEjm76yIknnaTsNSPdiKaoRCQXG7Fos3h/t0+cwSkMDDDS8ivY4PKJ0diPChyYZ8Ij0YWF+WbInZwrbi+h2K8G0snMzrFFRQ/wEITr0HvAzTwU/DyGlpgUmX2akJoa/WYZwhtwgx+l89Gr19+K5CGLl4jOLueobPufQKBgQDF0v4MFk9nBWO78y1hzq6K8AG2i04dS/PWSlDbEfbvRkaFdHKHHT8LI938brwfywVWrtx9ZvUU6trxp8oNaFPA2DLkfs2nwFejpp3J3ve+n9uM7+MUcYP/Ocg41nKQm5aNGvE4yDlTeq9vXptd1fG/EABiKJbeMqMI2DfUuugtyQKBgCbIOd3qRojKu3zQKP8f815pF29Nyv6EAelIP0xLsQMwaBWw9uzZggn4FRUywxmDhEfEGNgH97EB0tionOEhXh4ppmt1mmu8n3LsacDdle/CIKIahTCOXZutpMp3Hb7BFKd4n7Ajr+yl3V0ciLeCAqx1tpm1AiNLlI4mmWQfhC05AoGBAKbYX1/+aRWwm/9nB/2X/eo8ppU5RLa82nj/0NYTfrssAEqKfhWq+wMASzeehZgi+Ou1K02wyj/MHMD4DRflx828CqBguj8joEbsPeSG41ipJtjlchZJ71QRfedCJvoD36Q+9vg3FvJrZQ9/MXag/PVyH4CqTyQ0fQD2q5AF29DRAoGBAMEhHzC5k2/wD51Dp9SkjmnxixzTsMkITn4K8AU5p7HRBqLCkFJ7dECvn5MmB+4oDMIOa9/wlbWM47e1438WdoHIGXcwHvB2n2vT6lfDK7hG2Ng+6chcyvAoIC1Uk4NnBPg4uojEH8SFWagCMYhDWyZv+7jZKwv4boc5mkt3+SfY";
  /** Headers the client signs (the ones it adds before signing). */
  private static final String[] SIGNED = {"Key", "Request-Id", "Sign-Version", "Xh-Os", "Xh-Sdk-Version", "Xh-Source"};

  /** submit_data of every activity event received, in order. */
  public static final List<JsonObject> submitted = new CopyOnWriteArrayList<>();

  private Gateway() {}

  public static void install(StandInServer s) {
    s.route("sdk_manager/common/conf/value", r -> signed(r, () -> {
      String module = body(r).get("module_code").getAsString();
      if (!module.equals("sdk_webview_marketing_url")) return "{\"code\":40400,\"message\":\"no module " + module + "\"}";
      return "{\"code\":20000,\"data\":{\"value\":\"" + s.url() + "web/marketing.html\"}}";
    }));
    s.route("web/marketing.html", r -> new StandInServer.Reply(200, "text/html; charset=utf-8", PAGE));
    s.route("sdk_manager/sdk_activity/submit", r -> signed(r, () -> {
      submitted.add(body(r).getAsJsonObject("submit_data"));
      return "{\"code\":20000}";
    }));
    s.route("sdk_manager/device_level/match", r -> signed(r, () -> {
      JsonObject d = body(r);
      // Points from the device facts: memory, screen, refresh rate and ASTC support.
      int points = Math.min(num(d, "ram") / 4, 2)
          + (Math.max(num(d, "resolution_width"), num(d, "resolution_height")) >= 1920 ? 1 : 0)
          + (num(d, "refresh_rate") >= 90 ? 1 : 0)
          + (num(d, "astc_support") == 1 ? 1 : 0);
      String level = points >= 4 ? "high" : points >= 2 ? "medium" : "low";
      return "{\"code\":20000,\"data\":{\"level_code\":\"" + level + "\"}}";
    }));
  }

  private interface Answer {
    String get() throws Exception;
  }

  private static StandInServer.Reply signed(StandInServer.Request r, Answer answer) throws Exception {
    String sign = r.header("Sign");
    if (sign == null || !expectedDigest(r).equals(open(sign))) {
      return StandInServer.Reply.json("{\"code\":40100,\"message\":\"bad sign\"}");
    }
    return StandInServer.Reply.json(answer.get());
  }

  /** The SHA-256 hex the client signs: lower-case "name:value" lines sorted by name, then the body. */
  private static String expectedDigest(StandInServer.Request r) throws Exception {
    Map<String, String> lines = new TreeMap<>();
    for (String name : SIGNED) lines.put(name.toLowerCase(Locale.ROOT), r.header(name));
    StringBuilder canonical = new StringBuilder();
    for (Map.Entry<String, String> e : lines.entrySet()) canonical.append(e.getKey()).append(':').append(e.getValue()).append('\n');
    canonical.append(r.text());
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-256").digest(canonical.toString().getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  private static String open(String sign) {
    try {
      PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, key);
      return new String(cipher.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.US_ASCII);
    } catch (Exception e) {
      return null;
    }
  }

  private static JsonObject body(StandInServer.Request r) {
    return JsonParser.parseString(r.text()).getAsJsonObject();
  }

  private static int num(JsonObject o, String name) {
    return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
  }

  private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Survey</title></head><body>"
      + "<h1>Player survey</h1><pre id=\"p\"></pre><button onclick=\"android.close()\">Done</button>"
      + "<script>var p = window.android ? android.getPublicParams() : null;"
      + "document.getElementById('p').textContent = p;"
      + "if (window.android) android.setTitle('Player survey');</script></body></html>";
}
