/*
 * Checks that a track from a linked provider plays through the player for its music source. Each
 * test first links one provider: Deezer by a flag, Spotify by auth data holding a refresh token,
 * and RdioManager by a login with tokens and an expiry. It then searches that provider for "Harbor
 * Lights" and takes the first result. playPauseResume queues that track and asks the service for
 * the player matching its music source. It then clicks the mini player's play view three times,
 * waiting after each click for that player's state. Playback.quiet runs after each test.
 */
package com.eldetix.qus.media;

import static com.eldetix.qus.Playback.current;
import static com.eldetix.qus.Playback.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Tracks of linked providers play through their SDK's player (the stand-ins): play, pause, resume. */
@RunWith(RobolectricTestRunner.class)
public class ProviderPlayersTest {

    private ToolbarActivity activity;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Playback.signIn();
    }

    @After
    public void tearDown() {
        Playback.quiet();
    }

    @Test
    public void aDeezerTrackPlaysThroughTheDeezerPlayer() throws Exception {
        // Linking first keeps the Deezer track from being restricted when queued, which
        // playPauseResume asserts.
        DeezerManager.getInstance().setLinked(true);
        Track deezer = ((List<Track>) DeezerManager.getInstance().searchTracksSync("Harbor Lights").object).get(0);

        playPauseResume(deezer);
    }

    @Test
    public void aSpotifyTrackPlaysThroughTheSpotifyPlayerOnceItsTokenIsRefreshed() throws Exception {
        // What the app restores at start for a linked Spotify account: its refresh token.
        SocialAccountData auth = new SocialAccountData();
        // Only a refresh token is supplied; the test expects a valid token only after playback has
        // run.
        auth.setRefreshToken("sp-refresh-nora");
        SpotifyManager.getInstance().setAuthData(auth);
        SpotifyManager.getInstance().setLinked(true);
        // The search runs through Playback.inBackground, off the main thread, and its list is
        // returned here.
        Track spotify = Playback.inBackground(() -> SpotifyManager.getInstance().searchTracksSync("Harbor Lights")).get(0);

        playPauseResume(spotify);
        // Playing must have left the Spotify manager holding a valid token.
        assertTrue(SpotifyManager.getInstance().isTokenValid());
    }

    @Test
    public void aStreamingServiceTrackPlaysThroughItsPlayer() throws Exception {
        // What the app restores at start for a linked account of the streaming service.
        RdioManager.getInstance().login("cy-token-ada", "cy-refresh-ada", System.currentTimeMillis() + 3600000L);
        RdioManager.getInstance().setLinked(true);
        // Runs the work the login and linking posted to the main looper before searching.
        shadowOf(Looper.getMainLooper()).idle();
        Track track = Playback.rdio("Harbor Lights").get(0);

        playPauseResume(track);
    }

    /**
     * Queues the track, plays it from the mini player, pauses and resumes it: all on the player
     * of its source.
     */
    private void playPauseResume(Track track) throws Exception {
        QusQueuePlaylistsManager.getInstance().addToQueue(Collections.singletonList(track));
        assertFalse(current().isRestricted());
        // Chosen by the track's own music source, so the waits below watch this provider's player
        // rather than only the app-wide state.
        AbstractMediaPlayer player = Playback.service().getPlayer(track.getMusicSource());
        View play = activity.findViewById(R.id.player).findViewById(R.id.play_view);

        // The same view toggles: play, then pause, then play again.
        play.performClick();
        Playback.await(() -> player.getState() == STATE.PLAY);
        play.performClick();
        Playback.await(() -> player.getState() == STATE.PAUSE);
        play.performClick();
        Playback.await(() -> player.getState() == STATE.PLAY);
        // Besides the provider's player, the app-wide playback state must also read as playing.
        assertEquals(STATE.PLAY, state());
    }
}
