/*
 * Exercises the queue screen on a queue built by Playback.signInWithQueue from "Harbor" and opened
 * with Playback.openQueue. Tests tap rows, each row's "more" menu, the header buttons and their
 * dialogs. They then check that the queue manager, the player state and the activity's mini player
 * agree. confirm() clicks a button and accepts its dialog, idling the main looper between steps so
 * posted work runs; touch() sends raw events to drive the drag. Playback.quiet runs after every
 * test.
 */
package com.eldetix.qus.fragments;

import static com.eldetix.qus.Playback.current;
import static com.eldetix.qus.Playback.playing;
import static com.eldetix.qus.Playback.source;
import static com.eldetix.qus.Playback.state;
import static com.eldetix.qus.Playback.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.store.CrushesStore;
import com.eldetix.qus.store.PlaylistStore;
import com.eldetix.qus.store.TrackStore;
import com.eldetix.qus.view.QueueAlbumView;
import com.eldetix.qus.view.RepeatToggleButton;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;
import com.eldetix.qus.model.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The queue screen: opened from the drawer, its rows, buttons, dialogs and views. */
@RunWith(RobolectricTestRunner.class)
public class QueueFragmentTest {

    private ToolbarActivity activity;
    private QueueFragment queue;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Playback.signInWithQueue("Harbor");
        queue = Playback.openQueue(activity);
    }

    @After
    public void tearDown() {
        Playback.quiet();
    }

    @Test
    public void drawerRowOpensQueueAndARowClickPlaysThatTrack() {
        ListView list = queue.getView().findViewById(R.id.lv_queue_list);
        // Seven rows, and the storage label shows that count against a limit of 500.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("7/500", ((TextView) queue.getView().findViewById(R.id.tv_queue_storage)).getText().toString());

        // Row 2 is the third track; clicking it makes it current, starts it and puts its name in
        // the mini player.
        Playback.clickRow(queue, 2);

        Track driftwood = track(2);
        assertEquals("Driftwood Letters", driftwood.getName());
        assertSame(driftwood, current());
        assertEquals(STATE.PLAY, state());
        // The player must be given the source of that exact track.
        assertEquals(source(driftwood), playing());
        TextView miniPlayerName = activity.findViewById(R.id.player).findViewById(R.id.track_name);
        assertEquals("Driftwood Letters", miniPlayerName.getText().toString());
    }

    @Test
    public void seekBarSeeksThePlayingTrack() {
        Playback.clickRow(queue, 1);
        SeekBar seekBar = queue.getView().findViewById(R.id.seekbar_queue);
        assertEquals(187, seekBar.getMax());

        // A DPAD_RIGHT press moves the bar by its key increment, which triggers a seek.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int seconds = seekBar.getProgress();
        // Progress is read first; idling then lets the seek posted to the player run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(seconds > 0);
        assertEquals(seconds, Playback.player.getCurrentPositionRaw() / 1000);
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void draggingThePlayingRowMovesItAndItStaysCurrent() {
        ListView list = queue.getView().findViewById(R.id.lv_queue_list);
        // Tapping the row's mini_player_queue control starts that track; the same tap on a playing
        // row pauses it, as the paused-clear test relies on.
        list.getChildAt(0).findViewById(R.id.mini_player_queue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Track playing = current();
        Track second = track(1);
        assertEquals(STATE.PLAY, state());

        View from = list.getChildAt(0);
        View to = list.getChildAt(2);
        // Pressing mid-row 0 and holding past the long-press timeout plus 200 ms starts the drag.
        // Moving to row 2's middle and releasing drops the row there.
        touch(list, MotionEvent.ACTION_DOWN, from.getTop() + from.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(list, MotionEvent.ACTION_MOVE, to.getTop() + to.getHeight() / 2);
        touch(list, MotionEvent.ACTION_UP, to.getTop() + to.getHeight() / 2);

        // After the drop the former second track is first and the playing track sits at index 2,
        // and the manager's current position follows it to 2.
        assertSame(second, track(0));
        assertSame(playing, track(2));
        assertSame(playing, current());
        assertEquals(2, QusQueuePlaylistsManager.getInstance().getCurrentTrackPosition());
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void removingThePlayingTrackFromItsRowMenuStopsItAndTheNextTakesItsPlace() {
        Playback.clickRow(queue, 1);
        Track next = track(2);
        ListView list = queue.getView().findViewById(R.id.lv_queue_list);

        // Opens row 1's "more" popup, row 1 being the playing track; action 0 removes it.
        list.getChildAt(1).findViewById(R.id.btn_queue_list_more).performClick();
        ListView actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_list);
        actions.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, QusQueuePlaylistsManager.getInstance().getQueueSize());
        assertSame(next, current());
        // Removing the playing track stops playback: the next track becomes current without
        // starting, and the queue goes from 7 to 6.
        assertEquals(STATE.STOP, state());
        assertEquals("6/500", ((TextView) queue.getView().findViewById(R.id.tv_queue_storage)).getText().toString());
        TextView miniPlayerName = activity.findViewById(R.id.player).findViewById(R.id.track_name);
        assertEquals(next.getName(), miniPlayerName.getText().toString());
        assertEquals(activity.getString(R.string.delete_track), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingWhilePlayingKeepsOnlyThePlayingTrack() {
        Playback.clickRow(queue, 2);
        Track playing = current();

        // With a track playing, clearing keeps that track, so the size is 1, not 0.
        confirm(R.id.btn_queue_trash);

        assertEquals(1, QusQueuePlaylistsManager.getInstance().getQueueSize());
        assertSame(playing, current());
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void clearingWhilePausedEmptiesQueueAndMiniPlayer() {
        Playback.clickRow(queue, 2);
        ListView list = queue.getView().findViewById(R.id.lv_queue_list);
        // A second tap on the playing row pauses it, so clearing then removes every track.
        list.getChildAt(2).findViewById(R.id.mini_player_queue).performClick();
        assertEquals(STATE.PAUSE, state());

        confirm(R.id.btn_queue_trash);

        assertTrue(QusQueuePlaylistsManager.getInstance().isQueueEmpty());
        assertEquals(STATE.STOP, state());
        // Once no track is left, the mini player shows its empty-queue view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).findViewById(R.id.empty_queue).getVisibility());
    }

    @Test
    public void shuffleKeepsThePlayingTrackInItsPlace() {
        Playback.clickRow(queue, 2);
        Track playing = current();
        // Copied before shuffling so the order before and after can be compared as sets.
        List<Track> before = new ArrayList<>(QusQueuePlaylistsManager.getInstance().getTrackList());

        confirm(R.id.btn_queue_randomize);

        List<Track> after = QusQueuePlaylistsManager.getInstance().getTrackList();
        // The playing track stays at index 2 and the set of tracks is unchanged; only the other
        // tracks may move.
        assertSame(playing, after.get(2));
        assertEquals(new HashSet<>(before), new HashSet<>(after));
        assertSame(playing, current());
    }

    @Test
    public void repeatButtonStepsThroughItsStates() {
        RepeatToggleButton repeat = queue.getView().findViewById(R.id.btn_queue_repeat);
        QusQueuePlaylistsManager manager = QusQueuePlaylistsManager.getInstance();

        // Three clicks step through REPEATE_STATUS_ONE_REPEATE, REPEATE_STATUS_REPEATE and
        // REPEATE_STATUS_NO_REPEATE in that order.
        repeat.performClick();
        assertEquals(QusQueuePlaylistsManager.REPEATE_STATUS_ONE_REPEATE, manager.getRepeatStatus());
        repeat.performClick();
        assertEquals(QusQueuePlaylistsManager.REPEATE_STATUS_REPEATE, manager.getRepeatStatus());
        repeat.performClick();
        assertEquals(QusQueuePlaylistsManager.REPEATE_STATUS_NO_REPEATE, manager.getRepeatStatus());
    }

    @Test
    public void albumViewShowsThePlayingTrackAndSwipesToTheNext() {
        Playback.clickRow(queue, 1);
        // Switching to the album view hides the list as INVISIBLE and shows the playing track's
        // name.
        shadowOf(activity).clickMenuItem(R.id.switch_view_to_album);
        shadowOf(Looper.getMainLooper()).idle();
        QueueAlbumView album = queue.getView().findViewById(R.id.album_queue_view);
        assertEquals(View.VISIBLE, album.getVisibility());
        assertEquals(View.INVISIBLE, queue.getView().findViewById(R.id.lv_queue_list).getVisibility());
        assertEquals(track(1).getName(), ((TextView) album.findViewById(R.id.queue_album_view_track_name)).getText().toString());

        View image = album.findViewById(R.id.queue_album_view_image);
        // A fling on the cover image, then 700 ms of idle time for the swipe to finish, moves
        // playback to the next row.
        Playback.fling(image, 300, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        assertSame(track(2), current());
        assertEquals(STATE.PLAY, state());
        assertEquals(track(2).getName(), ((TextView) album.findViewById(R.id.queue_album_view_track_name)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.switch_view_to_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, queue.getView().findViewById(R.id.lv_queue_list).getVisibility());
    }

    @Test
    public void crushButtonLikesThePlayingTrack() throws Exception {
        Playback.clickRow(queue, 1);
        Track playing = current();

        queue.getView().findViewById(R.id.btn_queue_crush).performClick();
        // The like is stored after the click, so the test polls until the store holds an item.
        Playback.await(() -> !CrushesStore.getInstance().getItems().isEmpty());

        assertEquals(playing.getName(), ((Track) CrushesStore.getInstance().getItems().get(0)).getName());
        // The toast text is the crush_added string formatted with the track's name.
        Playback.await(() -> activity.getString(R.string.crush_added, playing.getName()).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveButtonStoresTheQueueAsANewPlaylist() throws Exception {
        // The save button opens a dialog with a name field, which is the latest dialog shown once
        // the looper idles.
        queue.getView().findViewById(R.id.btn_queue_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.btb_edit_text)).setText("Harbor mix");
        dialog.findViewById(R.id.tv_positive).performClick();

        // Waits for the playlist and for all seven queue tracks to be stored under its id.
        Playback.await(() -> !PlaylistStore.getInstance().getItems().isEmpty()
                && TrackStore.getInstance().getTracksForPlaylist(PlaylistStore.getInstance().getItems().get(0).getId()).size() == 7);
        assertEquals("Harbor mix", PlaylistStore.getInstance().getItems().get(0).getName());
    }

    /**
     * Click, idle so the dialog appears, accept it, then idle so the work it starts runs.
     */
    private void confirm(int button) {
        queue.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are both the current uptime, and x is the view's horizontal
        // middle, so every event lands inside the rows.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, y, 0));
    }
}
