/*
 * Drives YouTube video playback in Robolectric. Each test signs in, queues the first video a
 * YouTube search returns and taps play on the mini player. It then waits for the PLAY state and
 * checks the direct stream link the track was given against the player's current data source. The
 * full-screen test clicks the mini player's full-screen button, then calls rotate to deliver the
 * landscape or portrait configuration that the click or back press requested. setUp calls
 * Session.reset and tearDown calls Playback.quiet around every test.
 */
package com.eldetix.qus.media;

import static com.eldetix.qus.Playback.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.SurfaceViewWithSurface;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;
import com.eldetix.qus.model.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;

/** YouTube videos: the stream link looked up before playing, and the full-screen player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceViewWithSurface.class)
public class YouTubeVideoTest {

    private ToolbarActivity activity;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Playback.signIn();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so playback is quieted after every test.
        Playback.quiet();
    }

    @Test
    public void aVideoPlaysFromTheStreamGetVideoInfoGives() throws Exception {
        Track video = queueAndPlay("Glasshouse");

        // The link itself is the assertion message, so a mismatch prints the link the track
        // actually got.
        assertTrue(video.getDirectStreamLink(), video.getDirectStreamLink().contains("itag=18"));
        // Comparing with DataSource.toDataSource of the same string shows the player was handed
        // exactly that link.
        assertEquals(DataSource.toDataSource(video.getDirectStreamLink()), Playback.playing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).findViewById(R.id.bt_fullscreen).getVisibility());
    }

    @Test
    public void aVideoBlockedOnYouTubePlaysThroughTheBackendPrefetchFlow() throws Exception {
        Track video = queueAndPlay("Golden Hour Call");

        // For this video, the link is built from the track's song link, used as the .mp4 file
        // name, followed by an sts query parameter; a song link abc gives a path ending in
        // video/abc.mp4?sts=.
        assertTrue(video.getDirectStreamLink(), video.getDirectStreamLink().startsWith(
                "https://media.stubs.example/video/" + video.getSongLink() + ".mp4?sts="));
        assertEquals(DataSource.toDataSource(video.getDirectStreamLink()), Playback.playing());
    }

    @Test
    public void fullScreenButtonTurnsThePlayingVideoFullScreenAndBackLeavesIt() throws Exception {
        queueAndPlay("Glasshouse");
        View miniPlayer = activity.findViewById(R.id.player);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        // The click only sets the requested orientation, so the full-screen checks wait until
        // rotate has delivered the landscape configuration the activity reacts to.
        miniPlayer.findViewById(R.id.bt_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(MediaPlayerManager.getInstance().isInFullScreen());
        // INVISIBLE hides the details but keeps their space in the layout, and the locked-closed
        // start drawer cannot be opened by a swipe.
        assertEquals(View.INVISIBLE, miniPlayer.findViewById(R.id.container_details).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

        // Back leaves full screen here rather than closing the activity: it requests portrait, and
        // the portrait rotate restores the button and unlocks the drawer.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertFalse(MediaPlayerManager.getInstance().isInFullScreen());
        assertEquals(View.VISIBLE, miniPlayer.findViewById(R.id.bt_fullscreen).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        // Leaving full screen must not stop the video; the state is still PLAY.
        assertEquals(STATE.PLAY, state());
    }

    /** The screen turns: the activity handles orientation changes itself (manifest configChanges). */
    private void rotate(int orientation) {
        // The current configuration is copied so that only the orientation differs from it.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        // Resources are updated before onConfigurationChanged, so that code reading them inside
        // the handler sees the new orientation.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        activity.onConfigurationChanged(config);
        // Idling the main looper runs anything the handler posted before the caller checks the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues the first video found, the way the search screen does, and plays it from the mini player. */
    private Track queueAndPlay(String query) throws Exception {
        List<Track> videos = Playback.youTube(query);
        // Only the first search result is queued, as a one-element list.
        QusQueuePlaylistsManager.getInstance().addToQueue(Collections.singletonList(videos.get(0)));
        Track video = Playback.current();
        // The queue's current track is the video just added, and its music source must be 6.
        assertEquals(6, video.getMusicSource());
        // The link is passed as a method reference, so it is read later rather than now, when it
        // may still be unset.
        Playback.playableOnceKnown(video::getDirectStreamLink);

        activity.findViewById(R.id.player).findViewById(R.id.play_view).performClick();
        // Blocks until the player state reaches PLAY after the tap on the play view.
        Playback.await(() -> state() == STATE.PLAY);
        return video;
    }
}
