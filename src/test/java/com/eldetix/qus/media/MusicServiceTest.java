/*
 * Drives the music service through controls outside the app's screens: notification buttons,
 * headset broadcasts, media buttons and phone call states. In setUp each test signs in with the
 * "Harbor" queue, opens the queue screen and clicks row 1, so track 1 is playing before the test
 * body runs. Broadcasts are sent through the application, the main looper is idled, and
 * Playback.deliverToService is called before anything is checked. The assertions read the app's
 * own playback state alongside Robolectric's ShadowMediaPlayer state, the notification's views and
 * the activities that were started.
 */
package com.eldetix.qus.media;

import static com.eldetix.qus.Playback.current;
import static com.eldetix.qus.Playback.playing;
import static com.eldetix.qus.Playback.source;
import static com.eldetix.qus.Playback.state;
import static com.eldetix.qus.Playback.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.eldetix.qus.Playback;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.activities.LoadingActivity;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.fragments.QueueFragment;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music service's outside controls: the notification, the headset and phone calls. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private ToolbarActivity activity;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Playback.signInWithQueue("Harbor");
        QueueFragment queue = Playback.openQueue(activity);
        // Row 1 has a track on each side: next goes to track 2 and previous to track 0.
        Playback.clickRow(queue, 1);
    }

    @After
    public void tearDown() {
        Playback.quiet();
    }

    @Test
    public void notificationShowsThePlayingTrackAndItsButtonPausesAndResumes() {
        // The track at row 1 of this queue shows as "Salt and Cedar" in the notification's title
        // view.
        assertEquals("Salt and Cedar", ((TextView) Playback.notification().findViewById(R.id.track_name)).getText().toString());

        Playback.tapNotification(R.id.play_track);
        assertEquals(STATE.PAUSE, state());
        // After the first tap, the app state and the underlying shadow player must both report
        // paused.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED, Playback.player.getState());

        // The same button toggles back, and the shadow player returns to STARTED.
        Playback.tapNotification(R.id.play_track);
        assertEquals(STATE.PLAY, state());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, Playback.player.getState());
    }

    @Test
    public void notificationNextPlaysTheNextTrack() {
        Playback.tapNotification(R.id.next_track);

        assertSame(track(2), current());
        assertEquals(STATE.PLAY, state());
        assertEquals(source(track(2)), playing());
        // The notification must follow the change of track, not only the player.
        assertEquals(track(2).getName(), ((TextView) Playback.notification().findViewById(R.id.track_name)).getText().toString());
    }

    @Test
    public void notificationPreviousPlaysThePreviousTrack() {
        Playback.tapNotification(R.id.previous_track);

        assertSame(track(0), current());
        assertEquals(STATE.PLAY, state());
        assertEquals(source(track(0)), playing());
    }

    @Test
    public void notificationBodyReopensTheClosedApp() {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(activity);
        Playback.service().onUnbind(new Intent(activity, MusicService.class));

        Playback.tapNotification(R.id.rl_status_bar);

        // Tapping the notification body must start LoadingActivity while playback carries on.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void notificationStopAfterTheUiBindsAgainOnlyPauses() {
        Intent intent = new Intent(activity, MusicService.class);
        // As the system does: onRebind comes on the next bind only when onUnbind asked for it.
        if (Playback.service().onUnbind(intent)) {
            Playback.service().onRebind(intent);
        }

        Playback.tapNotification(R.id.iv_stop);

        // After a rebind, the stop button pauses; the notification is not checked here.
        assertEquals(STATE.PAUSE, state());
    }

    @Test
    public void notificationStopPausesAndRemovesTheNotification() {
        Playback.tapNotification(R.id.iv_stop);

        assertEquals(STATE.PAUSE, state());
        // With no rebind, stop also removes the notification, so Playback.notification() returns
        // null.
        assertNull(Playback.notification());
    }

    @Test
    public void unpluggingTheHeadsetPauses() {
        // A headset plug broadcast whose state extra is 0.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the broadcast be dispatched before deliverToService is called.
        Playback.deliverToService();

        assertEquals(STATE.PAUSE, state());
    }

    @Test
    public void headsetButtonsPauseAndSkip() {
        // The hook key pauses the playing track. The next key then moves to track 2 and plays it,
        // even from the paused state.
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(STATE.PAUSE, state());

        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertSame(track(2), current());
        assertEquals(STATE.PLAY, state());
    }

    @Test
    public void aCallPausesAndHangingUpResumes() {
        TelephonyManager telephony = (TelephonyManager) Playback.service().getSystemService(Context.TELEPHONY_SERVICE);

        // Setting the shadow's call state is all the test does; a ringing call must pause playback
        // at once.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(STATE.PAUSE, state());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Returning to idle resumes the same track, track 1, rather than moving on.
        assertEquals(STATE.PLAY, state());
        assertSame(track(1), current());
    }

    /**
     * A press of a headset button, broadcast to the manifest's media button receiver (not named
     * as the component: Robolectric would hand it to the service's run-time headset receiver too).
     */
    private static void mediaButton(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Same order as for the headset plug: idle the looper, then call deliverToService.
        shadowOf(Looper.getMainLooper()).idle();
        Playback.deliverToService();
    }
}
