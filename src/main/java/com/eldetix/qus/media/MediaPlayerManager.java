/*
 * Holds one shared link between the app and a MusicService. Commands such as play, pause, seek and
 * fullscreen changes are passed on to the service, and the service's player events come back
 * through this object, which relays each one to every registered listener. setMusicService must
 * run first, because it both stores the service and makes this object the service's event
 * listener. Several commands use the service without checking that it is set. Listeners are kept
 * in one list in registration order, and each event reaches them in that order.
 */
package com.eldetix.qus.media;

import android.content.Intent;
import android.view.SurfaceView;

import com.eldetix.qus.model.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the service's listener so that any number of app listeners can receive the events the
 * service reports to this one object.
 */
public class MediaPlayerManager implements MediaPlayerListener{

    /**
     * Created lazily by getInstance and kept in a static field, so it lives as long as the class
     * stays loaded.
     */
    private static MediaPlayerManager instance;

    private MusicService musicService;

    /**
     * A plain list, so registering the same listener twice makes it receive each event twice, and
     * unregistering removes only one of those entries.
     */
    private List<MediaPlayerListener> mediaPlayerListeners = new ArrayList<>();

    protected MediaPlayerManager() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }

        return instance;
    }

    /**
     * Registers this manager as the service's listener in the same step, so service events reach
     * mediaPlayerListeners only after this call.
     */
    public void setMusicService(MusicService musicService) {
        this.musicService = musicService;
        musicService.setMediaPlayerListener(this);
    }

    /**
     * Ignored while no service is set, so a view supplied before the service is connected is not
     * kept anywhere.
     */
    public void setSurfaceView(SurfaceView surfaceView, boolean fullscreen,
                               boolean restartTrack) {
        if (musicService != null) {
            musicService.setSurfaceView(surfaceView, fullscreen, restartTrack);
        }
    }

    public void setOnExitFullScreen(OnExitFullscreenListener
                                            onExitFullscreenListener) {
        musicService.setOnExitFullscreenListener(onExitFullscreenListener);
    }

    public MusicService getMusicService() {
        return musicService;
    }

    /**
     * True once a service has been stored through setMusicService.
     */
    public boolean isServiceConnected() {
        return musicService != null;
    }

    /**
     * Despite the name, the listener receives every relayed event, not only queue clearing.
     */
    public void registerClearQueueListener(MediaPlayerListener listener) {
        mediaPlayerListeners.add(listener);
    }

    public void unregisterClearQueueListener(MediaPlayerListener listener) {
        mediaPlayerListeners.remove(listener);
    }

    /**
     * Errors reported by the service also arrive here through onPlayerError, so both sources reach
     * listeners in the same way.
     */
    public void notifyOnPlayerError(AbstractMediaPlayer.ERROR error) {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onPlayerError(error);
        }
    }

    /**
     * Like pause, clear, resume and the other calls with no null check, this requires
     * setMusicService to have been called first.
     */
    public boolean playCurrentTrack() {
        return musicService.playCurrentTrack();
    }

    public AbstractMediaPlayer getPlayer(int mProvider) {
        return musicService.getPlayer(mProvider);
    }

    public void stop() {
        if(musicService != null){
            musicService.stop();
        }
    }

    public void clearNotification(){
        if (musicService != null) {
            musicService.clearNotification();
        }
    }

    public void pause() {
        musicService.pause();
    }

    public void clear() {
        musicService.clear();
    }

    public void resume() {
        musicService.resume();
    }

    public boolean playNextIfNotPlaying() {
        return musicService.playNextIfNotPlaying();
    }

    public boolean playNewAddedIfNotPlaying(int track) {
        return musicService.playNewAddedIfNotPlaying(track);
    }

    public boolean playNextTrack() {
        return musicService.playNextTrack();
    }

    public boolean playPreviousTrack() {
        return musicService.playPreviousTrack();
    }

    public AbstractMediaPlayer.STATE getState() {
        return musicService.getState();
    }

    public void seekTo(int seconds) {
        musicService.seekTo(seconds);
    }

    /**
     * Each override below forwards one service event unchanged to every listener, in registration
     * order.
     */
    @Override
    public void onPlayerProgressChanged(int currentTimeInSeconds) {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onPlayerProgressChanged(currentTimeInSeconds);
        }
    }

    @Override
    public void onPlayerLoading(Track track, int provider) {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onPlayerLoading(track, provider);
        }
    }

    @Override
    public void onPlayerStarted(int duration) {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onPlayerStarted(duration);
        }
    }

    @Override
    public void onPlayerPaused() {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onPlayerPaused();
        }
    }

    @Override
    public void onPlayerStoped() {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onPlayerStoped();
        }
    }

    @Override
    public void onCompletion() {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onCompletion();
        }
    }

    @Override
    public void onPlayerError(AbstractMediaPlayer.ERROR error) {
        notifyOnPlayerError(error);
    }

    public void setFullScreen(boolean isFullScreen) {
        if (isServiceConnected()) {
            musicService.setFullscreen(isFullScreen);
        }
    }

    /**
     * Reports false when no service is set instead of querying it.
     */
    public boolean isInFullScreen() {
        return isServiceConnected() ? musicService.isInFullScreen() : false;
    }

    /**
     * Asks Android to stop the service with this class name, using the music service only as the
     * Context that resolves the package.
     */
    public void stopService() {
        musicService.stopService(new Intent().setClassName(musicService,
                "com.eldetix.qus.providers.localMusic.LocalSearchService"));
    }

    @Override
    public void onQueueCleared() {
        for (MediaPlayerListener mediaPlayerListener : mediaPlayerListeners) {
            mediaPlayerListener.onQueueCleared();
        }
    }

    /**
     * Dropped silently when no service is set.
     */
    public void setApplicationTerminated(boolean isApplicationTerminated) {
        if (isServiceConnected()) {
            musicService.setApplicationTerminated(isApplicationTerminated);
        }
    }
}
