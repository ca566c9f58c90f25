/*
 * Exercises QusQueuePlaylistsManager's rules around the playing track, through the queue screen
 * and the media player. Each test starts signed in, with the "Harbor" search results queued and
 * the queue screen open. Repeat-all wraps from track 0 to track 6, so the queue holds seven
 * tracks. Tests move playback by clicking rows, calling playPreviousTrack, or advancing
 * Robolectric's main-looper clock past a track's end. They then compare the current track, the
 * player state and the playing source. Playback.quiet runs after each test.
 */
package com.eldetix.qus.managers;

import static com.eldetix.qus.Playback.current;
import static com.eldetix.qus.Playback.playing;
import static com.eldetix.qus.Playback.source;
import static com.eldetix.qus.Playback.state;
import static com.eldetix.qus.Playback.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.fragments.QueueFragment;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The queue's rules around the playing track: its ends, repeat, removal and reordering. */
@RunWith(RobolectricTestRunner.class)
public class QusQueuePlaylistsManagerTest {

    private QueueFragment queue;
    private QusQueuePlaylistsManager manager;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        ToolbarActivity activity = Playback.signInWithQueue("Harbor");
        queue = Playback.openQueue(activity);
        manager = QusQueuePlaylistsManager.getInstance();
    }

    @After
    public void tearDown() {
        Playback.quiet();
    }

    @Test
    public void addedTracksKeepTheOrderTheyWereFoundIn() throws Exception {
        List<Track> found = Playback.soundCloud("Harbor");
        for (int i = 0; i < found.size(); i++) {
            // Compared by song link, index by index, so both the tracks and their order must match
            // the search.
            assertEquals(found.get(i).getSongLink(), track(i).getSongLink());
        }
    }

    @Test
    public void withoutRepeatTheLastTrackEndsPlaybackAndTheFirstHasNoPrevious() {
        Playback.clickRow(queue, 1);
        // From row 1 the first call reaches track 0. The second has nothing before it, so track 0
        // stays current and keeps playing.
        previous();
        previous();
        assertSame(track(0), current());
        assertEquals(STATE.PLAY, state());

        Playback.clickRow(queue, 6);
        // Row 6 is the last, so with repeat off its end stops playback and leaves track 6 current
        // in the IDLE state.
        finishTrack();

        assertSame(track(6), current());
        assertEquals(STATE.IDLE, state());
    }

    @Test
    public void repeatAllWrapsAroundBothEnds() {
        manager.setRepeatStatus(QusQueuePlaylistsManager.REPEATE_STATUS_REPEATE);
        Playback.clickRow(queue, 1);
        previous();
        // With repeat-all the second step wraps from track 0 to track 6, the last row.
        previous();
        assertSame(track(6), current());
        assertEquals(source(track(6)), playing());

        // The end of track 6 wraps forward to track 0, which starts playing.
        finishTrack();
        assertSame(track(0), current());
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void repeatOnePlaysTheTrackAgainWhenItEnds() {
        manager.setRepeatStatus(QusQueuePlaylistsManager.REPEATE_STATUS_ONE_REPEATE);
        Playback.clickRow(queue, 2);

        finishTrack();

        assertSame(track(2), current());
        assertEquals(STATE.PLAY, state());
        // A position under two seconds shows that the track restarted from its beginning.
        assertTrue(Playback.player.getCurrentPositionRaw() < 2000);
    }

    @Test
    public void removingTracksAroundThePlayingOneKeepsItPlaying() {
        Playback.clickRow(queue, 2);
        Track playing = current();

        // Deleting track 0 shifts the playing track from index 2 to 1. track(3) is then read from
        // the shortened list, so it is a track after the playing one, and the position stays 1.
        manager.deleteFromQueue(track(0));
        manager.deleteFromQueue(track(3));
        // Runs the work the deletions posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(playing, current());
        assertEquals(1, manager.getCurrentTrackPosition());
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void removingThePlayingLastTrackMakesThePreviousCurrent() {
        Playback.clickRow(queue, 1);
        Playback.clickRow(queue, 6);
        // Read before the deletion: the track just before the last one.
        Track before = track(5);

        manager.deleteFromQueue(current());
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(before, current());
        // The previous track becomes current, but playback is stopped rather than moved on to it.
        assertEquals(STATE.STOP, state());
    }

    @Test
    public void swappingARowWithThePlayingOneKeepsItCurrent() {
        Playback.clickRow(queue, 1);
        Track playing = current();

        // Moves row 2 into row 1's place, so the playing track ends up at index 2, then ends the
        // drag as a user's release would.
        queue.onListItemSwitch(2, 1);
        queue.onListItemDragFinished();

        assertSame(playing, track(2));
        assertSame(playing, current());
    }

    private static void previous() {
        MediaPlayerManager.getInstance().playPreviousTrack();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the playing track run to its end on Robolectric's clock. */
    private void finishTrack() {
        // Advances the clock one second past the track's stated length, so the idle surely passes
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                Utils.getMillisFromFormattedTime(current().getSongTime()) + 1000));
    }
}
