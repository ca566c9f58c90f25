/*
 * Inflates queue_album_view into itself. It fills the layout from QusQueuePlaylistsManager's
 * current track and MediaPlayerManager's state whenever displayValues or displayPlayerState is
 * called, and keeps no track of its own. Clicks and touches on the artwork view become calls on
 * the single QueueAlbumListener: a click means play/pause, and touches pass through a
 * GestureDetector whose horizontal flings mean next or previous. Until a listener is set, clicks
 * and swipes do nothing.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.AbstractMediaPlayer;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.model.Track;

/**
 * Album mode of the queue: the current track's artwork with a play/pause button, and its name,
 * artist and album. A horizontal swipe on the artwork asks for the next or previous track.
 */
public class QueueAlbumView extends RelativeLayout {

    private BTBAlbumCurrentImageView mImageView;
    private TextView mTrackName;
    private TextView mTrackArtist;
    private TextView mTrackAlbum;
    private QueueAlbumListener mListener;

    public QueueAlbumView(Context context) {
        super(context);
        init();
    }

    public QueueAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QueueAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.queue_album_view, this);

        mImageView = (BTBAlbumCurrentImageView) findViewById(R.id.queue_album_view_image);
        mTrackName = (TextView) findViewById(R.id.queue_album_view_track_name);
        mTrackArtist = (TextView) findViewById(R.id.queue_album_view_track_artist);
        mTrackAlbum = (TextView) findViewById(R.id.queue_album_view_track_album);

        // The listener field is read at click time, so setListener may be called after
        // construction.
        mImageView.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAlbumViewPlayPause();
                }
            }
        });

        // One detector is kept for the view's whole life, because it follows a gesture across the
        // down, move and up events it is fed.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
        mImageView.setTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setListener(QueueAlbumListener listener) {
        mListener = listener;
    }

    /**
     * Shows the queue's current track. animate slides the artwork in, for a track change.
     */
    public void displayValues(boolean animate) {
        Track track = QusQueuePlaylistsManager.getInstance().getCurrentTrack();
        // The image view is handed the track even when it is null; only the text fields branch on
        // null here.
        mImageView.setImage(track, animate);
        if (track != null) {
            mTrackName.setText(track.getName());
            mTrackArtist.setText(track.getArtistName());
            mTrackAlbum.setText(track.getAlbumName());
        } else {
            mTrackName.setText("");
            mTrackArtist.setText("");
            mTrackAlbum.setText("");
        }
        // The button is refreshed on every track display, so callers need not also call
        // displayPlayerState after a track change.
        displayPlayerState();
    }

    /**
     * While playing the button offers pause; in any other state it offers play.
     */
    public void displayPlayerState() {
        if (MediaPlayerManager.getInstance().getState() == AbstractMediaPlayer.STATE.PLAY) {
            mImageView.setButtonResource(R.drawable.notification_pause_icon);
        } else {
            mImageView.setButtonResource(R.drawable.notification_play_icon);
        }
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        // pixels and pixels per second, as in MiniPlayerFragment
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down makes the touch listener report the gesture as consumed, so
            // the later move and up events reach the detector and a fling can be recognised.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // For example, a drag from x 300 to x 120 with little vertical travel gives diffX =
            // -180. That is past the 100 px threshold, so with enough speed it counts as a
            // leftward swipe and asks for the next track.
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A mostly horizontal fling to the right goes back, to the left goes forward.
            if (mListener != null && Math.abs(diffX) > Math.abs(diffY)
                    && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    mListener.onAlbumViewPrev();
                } else {
                    mListener.onAlbumViewNext();
                }
            }
            // The fling counts as handled even when it is too short, too slow or too vertical to
            // act on.
            return true;
        }
    }

    public interface QueueAlbumListener {
        void onAlbumViewPlayPause();

        void onAlbumViewNext();

        void onAlbumViewPrev();
    }
}
