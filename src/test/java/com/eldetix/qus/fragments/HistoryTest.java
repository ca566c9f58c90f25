/*
 * Posts three tracks to the history, then checks that a new session shows them from the backend
 * and that a search filters them. The names helper is shared with CrushesTest.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;

import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.store.HistoryStore;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history of played tracks, kept on the backend: seen and searched. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    /** The names the screen's track list shows. */
    static String names(TracksFragment tracks) {
        StringBuilder names = new StringBuilder();
        // Each item is cast to Track. An empty list gives an empty string, and no comma goes
        // before the first name.
        for (Object item : tracks.mItemsList) {
            names.append(names.length() == 0 ? "" : ",").append(((Track) item).getName());
        }
        return names.toString();
    }

    @Test
    public void historyFromTheBackendIsShownAndSearched() throws Exception {
        ToolbarActivity toolbar = Session.signIn("ann@example.com", "secret1");
        for (Track track : Tracks.three()) {
            // What the music service posts when a track starts playing.
            int played = HistoryStore.getInstance().getItems().size();
            QusManager.getInstance().postTrackToHistory(track);
            Start.await(() -> HistoryStore.getInstance().getItems().size() == played + 1);
        }

        // A new session on this device starts without the local copy.
        AccountManager.getInstance().signOut(toolbar);
        AccountManager.getInstance().login("ann@example.com", "secret1");
        Start.await(() -> PrefUtils.getUserProfile() != null);

        TracksFragment tracks = (TracksFragment) Screens.open(toolbar, ToolbarActivity.MENU_POSITION_HISTORY)
                .getChildFragmentManager().findFragmentByTag("tag_history_child");
        Start.await(() -> tracks.mItemsList.size() == 3);
        // After sign-out and a fresh login, all three tracks come back in this order.
        assertEquals("Salt and Cedar,Night Trains,Harbor Lights", names(tracks));

        Screens.search(toolbar, "lights");
        // Matching ignores case: the query lights finds Harbor Lights.
        Start.await(() -> "Harbor Lights".equals(names(tracks)));
    }
}
