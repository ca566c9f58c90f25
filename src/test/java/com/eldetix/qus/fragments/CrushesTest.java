/*
 * Likes tracks from the queue, then checks that the crushes screen lists them, filters them and
 * deletes one, and that a new session reads the rest back. The queue gets three tracks. Its crush
 * button is pressed while the first track and then the second is current, and after each press the
 * test waits for the crushes store to grow by one. Names are compared through HistoryTest.names,
 * which joins them with commas in list order.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;

import android.view.ActionMode;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.store.CrushesStore;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Crushes: liking the queue's current track, then seeing, searching and deleting crushes. */
@RunWith(RobolectricTestRunner.class)
public class CrushesTest {

    private ToolbarActivity toolbar;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        toolbar = Session.signIn("ann@example.com", "secret1");
    }

    private TracksFragment openCrushes() {
        // The crushes list is the child fragment tagged tag_crushes_child of the screen that
        // Screens.open returns.
        return (TracksFragment) Screens.open(toolbar, ToolbarActivity.MENU_POSITION_CRUSHES)
                .getChildFragmentManager().findFragmentByTag("tag_crushes_child");
    }

    @Test
    public void likedTracksAreSeenSearchedAndDeleted() throws Exception {
        QusQueuePlaylistsManager queueManager = QusQueuePlaylistsManager.getInstance();
        queueManager.addToQueue(Tracks.three());
        Screens.open(toolbar, ToolbarActivity.MENU_POSITION_QUEUE);
        QueueFragment queue = (QueueFragment) toolbar.getSupportFragmentManager().findFragmentByTag("queue_list_tag");
        for (int current = 0; current < 2; current++) {
            // Makes track 0, then track 1, current. liked copies current + 1 because the lambda
            // can only capture effectively final locals.
            queueManager.setCurrentTrackId(current);
            queue.getView().findViewById(R.id.btn_queue_crush).performClick();
            int liked = current + 1;
            Start.await(() -> CrushesStore.getInstance().getItems().size() == liked);
        }

        TracksFragment crushes = openCrushes();
        // Both liked tracks appear in this order. The third queue track was never liked.
        assertEquals("Night Trains,Harbor Lights", HistoryTest.names(crushes));
        Screens.search(toolbar, "night");
        Start.await(() -> "Night Trains".equals(HistoryTest.names(crushes)));

        // Checking a row starts the list's choice action mode. The mode is read from ListView's
        // private field mChoiceActionMode, since ListView has no public getter for it.
        crushes.mListView.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(crushes.mListView, "mChoiceActionMode");
        // Deleting the checked row removes Night Trains and leaves Harbor Lights.
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Start.await(() -> "Harbor Lights".equals(HistoryTest.names(crushes)));

        // A new session on this device reads the crushes from the backend.
        AccountManager.getInstance().signOut(toolbar);
        AccountManager.getInstance().login("ann@example.com", "secret1");
        Start.await(() -> PrefUtils.getUserProfile() != null);
        TracksFragment reloaded = openCrushes();
        // Only Harbor Lights comes back, which shows the delete reached the backend.
        Start.await(() -> "Harbor Lights".equals(HistoryTest.names(reloaded)));
    }
}
