/*
 * Drives the playlist screens end to end under Robolectric: tracks are queued, and the queue
 * screen's save button opens either a create dialog or a chooser, depending on the tag the test
 * expects. Each test then polls the playlists fragment's item list until the manager's change
 * shows there. Every test starts from Session.reset and a fresh sign-in, so the queue and
 * playlists it builds are its own. Start.await is used wherever a save, load or rename lands later
 * than the click that started it.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's playlists: created from the queue, filled, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    private ToolbarActivity toolbar;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the sign-in below starts from the state Session.reset leaves, not
        // from what an earlier test built.
        Session.reset();
        toolbar = Session.signIn("ann@example.com", "secret1");
    }

    /** Saves the queue into a playlist through the queue screen's save button; returns the dialog shown. */
    private Dialog saveQueue(String dialogTag) {
        // The queue screen has to be on show before its fragment can be found by tag. The dialog
        // tag decides which dialog is awaited: below, the first save expects the create dialog and
        // the second, with a playlist present, the chooser.
        Screens.open(toolbar, ToolbarActivity.MENU_POSITION_QUEUE);
        QueueFragment queue = (QueueFragment) toolbar.getSupportFragmentManager().findFragmentByTag("queue_list_tag");
        queue.getView().findViewById(R.id.btn_queue_save).performClick();
        return Screens.dialog(toolbar.getSupportFragmentManager(), dialogTag);
    }

    private QusPlaylistsFragment openPlaylists() {
        return (QusPlaylistsFragment) Screens.open(toolbar, ToolbarActivity.MENU_POSITION_PLAYLISTS);
    }

    /** The rows' playlist names. */
    private static String names(QusPlaylistsFragment playlists) {
        StringBuilder names = new StringBuilder();
        // Joins names with commas and no leading comma. For example, rows A and B give "A,B", and
        // no rows give "". A test waiting for one exact name therefore also proves there is
        // exactly one row.
        for (Object item : playlists.mItemsList) {
            names.append(names.length() == 0 ? "" : ",").append(((Playlist) item).getName());
        }
        return names.toString();
    }

    @Test
    public void queueSavedAsNewPlaylistAndAddedToIt() throws Exception {
        // Two of the three tracks go into the queue and the new playlist; the third is queued
        // later and reaches the playlist through the chooser.
        List<Track> tracks = Tracks.three();
        QusQueuePlaylistsManager.getInstance().addToQueue(tracks.subList(0, 2));
        Dialog create = saveQueue("create_dialog_tag");
        ((EditText) create.findViewById(R.id.btb_edit_text)).setText("Road trip");
        create.findViewById(R.id.tv_positive).performClick();
        // The playlists screen is reopened on each poll, so it re-reads until the new playlist is
        // the only row.
        Start.await(() -> "Road trip".equals(names(openPlaylists())));

        QusQueuePlaylistsManager.getInstance().addToQueue(tracks.subList(2, 3));
        Dialog choose = saveQueue("playlist_dialog_tag");
        ListView rows = choose.findViewById(R.id.list);
        // Row 1 of the chooser is clicked. The later check of a single playlist holding five
        // tracks shows the queue went into the existing playlist, not a new one.
        rows.performItemClick(null, 1, 1);

        QusPlaylistsFragment playlists = openPlaylists();
        // Five tracks in total: the first save stored two, and the second save appended the whole
        // queue, by then three tracks, giving 2 + 3 = 5.
        Start.await(() -> playlists.mItemsList.size() == 1
                && ((Playlist) playlists.mItemsList.get(0)).getTrackCount() == 5);
        playlists.mListView.performItemClick(null, 0, 0);
        // Idling lets the fragment transaction started by the row click commit before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        PlaylistFragment songs = (PlaylistFragment) toolbar.getSupportFragmentManager().findFragmentById(R.id.container);
        Start.await(() -> songs.mItemsList.size() == 5);
        // Index 4 is the last of the five, so the last track appended by the second save.
        assertEquals("Salt and Cedar", ((Track) songs.mItemsList.get(4)).getName());
    }

    @Test
    public void playlistRenamedAndDeleted() throws Exception {
        QusQueuePlaylistsManager.getInstance().createPlaylist("Road trip", Tracks.three());
        QusPlaylistsFragment playlists = openPlaylists();
        Start.await(() -> "Road trip".equals(names(playlists)));

        // Option 0 is rename; its dialog is looked up by the options tag.
        option(playlists, 0);
        Dialog rename = Screens.dialog(toolbar.getSupportFragmentManager(), "tag_playlist_options");
        ((EditText) rename.findViewById(R.id.btb_edit_text)).setText("Night drive");
        rename.findViewById(R.id.tv_positive).performClick();
        Start.await(() -> "Night drive".equals(names(playlists)));

        // The delete confirmation shares the options tag with the rename dialog, so it is looked
        // up again after this click rather than reused.
        option(playlists, 1);
        Dialog delete = Screens.dialog(toolbar.getSupportFragmentManager(), "tag_playlist_options");
        delete.findViewById(R.id.tv_positive).performClick();
        Start.await(() -> playlists.mItemsList.isEmpty());
        // Checks the manager too, so an empty list on screen can't pass while the playlist still
        // exists underneath.
        assertTrue(QusQueuePlaylistsManager.getInstance().getPlaylists().isEmpty());
    }

    /** Picks an option (0 rename, 1 delete) from the first row's "more" popup. */
    private static void option(QusPlaylistsFragment playlists, int option) {
        // Asking the adapter for row 0 with no recycled view builds the row directly, so its
        // "more" button can be clicked without relying on the list's laid-out children.
        View row = playlists.mAdapter.getView(0, null, playlists.mListView);
        row.findViewById(R.id.more).performClick();
        // The newest popup recorded by the shadow application is the one the "more" click just
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_list);
        list.performItemClick(null, option, option);
    }
}
