// Stand-in for the game's SDK server (ElvaTorApi's SERVER_URL, SERVER_URL_OPEN_GATEWAY and SERVER_URL_SDK_GATEWAY):
// accounts, binds, e-mail codes, orders and purchase checks, share links, ad config, consent, QR scan, kept in memory;
// also the wallet broker's transaction query (SERVER_URL_WALLET_BROKER at "broker/"), answered from its own orders.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {
  /** Public half of the request-signing key; the app holds the private half (manifest meta-data com.elvator.sdk.rsa_private_key). */
  private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArE8J1m1otF4vFTudc4fmnBTbazYhBqdtL80NpWAsrpCA8nVxF4spo5C7zz+6G2DIDDRmewZJLINYuocJ/sgWxcyD2vmrrhj3HIgkUUJ3T70GyZW/FBby4RE0MJhOBupyi7SGP3GcF60Ax/xbTUZdd/sR3n62NmU5fEIjG3/5BO0FOJ31hE0sI4AXxl0UFUWYQtIe7ZvqR+0BA8HgOkO87RVunbn6yinJT+mVkIHkjqFLAuwJEYjHM4zZRNq42bRTLXr6WWCt0+OYMGus7c020oVl1ZWgM1GOit0EtR095GSd3d/u8mmt1FVFAt7JhP3rPZfXBGngWJP/ICdp/oAg4QIDAQAB";

  public static final int SUCCESS = 20000, MAINTENANCE = 403, BAD_SIGN = 40001, NOT_BOUND = 40005,
      BOUND_ELSEWHERE = 40006, ALREADY_BOUND = 40007, WRONG_CODE = 40010, WRONG_PASSWORD = 40012, NO_EMAIL = 40013,
      NOT_FOUND = 40404, NOT_PAID = 90001, NO_ORDER = 90006, VERIFIED_BEFORE = 90007;
  static final int EMAIL = 10, PGS = 12;

  public static final class Account {
    public final long id;
    public final int gameId;
    public String email, password;
    /** identity_type to user id. */
    public final Map<Integer, String> binds = new LinkedHashMap<>();

    Account(long id, int gameId) {
      this.id = id;
      this.gameId = gameId;
    }
  }

  public static final class Order {
    public final String orderId;
    public final JsonObject request;
    public boolean verified;

    Order(String orderId, JsonObject request) {
      this.orderId = orderId;
      this.request = request;
    }
  }

  public final Map<Long, Account> accounts = new ConcurrentHashMap<>();
  /** "game:device" of guest accounts, and "type:user" of bound identities, to the account id. */
  final Map<String, Long> byDevice = new ConcurrentHashMap<>(), byIdentity = new ConcurrentHashMap<>();
  /** "type:token" to the user id it was last seen with, so a later call that carries only a token finds the user. */
  final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
  /** E-mail to the code last sent to it (what the player would read in the mail). */
  public final Map<String, String> emailCodes = new ConcurrentHashMap<>();
  final Map<String, String> resetTokens = new ConcurrentHashMap<>();
  public final Map<String, Order> orders = new ConcurrentHashMap<>();
  /** Purchase tokens (or Flexion transaction ids) the store reports paid, to the SDK order id the purchase carries. */
  final Map<String, String> paidPurchases = new ConcurrentHashMap<>();
  /** store_type to (game product id to {product_id, sale_type}); sale_type 2 is a subscription. */
  final Map<String, Map<String, JsonObject>> products = new ConcurrentHashMap<>();
  /** Questionnaire uuid to {uuid, title, link}; "q-1" is there from the start, its page served here. */
  public final Map<String, JsonObject> questionnaires = new ConcurrentHashMap<>();
  public final Map<String, JsonObject> shareLinks = new ConcurrentHashMap<>();
  public final List<JsonObject> reports = new CopyOnWriteArrayList<>(), scans = new CopyOnWriteArrayList<>(),
      shares = new CopyOnWriteArrayList<>();
  /** "message id/status" in the order they came. */
  public final List<String> messageStatus = new CopyOnWriteArrayList<>();
  public JsonObject adConfig = JsonParser.parseString("{\"platform_app_id\":\"standin-app\",\"platform_app_key\":\"standin-key\","
      + "\"ad_data\":[{\"ad_type\":\"REWARD\",\"ad_position\":\"1\",\"ad_pango_lin_slot_id\":\"standin-reward\","
      + "\"ad_games_slot_id\":\"reward_1\",\"ad_reward_amount\":\"1\",\"ad_reward_name\":\"coin\"}]}").getAsJsonObject();
  public volatile boolean consentPopup = true;
  public volatile String country = "Germany", countryCode = "DE";
  /** When set, every signed call answers 403 with this notice until finishAt (seconds). */
  public volatile String maintenanceNotice;
  public volatile long maintenanceFinishAt;

  private final AtomicLong nextAccount = new AtomicLong(100001), nextOrder = new AtomicLong(1);
  private final SecureRandom random = new SecureRandom();
  private final PublicKey publicKey;

  private interface Handler {
    Object handle(JsonObject body, StandInServer.Request request) throws Exception;
  }

  /** A refusal: answered as {code, message}. */
  static final class Refused extends Exception {
    final int code;

    Refused(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  private GameServer() throws Exception {
    publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
  }

  public static GameServer install(StandInServer s) throws Exception {
    GameServer g = new GameServer();
    for (JsonElement e : StandInServer.data("products").getAsJsonArray()) {
      JsonObject p = e.getAsJsonObject();
      g.addProduct(str(p, "store_type"), str(p, "cp_product_id"), str(p, "product_id"), str(p, "type").equals("subs") ? 2 : 1);
    }
    g.signed(s, "operation-api/app/account", (b, r) -> r.method.equals("DELETE") ? g.deleteAccount(b) : g.deviceAccount(b, r));
    g.signed(s, "operation-api/app/account/cover", g::deviceAccount);
    g.signed(s, "operation-api/app/account/info", (b, r) -> g.accountJson(g.account(b), false));
    g.signed(s, "operation-api/app/account/channel", (b, r) -> g.channelLogin(b, true));
    g.signed(s, "operation-api/app/account/channel/account", (b, r) -> g.channelLogin(b, false));
    g.signed(s, "operation-api/app/bind", g::bind);
    g.signed(s, "operation-api/app/bind/email", g::bindEmail);
    g.signed(s, "operation-api/app/identity/email/code/send", g::sendCode);
    g.signed(s, "operation-api/app/identity/email/code/verify", g::verifyCode);
    g.signed(s, "operation-api/app/identity/email/auth", (b, r) -> g.accountJson(g.emailAccount(b), false));
    g.signed(s, "sdk-gateway/app/account/mapping/email/channel", g::emailMapping);
    g.signed(s, "operation-api/app/identity/auth", g::updatePassword);
    g.signed(s, "operation-api/app/identity/account/status", (b, r) -> status(g.account(b).email != null));
    g.signed(s, "operation-api/app/identity/email/status", (b, r) -> status(g.byIdentity.containsKey(EMAIL + ":" + str(b, "email"))));
    g.signed(s, "sdk-gateway/app/account/mapping/login", g::pgsLogin);
    g.signed(s, "sdk-gateway/app/account/mapping/cover", g::pgsLogin);
    g.signed(s, "sdk-gateway/app/account/mapping/channel", g::switchLogin);
    g.signed(s, "operation-api/app/payment/product/cp", g::productIds);
    g.signed(s, "operation-api/app/payment/inapp", g::order);
    g.signed(s, "sdk-gateway/app/payment/inapp/catappult", g::order);
    g.signed(s, "operation-api/app/payment/verify", (b, r) -> g.verify(str(b, "order_id"), str(b, "purchase_token")));
    g.signed(s, "sdk-gateway/app/payment/catappult/verify", (b, r) -> g.verify(g.paidPurchases.get(str(b, "purchase_token")), str(b, "purchase_token")));
    g.signed(s, "operation-api/app/payment/flexion/verify", g::flexionVerify);
    s.route("broker/8.20200101/transactions", g::walletTransactions);
    g.signed(s, "operation-api/app/questionnaire", (b, r) -> g.found(g.questionnaires.get(str(b, "uuid")), "questionnaire"));
    JsonObject survey = new JsonObject();
    survey.addProperty("uuid", "q-1");
    survey.addProperty("title", "Player survey");
    survey.addProperty("link", s.url() + "web/questionnaire.html");
    g.questionnaires.put("q-1", survey);
    s.route("web/questionnaire.html", r -> new StandInServer.Reply(200, "text/html; charset=utf-8",
        "<html><body><p>How do you like the game?</p><button onclick=\"android.close()\">Send</button></body></html>"));
    g.signed(s, "operation-api/app/ad_cfg", (b, r) -> g.adConfig);
    g.signed(s, "sdk-gateway/app/activity/url", g::shareLink);
    g.signed(s, "sdk-gateway/app/activity/share", (b, r) -> g.keep(g.shares, b));
    g.signed(s, "sdk_manager/dma/popup", g::consent);
    g.signed(s, "report", (b, r) -> g.keep(g.reports, b));
    g.signed(s, "recharge/account/scan_code", g::scan);
    s.route("event/message/status_notify/no_sign/*", r -> {
      String[] part = r.path.substring(r.path.indexOf("no_sign/") + 8).split("/");
      g.messageStatus.add(part[0] + "/" + part[part.length - 1]);
      return StandInServer.Reply.json(reply(SUCCESS, "success", null));
    });
    return g;
  }

  /** Adds a product to a store's catalogue (store_type as the SDK sends it, e.g. "GooglePlay"). */
  public void addProduct(String storeType, String cpProductId, String storeProductId, int saleType) {
    JsonObject p = new JsonObject();
    p.addProperty("cp_product_id", cpProductId);
    p.addProperty("product_id", storeProductId);
    p.addProperty("sale_type", saleType);
    products.computeIfAbsent(storeType, k -> new ConcurrentHashMap<>()).put(cpProductId, p);
  }

  /** Server side of a confirmed store purchase: from now on the token counts as paid for that order. */
  public void confirmPurchase(String purchaseToken, String orderId) {
    paidPurchases.put(purchaseToken, orderId);
  }

  // ---- transport: RSA sign check, maintenance, {code, message, data} ----

  private static final Pattern SIGNED = Pattern.compile("^\\{\"sign\":\"([A-Za-z0-9+/=]*)\",?(.*)$", Pattern.DOTALL);

  private void signed(StandInServer s, String path, Handler handler) {
    s.route(path, r -> {
      Matcher m = SIGNED.matcher(r.text().trim());
      String original = m.matches() ? "{" + m.group(2) : null;
      if (original == null || !signatureValid(original, m.group(1))) {
        return StandInServer.Reply.json(reply(BAD_SIGN, "sign error", null));
      }
      if (maintenanceNotice != null) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notifies", maintenanceNotice);
        notice.addProperty("finish_at", maintenanceFinishAt);
        notice.addProperty("timing_length", Math.max(0, maintenanceFinishAt - System.currentTimeMillis() / 1000));
        return StandInServer.Reply.json(reply(MAINTENANCE, maintenanceNotice, notice));
      }
      try {
        return StandInServer.Reply.json(reply(SUCCESS, "success", handler.handle(JsonParser.parseString(original).getAsJsonObject(), r)));
      } catch (Refused e) {
        return StandInServer.Reply.json(reply(e.code, e.getMessage(), null));
      }
    });
  }

  private boolean signatureValid(String json, String sign) throws Exception {
    Signature verifier = Signature.getInstance("SHA256withRSA");
    verifier.initVerify(publicKey);
    verifier.update(json.getBytes(StandardCharsets.UTF_8));
    try {
      return verifier.verify(Base64.getDecoder().decode(sign));
    } catch (Exception e) {
      return false;
    }
  }

  private static String reply(int code, String message, Object data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    o.addProperty("message", message);
    o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
    return o.toString();
  }

  static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  static long num(JsonObject o, String key) {
    String v = str(o, key);
    return v.isEmpty() ? 0 : Long.parseLong(v);
  }

  static JsonObject params(JsonObject o, String key) {
    return JsonParser.parseString(str(o, key)).getAsJsonObject();
  }

  private static JsonObject status(boolean bound) {
    JsonObject o = new JsonObject();
    o.addProperty("is_bind", bound);
    return o;
  }

  private Object found(Object value, String what) throws Refused {
    if (value == null) throw new Refused(NOT_FOUND, "no such " + what);
    return value;
  }

  private Object keep(List<JsonObject> list, JsonObject body) {
    list.add(body);
    return null;
  }

  // ---- accounts ----

  private Account newAccount(int gameId) {
    Account a = new Account(nextAccount.getAndIncrement(), gameId);
    accounts.put(a.id, a);
    return a;
  }

  private Account account(JsonObject b) throws Refused {
    return (Account) found(accounts.get(num(b, "account_id")), "account");
  }

  private JsonObject accountJson(Account a, boolean isNew) {
    JsonObject o = new JsonObject();
    o.addProperty("account_id", a.id);
    o.addProperty("game_id", a.gameId);
    o.addProperty("sign", UUID.randomUUID().toString().replace("-", ""));
    o.addProperty("timestamp", System.currentTimeMillis() / 1000);
    o.addProperty("is_new_account", isNew);
    JsonArray binds = new JsonArray();
    a.binds.forEach((type, user) -> {
      JsonObject bind = new JsonObject();
      bind.addProperty("identity_type", type);
      bind.addProperty("user_id", user);
      binds.add(bind);
    });
    o.add("bind_infos", binds);
    return o;
  }

  private void bindIdentity(Account a, int type, String user) throws Refused {
    Long owner = byIdentity.get(type + ":" + user);
    if (owner != null && owner != a.id) throw new Refused(BOUND_ELSEWHERE, "identity is bound to another account");
    if (owner == null && a.binds.containsKey(type)) throw new Refused(ALREADY_BOUND, "account already has this channel");
    a.binds.put(type, user);
    byIdentity.put(type + ":" + user, a.id);
  }

  private String remember(int type, String token, String user) {
    if (user.isEmpty() && !token.isEmpty()) user = tokenUsers.getOrDefault(type + ":" + token, issuedTo(token));
    if (!token.isEmpty() && !user.isEmpty()) tokenUsers.put(type + ":" + token, user);
    return user;
  }

  /** Who a channel token was issued to when the SDK sends no user id: stand-in sign-in, Twitter, Google ID or Play Games. */
  private static String issuedTo(String token) {
    if (token.startsWith("pgs.")) return token.split("\\.")[1]; // the Play Games stand-in's "pgs.<player>.<nonce>"
    android.os.Bundle signIn = SignInScreen.userOf(token);
    if (signIn != null) return signIn.getString(SignInScreen.USER_ID);
    if (TwitterToken.userOf(token) != null) return TwitterToken.userOf(token);
    String[] jwt = token.split("\\.");
    try {
      return jwt.length < 2 ? "" : JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8))
          .getAsJsonObject().get("sub").getAsString();
    } catch (RuntimeException e) {
      return "";
    }
  }

  /** Guest account of this device; "cover" always starts a new one for it. */
  private Object deviceAccount(JsonObject b, StandInServer.Request r) {
    String key = str(b, "game_id") + ":" + str(b, "device");
    Long id = r.path.endsWith("/cover") ? null : byDevice.get(key);
    Account a = id == null ? null : accounts.get(id);
    boolean isNew = a == null;
    if (isNew) {
      a = newAccount((int) num(b, "game_id"));
      byDevice.put(key, a.id);
    }
    return accountJson(a, isNew);
  }

  /** Channel login: the account bound to the identity, or (when create) a new one bound to it. */
  private Object channelLogin(JsonObject b, boolean create) throws Refused {
    int type = (int) num(b, "identity_type");
    if (str(b, "auth_token").isEmpty()) throw new Refused(BAD_SIGN, "no channel token");
    String user = remember(type, str(b, "auth_token"), str(b, "user_id"));
    Long id = byIdentity.get(type + ":" + user);
    if (id != null) return accountJson(accounts.get(id), false);
    if (!create) throw new Refused(NOT_BOUND, "no account for this identity");
    Account a = newAccount((int) num(b, "game_id"));
    bindIdentity(a, type, user);
    return accountJson(a, true);
  }

  private Object pgsLogin(JsonObject b, StandInServer.Request r) throws Refused {
    String user = remember(PGS, str(b, "auth_token"), str(b, "user_id"));
    int gameId = (int) num(params(b, "account_params"), "game_id");
    Long id = r.path.endsWith("/cover") ? null : byIdentity.get(PGS + ":" + user);
    if (id != null) return accountJson(accounts.get(id), false);
    byIdentity.remove(PGS + ":" + user);
    Account a = newAccount(gameId);
    bindIdentity(a, PGS, user);
    return accountJson(a, true);
  }

  /** Switch to the account of another identity, and let this Play Games player map to it. */
  private Object switchLogin(JsonObject b, StandInServer.Request r) throws Refused {
    JsonObject p = params(b, "channel_params");
    int type = (int) num(p, "identity_type");
    Long id = byIdentity.get(type + ":" + remember(type, str(p, "auth_token"), str(p, "user_id")));
    if (id == null) throw new Refused(NOT_BOUND, "no account for this identity");
    mapPlayer(accounts.get(id), str(b, "auth_token"));
    return accountJson(accounts.get(id), false);
  }

  private void mapPlayer(Account a, String pgsToken) {
    String player = remember(PGS, pgsToken, "");
    if (!player.isEmpty()) {
      byIdentity.put(PGS + ":" + player, a.id);
      a.binds.put(PGS, player);
    }
  }

  private Object bind(JsonObject b, StandInServer.Request r) throws Refused {
    Account a = account(b);
    int type = (int) num(b, "identity_type");
    String user = remember(type, str(b, "auth_token"), str(b, "user_id"));
    if (r.method.equals("POST")) {
      bindIdentity(a, type, user);
      return accountJson(a, false);
    }
    String was = a.binds.get(type);
    if (was == null) throw new Refused(NOT_BOUND, "channel not bound");
    a.binds.remove(type);
    byIdentity.remove(type + ":" + was);
    JsonObject o = accountJson(a, false);
    o.addProperty("unbind_id", was);
    return o;
  }

  // ---- e-mail ----

  private Object sendCode(JsonObject b, StandInServer.Request r) {
    emailCodes.put(str(b, "email"), String.format("%06d", random.nextInt(1000000)));
    return null;
  }

  private Object verifyCode(JsonObject b, StandInServer.Request r) throws Refused {
    String email = str(b, "email");
    if (!str(b, "code").equals(emailCodes.get(email))) throw new Refused(WRONG_CODE, "wrong code");
    String token = UUID.randomUUID().toString();
    resetTokens.put(token, email);
    return token;
  }

  private Object bindEmail(JsonObject b, StandInServer.Request r) throws Refused {
    Account a = account(b);
    if (r.method.equals("POST")) {
      String email = str(b, "email");
      if (!str(b, "code").equals(emailCodes.get(email))) throw new Refused(WRONG_CODE, "wrong code");
      bindIdentity(a, EMAIL, email);
      emailCodes.remove(email);
      a.email = email;
      a.password = str(b, "auth");
      return accountJson(a, false);
    }
    String token = str(b, "auth_token");
    if (a.email == null || !(a.email.equals(token) || a.email.equals(resetTokens.get(token)))) throw new Refused(NOT_BOUND, "e-mail not bound");
    byIdentity.remove(EMAIL + ":" + a.email);
    a.binds.remove(EMAIL);
    a.email = null;
    a.password = null;
    return accountJson(a, false);
  }

  private Account emailAccount(JsonObject b) throws Refused {
    Long id = byIdentity.get(EMAIL + ":" + str(b, "identity_id"));
    if (id == null) throw new Refused(NO_EMAIL, "no account with this e-mail");
    Account a = accounts.get(id);
    if (!str(b, "identity_auth").equals(a.password)) throw new Refused(WRONG_PASSWORD, "wrong password");
    return a;
  }

  private Object emailMapping(JsonObject b, StandInServer.Request r) throws Refused {
    Account a = emailAccount(b);
    mapPlayer(a, str(b, "auth_token"));
    return accountJson(a, false);
  }

  private Object updatePassword(JsonObject b, StandInServer.Request r) throws Refused {
    String email = resetTokens.remove(str(b, "auth_token"));
    Long id = email == null ? null : byIdentity.get(EMAIL + ":" + email);
    if (id == null) throw new Refused(WRONG_CODE, "token not valid");
    accounts.get(id).password = str(b, "identity_auth");
    return email;
  }

  private Object deleteAccount(JsonObject b) throws Refused {
    Account a = account(b);
    accounts.remove(a.id);
    byIdentity.values().removeIf(id -> id == a.id);
    byDevice.values().removeIf(id -> id == a.id);
    return null;
  }

  // ---- payment ----

  private Object productIds(JsonObject b, StandInServer.Request r) {
    Map<String, JsonObject> store = products.getOrDefault(str(b, "store_type"), Map.of());
    JsonArray list = new JsonArray();
    for (String cp : str(b, "cp_product_ids").split(",")) {
      if (store.containsKey(cp.trim())) list.add(store.get(cp.trim()));
    }
    JsonObject o = new JsonObject();
    o.addProperty("game_id", num(b, "game_id"));
    o.addProperty("store_type", str(b, "store_type"));
    o.add("product_ids", list);
    return o;
  }

  private Object order(JsonObject b, StandInServer.Request r) throws Refused {
    account(b);
    Order order = new Order("SO" + System.currentTimeMillis() / 1000 + nextOrder.getAndIncrement(), b);
    orders.put(order.orderId, order);
    JsonObject o = new JsonObject();
    o.addProperty("order_id", order.orderId);
    if (r.path.endsWith("catappult")) o.addProperty("payment_url", "http://" + r.header("Host") + "/pay/" + order.orderId);
    return o;
  }

  /** Answers by the order it made: unknown order and a second verify are final refusals, an unpaid purchase is not. */
  private Object verify(String orderId, String purchaseToken) throws Refused {
    Order order = orders.get(orderId == null ? "" : orderId);
    if (order == null) throw new Refused(NO_ORDER, "no such order");
    if (!orderId.equals(paidPurchases.get(purchaseToken))) throw new Refused(NOT_PAID, "purchase not confirmed by the store");
    synchronized (order) {
      if (order.verified) throw new Refused(VERIFIED_BEFORE, "order verified before");
      order.verified = true;
    }
    JsonObject rq = order.request, v = new JsonObject();
    v.addProperty("cp_order_id", str(rq, "cp_order_id"));
    v.addProperty("cp_product_id", str(rq, "cp_product_id"));
    v.addProperty("order_id", order.orderId);
    v.addProperty("product_id", str(rq, "cp_product_id"));
    v.addProperty("price", str(rq, "price"));
    v.addProperty("curry_code", str(rq, "price_currency_code"));
    v.addProperty("trans_date", String.valueOf(System.currentTimeMillis() / 1000));
    v.addProperty("usd_price", num(rq, "price_amount_micros") / 1e6);
    v.addProperty("sand_box", false);
    return v.toString();
  }

  /** Every Flexion verify request, in the order it came. */
  public final List<JsonObject> flexionVerifies = new CopyOnWriteArrayList<>();

  private Object flexionVerify(JsonObject b, StandInServer.Request r) throws Refused {
    flexionVerifies.add(b);
    String transaction = str(b, "TransactionId");
    if (!paidPurchases.containsKey(transaction)) throw new Refused(NOT_PAID, "transaction not confirmed by the store");
    JsonObject v = new JsonObject();
    v.addProperty("cp_order_id", str(b, "cp_order_id"));
    v.addProperty("order_id", transaction);
    v.addProperty("cp_product_id", str(b, "cp_product_id"));
    v.addProperty("price", str(b, "price"));
    v.addProperty("curry_code", str(b, "currency"));
    return v.toString();
  }

  /** The wallet broker's transaction query (?hash=): COMPLETED only for a hash confirmed paid for one of its orders. */
  private StandInServer.Reply walletTransactions(StandInServer.Request r) {
    String hash = String.valueOf(r.query).replaceFirst("^(?:.*&)?hash=([^&]*).*$", "$1");
    JsonArray items = new JsonArray();
    if (orders.containsKey(paidPurchases.getOrDefault(hash, ""))) {
      JsonObject t = new JsonObject();
      t.addProperty("hash", hash);
      t.addProperty("reference", paidPurchases.get(hash));
      t.addProperty("status", "COMPLETED");
      items.add(t);
    }
    JsonObject o = new JsonObject();
    o.add("items", items);
    return StandInServer.Reply.json(o.toString());
  }

  // ---- share, consent, QR ----

  private Object shareLink(JsonObject b, StandInServer.Request r) {
    String code = Long.toString(Math.abs(random.nextLong()), 36);
    shareLinks.put(code, b);
    JsonObject o = new JsonObject();
    o.addProperty("url", "http://" + r.header("Host") + "/share/" + code);
    return o;
  }

  private Object consent(JsonObject b, StandInServer.Request r) {
    JsonObject o = new JsonObject();
    o.addProperty("popup", consentPopup);
    o.addProperty("country", country);
    o.addProperty("country_code", countryCode);
    o.addProperty("ip", str(b, "ip"));
    return o;
  }

  private Object scan(JsonObject b, StandInServer.Request r) throws Refused {
    if (str(b, "scan_no").isEmpty() || !accounts.containsKey(num(b, "game_account_id"))) throw new Refused(NOT_FOUND, "no such scan code or account");
    scans.add(b);
    return null;
  }
}
