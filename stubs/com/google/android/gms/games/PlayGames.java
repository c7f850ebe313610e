// Stand-in for the Play Games Services v2 SDK: its clients and the stand-in player, signed in (one made per process).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Random;

public final class PlayGames {
    private static final Random random = new Random();
    private static Player player;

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

    /** The signed-in player, made on first use. */
    static synchronized Player player() {
        if (player == null) {
            String id = "g" + (100000000L + (long) (random.nextDouble() * 900000000L));
            player = new Player(id, "Player" + id.substring(id.length() - 4));
        }
        return player;
    }

    static <T> Task<T> answer(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }

    static <T> Task<T> failed(int statusCode) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new ApiException(new Status(statusCode, "Play Games call failed")));
        return source.getTask();
    }
}
