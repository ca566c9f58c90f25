/*
 * Single-method callback that MediaPlayerManager hands to the music service through
 * setOnExitFullScreen.
 */
package com.eldetix.qus.media;

public interface OnExitFullscreenListener {
    public void onExitFullscreen();
}
