/*
 * Callbacks through which the players report state changes, progress in whole seconds and errors
 * to their owner.
 */
package com.eldetix.qus.media;

import com.eldetix.qus.model.Track;

public interface MediaPlayerListener {
    void onPlayerError(AbstractMediaPlayer.ERROR error);
    void onCompletion();
    void onPlayerStarted(int progress);
    void onPlayerPaused();
    void onPlayerStoped();
    void onPlayerProgressChanged(int progress);
    void onQueueCleared();
    void onPlayerLoading(Track track, int progress);
}
