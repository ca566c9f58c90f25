/*
 * Shows the current queue track in a mini player bar and switches between three layouts held in
 * mode: SIMPLE (text only), VIDEO (a small surface) and FULLSCREEN (surface across the screen with
 * an overlay). Player events arrive through the MediaPlayerListener callbacks and drive the play
 * icon, spinner, seek bar and surface background. Orientation drives the layout: landscape enters
 * FULLSCREEN, and the other orientations restore VIDEO for a track whose source set
 * isYoutubeTrack. In landscape during playback, a Timer task hides the system bars and controls
 * after 2000 ms, and the task is rescheduled when the bars reappear. Horizontal flings skip
 * tracks, storing a slide animation in each text view's tag, and canSwipe blocks further swipes
 * until an animation ends.
 */
package com.eldetix.qus.fragments;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.AbstractMediaPlayer.ERROR;
import com.eldetix.qus.media.AbstractMediaPlayer.STATE;
import com.eldetix.qus.media.DeezerMediaPlayer;
import com.eldetix.qus.media.MediaPlayerListener;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.media.OnExitFullscreenListener;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.PlayImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A single object is the player listener, surface holder callback, click handler and system UI
 * listener, so all those events share the fields below.
 */
public class MiniPlayerFragment extends BaseFragment implements View.OnClickListener, MediaPlayerListener, SurfaceHolder.Callback, View.OnSystemUiVisibilityChangeListener, OnExitFullscreenListener {
	
	/**
	 * Delay in milliseconds before HideViewsTask hides the system bars and fullscreen controls; it
	 * is scheduled only in landscape while playing.
	 */
	private static final int HIDE_SYSTEM_UI_TIMEOUT = 2000;
	private SurfaceView		surfaceView;
	private RelativeLayout 	mPlayerContainer;
	private PlayImageView 	mPlayView;
	private TextView 		mTrackName;
	private TextView 		mTrackArtist;
	private RelativeLayout	containerDetails;
	private View				decorView;
	/**
	 * Cleared when startAnimation starts a title slide and set again when an AnimationItem's
	 * animation ends, so swipes are ignored while a track change is still animating.
	 */
	private boolean			canSwipe;
	/**
	 * Set by setTrack from the track's music source (6) and read on return to portrait to decide
	 * whether VIDEO mode comes back.
	 */
	private boolean 		isYoutubeTrack;
	/**
	 * Changed only through setMode and null until the first call, from setTrack or a configuration
	 * change; swipes, taps, onPause and the surface callbacks branch on it.
	 */
	private MODE 			mode;
	private RelativeLayout 	containerPlayView;
	private BTBTextView     tvCurrentTime; 
	private BTBTextView     tvFinalTime; 
	private SeekBar         seekBar; 
	private MediaPlayerManager mPlayerManager;
	private BTBTextView     mEmptyQueue;
	private RelativeLayout  containerSeekBar;
	private Button 			btFullscreen;
	/**
	 * Created in onCreateView and cancelled in onDestroyView; at most one hideTask is pending
	 * because scheduleHideTask cancels the previous one first.
	 */
	private Timer 	timer;
	private TimerTask hideTask;
	/**
	 * Set on entering FULLSCREEN so that the next setControlsVisibility call rebuilds the overlay
	 * layout once before it toggles visibility.
	 */
	private boolean updateFullscreenFormatControls;
	/**
	 * Pairs a slide animation with a flag that startAnimation sets after playing it; kept in a
	 * text view's tag so one swipe animates once even if setTrack runs several times.
	 */
	private class AnimationItem implements AnimationListener{
		
		public Animation animation;
		public boolean isConsumed;
		
		
		private AnimationItem(Animation animation, boolean isConsumed) {
			this.animation = animation;
			this.isConsumed = isConsumed;
			// Registering itself as the listener is what lets onAnimationEnd re-enable swiping.
			this.animation.setAnimationListener(this);
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			canSwipe = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	private ProgressBar 	mProgressBar;
	private LinearLayout 	mLoadingContainer;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.getInstance().info("onCreate", this);
		super.onCreate(savedInstanceState);
		// Cached here because the view setup reaches the manager through getMediaPlayer, which
		// returns this field.
		mPlayerManager = MediaPlayerManager.getInstance();
		canSwipe = true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getLayoutTransition() returns null when the container has none, so this relies on the
		// inflated layout declaring one; CHANGING animates the layout-param changes made by mode
		// switches.
		mPlayerContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
	}
	
