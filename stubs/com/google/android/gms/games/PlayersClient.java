// Stand-in for the Play Games Services v2 SDK: reads the signed-in player; a test can make the next lookup fail (failNextLookup).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {
    /** The status for a call that reached no connection. */
    private static final int NETWORK_ERROR = 7;
    private static volatile boolean failNextLookup;

    PlayersClient() {
    }

    /** Test hook: the next current-player lookup fails. */
    public static void failNextLookup() {
        failNextLookup = true;
    }

    public Task<Player> getCurrentPlayer() {
        if (failNextLookup) {
            failNextLookup = false;
            return PlayGames.failed(NETWORK_ERROR);
        }
        return PlayGames.answer(PlayGames.player());
    }
}
