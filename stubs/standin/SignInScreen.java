// Stand-in for the sign-in and share screens of Facebook, VK and LINE: started for a result, it answers at once.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Facebook, VK and LINE stand-ins start this screen for a result (channels "facebook", "facebook-share", "vk",
 * "line"). It signs in a stand-in user with a token made for this sign-in (a share just succeeds) and
 * finishes; the host activity then reads the result in onActivityResult, as it would read the real screen's.
 * Under Robolectric: take the host's next started activity for result, build this activity with its intent, and hand
 * {@code getResultCode()} / {@code getResultIntent()} back with {@code receiveResult}.
 * Static hooks: {@link #cancelNext}, {@link #failNext} (each applies to the next screen of that channel),
 * {@link #signInAs} (keeps one user id for the channel until cleared with null), {@link #userOf} (user behind a token).
 */
public final class SignInScreen extends Activity {
    public static final String CHANNEL = "standin.channel";
    public static final String SCOPES = "standin.scopes";
    public static final String CLIENT_ID = "standin.client_id";
    public static final String NONCE = "standin.nonce";

    public static final String OUTCOME = "standin.outcome";
    public static final String USER_ID = "standin.user_id";
    public static final String TOKEN = "standin.token";
    public static final String NAME = "standin.name";
    public static final String EMAIL = "standin.email";
    public static final String ID_TOKEN = "standin.id_token";
    public static final String ERROR = "standin.error";

    public static final String OK = "ok";
    public static final String CANCELLED = "cancelled";
    public static final String FAILED = "failed";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** channel → {outcome, message} for the next screen of that channel. */
    private static final Map<String, String[]> NEXT = new ConcurrentHashMap<>();
    private static final Map<String, String> SIGN_IN_AS = new ConcurrentHashMap<>();
    /** token → the user it was made for. */
    private static final Map<String, Bundle> USERS = new ConcurrentHashMap<>();

    public static void cancelNext(String channel) {
        NEXT.put(channel, new String[]{CANCELLED, null});
    }

    public static void failNext(String channel, String message) {
        NEXT.put(channel, new String[]{FAILED, message});
    }

    public static void signInAs(String channel, String userId) {
        if (userId == null) {
            SIGN_IN_AS.remove(channel);
        } else {
            SIGN_IN_AS.put(channel, userId);
        }
    }

    /** The user (USER_ID, NAME, EMAIL extras) a token was made for, or null for a token this stand-in never made. */
    public static Bundle userOf(String token) {
        Bundle user = token == null ? null : USERS.get(token);
        return user == null ? null : new Bundle(user);
    }

    public static Intent request(Context context, String channel) {
        return new Intent(context, SignInScreen.class).putExtra(CHANNEL, channel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String channel = String.valueOf(request.getStringExtra(CHANNEL));
        String[] next = NEXT.remove(channel);
        Intent result = new Intent().putExtra(CHANNEL, channel);
        if (next != null) {
            result.putExtra(OUTCOME, next[0]);
            if (next[1] != null) {
                result.putExtra(ERROR, next[1]);
            }
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra(OUTCOME, OK);
            if (!channel.endsWith("-share")) {
                signIn(channel, request, result);
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static void signIn(String channel, Intent request, Intent result) {
        String userId = SIGN_IN_AS.get(channel);
        if (userId == null) {
            if ("vk".equals(channel)) {
                userId = String.valueOf(1 + RANDOM.nextInt(Integer.MAX_VALUE - 1));
            } else if ("line".equals(channel)) {
                userId = "U" + hex(16);
            } else {
                userId = digits(15);
            }
        }
        ArrayList<String> scopes = request.getStringArrayListExtra(SCOPES);
        String name = "Stand-in " + channel + " user " + userId.substring(Math.max(0, userId.length() - 4));
        String token = Base64.encodeToString(bytes(32), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        Bundle user = new Bundle();
        user.putString(USER_ID, userId);
        user.putString(NAME, name);
        if (scopes != null && scopes.contains("email")) {
            user.putString(EMAIL, channel + "." + userId + "@stand-in.invalid");
        }
        USERS.put(token, user);
        result.putExtras(user).putExtra(TOKEN, token);
        if (scopes != null && scopes.contains("openid")) {
            result.putExtra(ID_TOKEN, idToken(userId, name, request));
        }
    }

    /** An unsigned OpenID token body: who signed in, for which client, echoing the request's nonce. */
    private static String idToken(String userId, String name, Intent request) {
        JSONObject claims = new JSONObject();
        try {
            claims.put("iss", "stand-in").put("sub", userId).put("name", name)
                    .put("aud", request.getStringExtra(CLIENT_ID)).put("nonce", request.getStringExtra(NONCE))
                    .put("iat", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // OpenID Connect ID tokens are signed JWTs (header.payload.signature) that must carry an
        // exp claim. This stub returns only the Base64url claims part, unsigned and without exp.
        return Base64.encodeToString(claims.toString().getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String hex(int byteCount) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes(byteCount)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder().append(1 + RANDOM.nextInt(9));
        while (sb.length() < count) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
