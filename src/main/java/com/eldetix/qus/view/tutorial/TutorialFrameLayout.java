/*
 * An overlay frame that walks a first-time user through the player screens with tooltip bubbles
 * and an animated hand image. Each apply method checks its own in-memory "seen" flag and the
 * first-time check, then makes the frame visible, clears it, and anchors a tooltip to a given view
 * inside a ToolTipRelativeLayout; if either check fails it hides itself instead. The queue
 * tutorial chains delayed steps through Handler posts, and the ImageView's tag of "true" or
 * "false" tells later steps whether to continue. Clicking any tooltip, or the frame going GONE,
 * runs stopAllAnimations, which cancels the mHandler posts and marks the hand "false".
 */
package com.eldetix.qus.view.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldetix.qus.R;
import com.eldetix.qus.fragments.MiniPlayerFragment;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.utils.UIUtils;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

public class TutorialFrameLayout extends FrameLayout implements ToolTipView.OnToolTipViewClickedListener {

	/**
	 * Fades the whole frame in when it is shown; stopAllAnimations cancels whichever fade is
	 * stored here.
	 */
	private AlphaAnimation mBgAnimation;
	/**
	 * Only the final-phase posts of the swipe-right step use this Handler, so these are the only
	 * posts removeCallbacksAndMessages(null) can clear; the other delayed steps post on their own
	 * Handler instances.
	 */
	private final Handler mHandler = new Handler();

	// Tutorial pop up
	private ToolTipRelativeLayout mPopupTextView;
	/**
	 * Shared by the popup across steps; some steps set a top margin on it, so later steps reset
	 * the margins to zero before reuse.
	 */
	private FrameLayout.LayoutParams mTextViewLayoutParams;
	private ToolTipView mToolTipView;

	// variables to track tutorial was done
	private boolean mWasTutorialQueSeen;
	/**
	 * Each flag lets its step run at most once per instance; only applyPlayNowTutorial resets one
	 * of them (the queue flag).
	 */
	private boolean mWasTutorialQueAndSearchSeen;
	private boolean mWasTutorialTrackLongPressSeen;
	private boolean mWasTutorialLinkedSeen;
	private boolean mWasTutorialPlayNowSeen;
	/**
	 * The hand image from the last setTutorialHandAnimation call, kept so a tooltip click or
	 * hiding can stop it.
	 */
	private ImageView mImageView;

	public enum TutorialHandState{
		UP_TO_DOWN,
		SWIPE_LEFT,
		SWIPE_RIGHT
	}

	public enum FramePosition{
		FRAME_WITH_TOOLBAR,
		FRAME_WITHOUT_TOOLBAR
	}

	/**
	 * With dummy set to true, setUp is skipped and the popup and its layout params stay null, so
	 * no apply method can run until setUp is called.
	 */
	public TutorialFrameLayout(Context context, boolean dummy) {
		super(context);
		if(!dummy){
			setUp(context);
		}
	}

