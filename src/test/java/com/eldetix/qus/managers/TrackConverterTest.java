/*
 * Checks that tracks from a source the user can't play are converted to a playable source. Each
 * test searches through DeezerManager without a linked Deezer account, queues the first result and
 * presses play in the mini player. It then waits until playback starts or the track is no longer
 * restricted. Afterwards it reads the same queued Track object, whose music source, restriction
 * flag and the data source given to the player have changed by then. SurfaceViewWithSurface is
 * installed as a shadow for every test.
 */
package com.eldetix.qus.managers;

import static com.eldetix.qus.Playback.current;
import static com.eldetix.qus.Playback.playing;
import static com.eldetix.qus.Playback.source;
import static com.eldetix.qus.Playback.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.SurfaceViewWithSurface;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;

/** Tracks of a source the user can't play are converted to another source and played from there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceViewWithSurface.class)
public class TrackConverterTest {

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
    public void aDeezerTrackWithoutADeezerLinkPlaysFromSoundCloud() throws Exception {
        // The search result carries its tracks in its object field, which is cast to a track list
        // here.
        List<Track> found = (List<Track>) DeezerManager.getInstance().searchTracksSync("Harbor Lights").object;
        Track deezer = found.get(0);
        assertEquals(7, deezer.getMusicSource());
        // With no linked account, the track is restricted once queued.
        assertFalse(DeezerManager.getInstance().isLinked());

        QusQueuePlaylistsManager.getInstance().addToQueue(Collections.singletonList(deezer));
        Track queued = current();
        assertTrue(queued.isRestricted());
        // Passed as a lambda, so the URL comes from the queued track's song link at the time
        // Playback calls it, not from the link the Deezer search gave.
        Playback.playableOnceKnown(() -> SoundCloudManager.getInstance().getTrackStreamUrl(queued.getSongLink()));
        activity.findViewById(R.id.player).findViewById(R.id.play_view).performClick();
        Playback.await(() -> state() == STATE.PLAY);

        // The source number changes from the Deezer result's 7 to the one asserted here, while the
        // title stays.
        assertEquals(5, queued.getMusicSource());
        assertEquals("Harbor Lights", queued.getName());
        assertFalse(queued.isRestricted());
        assertEquals(source(queued), playing());
    }

    @Test
    public void aTrackSoundCloudCantStreamEitherFallsBackToYouTube() throws Exception {
        Track deezer = ((List<Track>) DeezerManager.getInstance().searchTracksSync("Lighthouse Keeper").object).get(0);

        QusQueuePlaylistsManager.getInstance().addToQueue(Collections.singletonList(deezer));
        Track queued = current();
        // This time the playable address is the track's direct stream link, read when Playback
        // asks for it.
        Playback.playableOnceKnown(queued::getDirectStreamLink);
        activity.findViewById(R.id.player).findViewById(R.id.play_view).performClick();
        Playback.await(() -> state() == STATE.PLAY);

        assertEquals(6, queued.getMusicSource());
        // The player must have received exactly that direct link as its data source.
        assertEquals(DataSource.toDataSource(queued.getDirectStreamLink()), playing());
    }

    /** Filler words are cut as whole words only: "Northern" keeps its "the", so the track is found and keeps its name. */
    @Test
    public void aNameWithAFillerWordInsideAWordIsConvertedWhole() throws Exception {
        Track deezer = ((List<Track>) DeezerManager.getInstance().searchTracksSync("Northern Static").object).get(0);

        QusQueuePlaylistsManager.getInstance().addToQueue(Collections.singletonList(deezer));
        Track queued = current();
        activity.findViewById(R.id.player).findViewById(R.id.play_view).performClick();
        // Waits only for the restriction to clear; the playback state is not checked.
        Playback.await(() -> !queued.isRestricted());

        // The name survives whole, with no filler word cut out of the middle of "Northern".
        assertEquals("Northern Static", queued.getName());
    }
}
