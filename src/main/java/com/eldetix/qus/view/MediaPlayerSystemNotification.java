/*
 * Builds and posts a single status-bar notification for the music player, using a custom collapsed
 * RemoteViews layout. Each button sends an Intent to MusicService carrying an action code in
 * EXTRA_ACTION. setTrack fills in the text, starts the image load and posts. resetPlayIcon,
 * togglePlay, onStateChanged and the set* helpers only change collapsedView; the status bar shows
 * those changes only after update() posts again under NOTIFICATION_ID_PLAYER.
 */
package com.eldetix.qus.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.eldetix.qus.R;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.media.AbstractMediaPlayer;
import com.eldetix.qus.media.MusicService;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.imagecache.ImageCacheManager;

public class MediaPlayerSystemNotification {

    public static final String EXTRA_ACTION = "extra_player_action";
    public static final String EXTRA_NOTIFICATION_COLLAPSED = "extra_notification_collapsed";
    /**
     * Chosen once per process: Math.random() * 50.0 + 1.0 lies in [1, 51), so the cast gives 1 to
     * 50. Example: 0.5 gives 26, so the request codes are 26 to 30.
     */
    public static final int BASE_ID = (int)(Math.random() * 50.0 + 1.0);
    /**
     * The five request codes are consecutive and distinct. This keeps the PendingIntents separate,
     * because PendingIntent matching ignores extras and would otherwise treat the Intents, which
     * all target MusicService, as one.
     */
    public static final int REQUEST_CODE_PLAY = BASE_ID;
    public static final int REQUEST_CODE_NEXT_TRACK = BASE_ID + 1;
    public static final int REQUEST_CODE_PREVIOUS_TRACK = BASE_ID + 2;
    public static final int REQUEST_CODE_START_HOME_ACTIVITY = BASE_ID + 3;
    public static final int REQUEST_CODE_STOP = BASE_ID + 4;

    private static final int NOTIFICATION_ID_PLAYER = 1;

    private Context context;
    private NotificationCompat.Builder notification;
    private NotificationManager notificationManager;
    private RemoteViews collapsedView;
    /**
     * True only while the progress bar is VISIBLE; togglePlay does nothing while it is set.
     */
    private boolean isProgressBarVisible;
    /**
     * Drives the play/pause icon. togglePlay flips it, while resetPlayIcon and SEEKING clear it.
     */
    private boolean isPlaying;
    private String imageUrl;
    /**
     * Decoded on first use by setDefaultImage and reused afterwards.
     */
    private Bitmap defaultBitmap;

    public MediaPlayerSystemNotification(Context context) {
        this.context = context;
        notification = new NotificationCompat.Builder(context);
        collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_mp_collapsed);

        // Marks every action from this layout as coming from the collapsed view.
        addActions(collapsedView, true);

        notification.setSmallIcon(R.drawable.ic_launcher);
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notification.setContent(collapsedView);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void addActions(RemoteViews remoteViews, boolean isCollapsed) {
        Intent playIntent = new Intent(context, MusicService.class);
        Intent nextTrackIntent = new Intent(context, MusicService.class);
        Intent previousTrackIntent = new Intent(context, MusicService.class);
        Intent homeActivityIntent = new Intent(context, MusicService.class);
        Intent stopIntent = new Intent(context, MusicService.class);

        playIntent.putExtra(EXTRA_ACTION, REQUEST_CODE_PLAY);
        playIntent.putExtra(EXTRA_NOTIFICATION_COLLAPSED, isCollapsed);

        nextTrackIntent.putExtra(EXTRA_ACTION, REQUEST_CODE_NEXT_TRACK);
        nextTrackIntent.putExtra(EXTRA_NOTIFICATION_COLLAPSED, isCollapsed);

        previousTrackIntent.putExtra(EXTRA_ACTION, REQUEST_CODE_PREVIOUS_TRACK);
        previousTrackIntent.putExtra(EXTRA_NOTIFICATION_COLLAPSED, isCollapsed);

        homeActivityIntent.putExtra(EXTRA_ACTION, REQUEST_CODE_START_HOME_ACTIVITY);
        homeActivityIntent.putExtra(EXTRA_NOTIFICATION_COLLAPSED, isCollapsed);

        stopIntent.putExtra(EXTRA_ACTION, REQUEST_CODE_STOP);
        stopIntent.putExtra(EXTRA_NOTIFICATION_COLLAPSED, isCollapsed);

        Logger.getInstance().info("Base Request ID = " + BASE_ID, this);

        // With flags 0, an existing matching PendingIntent keeps its earlier extras. The other
        // four use FLAG_UPDATE_CURRENT, which replaces the extras with the new ones.
        PendingIntent stopService = PendingIntent.getService(context, REQUEST_CODE_STOP, stopIntent, 0);
        PendingIntent play = PendingIntent.getService(context, REQUEST_CODE_PLAY, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent nextTrack = PendingIntent.getService(context, REQUEST_CODE_NEXT_TRACK, nextTrackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent previousTrack = PendingIntent.getService(context, REQUEST_CODE_PREVIOUS_TRACK, previousTrackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent homeActivity = PendingIntent.getService(context, REQUEST_CODE_START_HOME_ACTIVITY, homeActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.play_track, play);
        remoteViews.setOnClickPendingIntent(R.id.next_track, nextTrack);
        remoteViews.setOnClickPendingIntent(R.id.previous_track, previousTrack);
        // A tap on the notification body also goes to MusicService, with the home-activity code as
        // its action.
        remoteViews.setOnClickPendingIntent(R.id.rl_status_bar, homeActivity);
        remoteViews.setOnClickPendingIntent(R.id.iv_stop, stopService);
    }

    /**
     * track must not be null. Empty artist, track or album names are shown as the not-available
     * string.
     */
    public void setTrack(Track track) {
        Logger.getInstance().info(track.toString(), this);
        int width = (int) context.getResources().getDimension(R.dimen.notification_image_width);
        int height = (int) context.getResources().getDimension(R.dimen.notification_image_height);

        imageUrl = track.getImageLink();
        final String artistName = TextUtils.isEmpty(track.getArtistName()) ? context.getString(R.string.not_available) : track.getArtistName();
        final String trackName = TextUtils.isEmpty(track.getName()) ? context.getString(R.string.not_available) : track.getName();
        final String albumName = TextUtils.isEmpty(track.getAlbumName()) ? context.getString(R.string.not_available) : track.getAlbumName();
        setTextView(R.id.artist_name, artistName);
        setTextView(R.id.track_name, trackName);
        setTextView(R.id.album_name, albumName);

        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            // The response may arrive after update() below has run. In that case the listener
            // posts the notification again once the bitmap lands in collapsedView.
            ImageCacheManager.getInstance().getImageLoader().get(imageUrl, new ImageLoader.ImageListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    setDefaultImage();
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bm = response.getBitmap();
                    // The URL check drops a response for a track that has since been replaced,
                    // because each setTrack call overwrites imageUrl. Volley may first answer
                    // immediately with a null bitmap when the image is not cached; this branch
                    // then sets the placeholder until the real bitmap arrives.
                    if (!TextUtils.isEmpty(imageUrl) && (imageUrl.equals(response.getRequestUrl())) && bm != null) {
                        setBitmap(R.id.iv_track_image, bm);
                        // An immediate response comes before setTrack's own update() call, which
                        // posts it. A later one has to post by itself.
                        if (!isImmediate) {
                            update();
                        }
                        Logger.getInstance().info("bm.getWidth() = " + bm.getWidth() + "bm.getHeight() = " + bm.getHeight(), MediaPlayerSystemNotification.this);
                    } else {
                        setDefaultImage();
                    }
                }
            }, width, height);
        } else {
            setDefaultImage();
        }

        resetPlayIcon();
        // Posts the text, the play icon and whatever image is set at this point.
        update();
    }