	public RelativeLayout getPlayerContainer() {
		return mPlayerContainer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		Logger.getInstance().info("onCreateView", this);
		// Inflated with no parent; the child views below are looked up once and cached for every
		// later layout change.
		mPlayerContainer = (RelativeLayout) inflater.inflate(R.layout.fragment_mini_player, null);
		mPlayView = (PlayImageView) mPlayerContainer.findViewById(R.id.play_view);
		mTrackName = (TextView) mPlayerContainer.findViewById(R.id.track_name);
		mTrackArtist = (TextView) mPlayerContainer.findViewById(R.id.track_artist);
		mLoadingContainer = (LinearLayout) mPlayerContainer.findViewById(R.id.container_loader);
		surfaceView = (SurfaceView) mPlayerContainer.findViewById(R.id.surface_view);
		containerDetails = (RelativeLayout) mPlayerContainer.findViewById(R.id.container_details);
		btFullscreen = (Button) mPlayerContainer.findViewById(R.id.bt_fullscreen);
		containerPlayView = (RelativeLayout) mPlayerContainer.findViewById(R.id.container_play_view);
		tvCurrentTime = (BTBTextView) mPlayerContainer.findViewById(R.id.tv_current_time);
		tvFinalTime = (BTBTextView) mPlayerContainer.findViewById(R.id.tv_total_time);
		seekBar = (SeekBar) mPlayerContainer.findViewById(R.id.seek_bar);
		containerSeekBar = (RelativeLayout) mPlayerContainer.findViewById(R.id.container_seek_bar);
		// The window's decor view receives the system UI flags used to hide and restore the bars
		// in fullscreen.
		decorView = getActivity().getWindow().getDecorView();
		mEmptyQueue = (BTBTextView) mPlayerContainer.findViewById(R.id.empty_queue);
		// A new Timer is needed for each view creation, because onDestroyView cancels the previous
		// one and a cancelled Timer can't schedule tasks.
		timer = new Timer();
		setUIListeners();
		// Fills the bar with the current queue track, or the empty view when it is null; this also
		// picks the first mode.
		setTrack(QusQueuePlaylistsManager.getInstance().getCurrentTrack());
		// The play icon is synced only when the service is already bound; otherwise initYTPlayer
		// or the player callbacks set it later.
		if(MediaPlayerManager.getInstance().isServiceConnected())
			initPlayView();
		return mPlayerContainer;
	}
	
