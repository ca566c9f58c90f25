/*
 * Exercises the popup actions on search results in the signed-in activity: add to queue, play next
 * and play now on SoundCloud results, sharing a track through the system chooser, searching again
 * for a track's song and album, and adding a local playlist to the queue. setUp installs three
 * device tracks and makes Robolectric's media player accept any source, and ProviderSteps drives
 * the search box, the provider rows and the popup. The share tests register apps with
 * ShadowPackageManager and follow the shared short links over HTTP with target. The h4000dp
 * qualifier gives a screen 4000dp tall.
 */
package com.eldetix.qus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldetix.qus.DeviceMusic;
import com.eldetix.qus.Playback;
import com.eldetix.qus.ProviderSteps;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.Track;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

/** The actions on a result: add it to the queue, play it next, play it now, share it, search again for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class TrackActionsTest {

    private ToolbarActivity activity;
    private DeviceMusic music;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        // The device's player takes any stream (playback itself is not looked at here).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        // Each array is name, artist, album and length; Harbor Lights is by Paper Lanterns on
        // Night Trains, with length 215. addsALocalPlaylistToTheQueue relies on the install order:
        // Harbor Wind, third here, gets id 3.
        music = DeviceMusic.install(new String[] {"Harbor Lights", "Paper Lanterns", "Night Trains", "215"},
                new String[] {"Copper Wires", "Paper Lanterns", "Night Trains", "198"},
                new String[] {"Harbor Wind", "The Quiet Harbors", "Quiet Rooms", "214"});
        activity = Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        // ProviderSteps.settle runs after every test, failing ones included.
        ProviderSteps.settle();
    }

    /** Taps a track of SoundCloud's results and one of the actions its popup offers. */
    private void act(ViewGroup soundCloud, String track, String action) {
        // Picks the named Track among the row's results, then the popup entry with the given
        // label.
        ProviderSteps.result(soundCloud, Track.class, track);
        ProviderSteps.action(action);
    }

    @Test
    public void addsToTheQueuePlaysNextAndPlaysNow() throws Exception {
        ProviderSteps.search(activity, "harbor");
        // The same expanded SoundCloud row is reused for all three actions below.
        ViewGroup soundCloud = ProviderSteps.expand(activity, "SoundCloud");

        act(soundCloud, "Harbor Lights", "Add to queue");
        // The queue holds only Harbor Lights, and as the first track added it becomes current.
        ProviderSteps.await(() -> Playback.queued().equals(Arrays.asList("Harbor Lights")));
        assertEquals("Harbor Lights", QusQueuePlaylistsManager.getInstance().getCurrentTrack().getName());

        // Salt and Cedar is not one of the device tracks, yet it is among SoundCloud's results for
        // harbor.
        act(soundCloud, "Salt and Cedar", "Play next");
        // Play next puts it after the current track without changing it: the queue is Harbor
        // Lights, Salt and Cedar, and Harbor Lights stays current.
        ProviderSteps.await(() -> Playback.queued().equals(Arrays.asList("Harbor Lights", "Salt and Cedar")));
        assertEquals("Harbor Lights", QusQueuePlaylistsManager.getInstance().getCurrentTrack().getName());

        act(soundCloud, "Salt and Cedar", "Play now");
        // Play now on an already queued track adds it again, giving three entries, and makes it
        // current.
        ProviderSteps.await(() -> Playback.queued().size() == 3);
        assertEquals("Salt and Cedar", QusQueuePlaylistsManager.getInstance().getCurrentTrack().getName());
    }

    @Test
    public void sharesATrackWithItsShortLinkThroughTheChooser() throws Exception {
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Two apps are registered for ACTION_SEND of text/plain with the default category, the
        // filter a plain-text share resolves.
        for (String app : new String[] {"com.google.android.gm/.ComposeActivityGmail", "org.example.notes/.NewNote"}) {
            ComponentName component = ComponentName.unflattenFromString(app);
            apps.addActivityIfNotPresent(component);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            send.addDataType("text/plain");
            apps.addIntentFilterForActivity(component, send);
        }
        ProviderSteps.search(activity, "harbor");
        ViewGroup soundCloud = ProviderSteps.expand(activity, "SoundCloud");

        act(soundCloud, "Harbor Lights", "Share song");

        // The chooser offers the mail app only.
        ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The notes app is registered just like the mail app, so its absence comes from the share
        // itself, not from the package manager.
        assertEquals(1, chooser.getCount());
        assertEquals("com.google.android.gm", ((ResolveInfo) chooser.getItemAtPosition(0)).activityInfo.packageName);
        // Clicking the first row starts the share; the started activity is awaited because it does
        // not arrive at once.
        chooser.performItemClick(chooser.getChildAt(0), 0, 0);
        ProviderSteps.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The intent is addressed explicitly to the chosen package.
        assertEquals("com.google.android.gm", mail.getPackage());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        Matcher links = Pattern.compile("http://tinyurl\\.com/\\d+").matcher(text);
        // The text begins with the hashtags, then name - artist, then the first tinyurl short
        // link.
        assertTrue(text, text.startsWith("#nowplaying on #Qus: Harbor Lights - Paper Lanterns http://tinyurl.com/"));
        assertTrue(links.find());
        String track = target(links.group());
        assertTrue(track, track.startsWith("https://"));
        assertTrue(links.find());
        assertEquals("q.us://" + track, target(links.group()));
    }

    @Test
    public void sharesATrackWithoutStreamLinkWithItsNameAndArtistIntact() throws Exception {
        ComponentName mailApp = ComponentName.unflattenFromString("com.google.android.gm/.ComposeActivityGmail");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(mailApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        apps.addIntentFilterForActivity(mailApp, send);
        // A device track whose name contains &, which a query string would split if it were left
        // unencoded.
        music.addTrack("Salt & Pepper", "Paper Lanterns", "Night Trains", 180);
        ProviderSteps.search(activity, "salt");

        ProviderSteps.result(ProviderSteps.expand(activity, "Local music"), Track.class, "Salt & Pepper");
        ProviderSteps.action("Share song");
        ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        chooser.performItemClick(chooser.getChildAt(0), 0, 0);
        ProviderSteps.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        Matcher links = Pattern.compile("http://tinyurl\\.com/\\d+").matcher(text);
        assertTrue(text, links.find());
        // The short link leads to a URL whose song and artist parameters decode back to Salt &
        // Pepper and Paper Lanterns, so the & was encoded rather than ending the parameter.
        Uri detect = Uri.parse(target(links.group()));
        assertEquals("Salt & Pepper", detect.getQueryParameter("song"));
        assertEquals("Paper Lanterns", detect.getQueryParameter("artist"));
    }

    @Test
    public void searchesAgainForATracksSongAndAlbum() throws Exception {
        // Spotify is linked first so it has its own row, and the drawer opens the queue search
        // screen before searching.
        ProviderSteps.link(activity, "Spotify");
        ProviderSteps.drawer(activity, ToolbarActivity.MENU_POSITION_QUEUE_SEARCH);
        ProviderSteps.search(activity, "harbor");

        ProviderSteps.result(ProviderSteps.expand(activity, "Spotify"), Track.class, "Harbor Lights");
        ProviderSteps.action("Search song");
        // Search song queries name - artist, here Harbor Lights - Paper Lanterns, and both Spotify
        // and SoundCloud find the track.
        assertTrue(found("Harbor Lights - Paper Lanterns", "Spotify").contains("Harbor Lights"));
        assertTrue(found("Harbor Lights - Paper Lanterns", "SoundCloud").contains("Harbor Lights"));

        ProviderSteps.result(ProviderSteps.expand(activity, "Spotify"), Track.class, "Harbor Lights");
        // Search album queries album - artist, here Night Trains - Paper Lanterns, and Spotify's
        // results for it still include Harbor Lights.
        ProviderSteps.action("Search album");
        assertTrue(found("Night Trains - Paper Lanterns", "Spotify").contains("Harbor Lights"));
    }

    /** The tracks a provider's row finds for the search the popup started, whose query the toolbar shows. */
    private List<String> found(String query, String provider) throws Exception {
        ProviderSteps.searched(activity);
        // The toolbar's SearchView must show the query the popup searched for.
        assertEquals(query, ((SearchView) activity.getToolbar().getMenu().findItem(R.id.search).getActionView()).getQuery().toString());
        List<String> names = new ArrayList<>();
        for (SearchResultItem result : ProviderSteps.results(ProviderSteps.expand(activity, provider))) {
            // Only Track results are collected; any other kind of result in the row is skipped.
            if (result.getData() instanceof Track) {
                names.add(result.getData().getName());
            }
        }
        return names;
    }

    /** Where a short link leads. */
    private static String target(String shortLink) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shortLink).openConnection();
        // Redirects are not followed, so the Location header read below is the short link's own
        // target rather than the final page.
        connection.setInstanceFollowRedirects(false);
        // getResponseCode sends the request and reads the response, so the headers are available
        // afterwards.
        connection.getResponseCode();
        // The target of the redirect; this is null when the response carries no Location header.
        return connection.getHeaderField("Location");
    }

    @Test
    public void addsALocalPlaylistToTheQueue() throws Exception {
        // Evening lists Harbor Wind before Copper Wires, the reverse of their install order, and
        // the queue must keep the playlist's order.
        music.addPlaylist("Evening", "Harbor Wind", "Copper Wires");
        // Opens the Playlists entry of Local music, waits for it to show, and takes the fragment
        // now in the content area.
        ProviderSteps.entry(ProviderSteps.expand(activity, "Local music"), "Playlists");
        ProviderSteps.shown(activity);
        Fragment playlists = ProviderSteps.content(activity);
        ((ViewGroup) playlists.getView().findViewById(R.id.lv_thumbnail)).getChildAt(0)
                .findViewById(R.id.img_btb_add_icon).performClick();

        // The add button opens the same popup as a track, and Add to queue queues every track of
        // the playlist.
        ProviderSteps.action("Add to queue");
        ProviderSteps.await(() -> Playback.queued().size() == 2);

        assertEquals(Arrays.asList("Harbor Wind", "Copper Wires"), Playback.queued());
        Track first = QusQueuePlaylistsManager.getInstance().getTrackAtPosition(0);
        assertEquals("The Quiet Harbors", first.getArtistName());
        assertEquals("Quiet Rooms", first.getAlbumName());
        // The stream link is the device file path, here under the artist's folder and named after
        // the track.
        assertEquals("/sdcard/Music/The Quiet Harbors/Harbor Wind.mp3", first.getStreamLink());
        // Harbor Wind is the device's third track, and the playlist's first member.
        assertEquals(3L, first.getId().longValue());
    }
}
