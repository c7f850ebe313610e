// Stand-in for the wallet's transaction status service (ElvaTorApi.IPT_COINS_TRANSACTIONS_URL): a transaction is
// COMPLETED only once a test pays it (pay); any other hash is unknown.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Wallet {
  /** Transaction hash to status. */
  public static final Map<String, String> TRANSACTIONS = new ConcurrentHashMap<>();

  private Wallet() {}

  /** The wallet pays for a payment page: returns the hash of a COMPLETED transaction. */
  public static String pay() {
    String hash = "0x" + UUID.randomUUID().toString().replace("-", "");
    TRANSACTIONS.put(hash, "COMPLETED");
    return hash;
  }

  public static void install(StandInServer s) {
    s.route("broker/8.20200101/transactions", r -> {
      String hash = r.query == null ? "" : r.query.replaceFirst("^.*\\bhash=([^&]*).*$", "$1");
      JsonArray items = new JsonArray();
      if (TRANSACTIONS.containsKey(hash)) {
        JsonObject item = new JsonObject();
        item.addProperty("hash", hash);
        item.addProperty("status", TRANSACTIONS.get(hash));
        items.add(item);
      }
      JsonObject o = new JsonObject();
      o.add("items", items);
      return StandInServer.Reply.json(o.toString());
    });
  }
}
