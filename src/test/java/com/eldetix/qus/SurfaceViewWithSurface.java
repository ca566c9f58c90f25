package com.eldetix.qus;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * For tests that play videos: Robolectric's SurfaceView holder has no Surface at all
 * (getSurface() is null), where a device's holder always has one, invalid until the window gives
 * it a buffer. The BTB player reads it when it prepares a video.
 */
@Implements(SurfaceView.class)
public class SurfaceViewWithSurface extends ShadowSurfaceView {

    private final Surface surface = new Surface();
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
