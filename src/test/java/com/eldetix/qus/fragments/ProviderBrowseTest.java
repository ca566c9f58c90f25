/*
 * Walks each music source's library from its expandable row on the search screen and checks the
 * titles listed at each level. browse() goes back to the search screen through the drawer, expands
 * a source and picks an entry. open() taps an item in whatever list is showing, so a test
 * alternates the two to go deeper. Sources are linked with ProviderSteps.link before browsing, and
 * local music comes from tracks installed with DeviceMusic. Every test signs in after a reset and
 * settles pending work at teardown.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldetix.qus.DeviceMusic;
import com.eldetix.qus.ProviderSteps;
import com.eldetix.qus.Session;
import com.eldetix.qus.activities.ToolbarActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Browsing each provider's own library from its row on the search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ProviderBrowseTest {

    private ToolbarActivity activity;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        // Lets work a test's last step started run out before the next test resets the session.
        ProviderSteps.settle();
    }

    /** Opens an entry of a provider's library from the search screen and returns what it lists. */
    private List<String> browse(String provider, String entry) throws Exception {
        // Going through the drawer each time puts the search screen back, so browse() works
        // whatever screen the previous step left open.
        ProviderSteps.drawer(activity, ToolbarActivity.MENU_POSITION_QUEUE_SEARCH);
        ProviderSteps.entry(ProviderSteps.expand(activity, provider), entry);
        // Titles of the list now showing, in the order shown.
        return ProviderSteps.shown(activity);
    }

    /** Opens an item of the list shown and returns what it lists. */
    private List<String> open(String item) throws Exception {
        // Taps the item by its title in the list now on screen, so the title must be one the
        // previous step listed.
        ProviderSteps.open(activity, item);
        return ProviderSteps.shown(activity);
    }

    @Test
    public void browsesSpotify() throws Exception {
        // The source is linked before any browsing, so its row offers that account's library.
        ProviderSteps.link(activity, "Spotify");

        assertEquals(Arrays.asList("Road Trip"), browse("Spotify", "Playlists"));
        assertEquals(Arrays.asList("Night Trains", "Last Platform", "True North Road", "Compass Rose", "Tokyo Rain",
                "Driftwood Letters"), open("Road Trip"));
        assertEquals(Arrays.asList("Morning Drive", "Late Night Jazz", "Fresh Electronic"), browse("Spotify", "Featured playlists"));
        // Only the first three new releases are compared, so further entries don't fail the test.
        assertEquals(Arrays.asList("Circuit Bloom", "Quiet Rooms", "Low Tide Signals"), browse("Spotify", "New releases").subList(0, 3));
        // This step's own list is not checked; it only opens the category list from which Jazz is
        // opened next.
        browse("Spotify", "Browse");
        assertEquals(Arrays.asList("Blue Tram Quartet"), open("Jazz"));
    }

    @Test
    public void browsesSoundCloud() throws Exception {
        ProviderSteps.link(activity, "SoundCloud");

        assertEquals(Arrays.asList("Harbor Sessions"), browse("SoundCloud", "Playlists"));
        assertEquals(Arrays.asList("Salt and Cedar", "Driftwood Letters", "Quiet Rooms", "Harbor Wind"), open("Harbor Sessions"));
        assertEquals(Arrays.asList("Glasshouse", "Circuit Bloom", "Driftwood Letters", "Low Tide Signals"), browse("SoundCloud", "Favorites"));
        assertEquals("Circuit Bloom", browse("SoundCloud", "Stream").get(0));
        browse("SoundCloud", "Explore");
        assertEquals(Arrays.asList("Glasshouse", "Paper Planes", "Tokyo Rain", "Summer Static", "Golden Hour Call",
                "Neon Umbrella"), open("Pop"));
    }

    @Test
    public void browsesDeezerAndOpensARadio() throws Exception {
        ProviderSteps.link(activity, "Deezer");

        assertEquals(Arrays.asList("Mila Weekend"), browse("Deezer", "Playlists"));
        assertEquals(Arrays.asList("Tokyo Rain", "Glasshouse", "Circuit Bloom", "Blue Hours", "Paper Planes"), browse("Deezer", "History"));
        // Opens the top lists so that "Tracks" can be tapped in the next step.
        browse("Deezer", "My top lists");
        assertEquals(Arrays.asList("Glasshouse", "Paper Planes", "Northern Static", "Depot Blues"), open("Tracks"));
        browse("Deezer", "Radio channels");
        assertEquals(Arrays.asList("Jazz Radio"), open("Jazz"));
        // containsAll lets the radio listing hold these tracks in any order, alongside others.
        assertTrue(open("Jazz Radio").containsAll(Arrays.asList("Blue Hours", "Midnight Tram", "Tram Line Nine", "Depot Blues")));
        // Opening a radio puts a RadioFragment in the content area, not a plain track list.
        assertTrue(ProviderSteps.content(activity) instanceof RadioFragment);
    }

    @Test
    public void browsesTheStreamingService() throws Exception {
        ProviderSteps.link(activity, "Rdio");

        assertEquals(Arrays.asList("Ada Rotation"), browse("Rdio", "Playlists"));
        assertEquals(Arrays.asList("Paper Planes Over Tokyo", "Night Trains", "True North Road"), browse("Rdio", "Heavy rotation"));
        assertEquals(Arrays.asList("Paper Planes Over Tokyo", "Night Trains", "True North Road", "Blue Hours"), browse("Rdio", "Collection"));
        browse("Rdio", "Top charts");
        assertEquals(Arrays.asList("Ada Rotation", "Folk Favourites"), open("Playlists"));
        assertEquals(Arrays.asList("Salt and Cedar", "Lighthouse Keeper", "Quiet Rooms", "Kettle Song"), open("Folk Favourites"));
    }

    /** Without a linked account (Google sign-in can't run here) YouTube offers its Music channel. */
    @Test
    public void browsesYouTubeMusic() throws Exception {
        // No account is linked in this test, and the Music entry lists the titles below. Opening
        // an artist and then one of its playlists goes two levels down.
        assertEquals(Arrays.asList("#MusicPlaylists", "Paper Lanterns", "Mira Solenne", "Neon Orchard", "Blue Tram Quartet"),
                browse("YouTube", "Music"));
        assertEquals(Arrays.asList("Paper Lanterns Live"), open("Paper Lanterns"));
        assertEquals(Arrays.asList("Harbor Lights (Live)", "Paper Sky", "Last Platform"), open("Paper Lanterns Live"));
    }

    @Test
    public void browsesLocalMusic() throws Exception {
        // Three tracks, each given as an array whose first three fields are what the asserts below
        // list as track, artist and album.
        DeviceMusic music = DeviceMusic.install(new String[] {"Harbor Lights", "Paper Lanterns", "Night Trains", "215"},
                new String[] {"Copper Wires", "Paper Lanterns", "Night Trains", "198"},
                new String[] {"Harbor Wind", "The Quiet Harbors", "Quiet Rooms", "214"});
        // The playlist holds two of the installed tracks, named by title.
        music.addPlaylist("Evening", "Harbor Wind", "Copper Wires");

        assertEquals(Arrays.asList("Evening"), browse("Local music", "Playlists"));
        assertEquals(Arrays.asList("Artists", "Albums", "Tracks"), browse("Local music", "Browse"));
        // Paper Lanterns owns two installed tracks yet is listed once, ahead of The Quiet Harbors.
        assertEquals(Arrays.asList("Paper Lanterns", "The Quiet Harbors"), open("Artists"));
        assertEquals(Arrays.asList("Night Trains"), open("Paper Lanterns"));
        // Browse is reopened before each category because the last open() moved into the previous
        // one.
        browse("Local music", "Browse");
        assertEquals(Arrays.asList("Night Trains", "Quiet Rooms"), open("Albums"));
        // The album lists its two installed tracks in the order they were installed.
        assertEquals(Arrays.asList("Harbor Lights", "Copper Wires"), open("Night Trains"));
        browse("Local music", "Browse");
        assertEquals(Arrays.asList("Harbor Lights", "Copper Wires", "Harbor Wind"), open("Tracks"));
    }
}
