/*
 * Shows the playback queue held by the shared queue manager, either as a draggable list or as an
 * album view, and keeps the seek bar, time labels, storage counter and action buttons in step with
 * it. onCreate takes the track list and the singletons and subscribes to request messages, the
 * clear-queue event and the view animations. onCreateView builds the views and fills them from the
 * queue manager, so it depends on the state onCreate sets up. Afterwards, player callbacks,
 * request messages, button and dialog clicks, list drags and album controls all change the queue
 * manager and the player. Each of them then refreshes the adapter, the album view and the song
 * data.
 */
package com.eldetix.qus.fragments;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.adapters.QueueListAdapter;
import com.eldetix.qus.dialogs.BaseDialogFragment;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.AbstractMediaPlayer;
import com.eldetix.qus.media.MediaPlayerListener;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.DialogUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.DynamicListView;
import com.eldetix.qus.view.QueueAlbumView;
import com.eldetix.qus.view.RepeatToggleButton;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One instance takes list item clicks, player events, button clicks, drag events, dialog buttons
 * and album controls, so every path into the queue UI goes through the methods below.
 */
public class QueueFragment extends BaseContentFragment implements AdapterView.OnItemClickListener, MediaPlayerListener,
		View.OnClickListener, DynamicListView.OnItemDragListener, BaseDialogFragment.OnClickListener,
		QueueAlbumView.QueueAlbumListener {

	/**
	 * Values held in mViewMode; displayViewMode treats any value other than QUEUE_ALBUM_MODE as
	 * list mode.
	 */
	private static final int QUEUE_LIST_MODE = 1;
	private static final int QUEUE_ALBUM_MODE = 2;

	private DynamicListView mListView;
	private QueueListAdapter mListAdapter;
	private QusQueuePlaylistsManager mQueueManager;
	private MediaPlayerManager mPlayerManager;
	private SeekBar mSeekBar;
	private BTBTextView mCurrentTimeTv;
	private BTBTextView mStorageInfo;
	private BTBTextView mTotalTimeTv;
	private ImageButton mAddTrackBtn;
	private ImageButton mClearQueueBtn;
	private RepeatToggleButton mRepeatQueueBtn;
	private ImageButton mCrushQueueBtn;
	private ImageButton mRandomizeQueueBtn;
	private ImageButton mSaveQueueBtn;
	private ImageButton mShareQueueBtn;
	/**
	 * List returned by the queue manager in onCreate and given to the adapter; shuffle, clear and
	 * drag swaps edit it in place, so the adapter sees the changes after notifyDataSetChanged.
	 */
	private List<Track> mList;
	private int mViewMode;
	/**
	 * Set when a crush is posted and cleared when POST_CRUSHES succeeds, so repeated taps on the
	 * crush button send one post at a time.
	 */
	private boolean mBlockAddToCrushes;
	/**
	 * Name of the track last posted as a crush, shown in the success toast.
	 */
	private String mCrushSong;
	private BTBImageView mBackgroundImg;
	private ToolTipRelativeLayout mToolTipFrameLayout;

	/**
	 * The four mode-switch animations are loaded once and reused; their end listeners settle
	 * visibility after each switch.
	 */
	private Animation mFlipOutList;
	private Animation mFadeInAlbum;
	private Animation mFadeOutAlbum;
	private Animation mFlipInList;

	private QueueAlbumView mAlbumView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
		mQueueManager = QusQueuePlaylistsManager.getInstance();
		mPlayerManager = MediaPlayerManager.getInstance();
		mList = mQueueManager.getTrackList();
		mViewMode = QUEUE_LIST_MODE;
		mBlockAddToCrushes = false;
		// Paired with the unregister call in onDestroy.
		mPlayerManager.registerClearQueueListener(QueueFragment.this);

		mFlipOutList = AnimationUtils.loadAnimation(getActivity(), R.anim.card_flip_left_out);
		mFadeInAlbum = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		// The album fade-in waits 300 ms so that it starts after the list has begun flipping out.
		mFadeInAlbum.setStartOffset(300);
		mFadeOutAlbum = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		mFlipInList = AnimationUtils.loadAnimation(getActivity(), R.anim.card_flip_left_in);

		mFlipOutList.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is hidden once it has flipped out, so it no longer shows behind the
				// album view.
				mListView.setVisibility(View.INVISIBLE);
			}
		});

		mFadeInAlbum.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the fade-in ends, displayViewMode sets the final visibility from mViewMode
				// and refreshes both views.
				displayViewMode();
			}
		});

		mFadeOutAlbum.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The album view is hidden after its fade-out so that the list flipping in is left
				// on screen.
				mAlbumView.setVisibility(View.INVISIBLE);
			}
		});

		mFlipInList.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				displayViewMode();
			}
		});

		// Subscriptions are made here, not in onCreateView, so they stay active while the view is
		// rebuilt; onDestroy removes them.
		registerRequestListener();

	}

	/**
	 * Subscribes to the five message ids that onRequestSuccess handles.
	 */
	private void registerRequestListener() {
		RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE);
		RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE);
		RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK);
		RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.TRACKS_CONVERTED);
		RequestManager.getInstance().registerListener(this, RequestConstants.QUS.POST_CRUSHES);
	}

	/**
	 * Must name the same ids as registerRequestListener so that no subscription stays after
	 * onDestroy.
	 */
	private void unregisterRequestListener() {
		RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE);
		RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE);
		RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK);
		RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.TRACKS_CONVERTED);
		RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.POST_CRUSHES);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterRequestListener();
		mPlayerManager.unregisterClearQueueListener(QueueFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_queue, container, false);
		mListView = (DynamicListView) rootView.findViewById(R.id.lv_queue_list);
		// initListView needs mListView to be found first.
		initListView();
		mAlbumView = (QueueAlbumView) rootView.findViewById(R.id.album_queue_view);
		mAlbumView.setListener(this);
		mBackgroundImg = (BTBImageView) rootView.findViewById(R.id.img_queue_background);
		mToolTipFrameLayout = (ToolTipRelativeLayout) rootView.findViewById(R.id.tooltipframelayout_queue);
		mSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_queue);
		mCurrentTimeTv = (BTBTextView) rootView.findViewById(R.id.tv_queue_current_time);
		mTotalTimeTv = (BTBTextView) rootView.findViewById(R.id.tv_queue_total_time);
		mStorageInfo = (BTBTextView) rootView.findViewById(R.id.tv_queue_storage);
		mAddTrackBtn = (ImageButton) rootView.findViewById(R.id.btn_queue_add);
		mClearQueueBtn = (ImageButton) rootView.findViewById(R.id.btn_queue_trash);
		mRepeatQueueBtn = (RepeatToggleButton) rootView.findViewById(R.id.btn_queue_repeat);
		mCrushQueueBtn = (ImageButton) rootView.findViewById(R.id.btn_queue_crush);
		mRandomizeQueueBtn = (ImageButton) rootView.findViewById(R.id.btn_queue_randomize);
		mSaveQueueBtn = (ImageButton) rootView.findViewById(R.id.btn_queue_save);
		mShareQueueBtn = (ImageButton) rootView.findViewById(R.id.btn_queue_share);

		mAddTrackBtn.setOnClickListener(this);
		mClearQueueBtn.setOnClickListener(this);
		mRepeatQueueBtn.setOnClickListener(this);
		mCrushQueueBtn.setOnClickListener(this);
		mRandomizeQueueBtn.setOnClickListener(this);
		mSaveQueueBtn.setOnClickListener(this);
		mShareQueueBtn.setOnClickListener(this);

		// The parent is taken now so that the posted runnable can give it the touch delegate.
		final View seekBarParent = (View) mSeekBar.getParent();
		// Posted so that it runs after layout, when the seek bar's hit rect has its real bounds.
		mSeekBar.post(new Runnable() {
			@Override
			public void run() {

				// The fragment may be detached by the time the runnable runs, and getActivity
				// would then be null.
				if (getActivity() != null) {
					final Rect r = new Rect();
					mSeekBar.getHitRect(r);
					final int touchArea = getActivity().getResources().getDimensionPixelSize(
							R.dimen.queue_search_expandable_dropdown_touch);
					// The rect grows by touchArea on every side; for example, a hit rect of 0..400
					// by 100..140 with touchArea 20 becomes -20..420 by 80..160.
					r.top -= touchArea;
					r.bottom += touchArea;
					r.left -= touchArea;
					r.right += touchArea;

					// The parent now forwards touches inside the larger rect to the seek bar,
					// which makes the thin bar easier to grab.
					seekBarParent.setTouchDelegate(new TouchDelegate(r, mSeekBar));
				}
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the player; updateSongProgress also sets the progress, but
				// those calls arrive with fromUser false.
				if (fromUser) {
					// Progress is in seconds, because updateSongData sets the maximum to the track
					// length in seconds.
					mPlayerManager.seekTo(progress);
				}
			}
		});

		// This listener replaces the fragment-wide one set above, so taps on the repeat button
		// never reach onClick.
		mRepeatQueueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.hasInternetConnection(getActivity())) {
					// Button states 0, 1 and 2 map to the same repeat status; any other state
					// leaves the status unchanged.
					switch (mRepeatQueueBtn.getState()) {
					case 0:
						mQueueManager.setRepeatStatus(0);
						break;
					case 1:
						mQueueManager.setRepeatStatus(1);
						break;
					case 2:
						mQueueManager.setRepeatStatus(2);
						break;
					default:
						break;
					}
					// The album view is redrawn after a change only when it is the view on screen.
					if (mViewMode == QUEUE_ALBUM_MODE) {
						mAlbumView.displayValues(false);
					}
				} else {
					UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
				}
			}
		});

		// displayViewMode does nothing for an empty queue, so displayEmptyData then hides the
		// controls and shows the tooltip instead.
		displayViewMode();
		if (mQueueManager.getQueueSize() == 0) {
			displayEmptyData();
		}
		initData();

		// The listener runs after every layout pass until it removes itself, which happens only
		// once the queue is non-empty and the activity is attached.
		mSaveQueueBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mSaveQueueBtn != null && mQueueManager.getQueueSize() != 0) {
					ToolbarActivity actionbar = (ToolbarActivity) getActivity();
					if (actionbar != null) {
						actionbar.applyQueueTutorial(mSaveQueueBtn, mClearQueueBtn);
						mSaveQueueBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});
		return rootView;
	}

	/**
	 * The adapter is created once and reused when the view is rebuilt, so it keeps its selection
	 * and mini player state across onCreateView calls.
	 */
	public void initListView() {
		if (mListAdapter == null) {
			mListAdapter = new QueueListAdapter(getActivity(), mList);
		}
		// The highlighted row follows the queue manager's current index, and the list scrolls to
		// that index below.
		mListAdapter.setSelectedPosition(mQueueManager.getCurrentTrackPosition());
		mListAdapter.setOnClickListener(this);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setChoiceMode(DynamicListView.CHOICE_MODE_SINGLE);
		mListView.setDragListener(this);
		mListView.setSelection(mQueueManager.getCurrentTrackPosition());
	}

	/**
	 * Sets the storage label and the repeat state first; song data is filled only when the queue
	 * has tracks.
	 */
	public void initData() {
		updateStorageInfo();
		mRepeatQueueBtn.setState(mQueueManager.getRepeatStatus());
		if (mQueueManager.getQueueSize() != 0) {
			Track track;
			// getCurrentTrack is called with false when online and true when offline.
			if (Utils.hasInternetConnection(getActivity())) {
				track = mQueueManager.getCurrentTrack(false);
			} else {
				track = mQueueManager.getCurrentTrack(true);
			}
			updateSongData(track);
		}
	}

	/**
	 * Does nothing for an empty queue and leaves whatever displayEmptyData set; otherwise it shows
	 * exactly one of the list and the album view, then refreshes both.
	 */
	public void displayViewMode() {
		if (mQueueManager.getQueueSize() != 0) {
			switch (mViewMode) {
			case QUEUE_ALBUM_MODE:
				mListView.setVisibility(View.INVISIBLE);
				mAlbumView.setVisibility(View.VISIBLE);
				break;
			default:
				mAlbumView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				break;
			}
			mListAdapter.notifyDataSetChanged();
			mAlbumView.displayValues(false);
		}
	}

	/**
	 * A null track leaves the labels, seek bar and background unchanged.
	 */
	public void updateSongData(Track track) {
		if (track != null) {
			mTotalTimeTv.setText(track.getSongTime());
			mCurrentTimeTv.setText("00:00");
			// The seek bar maximum is in whole seconds: a song time that converts to 205000 ms
			// gives a maximum of 205.
			mSeekBar.setMax((int) (Utils.getMillisFromFormattedTime(track.getSongTime()) / 1000L));
			mSeekBar.setProgress(0);
			mBackgroundImg.setImage(track, R.drawable.queue_placeholder, false);
		}
	}

	/**
	 * Shows the count as size out of 500 and picks an icon by range; for example, 150 tracks falls
	 * into the up-to-200 range and gets the 25 icon, and a size above 500 matches no branch and
	 * keeps the current drawable.
	 */
	public void updateStorageInfo() {
		int size = mQueueManager.getQueueSize();
		String strSize = size + "/500";
		mStorageInfo.setText(strSize);
		if (size <= 5) {
			mStorageInfo.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.player_storage_0_icon), null);
		} else if (size <= 100) {
			mStorageInfo.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.player_storage_10_icon), null);
		} else if (size <= 200) {
			mStorageInfo.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.player_storage_25_icon), null);
		} else if (size <= 300) {
			mStorageInfo.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.player_storage_50_icon), null);
		} else if (size <= 400) {
			mStorageInfo.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.player_storage_75_icon), null);
		} else if (size <= 499) {
			mStorageInfo.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.player_storage_90_icon), null);
		} else if (size == 500) {
			mStorageInfo.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.player_storage_100_icon), null);
		}
	}

	@Override
	public String getFragmentTitle() {
		return getResources().getString(R.string.queue_title);
	}

	@Override
	public int getNavigationIcon() {
		return R.drawable.ic_menu;
	}

	/**
	 * Runs for each message id subscribed in registerRequestListener.
	 */
	@Override
	public void onRequestSuccess(Message msg) {

		switch (msg.what) {

		case RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK:
		case RequestConstants.LOCAL_MESSAGE.TRACKS_CONVERTED:
			// Conversion messages only change how rows look, so redrawing the list is enough.
			mListAdapter.notifyDataSetChanged();
			break;
		case RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE:
			// The queue is already empty at this point, so the count, the empty screen and the
			// notification are brought in line with it.
			updateStorageInfo();
			displayEmptyData();
			MediaPlayerManager.getInstance().clearNotification();
			break;
		case RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE:
			// msg.obj is cast to DeletedTrackInfo.
			QusQueuePlaylistsManager.DeletedTrackInfo track = (QusQueuePlaylistsManager.DeletedTrackInfo) msg.obj;
			// When the current track was deleted, the album view and song data are also refreshed,
			// because the queue manager now points at another track.
			if (track.isCurrentTrack()) {
				mListAdapter.setSelectedPosition(mQueueManager.getCurrentTrackPosition());
				mListAdapter.notifyDataSetChanged();
				mAlbumView.displayValues(false);
				updateSongData(mQueueManager.getCurrentTrack());
				updateStorageInfo();
			} else {
				mListAdapter.setSelectedPosition(mQueueManager.getCurrentTrackPosition());
				mListAdapter.notifyDataSetChanged();
				updateStorageInfo();
			}
			UIUtils.showToast(getActivity(), getString(R.string.delete_track));
			break;
		case RequestConstants.QUS.POST_CRUSHES:
			// Unblocks the crush button before showing the toast that names the saved song.
			mBlockAddToCrushes = false;
			Resources r = getResources();
			String delete = r.getString(R.string.crush_added, mCrushSong);
			UIUtils.showToast(getActivity(), delete);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Plays only a different track that the queue manager reports as playable; tapping the
		// current or an unplayable row falls through to the else branch.
		if (mQueueManager.getCurrentTrackPosition() != position && mQueueManager.isTrackPlayable(position)) {
			mListAdapter.setSelectedPosition(position);
			mQueueManager.setCurrentTrackId(position);
			mPlayerManager.playCurrentTrack();
			mListAdapter.notifyDataSetChanged();
			mAlbumView.displayValues(false);
			Track track = mQueueManager.getCurrentTrack(true);
			updateSongData(track);
		} else {
			// Offline, a toast is shown unless the current track's music source is 1.
			if (!Utils.hasInternetConnection()
					&& mQueueManager.getCurrentTrack(!Utils.hasInternetConnection()).getMusicSource() != 1) {
				UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
			}
		}
	}

	@Override
	public void onClick(View v) {
		DialogFragment dialogFragment;
		if (Utils.hasInternetConnection(getActivity())) {
			switch (v.getId()) {
			case R.id.btn_queue_trash:
				dialogFragment = DialogUtils.createAlertDialog(
						getResources().getString(R.string.queue_trash_dialog_title),
						getResources().getString(R.string.queue_trash_dialog_message),
						getResources().getString(android.R.string.yes), getResources()
								.getString(android.R.string.cancel), this);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "queue_trash_dialog");
				break;
			case R.id.btn_queue_randomize:
				dialogFragment = DialogUtils
						.createAlertDialog(getResources().getString(R.string.queue_randomize_dialog_title), "",
								getResources().getString(android.R.string.yes), getResources().getString(
										android.R.string.cancel), this);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "queue_randomize_dialog");
				break;
			case R.id.btn_queue_crush:
				// Ignores taps while an earlier crush post has not yet succeeded.
				if (!mBlockAddToCrushes) {
					QusManager.getInstance().postCrush(mQueueManager.getCurrentTrack());
					mCrushSong = mQueueManager.getCurrentTrack().getName();
					mBlockAddToCrushes = true;
				}
				break;
			case R.id.btn_queue_save:
				DialogUtils.createAddToPlayListDialog(getActivity(), mQueueManager.getTrackList());
				break;
			case R.id.btn_queue_share:
				((ToolbarActivity) getActivity()).share(mQueueManager.getCurrentTrack());
				break;
			// Toggles playback for clicks that arrive with the mini_player_queue id.
			case R.id.mini_player_queue:
				togglePlayMode();
				break;
			}
		} else {
			UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
		}

		// Selects drawer item 1 in both the parent and the activity, with or without a connection.
		if (v.getId() == R.id.btn_queue_add) {
			getParent().setSelectedPosition(1);
			((ToolbarActivity) getActivity()).onNavigationDrawerItemSelected(1);
		}
	}

	/**
	 * Play pauses, pause resumes, and stop or idle starts the current track; LOADING and any other
	 * state not listed do nothing.
	 */
	private void togglePlayMode() {
		AbstractMediaPlayer.STATE playerState = mPlayerManager.getState();
		switch (playerState) {
		case PLAY:
			pause();
			break;
		case PAUSE:
			resume();
			break;
		case STOP:
		case IDLE:
			play();
			break;
		}

	}

	private void pause() {
		mPlayerManager.pause();
	}

	private void play() {
		mPlayerManager.playCurrentTrack();
	}

	private void resume() {
		mPlayerManager.resume();
	}

	/**
	 * The dialog tag set in onClick tells the two confirmations apart; only the positive button
	 * acts.
	 */
	@Override
	public void onButtonClick(DialogFragment dialogFragment, String message, int which) {
		if (dialogFragment.getTag().equals("queue_trash_dialog")) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				cleareQueue();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		} else if (dialogFragment.getTag().equals("queue_randomize_dialog")) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				randomizeQueue();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * While playing or loading, the queue is cut down to the current track at index 0; for
	 * example, with five tracks playing index 3, that track becomes the only entry.
	 */
	private void cleareQueue() {
		// This will only clear those tracks that are not currently played.

		if (mPlayerManager.getState() != AbstractMediaPlayer.STATE.PLAY
				&& mPlayerManager.getState() != AbstractMediaPlayer.STATE.LOADING) {
			mQueueManager.clearQueue();
			MediaPlayerManager.getInstance().clearNotification();
			mBackgroundImg.setImage(null, R.drawable.queue_placeholder, false);
			mListAdapter.clearMiniPlayerInfo();
			displayEmptyData();
		} else {
			// The current track must be read before the list is cleared.
			Track track = mList.get(mQueueManager.getCurrentTrackPosition());
			mList.clear();
			mList.add(track);
			// The current index is moved to 0 to match the one remaining entry, then the queue is
			// saved with updateQueue.
			mQueueManager.setCurrentTrackId(0);
			mQueueManager.updateQueue();
			mListAdapter.setSelectedPosition(0);
			mListAdapter.notifyDataSetChanged();
			mAlbumView.displayValues(false);
		}

		// Both branches end with selection 0 and a refreshed storage count.
		mListAdapter.setSelectedPosition(0);
		mListAdapter.notifyDataSetChanged();
		updateStorageInfo();
	}

	/**
	 * Hides every control but the add button and points the tooltip at that button.
	 */
	public void displayEmptyData() {
		mBackgroundImg.setImage(null, R.drawable.queue_placeholder, false);
		addToolTipView();
		mClearQueueBtn.setVisibility(View.INVISIBLE);
		mRepeatQueueBtn.setVisibility(View.INVISIBLE);
		mCrushQueueBtn.setVisibility(View.INVISIBLE);
		mRandomizeQueueBtn.setVisibility(View.INVISIBLE);
		mSaveQueueBtn.setVisibility(View.INVISIBLE);
		mShareQueueBtn.setVisibility(View.INVISIBLE);
		mSeekBar.setVisibility(View.GONE);
		mCurrentTimeTv.setVisibility(View.INVISIBLE);
		mTotalTimeTv.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.INVISIBLE);
		mAlbumView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shuffles the whole list, then puts the current track back at its old index so playback is
	 * not disturbed; for example, [A,B,C,D] with C current at 2 shuffles to [D,C,A,B], removing C
	 * gives [D,A,B], and reinserting at 2 gives [D,A,C,B].
	 */
	private void randomizeQueue() {
		Track track = mQueueManager.getCurrentTrack();
		int pos = mQueueManager.getCurrentTrackPosition();
		// A new seed from System.nanoTime gives a different order on each call.
		long seed = System.nanoTime();
		Collections.shuffle(mList, new Random(seed));
		// remove(Object) removes the first element that is equal to the track.
		mList.remove(track);
		mList.add(pos, track);
		mQueueManager.updateQueue();
		mListAdapter.notifyDataSetChanged();
		mAlbumView.displayValues(false);
	}

	private void addToolTipView() {
		final ToolTip toolTip = new ToolTip().withText(getResources().getString(R.string.queue_empty_tooltip))
				.withColor(getResources().getColor(R.color.white));
		mToolTipFrameLayout.showToolTipForView(toolTip, mAddTrackBtn);
	}

	/**
	 * Shows only the item for switching to the other mode; invalidateOptionsMenu in
	 * onOptionsItemSelected calls this again after each switch.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_queue, menu);
		if (mViewMode == QUEUE_LIST_MODE) {
			menu.removeItem(R.id.switch_view_to_list);
		} else {
			menu.removeItem(R.id.switch_view_to_album);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.switch_view_to_album:
			// The mode changes at once; the animations, and displayViewMode at their end, run only
			// when the queue has tracks.
			mViewMode = QUEUE_ALBUM_MODE;
			if (mQueueManager.getQueueSize() != 0) {
				mListView.startAnimation(mFlipOutList);
				mAlbumView.startAnimation(mFadeInAlbum);
			}
			getActivity().invalidateOptionsMenu();
			break;
		case R.id.switch_view_to_list:
			mViewMode = QUEUE_LIST_MODE;
			if (mQueueManager.getQueueSize() != 0) {
				mAlbumView.startAnimation(mFadeOutAlbum);
				mListView.startAnimation(mFlipInList);
			}
			getActivity().invalidateOptionsMenu();
			break;
		// Returning false lets other handlers process menu items this fragment does not own.
		default:
			return false;
		}
		return true;
	}

	/**
	 * A new track is loading, so the selection, album view, background, labels and progress are
	 * all reset from it.
	 */
	@Override
	public void onPlayerLoading(Track track, int progress) {
		Logger.getInstance().info("onPlayerLoading", this);
		mListAdapter.setSelectedPosition(mQueueManager.getCurrentTrackPosition());
		mListAdapter.notifyDataSetChanged();
		mAlbumView.displayValues(true);
		mBackgroundImg.setImage(track, R.drawable.queue_placeholder, false);
		updateSongData(track);
		updateSongProgress(progress);
	}

	@Override
	public void onPlayerStarted(int timeInSecondsInt) {
		// The play state goes to whichever view is on screen for the current mode.
		if (mViewMode == QUEUE_LIST_MODE) {
			mListAdapter.playMiniPlayer();
		} else {
			mAlbumView.displayPlayerState();
		}
		updateSongProgress(timeInSecondsInt);
	}

	@Override
	public void onPlayerPaused() {
		if (mViewMode == QUEUE_LIST_MODE) {
			mListAdapter.pauseMiniPlayer();
		} else {
			mAlbumView.displayPlayerState();
		}
	}

	@Override
	public void onPlayerStoped() {
		// A stop resets progress to zero and redraws the rows.
		updateSongProgress(0);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayerError(AbstractMediaPlayer.ERROR error) {

	}

	/**
	 * Progress may arrive off the main thread, so the UI update is posted to the UI thread.
	 */
	@Override
	public void onPlayerProgressChanged(final int timeInSecondsInt) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateSongProgress(timeInSecondsInt);
			}
		});
	}

	/**
	 * Times are in seconds and are multiplied by 1000 for the formatter; for example, 75 gives
	 * 75000 ms. The mini player in the list is updated only in list mode while playing.
	 */
	private void updateSongProgress(int timeInSecondsInt) {
		if (mViewMode == QUEUE_LIST_MODE && mPlayerManager.getState() == AbstractMediaPlayer.STATE.PLAY) {
			mListAdapter.updateProgressMiniPlayer(timeInSecondsInt);
		}
		mSeekBar.setProgress(timeInSecondsInt);
		mCurrentTimeTv.setText(Utils.getFormatedTimeFromMillis(timeInSecondsInt * 1000));
	}

	@Override
	public void onCompletion() {

	}

	/**
	 * During a drag, onListItemSwitch moves the adapter's selection along with the current track;
	 * once the drag ends, a changed index is stored in the queue manager and the queue is saved.
	 */
	@Override
	public void onListItemDragFinished() {
		if (mQueueManager.getCurrentTrackPosition() != mListAdapter.getSelectedPosition()) {
			mQueueManager.setCurrentTrackId(mListAdapter.getSelectedPosition());
			mQueueManager.updateQueue();
			mAlbumView.displayValues(false);
		}
	}

	/**
	 * Swaps two entries and keeps the selection on the same track: with selection 2, swapping 2
	 * and 3 moves it to 3, and swapping 1 and 2 moves it to 1.
	 */
	@Override
	public void onListItemSwitch(int fromPos, int toPos) {
		Track temp = mList.get(fromPos);
		mList.set(fromPos, mList.get(toPos));
		mList.set(toPos, temp);
		if (fromPos == mListAdapter.getSelectedPosition()) {
			mListAdapter.setSelectedPosition(toPos);
		} else if (toPos == mListAdapter.getSelectedPosition()) {
			mListAdapter.setSelectedPosition(fromPos);
		}
	}

	@Override
	public void onAlbumViewPlayPause() {
		togglePlayMode();
	}

	/**
	 * A position of -1 means there is no next track, and nothing changes.
	 */
	@Override
	public void onAlbumViewNext() {
		int position = mQueueManager.getNextTrackPosition();
		if (position != -1) {
			mQueueManager.setCurrentTrackId(position);
			updateSongData(mQueueManager.getCurrentTrack());
			mAlbumView.displayValues(true);
			// Playback starts 700 ms later on the main looper, after the album view has redrawn
			// for the new track.
			Handler h = new Handler(Looper.getMainLooper());

			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPlayerManager.playCurrentTrack();
				}
			}, 700);
		}
	}

	@Override
	public void onAlbumViewPrev() {
		// Mirrors onAlbumViewNext for the previous track, with the same -1 check and 700 ms delay.
		int position = mQueueManager.getPrevTrackPosition();
		if (position != -1) {
			mQueueManager.setCurrentTrackId(position);
			updateSongData(mQueueManager.getCurrentTrack());
			mAlbumView.displayValues(true);
			Handler h = new Handler(Looper.getMainLooper());
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPlayerManager.playCurrentTrack();
				}
			}, 700);
		}
	}

	@Override
	public void onQueueCleared() {

	}

	/**
	 * Only list visibility is adjusted here when the orientation changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		disableListView(newConfig);
	}

	private void disableListView(Configuration configuration) {
		// The list is shown only in portrait, in list mode with a non-empty queue, and removed from
		// layout in landscape.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mViewMode == QUEUE_LIST_MODE && mQueueManager.getQueueSize() != 0) {
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.INVISIBLE);
			}
		} else {
			mListView.setVisibility(View.GONE);
		}
	}

}
