// Stand-in for the Deezer Android SDK's PlayerWrapperListener: track events of a TrackPlayer.
package com.deezer.sdk.player.event;

import com.deezer.sdk.model.Track;

public interface PlayerWrapperListener {

    void onAllTracksEnded();

    void onPlayTrack(Track track);

    void onTrackEnded(Track track);

    void onRequestException(Exception exception, Object requestId);
}
