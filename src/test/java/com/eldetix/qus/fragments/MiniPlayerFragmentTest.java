/*
 * Drives the mini player view inside the toolbar activity, with a queue set up by
 * Playback.signInWithQueue. Touches are sent as raw MotionEvents: tap presses and releases at (20,
 * 20). Playback.fling is given 300 then 120 for a left swipe, and 120 then 300 for a right one.
 * State, the current track and the playing source are read through Playback, and tearDown calls
 * Playback.quiet after each test.
 */
package com.eldetix.qus.fragments;

import static com.eldetix.qus.Playback.current;
import static com.eldetix.qus.Playback.playing;
import static com.eldetix.qus.Playback.source;
import static com.eldetix.qus.Playback.state;
import static com.eldetix.qus.Playback.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The mini player at the bottom of the app: play/pause, swipes to the next and previous track, tap to the queue. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerFragmentTest {

    private ToolbarActivity activity;
    private View miniPlayer;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Playback.signInWithQueue("Harbor");
        miniPlayer = activity.findViewById(R.id.player);
    }

    @After
    public void tearDown() {
        Playback.quiet();
    }

    @Test
    public void playButtonPausesAndResumesThePlayingTrack() {
        QueueFragment queue = Playback.openQueue(activity);
        // Clicking row 1 starts track 1, which the play button then pauses and resumes.
        Playback.clickRow(queue, 1);
        View play = miniPlayer.findViewById(R.id.play_view);

        play.performClick();
        assertEquals(STATE.PAUSE, state());
        // After each press, the app's own state and the shadow media player's state must agree.
        assertEquals(ShadowMediaPlayer.State.PAUSED, Playback.player.getState());

        play.performClick();
        assertEquals(STATE.PLAY, state());
        assertEquals(ShadowMediaPlayer.State.STARTED, Playback.player.getState());
        // Resuming keeps the same track current.
        assertSame(track(1), current());
    }

    @Test
    public void swipingLeftPlaysTheNextTrackAndRightThePrevious() {
        QueueFragment queue = Playback.openQueue(activity);
        Playback.clickRow(queue, 1);

        // Over the track's name: the play button on the left takes its own touches.
        Playback.fling(miniPlayer, 300, 120);
        // The left swipe moves from track 1 to track 2: it becomes current, its source plays, and
        // the name field shows it.
        assertSame(track(2), current());
        assertEquals(source(track(2)), playing());
        assertEquals(track(2).getName(), ((TextView) miniPlayer.findViewById(R.id.track_name)).getText().toString());

        slideTrackNameIn();
        // The right swipe goes back to track 1, which keeps playing.
        Playback.fling(miniPlayer, 120, 300);
        assertSame(track(1), current());
        assertEquals(source(track(1)), playing());
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void tappingOpensTheQueueAndTappingAgainClosesIt() {
        tap(miniPlayer);
        // The queue fragment, tagged queue_list_tag, is added by the first tap and removed by the
        // second.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("queue_list_tag"));

        tap(miniPlayer);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("queue_list_tag"));
    }

    /** Draws the frames of the track name's slide: a swipe is taken again once it ends. */
    private void slideTrackNameIn() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        View name = miniPlayer.findViewById(R.id.track_name);
        name.draw(canvas);
        // Idling the main looper for one second moves the clock past the slide, so the second draw
        // takes its last frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        name.draw(canvas);
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The up event comes 50 ms after the down, at the same point, with no move in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // Idling the main looper runs any work the tap posted before the test checks the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
