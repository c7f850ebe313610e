// Stand-in for Twitter's OAuth 2 authorize page and token endpoint (authorization code with PKCE).
package standin;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link #approve} plays the user approving the app in the browser: it takes the authorize URL the app opened and
 * gives the redirect (state and a fresh code) for a stand-in user. The route {@code 2/oauth2/token} trades a code for
 * an access token once, when client id, redirect and the PKCE verifier match what was authorized.
 */
public final class TwitterToken {
  public static final String PATH = "2/oauth2/token";
  /** code → {client_id, redirect_uri, code_challenge, user id}. */
  private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
  private static final Map<String, String> TOKEN_USERS = new ConcurrentHashMap<>();

  private TwitterToken() {
  }

  public static void install(StandInServer s) {
    s.route(PATH, r -> {
      Map<String, String> form = form(r.text());
      String[] grant = CODES.remove(String.valueOf(form.get("code")));
      // Unlike Twitter's token endpoint, which takes only POST, this route answers any method. It
      // always hashes the verifier with S256, so a code_challenge_method of plain never matches
      // here.
      if (!"authorization_code".equals(form.get("grant_type")) || grant == null || !grant[0].equals(form.get("client_id"))
          || !grant[1].equals(form.get("redirect_uri")) || !grant[2].equals(challenge(form.get("code_verifier")))) {
        return new StandInServer.Reply(400, "application/json", "{\"error\":\"invalid_request\"}");
      }
      String token = UUID.randomUUID().toString().replace("-", "");
      TOKEN_USERS.put(token, grant[3]);
      return StandInServer.Reply.json("{\"token_type\":\"bearer\",\"expires_in\":7200,\"access_token\":\"" + token + "\",\"scope\":\"users.read tweet.read\"}");
    });
  }

  /** The redirect the browser would open after the user approves: redirect_uri?state=..&code=.. */
  public static String approve(String authorizeUrl, String userId) {
    Map<String, String> q = form(URI.create(authorizeUrl).getRawQuery());
    String code = UUID.randomUUID().toString();
    CODES.put(code, new String[] {q.get("client_id"), q.get("redirect_uri"), q.get("code_challenge"), userId});
    return q.get("redirect_uri") + "?state=" + q.get("state") + "&code=" + code;
  }

  /** The user an access token was given for, or null. */
  public static String userOf(String token) {
    return token == null ? null : TOKEN_USERS.get(token);
  }

  private static String challenge(String verifier) throws Exception {
    if (verifier == null) return "";
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
    return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
  }

  private static Map<String, String> form(String text) {
    Map<String, String> out = new HashMap<>();
    if (text == null) return out;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
          URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return out;
  }
}
