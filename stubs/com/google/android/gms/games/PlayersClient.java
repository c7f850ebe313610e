// Stand-in for the Play Games Services v2 SDK: reads the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {
    PlayersClient() {
    }

    /** Fails (status 4, sign-in required) when no player is signed in. */
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.player();
        return player == null ? PlayGames.failed(PlayGames.SIGN_IN_REQUIRED) : PlayGames.answer(player);
    }
}
