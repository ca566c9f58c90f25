// Stand-in for the streaming service SDK's PlayerListener: the events of a PlayerManager.
package com.cyvonix.android.sdk;

import com.cyvonix.android.audioplayer.interfaces.AudioError;

public interface PlayerListener {

    enum PlayState {
        None,
        Playing,
        Paused,
        Stopped,
        Error
    }

    /**
     * The requested track is loaded and starts playing.
     */
    void onPrepared();

    void onPositionUpdate(int offsetMillis);

    void onPlayStateChanged(PlayState playState);

    void onComplete();

    void onError(AudioError error);

    void onBufferingStarted();

    void onBufferingEnded();

    void onSeekStarted();

    void onSeekCompleted();
}