	private void setUIListeners(){
		// The gesture detector and the click listener share the container; onDown returning true
		// keeps the detector receiving each gesture.
		mPlayerContainer.setOnTouchListener(new SwipeListener(getActivity()));
		mPlayerContainer.setOnClickListener(this);
		btFullscreen.setOnClickListener(this);
		mPlayView.setOnClickListener(this);
		decorView.setOnSystemUiVisibilityChangeListener(this);
		// Registers for onQueueCleared; onDestroyView removes the registration.
		getMediaPlayer().registerClearQueueListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
			@Override
	        public void onStopTrackingTouch(SeekBar seekBar) {}
            
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {}
	        
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            // Only drags seek: setProgress from updateSongProgress also fires this callback,
	            // with fromUser false. Progress is in seconds, matching the max set in
	            // setControlsVisibility.
	            if(fromUser){
	            	MediaPlayerManager.getInstance().seekTo(progress);
	            }
	        }
	    });
	}
	
	private void initPlayView(){
		// Any state but PLAY, including null, shows the pause icon.
		if(MediaPlayerManager.getInstance().getState() == STATE.PLAY)
			mPlayView.play();
		else
			mPlayView.pause();
	}
  
	/**
	 * Hands the surface to the player with both flags false, registers for fullscreen exit and
	 * then syncs the play icon.
	 */
	public void initYTPlayer() {
		getMediaPlayer().setSurfaceView(surfaceView, false, false);
		getMediaPlayer().setOnExitFullScreen(this);
		initPlayView();
	}
	
	private MediaPlayerManager getMediaPlayer()
	{
		return mPlayerManager;
	}
		
	public void initDeezerPlayer() {
		DeezerMediaPlayer player = (DeezerMediaPlayer)getMediaPlayer().getPlayer(7);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the landscape request made by startFullScreen when the fragment is paused in
		// FULLSCREEN.
		if(mode == MODE.FULLSCREEN){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	private void setMode(MODE mode)
	{
		// Stored before the layout is built because the builders and later callbacks such as
		// surfaceDestroyed read this.mode.
		this.mode = mode;
		switch (mode) {
		case SIMPLE:
			setSimpleUI();
			break;
		case VIDEO:
			setVideoUI();
			break;
		case FULLSCREEN:
			setFullScreenUI();
			break;
		default:
			break;
		}
		
	}

	private void setSimpleUI() 
	{
		RelativeLayout.LayoutParams trackParams;	
		// SIMPLE places the text centred vertically beside the play button, hides the surface and
		// fullscreen button and unlocks the drawer.
		setTrackDetailsGravity(RelativeLayout.CENTER_VERTICAL);
		surfaceView.setVisibility(RelativeLayout.GONE);
		btFullscreen.setVisibility(View.GONE);
		getMediaPlayer().setFullScreen(false);
		
		// Height of the play container, also used for the fullscreen overlay in
		// setControlsVisibility.
		int playButtonHeight = UIUtils.Screen.getPx(getActivity(), 64);
		trackParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, playButtonHeight);
		containerPlayView.setLayoutParams(trackParams);
			
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerDetails.setLayoutParams(lp);
		containerDetails.setBackgroundResource(android.R.color.transparent);
		containerDetails.setVisibility(RelativeLayout.VISIBLE);
		
		getParent().unlockDrawer();		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-added on each resume because surfaceDestroyed removes it; surfaceCreated then resizes
		// the surface and rebinds it to the player.
		surfaceView.getHolder().addCallback(this);
	}
	
	private void setVideoUI() 
	{
		RelativeLayout.LayoutParams trackParams;
		// VIDEO puts a fixed-size surface on the left with the text aligned to the top beside it,
		// shows the fullscreen button and hides the seek bar.
		setSurfaceViewSize(MODE.VIDEO);
		setTrackDetailsGravity(RelativeLayout.ALIGN_PARENT_TOP);
		getMediaPlayer().setFullScreen(false);
		int width = (int) getResources().getDimension(R.dimen.mini_video_player_width);
		int height = (int) getResources().getDimension(R.dimen.mini_video_player_height);
		trackParams = new RelativeLayout.LayoutParams(width, height);
		containerPlayView.setLayoutParams(trackParams);
			
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerDetails.setLayoutParams(lp);
		containerDetails.setBackgroundResource(android.R.color.transparent);
		containerDetails.setVisibility(RelativeLayout.VISIBLE);
		
		// Makes surfaceCreated run for this fragment when the now-visible surface is created.
		surfaceView.getHolder().addCallback(this);
		btFullscreen.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(RelativeLayout.VISIBLE);
		// INVISIBLE rather than GONE keeps the seek bar's space in the layout.
		containerSeekBar.setVisibility(RelativeLayout.INVISIBLE);
		getParent().unlockDrawer();
		
	}
	private void setFullScreenUI() 
	{
		// The overlay layout isn't built here; setControlsVisibility builds it on its first call
		// after this.
		setSurfaceViewSize(MODE.FULLSCREEN);
		hideNavigationControls();
		getMediaPlayer().setFullScreen(true);
		updateFullscreenFormatControls = true;
		btFullscreen.setVisibility(View.GONE);
		containerDetails.setVisibility(RelativeLayout.INVISIBLE);
		getParent().lockDrawer();
	}
	
	private void setTrackDetailsGravity(int gravity) {
		// New params on each call, so a rule from the previous mode, such as ALIGN_PARENT_TOP,
		// doesn't linger; the details always sit right of the play container with offsets of 10
		// horizontally and 5 vertically.
		RelativeLayout.LayoutParams trackParams;
		View view = mPlayerContainer.findViewById(R.id.container_track_details);
		int offsetVertical = UIUtils.Screen.getPx(getActivity(), 5);
		int offsetHorizontal = UIUtils.Screen.getPx(getActivity(), 10);
		
		trackParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		trackParams.addRule(gravity);
		trackParams.addRule(RelativeLayout.RIGHT_OF, containerPlayView.getId());
		trackParams.setMargins(offsetHorizontal, offsetVertical, 0, 0);
		view.setLayoutParams(trackParams);
	}
	
	private void setSurfaceViewSize(MODE mode) {

			RelativeLayout.LayoutParams lpSurfaceView;
			if(mode == MODE.VIDEO){
				
				int width = (int) getResources().getDimension(R.dimen.mini_video_player_width);
				int height = (int) getResources().getDimension(R.dimen.mini_video_player_height);
				surfaceView.getHolder().setFixedSize(width, height);
				lpSurfaceView = new RelativeLayout.LayoutParams(width,height);
				int offset = UIUtils.Screen.getPx(getActivity(), 5);
				lpSurfaceView.setMargins(offset, offset, offset, offset);
				surfaceView.setLayoutParams(lpSurfaceView);
				
			}else{
				Point point = UIUtils.Screen.getScreenSize();
				surfaceView.getHolder().setFixedSize(point.x, point.y);
				lpSurfaceView = new RelativeLayout.LayoutParams(point.x + getNavigationBarHeight(), point.y);
				lpSurfaceView.setMargins(0,0,0,0);
				surfaceView.setLayoutParams(lpSurfaceView);
				
			}
	}
	private int getNavigationBarHeight() {
	    // getIdentifier returns 0 when the platform has no such dimension, in which case nothing
	    // is added to the width.
	    int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        return getResources().getDimensionPixelSize(resourceId);
	    }
	    return 0;
	}
	private void hideNavigationControls(){
		// The LAYOUT flags keep the content laid out as if the bars were hidden; the system clears
		// the hide flags on user touch, which reaches onSystemUiVisibilityChange.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
	    decorView.setSystemUiVisibility(uiOptions);
	}
	
	private class SwipeListener implements OnTouchListener {

		private final GestureDetector gestureDetector;

		public SwipeListener(Context ctx){
			gestureDetector = new GestureDetector(ctx, new GestureListener());
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}	
		
		/**
		 * A right fling goes to the previous track; the tags are set before the change so the next
		 * setTrack, for example from onPlayerLoading, finds unconsumed animations.
		 */
		public void onSwipeRight(){
			// Ignored while a previous slide is running or in FULLSCREEN.
			if(canSwipe && mode != MODE.FULLSCREEN)
			{
				mTrackName.setTag(new AnimationItem(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left),false));
				mTrackArtist.setTag(new AnimationItem(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left), false));
				getMediaPlayer().playPreviousTrack();
			}
		}

		public void onSwipeLeft(){
			if(canSwipe && mode != MODE.FULLSCREEN)
			{
				mTrackName.setTag(new AnimationItem(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right), false));
				mTrackArtist.setTag(new AnimationItem(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right), false));
				getMediaPlayer().playNextTrack();
			}
		}
		
		private final class GestureListener extends SimpleOnGestureListener {

			private static final int SWIPE_THRESHOLD = 100;
			private static final int SWIPE_VELOCITY_THRESHOLD = 100;

			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector delivers the rest of a gesture, including onFling, only when
				// onDown returns true.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent ev, MotionEvent e2, float vel_x, float vel_y) {
			       boolean result = false;
			       try {
			    	   float diffY = e2.getY() - ev.getY();
			    	   float diffX = e2.getX() - ev.getX();
			    	   if (Math.abs(diffX) > Math.abs(diffY)) {
			    		   			if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(vel_x) > SWIPE_VELOCITY_THRESHOLD) {
			    	                   if (diffX > 0) {
			    	                	 onSwipeRight();
			    	                    } else {
			    	                        onSwipeLeft();
			    	                    }
			    	           }
			    	   }
			    	   	// Every fling that doesn't throw is reported as handled, even when it was
			    	   	// too short or vertical to swipe.
			    	   	result = true;

			        } catch (Exception exception) {
			            exception.printStackTrace();
			        }
			        
			        return result;
			    }
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				boolean result = false;
				if(MediaPlayerManager.getInstance().isServiceConnected())
				{
					if(mode != MODE.FULLSCREEN){
						RequestManager.getInstance().submitLocalRequest(RequestConstants.TUTORIAL.CANCEL_ANIMATION);
						if(getParent().isQueueFragmentOpen()&& getActivity().getSupportFragmentManager().findFragmentByTag("queue_list_tag") != null) {
							getParent().removeQueueFragment();
						} else if (getActivity() instanceof ToolbarActivity 
								&& !QusQueuePlaylistsManager.getInstance().isQueueEmpty()) {
							((ToolbarActivity) getActivity()).hideTutorial();
							if (!getMediaPlayer().isInFullScreen())
								getParent().addQueueFragment();
						}
						result = true;
					}
				}

				return result;
			}
		}
	}
	
	public void setTrack(Track track)
	{
		// A null track shows the empty view. Text, animations, icon reset and mode change only
		// outside fullscreen, so a track change in fullscreen keeps the fullscreen layout, while
		// the play view's max is always updated.
		Logger.getInstance().info("setTrack: " + track, this);
		if(track != null)
		{
			mEmptyQueue.setVisibility(View.GONE);
			mPlayerContainer.findViewById(R.id.container_track_details).setVisibility(View.VISIBLE);
			mPlayerContainer.findViewById(R.id.container_play_view).setVisibility(View.VISIBLE);
			if(!getMediaPlayer().isInFullScreen()){
				mTrackName.setText(track.getName());
				mTrackArtist.setText(track.getArtistName());
				mTrackArtist.setVisibility(View.VISIBLE);
				startAnimation(mTrackName);
				startAnimation(mTrackArtist);
				resetPlayIcon();
				// Source 6 selects VIDEO and any other source SIMPLE.
				isYoutubeTrack = (track.getMusicSource() == 6) ? true : false;
				setMode(isYoutubeTrack ? MODE.VIDEO : MODE.SIMPLE);
			}
			// The formatted song time is converted to milliseconds and divided by 1000, so a
			// 205000 ms track gets a max of 205 seconds.
			mPlayView.setMax((int)(Utils.getMillisFromFormattedTime(track.getSongTime()) / 1000));
		}else{
			showEmptyView();
		}
	}
	
	/**
	 * Also called from onQueueCleared; it replaces the title with the empty-queue message and
	 * hides the artist, controls, surface and fullscreen button without changing mode.
	 */
	private void showEmptyView() {
		mTrackName.setText(getActivity().getString(R.string.message_player_empty_queue));
		mTrackArtist.setVisibility(View.GONE);
		mPlayerContainer.findViewById(R.id.container_track_details).setVisibility(View.GONE);
		mPlayerContainer.findViewById(R.id.container_play_view).setVisibility(View.GONE);
		mEmptyQueue.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(SurfaceView.GONE);
		btFullscreen.setVisibility(View.GONE);
	}
	
	/**
	 * Views without a tag are left alone; a tagged item plays once, is marked consumed, and blocks
	 * swiping until its onAnimationEnd sets canSwipe again.
	 */
	private void startAnimation(View view)
	{
		if(view.getTag() != null)
		{
			AnimationItem animationItem = (AnimationItem) view.getTag();
			if(!animationItem.isConsumed)
			{
				view.startAnimation(animationItem.animation);
				animationItem.isConsumed = true;
				canSwipe = false;
			}
		}
	}
	
	/**
	 * A new track starts with zero progress and a paused icon until the player callbacks report
	 * that it has started.
	 */
	private void resetPlayIcon()
	{
		Logger.getInstance().info("resetPlayIcon", this);
		mPlayView.updateProgress(0);
		mPlayView.pause();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until the playback service is bound.
		if(MediaPlayerManager.getInstance().isServiceConnected()){
			switch (v.getId()) {
				case R.id.bt_fullscreen:
					startFullScreen();
					break;
				case R.id.container_loader:
				case R.id.play_view:
					togglePlayMode();
					break;	
				case R.id.mini_player_container:
					((ToolbarActivity)getActivity()).addQueueFragment();
					break;	
				default:
					break;
			}
		}
	}

	private void startFullScreen() {
	   // Only requests landscape while playing; the switch to FULLSCREEN happens in
	   // onConfigurationChanged once the orientation changes.
	   if(getMediaPlayer().getState() == STATE.PLAY)	{
		   getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	   }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			 setMode(MODE.FULLSCREEN);
	        } else {
	        	if(isYoutubeTrack)
	        	{	
	        		setMode(MODE.VIDEO);
	        	}
	        	setSystemUIVisibility(newConfig.orientation);
	        	unscheduleHideTask();
	        }
	}
	/**
	 * In a non-portrait orientation this schedules a hide, which onConfigurationChanged cancels
	 * right after.
	 */
	private void setSystemUIVisibility(int orientation){
		 if(orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	        }else
	        	scheduleHideTask();
	}
	
	private void togglePlayMode() {
		// STOP and IDLE start the current track, PLAY pauses and PAUSE resumes; a null or any
		// other state does nothing.
		STATE currentState = getMediaPlayer().getState();
		Logger.getInstance().info("togglePlayMode currentState: " + currentState, this);
		if(currentState != null)
		{
			switch (currentState) {
			case STOP:
			case IDLE:
				play();
				break;
			case PLAY:
				pause();
				break;
			case PAUSE:
				resume();
				break;
			default:
				break;
			}
		}
	}

	private void pause() {
		Logger.getInstance().info("pause", this);
		getMediaPlayer().pause();
	}

	private void play() {
		Logger.getInstance().info("play", this);
        // Online, the current track always plays; offline, the current track, fetched with the
        // offline flag, plays only if its music source is 1, and otherwise a no-internet toast is
        // shown.
        if( (Utils.hasInternetConnection()) || 
        		( !(Utils.hasInternetConnection()) && QusQueuePlaylistsManager.getInstance().getCurrentTrack(!Utils.hasInternetConnection()).getMusicSource() == 1)){
            getMediaPlayer().playCurrentTrack();  
        } else {
        	if( !(Utils.hasInternetConnection()))
        		UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
	}

	private void resume() {
		Logger.getInstance().info("resume", this);
		getMediaPlayer().resume();
	}
	
	@Override
	public void onDestroyView() {
		// Undoes the onCreateView setup: removes the clear-queue and decor view listeners, cancels
		// any pending hide and stops the timer.
		Logger.getInstance().info("onDestroyView", this);
		super.onDestroyView();
		getMediaPlayer().unregisterClearQueueListener(this);
		decorView.setOnSystemUiVisibilityChangeListener(null);
		unscheduleHideTask();
		timer.cancel();
	}
	
	@Override
	public void onPlayerLoading(Track track, int progress) {
		Logger.getInstance().info("onPlayerLoading", this);
		setTrack(track);
		addProgressBar();
		mPlayView.updateProgress(progress);
		setSurfaceViewBackgroundColor(Color.BLACK, false);
	}

	@Override
	public void onPlayerStarted(int progress) {
		Logger.getInstance().info("onPlayerStarted", this);
		// The surface turns transparent only after the 500 ms delay, while the icon switches to
		// playing at once.
		setSurfaceViewBackgroundColor(Color.TRANSPARENT, true);
		mPlayView.play();
		removeProgressBar();
		mPlayView.updateProgress(progress);
	}

	@Override
	public void onPlayerPaused() {
		Logger.getInstance().info("onPlayerPaused", this);
		mPlayView.pause();
	}

	@Override
	public void onPlayerStoped() {
		Logger.getInstance().info("onPlayerStoped", this);
		mPlayView.pause();
		removeProgressBar();
		updateSongProgress(0);
		mPlayView.updateProgress(0);
		if(Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext()))
			setTrack(QusQueuePlaylistsManager.getInstance().getCurrentTrack());
		setSurfaceViewBackgroundColor(Color.BLACK, false);
	}

	@Override
	public void onCompletion() {
		
	}

	@Override
	public void onPlayerError(ERROR error) {
		UIUtils.showToast(getActivity(), getString(error.getResId()));
	}
	
	private void addProgressBar() {
		// Removing first keeps at most one spinner in mLoadingContainer when loading is reported
		// several times.
		removeProgressBar();
		Logger.getInstance().info("addProgressBar", this);
		mProgressBar = UIUtils.createProgressBar(getActivity());
		mLoadingContainer.addView(mProgressBar);
	}

	private void removeProgressBar() {
		Logger.getInstance().info("removeProgressBar", this);
		if (mProgressBar != null)
		{
			mLoadingContainer.removeView(mProgressBar);
			mProgressBar = null;
		}
	}

	@Override
	public void onPlayerProgressChanged(final int progress) {
		if(getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					if(getMediaPlayer().getState() == STATE.PLAY)
					{
						mPlayView.updateProgress(progress);
				 		updateSongProgress(progress);
					}
				}
			});
		}
	
	private void updateSongProgress(int progress){
		seekBar.setProgress(progress);
		// Progress is in seconds and the formatter takes milliseconds, so 75 becomes 75000.
		tvCurrentTime.setText(Utils.getFormatedTimeFromMillis(progress*1000));
	}

	/**
	 * Returns true when it handled back by requesting portrait from landscape; false in any other
	 * orientation lets the caller handle back.
	 */
	public boolean onBackPressedFromYTFullScreen() {
		boolean result = true;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else 
			result = false;
			
		return result;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Sizes the surface for the current mode, then binds it to the player only when the
		// service is bound and the current track's source is 6.
		setSurfaceViewSize(mode);
		if(getMediaPlayer().isServiceConnected() && QusQueuePlaylistsManager.getInstance().getCurrentTrack(!Utils.hasInternetConnection()).getMusicSource() == 6)
			getMediaPlayer().setSurfaceView(surfaceView, true, false);
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			// Removes the callback, which onResume and setVideoUI add again, and detaches the
			// surface; the third flag is false only in SIMPLE mode.
			surfaceView.getHolder().removeCallback(this);
			getMediaPlayer().setSurfaceView(null, true, mode == MODE.SIMPLE ? false : true);
		}
		
	}
	
	private boolean isLandscape(){
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public void onUserInteraction() {
		scheduleHideTask();
	}
	
	private void scheduleHideTask() {
		// Only in landscape during playback; cancelling the previous task first makes each call
		// restart the 2000 ms countdown.
		if(isLandscape() && MediaPlayerManager.getInstance().getState() == STATE.PLAY)
		{
			unscheduleHideTask();
			hideTask = new HideViewsTask();  
			timer.schedule(hideTask, HIDE_SYSTEM_UI_TIMEOUT);
		}
	}
	
	private void unscheduleHideTask(){
		if(hideTask != null)
		{
			// TimerTask.cancel stops only this pending run, so the shared timer can still schedule
			// new tasks.
			hideTask.cancel();
			hideTask = null;
		}
	}
	
	private class HideViewsTask extends TimerTask{
		/**
		 * Runs on the timer thread, so it checks that an activity is still attached and moves to
		 * the UI thread; the landscape check skips the hide if the device has rotated back.
		 */
		@Override
		public void run() {
			Activity activity = getActivity();
			if (activity == null)
				return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isLandscape()) {
						hideNavigationControls();
						setControlsVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}
	public void onExitFullscreen() {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// A value of 0 means the system bars are visible again, as after a touch clears the hide
		// flags; in landscape this restarts the countdown and shows the controls.
		if(visibility == 0 && isLandscape() ){
			scheduleHideTask();
			setControlsVisibility(View.VISIBLE);
		}	
	}
	private void setControlsVisibility(int visibility){
		// The first call after entering FULLSCREEN builds the overlay once: a 64-high play
		// container, a screen-wide purple details bar at the bottom and a seek bar sized to the
		// track length in seconds, starting at "00:00". Later calls only show or hide the seek bar
		// and details.
		if (updateFullscreenFormatControls) {
			updateFullscreenFormatControls = false;
			RelativeLayout.LayoutParams trackParams;
			int playButtonHeight = UIUtils.Screen.getPx(getActivity(), 64);
			trackParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					playButtonHeight);
			containerPlayView.setLayoutParams(trackParams);

			int width = UIUtils.Screen.getScreenSize().x;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			containerDetails.setLayoutParams(lp);
			containerDetails.setBackgroundResource(R.color.purple);
			setTrackDetailsGravity(RelativeLayout.CENTER_VERTICAL);
			Track track = QusQueuePlaylistsManager.getInstance().getCurrentTrack();
			containerSeekBar.getLayoutParams().width = width;
			containerSeekBar.setVisibility(View.VISIBLE);
			tvFinalTime.setText(track.getSongTime());
			tvCurrentTime.setText("00:00");
			seekBar.setMax((int)(Utils.getMillisFromFormattedTime(track.getSongTime()) / 1000));
			seekBar.setProgress(0);
		}
		containerSeekBar.setVisibility(visibility);
		containerDetails.setVisibility(visibility);
	}
	
	private enum MODE{
		SIMPLE,
		VIDEO,
		FULLSCREEN;
	}
	   
	private void setSurfaceViewBackgroundColor(final int color, boolean postDelayed){
		
		if(surfaceView != null) {
			if(postDelayed) {
				QusApplication.getInstance().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						surfaceView.setBackgroundColor(color);
						
					}
				}, 500);
			} else {
				surfaceView.setBackgroundColor(color);
			}
		}
	}

	@Override
	public void onQueueCleared() {
		// Only the views are emptied; mode and player state stay as they were.
		showEmptyView();
		
	}
}
