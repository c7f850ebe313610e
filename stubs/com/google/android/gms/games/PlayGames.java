// Stand-in for the Play Games Services v2 SDK: its clients and the stand-in player. A player is signed in (one made
// per process) unless a test signs them out (setSignedIn(false)) or makes the next call fail (failNext).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Random;

public final class PlayGames {
    /** The status for a call that needs a signed-in player. */
    static final int SIGN_IN_REQUIRED = 4;

    private static final Random random = new Random();
    private static Player player;
    private static boolean signedIn = true;
    private static Integer nextFailure;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new PlayersClient();
    }

    /** Test hook: whether a player is signed in to Play Games on the device (true by default). */
    public static synchronized void setSignedIn(boolean signedIn) {
        PlayGames.signedIn = signedIn;
    }

    /** Test hook: the next Play Games call's task fails with an ApiException of this status. */
    public static synchronized void failNext(int statusCode) {
        nextFailure = statusCode;
    }

    /** The signed-in player, made on first use, or null when signed out. */
    static synchronized Player player() {
        if (!signedIn) {
            return null;
        }
        if (player == null) {
            String id = "g" + (100000000L + (long) (random.nextDouble() * 900000000L));
            player = new Player(id, "Player" + id.substring(id.length() - 4));
        }
        return player;
    }

    /** A task that succeeds with the value, unless a test asked for the next call to fail. */
    static <T> Task<T> answer(T value) {
        Integer failure;
        synchronized (PlayGames.class) {
            failure = nextFailure;
            nextFailure = null;
        }
        if (failure != null) {
            return failed(failure);
        }
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }

    static <T> Task<T> failed(int statusCode) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new ApiException(new Status(statusCode,
                statusCode == SIGN_IN_REQUIRED ? "No player is signed in" : "Play Games call failed")));
        return source.getTask();
    }
}