	public TutorialFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	public TutorialFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUp(context);
	}

	/**
	 * get the relevant resources and init the tutorial layout
	 * @param context
	 */
	public void setUp(Context context){
		mPopupTextView = new ToolTipRelativeLayout(context);
		mTextViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * decide whether we should present a tutorial or not
	 * @return
	 */
	public static boolean shouldShowTutorial(Context context) {
		return UIUtils.isUserFirstTime(context);
	}

	/**
	 * set the center layout property by it frame position in order to present the toolbar mPopupTextView
	 * @param framePosition
	 */
	public void setFramePosition(FramePosition framePosition) {
		// Requires a RelativeLayout parent, since both cases install RelativeLayout params that
		// keep the frame above the view with id player.
		switch (framePosition) {
		case FRAME_WITH_TOOLBAR: {
			RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			setLayoutParams(frameParams);
			frameParams.addRule(RelativeLayout.ABOVE, R.id.player);
		}
		break;
		case FRAME_WITHOUT_TOOLBAR: {
			RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			// Without a toolbar, the frame is also pinned below the toolbar, so it covers only the
			// band between toolbar and player.
			frameParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
			frameParams.addRule(RelativeLayout.ABOVE, R.id.player);
			setLayoutParams(frameParams);
		}

		default:
			break;
		}
	}   

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {

		// Fires for visibility changes of this view or an ancestor, so hiding a parent also stops
		// the hand and the pending final-phase posts.
		if(visibility == View.GONE) {
			if (mImageView != null) {
				stopAllAnimations(mImageView);
			}
			mBgAnimation = new AlphaAnimation( 1, 0.2f);
		} else {
			// Fades from 20% to full opacity over 5 seconds whenever the frame becomes visible.
			mBgAnimation = new AlphaAnimation(0.2f, 1);

			mBgAnimation.setDuration(5000);
			mBgAnimation.setStartOffset(0);
			startAnimation(mBgAnimation);
			super.onVisibilityChanged(changedView, visibility);
		}
	}

	/**
	 * Called every time we want to remove/hide the tutorial window in our actions
	 * @param imageView
	 */
	public void stopAllAnimations(View imageView) {
		// A null token removes every pending callback and message on mHandler, which drops the
		// delayed second tooltip and the final hide.
		mHandler.removeCallbacksAndMessages(null);
		if (mBgAnimation != null) {
			mBgAnimation.cancel();
			Logger.getInstance().info("stopAllAnimations - mBgAnimation.cancel()", TutorialFrameLayout.this);
		}
		if(imageView != null){
			// The tag is read back with Boolean.valueOf before the swipe-right phase starts, so
			// "false" ends the queue tutorial's hand sequence.
			imageView.setTag("false");
			imageView.clearAnimation();
			imageView.setVisibility(View.GONE);
			Logger.getInstance().info("stopAllAnimations -ImageView.setTag(\"false\")", TutorialFrameLayout.this);
		}
	}

	/**
	 * responsible to show the Search and Quick Queue tutorial bubble
	 * @param view
	 */
	public void applySearchAndQueueTutorial(String tooltipText, View view) {
		if (!mWasTutorialQueAndSearchSeen && shouldShowTutorial(view.getContext())) {
			setVisibility(View.VISIBLE);

			// Clears any earlier step's popup from the frame and every earlier bubble from the
			// popup, so only this step's bubble shows.
			removeAllViews();
			mPopupTextView.removeAllViews();
			mPopupTextView.setLayoutParams(mTextViewLayoutParams);

			// Uses a custom content view that shows the text with the search button icon, on a
			// purple bubble.
			TutorialCustomTextView customizedToolTipWithPhoto = new TutorialCustomTextView(getContext());

			customizedToolTipWithPhoto.configText(tooltipText, R.drawable.action_bar_search_button);

			ToolTip toolTip = new ToolTip()
					.withColor(getResources().getColor(R.color.purple))
					.withContentView(customizedToolTipWithPhoto);

			mToolTipView = mPopupTextView.showToolTipForView(toolTip, view);
			mToolTipView.setOnToolTipViewClickedListener(this);

			addView(mPopupTextView);
			// The flag is set only after the bubble is shown, so a skipped call leaves the step
			// available for a later call.
			mWasTutorialQueAndSearchSeen = true;

		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * responsible to show the Queue tutorial bubble and additional steps
	 * @param tooltipText_left
	 * @param tooltipText_right
	 * @param tooltipText_add_to_playlist_swipeUp
	 * @param imageView
	 * @param action_bar_queue_button
	 * @param fragment
	 * @param tooltipText_clearCurrentQueueAfterEnd
	 * @param action_bar_clear_queue_button
	 */
	public void applyQueueTutorial(final String tooltipText_left, final String tooltipText_right,
			final String tooltipText_add_to_playlist_swipeUp,final ImageView imageView, final View action_bar_queue_button, final MiniPlayerFragment fragment,
			final String tooltipText_clearCurrentQueueAfterEnd, final View action_bar_clear_queue_button) {
		// The timeline from this call: at 1 s the hand slides in from the right for 5 s and the
		// left text shows; at 6 s the right text replaces it and, if the hand tag is still "true",
		// the hand slides out to the right for 5 s; at about 11 s the playlist bubble shows, at
		// about 14 s the clear-queue bubble, and at about 17 s the frame hides.
		if (!mWasTutorialQueSeen && shouldShowTutorial(fragment.getActivity())) {
			setVisibility(View.VISIBLE);
			removeAllViews();
			// The popup is added before its bubbles are cleared, so the delayed steps draw into a
			// popup that is already attached.
			addView(mPopupTextView);
			mPopupTextView.removeAllViews();
			mPopupTextView.setLayoutParams(mTextViewLayoutParams);
			mPopupTextView.setGravity(Gravity.BOTTOM);

			Handler swipeLeftHandler = new Handler();
			swipeLeftHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Logger.getInstance().info("TutorialHandState.SWIPE_LEFT",TutorialFrameLayout.this);
					setTutorialHandAnimation(TutorialHandState.SWIPE_LEFT, imageView, tooltipText_add_to_playlist_swipeUp, action_bar_queue_button, fragment, tooltipText_clearCurrentQueueAfterEnd, action_bar_clear_queue_button);
					ToolTip toolTip = new ToolTip()
							.withText(tooltipText_left)
							.withColor(getResources().getColor(R.color.white));
					mToolTipView = mPopupTextView.showToolTipForView(toolTip, fragment.getView());
					mToolTipView.setOnToolTipViewClickedListener(TutorialFrameLayout.this);
				}
			}, 1000);

			Handler swipeRightHandler = new Handler();
			swipeRightHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// showToolTipForView adds to the popup, so the left bubble is removed first or
					// both would stay on screen.
					mPopupTextView.removeAllViews();
					ToolTip toolTip = new ToolTip()
							.withText(tooltipText_right)
							.withColor(getResources().getColor(R.color.white));
					mToolTipView = mPopupTextView.showToolTipForView(toolTip, fragment.getView());
					mToolTipView.setOnToolTipViewClickedListener(TutorialFrameLayout.this);
				}
			}, 6000);
			// Set at once, not when the delayed steps run, so a second call during the 6 seconds
			// does not schedule a second chain.
			mWasTutorialQueSeen = true;
		} else {
			setVisibility(View.GONE);
		}

	}

	/**
	 * responsible to show the tutorial before the Fragment_Player action takes place
	 * @param tooltipText
	 * @param fragment
	 * @param imageView
	 * 
	 */
	public void applyPlayNowTutorial(String tooltipText, MiniPlayerFragment fragment, ImageView imageView) {
		if (!mWasTutorialPlayNowSeen && shouldShowTutorial(fragment.getActivity())) { 
			setVisibility(View.VISIBLE);

			removeAllViews();
			mPopupTextView.removeAllViews();
			mPopupTextView.setLayoutParams(mTextViewLayoutParams);
			//centered to bottom
			mPopupTextView.setGravity(Gravity.BOTTOM);

			ToolTip toolTip = new ToolTip()
			.withText(tooltipText)
			.withColor(getResources().getColor(R.color.white));
			mToolTipView = mPopupTextView.showToolTipForView(toolTip, fragment.getView());
			mToolTipView.setOnToolTipViewClickedListener(this);

			addView(mPopupTextView);

			Logger.getInstance().info("TutorialHandState.UP_TO_DOWN",TutorialFrameLayout.this);
			// Passes empty texts and a null clear-queue button because the tap animation uses
			// neither.
			setTutorialHandAnimation(TutorialHandState.UP_TO_DOWN, imageView, "", fragment.getView(),
					fragment, "", null);
			mWasTutorialPlayNowSeen = true;
			// Re-arms the queue tutorial so it can run again after the play-now step.
			mWasTutorialQueSeen = false;
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * responsible to show the tutorial before the Linked button action takes place in the Fragment_Player
	 * "null" returned for setup the Tool Tip text 
	 * @param fragmentView
	 * @param context
	 * @param textToDisplay
	 */
	public ToolTipRelativeLayout applyBecomeLinkedTutorial(View fragmentView, 
			Context context,
			String textToDisplay) {
		// Returns this new layout without adding it to the frame; the caller must attach it, and
		// gets null when the step is skipped.
		ToolTipRelativeLayout linkedSetupToolTipRelativeLayout = null;
		if (!mWasTutorialLinkedSeen && shouldShowTutorial(fragmentView.getContext())) {
			setVisibility(View.VISIBLE);
			removeAllViews();
			linkedSetupToolTipRelativeLayout = new ToolTipRelativeLayout(context);

			// This local shadows the shared field, so the shared popup's margins and size are left
			// untouched here.
			FrameLayout.LayoutParams mTextViewLayoutParams = new FrameLayout.LayoutParams
					(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			linkedSetupToolTipRelativeLayout.setLayoutParams(mTextViewLayoutParams);
			linkedSetupToolTipRelativeLayout.setGravity(Gravity.CENTER);

			//set the tutorial main text
			ToolTip toolTip = new ToolTip()
			.withColor(context.getResources().getColor(R.color.purple))
			.withTextColor(context.getResources().getColor(android.R.color.white))
			.withText(textToDisplay);

			linkedSetupToolTipRelativeLayout.removeAllViews();

			mToolTipView = linkedSetupToolTipRelativeLayout.showToolTipForView(toolTip, fragmentView);
			mToolTipView.setOnToolTipViewClickedListener(this);

			mWasTutorialLinkedSeen = true;
		} else {
			setVisibility(View.GONE);
		}
		return linkedSetupToolTipRelativeLayout;
	}

	/**
	 * responsible to show the track long press tutorial bubble
	 * @param textToDisplay
	 * @param fragmentView
	 */
	public void applyOnLongPressTutorial(String textToDisplay, View fragmentView) {
		if (!mWasTutorialTrackLongPressSeen && shouldShowTutorial(fragmentView.getContext())) {
			setVisibility(View.VISIBLE);
			removeAllViews();
			mPopupTextView.removeAllViews();
			//set to top
			mPopupTextView.setGravity(Gravity.TOP);
			// Clears the top margin the queue tutorial's final phase may have left on the shared
			// params.
			mTextViewLayoutParams.setMargins(0, 0, 0, 0);
			mPopupTextView.setLayoutParams(mTextViewLayoutParams);

			ToolTip toolTip = new ToolTip()
			.withText(textToDisplay)
			.withColor(getResources().getColor(R.color.white));
			mToolTipView = mPopupTextView.showToolTipForView(toolTip, fragmentView);
			mToolTipView.setOnToolTipViewClickedListener(this);
			addView(mPopupTextView);

			mWasTutorialTrackLongPressSeen = true;
		} else {
			setVisibility(View.GONE);
		}
	}


	private void setTutorialHandAnimation(final TutorialHandState tutorialSwipeType, final ImageView imageView,
			final String tooltipText_add_to_playlist_swipeUp,final View action_bar_queue_button, final MiniPlayerFragment fragment, 
			final String tooltipText_clearCurrentQueueAfterEnd,final View action_bar_clear_queue_button) {

		// Stored so a later tooltip click or hide can stop this image even if another step started
		// it.
		mImageView = imageView;
		imageView.setVisibility(View.VISIBLE);
		TranslateAnimation animation = null;
		// Screen size in pixels is the slide distance, so the hand enters or leaves from just past
		// the screen edge.
		final int horizontalShift = getResources().getDisplayMetrics().widthPixels;
		final int verticalShift = getResources().getDisplayMetrics().heightPixels;
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams 
				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		switch (tutorialSwipeType) {
		case SWIPE_LEFT:
			imageView.setX(0);
			// Slides from x plus the screen width back to x, so the hand moves in from the right
			// over 5 seconds, once.
			animation = new TranslateAnimation(horizontalShift, 0, 0, 0); 
			animation.setDuration(5000);  // animation duration
			animation.setRepeatCount(0);  // animation repeat count
			animation.setRepeatMode(0);   // repeat mode

			imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_swipe_left));
			imageView.startAnimation(animation);  
			// Marks the sequence as live; stopAllAnimations turns it to "false" to block the
			// swipe-right phase.
			imageView.setTag("true");
			break;
		case SWIPE_RIGHT:

			layoutParams.addRule(RelativeLayout.BELOW, R.id.ftu);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imageView.setLayoutParams(layoutParams);

			// Slides from the image's position to one screen width to the right, so the hand
			// leaves to the right.
			animation = new TranslateAnimation(0, horizontalShift, 0, 0); 
			animation.setDuration(5000);  // animation duration
			animation.setRepeatCount(0);  // animation repeat count
			animation.setRepeatMode(0);   // repeat mode

			imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_swipe_right));
			imageView.startAnimation(animation);    

			break;
		case UP_TO_DOWN:

			layoutParams.addRule(RelativeLayout.BELOW, R.id.ftu);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imageView.setLayoutParams(layoutParams);
			// Positions the tap hand by its current height and at half the screen width; on a
			// 1080-pixel-wide screen x becomes 540, and before layout the height may still be 0.
			imageView.setY(imageView.getHeight());
			imageView.setX(horizontalShift / 2);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_tap));

			Handler handler = new Handler();
			// After 3 seconds the tutorial clicks the player container itself, opening the player
			// as the tap demonstrates, and hides the hand.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fragment.getPlayerContainer().performClick();
					imageView.setVisibility(View.GONE);
				}
			}, 3000);


			break;
		default:
			break;
		}


		// start the swipe right phase later, unless the tutorial was stopped meanwhile
		if (tutorialSwipeType == TutorialHandState.SWIPE_LEFT) {
			Handler swipeRightHandler = new Handler();
			// Fires 5 seconds after the slide-in starts, which is when that 5-second animation
			// ends.
			swipeRightHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					Logger.getInstance().info("TutorialHandState.SWIPE_RIGHT - imageView.getTag(): " + imageView.getTag(),TutorialFrameLayout.this);
					String animate = (String)imageView.getTag();

					// Boolean.valueOf gives false for null or any text other than "true", so an
					// untagged or stopped image ends the chain here.
					if(Boolean.valueOf(animate)) {
						Logger.getInstance().info("Started TutorialHandState.SWIPE_RIGHT",TutorialFrameLayout.this);
						setTutorialHandAnimation(TutorialHandState.SWIPE_RIGHT, imageView, tooltipText_add_to_playlist_swipeUp,
								action_bar_queue_button, fragment, tooltipText_clearCurrentQueueAfterEnd, action_bar_clear_queue_button);
					}
				}
			}, 5000);
		}


		// last phase - show the remaining tooltips and hide the tutorial when done
		if (tutorialSwipeType == TutorialHandState.SWIPE_RIGHT) {
			// Only the swipe-right case reaches this block, and that case always creates the
			// animation.
			final TranslateAnimation animationFinal = animation;
			assert animationFinal != null;
			animationFinal.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					imageView.setDrawingCacheEnabled(true);
					Logger.getInstance().info("onAnimationStart",TutorialFrameLayout.this);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Logger.getInstance().info("onAnimationEnd",TutorialFrameLayout.this);
					imageView.clearAnimation();
					imageView.setDrawingCacheEnabled(false);
					imageView.setVisibility(View.GONE);

					mPopupTextView.removeAllViews();

					// This rectangle is filled but not read further in this method.
					Rect globalMinPlayerFragmentCoordinates = new Rect();
					fragment.getView().getGlobalVisibleRect(globalMinPlayerFragmentCoordinates);

					Rect globalAddToPlaylistButtonCoordinates = new Rect();
					action_bar_queue_button.getGlobalVisibleRect(globalAddToPlaylistButtonCoordinates);


					mPopupTextView.setGravity(Gravity.TOP);
					// The top margin puts the bubble above the queue button; for a button top of
					// 1200 px and a double-line tooltip height of 150 px the margin is 1050 px.
					mTextViewLayoutParams.setMargins(0, (int)(globalAddToPlaylistButtonCoordinates.top - 

							//Move to Double line tooltip height because of 2 lines tooltips
							getResources().getDimension(R.dimen.tooltip_height_double_line)), 0, 0);
					mPopupTextView.setLayoutParams(mTextViewLayoutParams);

					ToolTip toolTip = new ToolTip()
					.withText(tooltipText_add_to_playlist_swipeUp)
					.withColor(getResources().getColor(R.color.white));
					mPopupTextView.showToolTipForView(toolTip, action_bar_queue_button);
					Logger.getInstance().info("messageAfterAnimationEnds1: " + tooltipText_add_to_playlist_swipeUp,TutorialFrameLayout.this);

					// These two posts go through mHandler, so a tooltip click or hiding the frame
					// cancels them before they run.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							mPopupTextView.removeAllViews();

							// The margin goes back to zero before the clear-queue bubble so it is
							// placed from the top of the frame.
							mTextViewLayoutParams.setMargins(0, 0, 0, 0);
							mPopupTextView.setLayoutParams(mTextViewLayoutParams);

							ToolTip toolTip = new ToolTip()
							.withText(tooltipText_clearCurrentQueueAfterEnd)
							.withColor(getResources().getColor(R.color.white));
							mPopupTextView.showToolTipForView(toolTip, action_bar_clear_queue_button);
							Logger.getInstance().info("messageAfterAnimationEnds2: " + tooltipText_clearCurrentQueueAfterEnd,TutorialFrameLayout.this);

						}
					}, 3000);

					// Six seconds after the hand leaves, the frame hides, which also runs
					// stopAllAnimations through onVisibilityChanged.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							if (tutorialSwipeType == TutorialHandState.SWIPE_RIGHT) {
								setVisibility(View.GONE);
							}
						}
					}, 6000);
				}

				@Override
				public void onAnimationRepeat(Animation animation) { 

				}

			});
		}
	}

	@Override
	public void onToolTipViewClicked(ToolTipView toolTipView) {
		// Clicking any bubble ends the whole tutorial, not just the current step.
		stopAllAnimations(mImageView);
		setVisibility(View.GONE);
	}
}
