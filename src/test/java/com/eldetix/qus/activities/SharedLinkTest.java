package com.eldetix.qus.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.providers.spotify.SpotifyManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Links to tracks shared from other apps open the app, which queues and plays the track. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    private ToolbarActivity activity;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        // The device's player takes any stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        activity = Playback.signIn();
    }

    @After
    public void tearDown() {
        Playback.quiet();
    }

    /** Sends the link to the activity that the system picks for it from the manifest. */
    private static void open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        Start.run(view.setClassName(app, handler.activityInfo.name));
    }

    @Test
    public void sharedTrackLinksAreQueuedAndPlayed() throws Exception {
        open("https://www.deezer.com/track/3100001");
        Playback.await(() -> Playback.queued().equals(Arrays.asList("Harbor Lights")));
        Playback.await(() -> Playback.service().getPlayer(Playback.current().getMusicSource()).getState() == STATE.PLAY);

        open("https://soundcloud.com/quietharbors/salt-and-cedar");
        Playback.await(() -> Playback.queued().equals(Arrays.asList("Harbor Lights", "Salt and Cedar")));
        assertEquals("Salt and Cedar", Playback.current().getName());
        Playback.await(() -> Playback.state() == STATE.PLAY && Playback.player != null
                && Playback.playing().equals(Playback.source(Playback.current())));

        open("https://www.deezer.com/track/99999");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.track_not_added_to_queue),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Harbor Lights", "Salt and Cedar"), Playback.queued());
    }

    /** A link shared while the app is in front reaches it as a new intent, which finds it paused. */
    @Test
    public void aLinkSharedWhileTheAppIsOpenIsQueued() throws Exception {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnNewIntent(activity, new Intent(activity, ToolbarActivity.class)
                .putExtra("search_term", "https://www.deezer.com/track/3100001"));
        instrumentation.callActivityOnResume(activity);

        Playback.await(() -> Playback.queued().equals(Arrays.asList("Harbor Lights")));
    }

    /** A detection link whose source type is not a number adds nothing, and the app stays up. */
    @Test
    public void aDetectionLinkWithoutANumericTypeIsIgnored() throws Exception {
        open("q.us://qusdetect?x=1&s=Harbor%20Lights&a=Paper%20Lanterns&t=deezer");

        assertEquals(Arrays.asList(), Playback.queued());
    }

    /** A shared Spotify link, while the linked account's token has expired, is queued after a refresh. */
    @Test
    public void aSharedSpotifyLinkIsQueuedWhenTheTokenHasExpired() throws Exception {
        SpotifyManager.getInstance().setAuthData(new SocialAccountData("sp-token-old", null,
                "sp-refresh-nora", "2020-01-01 00:00:00"));
        SpotifyManager.getInstance().setLinked(true);

        open("https://open.spotify.com/track/sptrack0001");
        Playback.await(() -> Playback.queued().equals(Arrays.asList("Harbor Lights")));
    }
}
