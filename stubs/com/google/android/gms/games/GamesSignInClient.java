// Stand-in for the Play Games Services v2 SDK: the silent sign-in check and the server auth code.
package com.google.android.gms.games;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class GamesSignInClient {
    /** The status for a call the app set up wrongly. */
    private static final int DEVELOPER_ERROR = 10;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        // Always true here, unlike the real check.
        return PlayGames.answer(new AuthenticationResult(true));
    }

    /** A one-time auth code for the game server, made per request, for the signed-in player. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (TextUtils.isEmpty(serverClientId)) {
            return PlayGames.failed(DEVELOPER_ERROR);
        }
        return PlayGames.answer("pgs." + PlayGames.player().getPlayerId() + "." + UUID.randomUUID());
    }
}
