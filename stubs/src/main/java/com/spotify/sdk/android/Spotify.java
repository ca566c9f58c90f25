// Stand-in for the old Spotify Android SDK's Spotify entry point: creates and destroys Players.
package com.spotify.sdk.android;

import com.spotify.sdk.android.playback.Config;
import com.spotify.sdk.android.playback.Player;

import java.util.concurrent.TimeUnit;

public class Spotify {

    /**
     * The observer hears onInitialized later, on the main looper.
     */
    public static Player getPlayer(Config config, Object owner, Player.InitializationObserver observer) {
        return new Player(config, observer);
    }

    /**
     * Destruction is immediate, so this never waits.
     */
    public static boolean awaitDestroyPlayer(Object player, long timeout, TimeUnit unit) throws InterruptedException {
        destroyPlayer(player);
        return true;
    }

    public static void destroyPlayer(Object player) {
        ((Player) player).destroy();
    }
}
