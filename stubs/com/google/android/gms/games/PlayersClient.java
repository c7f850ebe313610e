// Stand-in for the Play Games Services v2 SDK: reads the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGames.answer(PlayGames.player());
    }
}
