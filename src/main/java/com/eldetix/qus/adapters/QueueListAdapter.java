/*
 * Binds queue tracks into list rows and draws the row at selectedPosition differently: taller, on
 * a white background, with a mini player in place of the artwork. While binding that row, getView
 * stores its mini player and progress container in fields. pauseMiniPlayer, playMiniPlayer,
 * updateProgressMiniPlayer and the private progress-bar helpers then act on that row without
 * another bind. setSelectedPosition only changes the field, so the highlight moves only when
 * getView runs again. clearMiniPlayerInfo drops the stored views and progress until the selected
 * row is bound again.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldetix.qus.R;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.media.AbstractMediaPlayer;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.PlayImageView;
import com.eldetix.qus.view.TrackActionPopUp;

import java.util.List;

public class QueueListAdapter extends StableArrayAdapter<Track> {
	
	/**
	 * Index of the highlighted row. It starts at 0, so the first track is expanded until a caller
	 * changes it.
	 */
	private int selectedPosition = 0;
	private View.OnClickListener mOnClickListener;
	private PlayImageView mMiniPlayer;
	/**
	 * Last value passed to updateProgressMiniPlayer, reapplied whenever the selected row is
	 * rebound. It is reset to 0 when loading starts and by clearMiniPlayerInfo.
	 */
	private int mMiniPlayerProgress;
	/**
	 * Progress container of the selected row, where addProgressBar puts its spinner. It is null
	 * until that row has been bound.
	 */
	private LinearLayout mProgressBarLl;
	private Context mContext;
	
	public QueueListAdapter(Context context, List<Track> trackList) {
		super(context, R.layout.layout_queue_list_item, trackList);
		mContext = context;
	}

	@Override
    public boolean hasStableIds() {
        return true;
    }
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Track item = getItem(position);
		
		QueueListViewHolder holder = new QueueListViewHolder();
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.layout_queue_list_item, parent, false);
			holder.iconImg = (BTBImageView) view.findViewById(R.id.img_queue_list_icon);
			holder.titleTv = (BTBTextView) view.findViewById(R.id.tv_queue_list_title);
			holder.detailsTv = (BTBTextView) view.findViewById(R.id.tv_queue_list_details);
			holder.moreImg = (ImageView) view.findViewById(R.id.btn_queue_list_more);
			holder.contentRl = (RelativeLayout) view.findViewById(R.id.rl_queue_list_item_content);
			holder.titleContainerLl = (LinearLayout) view.findViewById(R.id.ll_title_container);
			holder.providerIcon = (ImageView) view.findViewById(R.id.img_queue_list_provider);
			holder.unavailableIcon = (ImageView) view.findViewById(R.id.img_queue_list_unavailable);
			holder.miniPlayer = (PlayImageView) view.findViewById(R.id.mini_player_queue);
			holder.progressBarLl = (LinearLayout) view.findViewById(R.id.ll_progress_container);
			view.setTag(holder);
		}
		else {
			holder = (QueueListViewHolder) view.getTag();
		}
		
		holder.iconImg.setImage(item, R.drawable.album_track_placeholder, false);
		// position is zero-based, so position 2 with the name "Song" shows "3.  Song".
		holder.titleTv.setText(position + 1 + ".  " + item.getName());
		// A missing artist or album becomes "N/A": an empty artist with album "X" gives "N/A - X".
		String detailsTxt = (TextUtils.isEmpty(item.getArtistName()) ? "N/A" : item.getArtistName()) + " - " + (TextUtils.isEmpty(item.getAlbumName()) ? "N/A" : item.getAlbumName());
		holder.detailsTv.setText(detailsTxt);
		Constants.ProviderEnum pe = Constants.ProviderEnum.getProvider(item.getMusicSource());
		// An unrecognised source is logged and the provider icon is cleared.
		if(pe != null){
            holder.providerIcon.setImageResource(pe.getSmallIcon());
        } else {
            holder.providerIcon.setImageDrawable(null);
            Logger.getInstance().info("music source not recognise " + item.getMusicSource() , this);
        }
		if(item.isRestricted()){
			holder.unavailableIcon.setVisibility(View.VISIBLE);
		} else {
			holder.unavailableIcon.setVisibility(View.GONE);
		}
		
		AbsListView.LayoutParams contLp = (AbsListView.LayoutParams)holder.contentRl.getLayoutParams();
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)holder.titleContainerLl.getLayoutParams();
		// Both branches set every style, size and visibility, because a recycled row may arrive
		// from the other state.
		if(position == selectedPosition) {
			holder.titleTv.setTextAppearance(mContext, R.style.QueueListTextSelected_Title);
			holder.detailsTv.setTextAppearance(mContext, R.style.QueueListTextSelected_Details);
			contLp.height = mContext.getResources().getDimensionPixelSize(R.dimen.queue_list_item_selected_height);
			titleLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.queue_list_selected_title_top);
			holder.contentRl.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
			holder.miniPlayer.setVisibility(View.VISIBLE);
			holder.iconImg.setVisibility(View.INVISIBLE);
			// Keeps this row's views so the public mini-player methods can update them later
			// without a rebind.
			mMiniPlayer = holder.miniPlayer;
			mProgressBarLl = holder.progressBarLl;

			// The mini player's first look follows the shared player state. Any state not tested
			// below leaves the mini player and spinner as they were.
			AbstractMediaPlayer.STATE curState = MediaPlayerManager.getInstance().getState();
			if(curState == AbstractMediaPlayer.STATE.PLAY){
                holder.miniPlayer.play();
            } else if(curState == AbstractMediaPlayer.STATE.IDLE ||
					curState == AbstractMediaPlayer.STATE.PAUSE ||
					curState == AbstractMediaPlayer.STATE.STOP) {
				holder.miniPlayer.pause();
                removeProgressBar();
            } else if(curState == AbstractMediaPlayer.STATE.LOADING) {
					addProgressBar();
					// A new load starts from zero, so the previous track's progress is not shown.
					mMiniPlayerProgress = 0;
            }
			// The maximum is in whole seconds: if the formatted song time yields 210000 ms, the
			// maximum becomes 210.
			long totalMillis = Utils.getMillisFromFormattedTime(item.getSongTime());
			mMiniPlayer.setMax((int)(totalMillis/1000));
			mMiniPlayer.updateProgress(mMiniPlayerProgress);
			mMiniPlayer.setOnClickListener(mOnClickListener);
		}
		else {
			holder.titleTv.setTextAppearance(mContext, R.style.QueueListText_Title);
			holder.detailsTv.setTextAppearance(mContext, R.style.QueueListText_Details);
			contLp.height = mContext.getResources().getDimensionPixelSize(R.dimen.queue_list_item_height);
			titleLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.queue_list_title_top);
			holder.contentRl.setBackgroundColor(mContext.getResources().getColor(R.color.queue_list_item_background));
			holder.miniPlayer.setVisibility(View.GONE);
			holder.iconImg.setVisibility(View.VISIBLE);
			// A recycled row may have been the selected one and may still hold a spinner, so its
			// own container is cleared. The stored container belongs to the selected row, not to
			// this one.
			removeProgressBar(holder.progressBarLl);
		}
		
		// Reassigns the params so the changed height and top margin take effect.
		holder.contentRl.setLayoutParams(contLp);
		holder.titleContainerLl.setLayoutParams(titleLp);
		
		final View toExpandView = holder.moreImg;
        final View moreParent = (View) toExpandView.getParent();
        // Enlarge the touch area of the "more" button once it has been laid out
        holder.moreImg.post(new Runnable() {
        	public void run() {
                Rect r = new Rect();
                toExpandView.getHitRect(r);
                // The hit rect grows by the same amount on all four sides; 10 px turns a 40×40
                // rect into 60×60. Each bind replaces the parent's earlier delegate.
                int touchExtra = mContext.getResources().getDimensionPixelSize(R.dimen.queue_search_expandable_dropdown_touch);
                r.top -= touchExtra;
                r.bottom += touchExtra;
                r.left -= touchExtra;
                r.right += touchExtra;
                moreParent.setTouchDelegate(new TouchDelegate(r, toExpandView));
        	}
        });
		
		// A new listener is set on every bind, so a recycled row opens the popup for the track it
		// currently shows.
		holder.moreImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(item, v);
			}
		});
		
		return view;
	}
	
    public void showPopup(BaseDetailsModel mi, View v) {
        // A new popup is built on each click for the model passed in.
        TrackActionPopUp popUp = TrackActionPopUp.createQueuePopup(mContext, mi);
        popUp.show(v);
    }

    public void setOnClickListener(View.OnClickListener listener){
		mOnClickListener = listener;
	}
	
	/**
	 * Clears first so repeated loading binds leave only one spinner. Does nothing while no
	 * selected row has been bound.
	 */
	private void addProgressBar(){
		removeProgressBar();
		if(mProgressBarLl != null) {
			ProgressBar mProg = UIUtils.createProgressBar(mContext);
			mProgressBarLl.addView(mProg);
		}
	}

	public int getSelectedPosition(){
		return selectedPosition;
	}

	public void setSelectedPosition(int pos){
		selectedPosition = pos;
	}
	
	private void removeProgressBar(){
		if(mProgressBarLl != null){
			mProgressBarLl.removeAllViews();
		}
	}

	/**
	 * Clears the given container directly; used for rows that are not selected.
	 */
	private void removeProgressBar(ViewGroup vg){
		vg.removeAllViews();
	}

	public void pauseMiniPlayer() {
		if(mMiniPlayer != null) mMiniPlayer.pause();
	}
	
	/**
	 * Starting playback also removes the selected row's loading spinner.
	 */
	public void playMiniPlayer(){
		if(mMiniPlayer != null){
            removeProgressBar();
			mMiniPlayer.play();
		}
	}
	
	/**
	 * The value is stored even when no mini player is held, so it shows once the selected row is
	 * bound.
	 */
	public void updateProgressMiniPlayer(int percent){
		mMiniPlayerProgress = percent;
		if(mMiniPlayer != null){
			mMiniPlayer.updateProgress(percent);
		}
	}

	/**
	 * After this call the mini-player methods do nothing until getView binds the selected row
	 * again.
	 */
	public void clearMiniPlayerInfo() {
		mMiniPlayerProgress = 0;
		mMiniPlayer = null;
		mProgressBarLl = null;
	}

	/**
	 * Caches a row's child views; it is stored as the row view's tag.
	 */
	class QueueListViewHolder {
		
		BTBImageView iconImg;
		BTBTextView titleTv;
		BTBTextView detailsTv;
		RelativeLayout contentRl;
		ImageView moreImg;
		LinearLayout titleContainerLl;
		ImageView providerIcon;
		ImageView unavailableIcon;
		PlayImageView miniPlayer;
		LinearLayout progressBarLl;
	}
}
