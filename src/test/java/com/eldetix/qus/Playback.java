package com.eldetix.qus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.fragments.QueueFragment;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.AbstractMediaPlayer;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.media.MusicService;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

/**
 * Playback on the host: tracks found through the app's own SoundCloud search (answered by the
 * stand-in) are made playable on Robolectric's MediaPlayer and queued the way the search screen
 * does; the last MediaPlayer the app created is kept to read what it plays.
 */
public final class Playback {

    /** The MediaPlayer the app created last (the BTB player rebuilds its own now and then). */
    public static ShadowMediaPlayer player;

    private static volatile AssertionError uncaught;

    private Playback() {
    }

    /** Signs in, keeping the MediaPlayers the app creates from now on. */
    public static ToolbarActivity signIn() throws Exception {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        ToolbarActivity activity = Session.signIn("ann@example.com", "secret1");
        // The app's Logger ends the process on an uncaught exception (System.exit), which would end
        // the whole test run without a word: the exception is kept and fails the test instead.
        uncaught = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (uncaught == null) {
                uncaught = new AssertionError("uncaught on " + thread.getName(), e);
            }
        });
        return activity;
    }

    /** Signs in and queues the SoundCloud tracks found for the query, each playable. */
    public static ToolbarActivity signInWithQueue(String query) throws Exception {
        ToolbarActivity activity = signIn();
        List<Track> tracks = soundCloud(query);
        for (Track track : tracks) {
            playable(SoundCloudManager.getInstance().getTrackStreamUrl(track.getSongLink()), track);
        }
        QusQueuePlaylistsManager.getInstance().addToQueue(tracks);
        return activity;
    }

    /**
     * Ends a test quietly: stops the player and cancels the app's requests still in flight, whose
     * answers would otherwise reach the next test's fresh app through the main looper.
     */
    public static void quiet() {
        MediaPlayerManager.getInstance().stop();
        RequestManager.getInstance().cancelAllRequests();
        if (uncaught != null) {
            throw uncaught;
        }
    }

    /** Robolectric's MediaPlayer plays the URL for the track's length, prepared at once. */
    public static void playable(String url, Track track) {
        int millis = (int) Utils.getMillisFromFormattedTime(track.getSongTime());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The SoundCloud tracks the app's track search finds for the query. */
    public static List<Track> soundCloud(String query) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", query);
        Message msg = Session.reply(3004, () -> SoundCloudManager.getInstance().searchTrack(params));
        return tracks(msg == null ? null : msg.obj);
    }

    /** The YouTube videos the app's video search finds for the query. */
    public static List<Track> youTube(String query) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("key_search_term", query);
        params.put("key_search_count", "10");
        Message msg = Session.reply(2002, () -> YoutubeManager.getInstance().searchVideo(params, 1));
        return tracks(msg == null ? null : ((YTGenericResponse) msg.obj).object);
    }

    /** The tracks the streaming service's track search (RdioManager) finds for the query. */
    public static List<Track> rdio(String query) throws Exception {
        Message msg = Session.reply(10003, () -> RdioManager.getInstance().searchTracks(query, 0, 10));
        return tracks(msg == null ? null : msg.obj);
    }

    @SuppressWarnings("unchecked")
    private static List<Track> tracks(Object searchResult) {
        List<Track> found = new ArrayList<>();
        if (searchResult != null) {
            found.addAll((List<Track>) ((SearchResult<?>) searchResult).getResult());
        }
        return found;
    }

    /** Runs one of the app's blocking calls off the main thread, as the app does, while the main looper runs. */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        Start.await(task::isDone);
        return task.get();
    }

    /**
     * Robolectric's MediaPlayer plays the URL the app finds for a track only once it knows it (a
     * video's looked-up stream, a converted track's new link), if the stand-ins serve that URL.
     */
    public static void playableOnceKnown(Supplier<String> url) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> url.get() != null
                && source.equals(DataSource.toDataSource(url.get()))
                && served(url.get()) ? new ShadowMediaPlayer.MediaInfo(200000, 0) : null);
    }

    private static boolean served(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens the queue from the drawer's Queue row. */
    public static QueueFragment openQueue(ToolbarActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer_list);
        drawer.performItemClick(drawer.getChildAt(ToolbarActivity.MENU_POSITION_QUEUE), ToolbarActivity.MENU_POSITION_QUEUE, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (QueueFragment) activity.getSupportFragmentManager().findFragmentByTag("queue_list_tag");
    }

    /** Clicks the queue row at the position. */
    public static void clickRow(QueueFragment queue, int position) {
        ListView list = queue.getView().findViewById(R.id.lv_queue_list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Start.await for tests outside this package. */
    public static void await(java.util.function.BooleanSupplier condition) throws Exception {
        Start.await(condition);
    }

    public static MusicService service() {
        return MediaPlayerManager.getInstance().getMusicService();
    }

    /** The player notification as the status bar shows it. */
    public static View notification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    /** Taps a button of the player notification and hands the intent it fires to the service. */
    public static void tapNotification(int viewId) {
        notification().findViewById(viewId).performClick();
        deliverToService();
    }

    /** Hands the intents started for MusicService to it, as the system does. */
    public static void deliverToService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(intent.getComponent().getClassName())) {
                service().onStartCommand(intent, 0, 1);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A horizontal fling across the view at its middle height, from x = from to x = to. */
    public static void fling(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static AbstractMediaPlayer.STATE state() {
        return MediaPlayerManager.getInstance().getState();
    }

    public static Track current() {
        return QusQueuePlaylistsManager.getInstance().getCurrentTrack();
    }

    /** The names of the queue's tracks, in order. */
    public static List<String> queued() {
        List<String> names = new ArrayList<>();
        for (Track track : QusQueuePlaylistsManager.getInstance().getTrackList()) {
            names.add(track.getName());
        }
        return names;
    }

    public static Track track(int position) {
        return QusQueuePlaylistsManager.getInstance().getTrackList().get(position);
    }

    /** The URL the app's MediaPlayer was last given. */
    public static DataSource playing() {
        return player.getDataSource();
    }

    public static DataSource source(Track soundCloudTrack) {
        return DataSource.toDataSource(SoundCloudManager.getInstance().getTrackStreamUrl(soundCloudTrack.getSongLink()));
    }
}
