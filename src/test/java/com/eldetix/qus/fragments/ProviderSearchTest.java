/*
 * Searches every shown source from the search screen and checks each row's result count, the
 * results under an expanded row, the "See all" lists and the detail screens opened from results.
 * Setup resets the session, installs three local tracks and signs in. Only linked sources are
 * searched, and an unlinked source's row shows no count. count() reads a row's counter only while
 * it is visible. showYouTube toggles that row through "Organize sources" to check the search cache
 * shared with another source.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qus.DeviceMusic;
import com.eldetix.qus.ProviderSteps;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.Playlist;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Searching the providers from the search screen and opening what the results show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ProviderSearchTest {

    private ToolbarActivity activity;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        // Three local tracks, installed before sign-in, are what the Local music row searches.
        DeviceMusic.install(new String[] {"Harbor Lights", "Paper Lanterns", "Night Trains", "215"},
                new String[] {"Copper Wires", "Paper Lanterns", "Night Trains", "198"},
                new String[] {"Harbor Wind", "The Quiet Harbors", "Quiet Rooms", "214"});
        activity = Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        ProviderSteps.settle();
    }

    private String count(String provider) {
        ListView list = ProviderSteps.content(activity).getView().findViewById(R.id.lv_search_queue_list);
        TextView count = ProviderSteps.row(list, provider).findViewById(R.id.tv_queue_search_results_number);
        // A hidden counter reads as "", so an unsearched row can be asserted as empty whatever
        // text the view still holds.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void searchShowsEachProvidersResultsAndSeeAllListsOneKind() throws Exception {
        ProviderSteps.link(activity, "Spotify");
        ProviderSteps.drawer(activity, ToolbarActivity.MENU_POSITION_QUEUE_SEARCH);

        ProviderSteps.search(activity, "harbor");

        // Each count covers every kind of result for the term "harbor".
        assertEquals("11 results", count("Spotify"));
        assertEquals("8 results", count("SoundCloud"));
        assertEquals("8 results", count("YouTube"));
        assertEquals("3 results", count("Local music"));
        // Deezer is not linked, so it is not searched.
        assertEquals("", count("Deezer"));

        ViewGroup spotify = ProviderSteps.expand(activity, "Spotify");
        // Of the 11 counted, five show under the expanded row. "See all" on Tracks then opens a
        // TracksFragment listing the eight tracks.
        assertEquals(5, ProviderSteps.results(spotify).size());
        ProviderSteps.seeAll(spotify, "Tracks");
        assertTrue(ProviderSteps.content(activity) instanceof TracksFragment);
        assertEquals(Arrays.asList("Harbor Lights", "Salt and Cedar", "Driftwood Letters", "Quiet Rooms",
                "Lighthouse Keeper", "Kettle Song", "Harbor Wind", "Harbor Lights (Live)"), ProviderSteps.shown(activity));
    }

    @Test
    public void opensAlbumArtistPlaylistAndChannelFromResults() throws Exception {
        ProviderSteps.link(activity, "Spotify");
        ProviderSteps.drawer(activity, ToolbarActivity.MENU_POSITION_QUEUE_SEARCH);
        ProviderSteps.search(activity, "lanterns");

        ProviderSteps.result(ProviderSteps.expand(activity, "Spotify"), Album.class, "Night Trains");
        assertTrue(ProviderSteps.content(activity) instanceof AlbumFragment);
        assertEquals(Arrays.asList("Harbor Lights", "Night Trains", "Copper Wires"), ProviderSteps.shown(activity));

        // Back returns to the same search results, so each next result is picked from the
        // "lanterns" search.
        activity.onBackPressed();
        ProviderSteps.result(ProviderSteps.expand(activity, "Spotify"), Artist.class, "Paper Lanterns");
        assertTrue(ProviderSteps.content(activity) instanceof ArtistFragment);
        assertEquals(Arrays.asList("Lanterns Live", "Night Trains"), ProviderSteps.shown(activity));

        activity.onBackPressed();
        ProviderSteps.result(ProviderSteps.expand(activity, "YouTube"), Playlist.class, "Paper Lanterns Live");
        assertTrue(ProviderSteps.content(activity) instanceof PlaylistFragment);
        assertEquals(Arrays.asList("Harbor Lights (Live)", "Paper Sky", "Last Platform"), ProviderSteps.shown(activity));

        activity.onBackPressed();
        ProviderSteps.result(ProviderSteps.expand(activity, "YouTube"), Channel.class, "Paper Lanterns");
        assertTrue(ProviderSteps.content(activity) instanceof ChannelDetailsFragment);
        // The subscriber count appears after the channel screen opens, so the test polls for the
        // text instead of reading it at once.
        ProviderSteps.await(() -> ProviderSteps.find(ProviderSteps.content(activity).getView(), "81000 subscribers") != null);
    }

    /** The queue opened from the drawer over the search screen, and closed with back, leaves search working. */
    @Test
    public void searchesAfterTheQueueFromTheDrawerIsClosed() throws Exception {
        // Opens the queue over search and closes it with back; the idle lets the back transaction
        // finish before searching.
        ProviderSteps.drawer(activity, ToolbarActivity.MENU_POSITION_QUEUE);
        activity.onBackPressed();
        ProviderSteps.idle();

        ProviderSteps.search(activity, "harbor");
        // The first test also got 8 for "harbor" here, so the same count shows search behaves as
        // before the queue was opened.
        assertEquals("8 results", count("SoundCloud"));
    }

    /** YouTube found one channel, and no next page: its "See all" lists that channel once. */
    @Test
    public void seeAllOfOneYouTubeChannelListsItOnce() throws Exception {
        ProviderSteps.drawer(activity, ToolbarActivity.MENU_POSITION_QUEUE_SEARCH);
        ProviderSteps.search(activity, "lanterns");

        ProviderSteps.seeAll(ProviderSteps.expand(activity, "YouTube"), "Channels");
        // "See all" on Channels opens the channel list fragment.
        assertTrue(ProviderSteps.content(activity) instanceof ChannelsListFragment);
        // A further page, had the list asked for one, has come back.
        ProviderSteps.settle();
        assertEquals(Arrays.asList("Paper Lanterns"), ProviderSteps.shown(activity));
    }

    /**
     * The streaming service and YouTube keep their search answers in one cache: a term searched
     * by the streaming service alone must not hand its answer to YouTube's next search of it.
     */
    @Test
    public void youTubeSearchesATermTheStreamingServiceSearchedBefore() throws Exception {
        ProviderSteps.link(activity, "Rdio");
        ProviderSteps.drawer(activity, ToolbarActivity.MENU_POSITION_QUEUE_SEARCH);
        // YouTube is hidden first, so only the linked source searches "harbor" and puts its answer
        // in the shared cache.
        showYouTube(false);
        ProviderSteps.search(activity, "harbor");
        assertEquals("11 results", count("Rdio"));

        // Shown again, YouTube searches the same term; 8 is its own answer, not the 11 cached from
        // the other source.
        showYouTube(true);
        ProviderSteps.search(activity, "harbor");
        assertEquals("8 results", count("YouTube"));
    }

    /** Hides or shows YouTube's row through "Organize sources". */
    private void showYouTube(boolean shown) {
        // "Organize sources" swaps the content for the provider configuration list read next;
        // "done" swaps back.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.organize_sources, 0);
        ListView sources = ProviderSteps.content(activity).getView().findViewById(R.id.lv_provider_configuration_list);
        ProviderSteps.row(sources, "YouTube").findViewById(R.id.iv_provider_configuration_show_hide).performClick();
        activity.getToolbar().getMenu().performIdentifierAction(R.id.done, 0);
        ProviderSteps.idle();
        ListView rows = ProviderSteps.content(activity).getView().findViewById(R.id.lv_search_queue_list);
        // Asserting whether the row is present confirms the toggle took effect before the next
        // search.
        assertEquals(shown, ProviderSteps.find(rows, "YouTube") != null);
    }
}