    private void setDefaultImage() {
        if (defaultBitmap == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 8 decodes every eighth pixel in each direction, so a 640x640
            // resource becomes 80x80.
            opts.inSampleSize = 8;
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.queue_placeholder, opts);
            Logger.getInstance().info("bm.getWidth() = " + defaultBitmap.getWidth() + "bm.getHeight() = " + defaultBitmap.getHeight(), this);
        }
        setBitmap(R.id.iv_track_image, defaultBitmap);
    }

    public void resetPlayIcon() {
        isPlaying = false;
        setImageViewResource(R.id.play_track, R.drawable.notification_play_icon);
    }

    public void onStateChanged(AbstractMediaPlayer.STATE state) {
        switch (state) {
            // Only seeking changes the notification, showing the play icon; every other state is
            // ignored.
            case SEEKING:
                updatePlayButton(false, false);
                break;
            default:
                break;
        }
    }

    public void togglePlay() {
        if (!isProgressBarVisible) {
            // Hiding the progress bar also clears isProgressBarVisible.
            setProgressBarVisibility(View.INVISIBLE);
            updatePlayButton(!isPlaying, true);
        }
    }

    private void updatePlayButton(boolean isPlaying, boolean update) {
        this.isPlaying = isPlaying;
        // The update argument is not read. The caller must call update() for the icon change to
        // appear.
        setImageViewResource(R.id.play_track, isPlaying ? R.drawable.notification_pause_icon : R.drawable.notification_play_icon);
    }

    public Notification build() {
        // Each call builds a new Notification from the builder's current content.
        Notification notification1 = notification.build();
        return notification1;
    }

    public void update() {
        Logger.getInstance().info("xxx update", this);
        notificationManager.notify(NOTIFICATION_ID_PLAYER, build());
    }

    public int getId() {
        return NOTIFICATION_ID_PLAYER;
    }

    public void setViewVisibility(int resourceId, int visibility) {
        collapsedView.setViewVisibility(resourceId, visibility);
    }

    public void setProgressBarVisibility(int visibility) {
        // Only VISIBLE counts as visible; both INVISIBLE and GONE clear the flag.
        isProgressBarVisible = visibility == View.VISIBLE ? true : false;
        setViewVisibility(R.id.play_progress_bar, visibility);
    }

    public void setTextView(int resourceId, String text) {
        collapsedView.setTextViewText(resourceId, text);
    }

    public void setBitmap(int resourceId, Bitmap bm) {
        // Calls setImageBitmap on the target view through RemoteViews reflection, so the view must
        // have that method.
        collapsedView.setBitmap(resourceId, "setImageBitmap", bm);
    }

    public void setImageViewResource(int resourceId, int resourceDrawable) {
        collapsedView.setImageViewResource(resourceId, resourceDrawable);
    }
}
