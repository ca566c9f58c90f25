/*
 * Binds Album items to rows of a layout chosen by the caller. Each row shows a 1-based numbered
 * name, an optional creation date, an optional plural track count, and either the album image or a
 * selection mark. Selection is a map from row position to Boolean held by the adapter. Each setter
 * updates it and calls notifyDataSetChanged so visible rows redraw, and getView reads it for every
 * row. Items must be Album instances, since getView casts each one.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AlbumsAdapter extends ArrayAdapter<Object> {

	private Context mContext;
	private boolean mShowImage;
	/**
	 * Keyed by position, not by album, so entries stay with row numbers if the list changes; an
	 * absent key and false both mean unchecked.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
	private int mLayoutId; 
	/**
	 * Handed to each icon view once, when its row is inflated.
	 */
	private BTBImageView.OnAddBtnListener mAddListener;

	public AlbumsAdapter(Context context, List<Object> listMenu, int layoutId, boolean showImage, BTBImageView.OnAddBtnListener addListener) {
		super(context, layoutId, listMenu);
		mContext = context;
		mShowImage = showImage;
		mLayoutId = layoutId;
		mAddListener = addListener;
	}

	private static class ItemViewHolder {
		BTBImageView iconImg;
		BTBTextView titleTv;
		BTBTextView dateTV;
		BTBTextView nbTracksTV;
		ImageView selectionImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Album item = (Album) getItem(position);
		// A new holder is built on every call, but a reused row replaces it with the one stored in
		// its tag.
		ItemViewHolder viewHolder = new ItemViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId,
					parent, false);
			viewHolder.iconImg = (BTBImageView) convertView.findViewById(R.id.img_track_item_icon);
			viewHolder.titleTv = (BTBTextView) convertView.findViewById(R.id.tv_track_title);
			viewHolder.dateTV = (BTBTextView) convertView.findViewById(R.id.tv_track_username);
			viewHolder.nbTracksTV = (BTBTextView) convertView.findViewById(R.id.tv_item_nb);
			viewHolder.selectionImg = (ImageView) convertView.findViewById(R.id.img_track_selection_mode);
			viewHolder.iconImg.setListener(mAddListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		// Position 0 shows "1. " followed by the album name.
		viewHolder.titleTv.setText((position + 1) + ". " + item.getName());
		if(item.getCreateDate()!=null){
			viewHolder.dateTV.setText(Utils.getStringFromDate(item.getCreateDate(),"yyyy-MM-dd"));
			viewHolder.dateTV.setVisibility(View.VISIBLE);
		}else{
			viewHolder.dateTV.setVisibility(View.GONE);
		}
		int trackCount = item.getTrackCount();
		if(trackCount>0){
			// A trackCount of 3 picks the plural form for 3 and also passes 3 as its format
			// argument; a count of zero or less hides the view.
			viewHolder.nbTracksTV.setText(mContext.getResources().getQuantityString(R.plurals.track, trackCount, trackCount));
			viewHolder.nbTracksTV.setVisibility(View.VISIBLE);
		}else{
			viewHolder.nbTracksTV.setVisibility(View.GONE);
		}


		// Selected rows skip the image load and hide the icon with INVISIBLE, so it keeps its
		// layout space for the selection mark.
		if(mSelection.get(position) != null && mSelection.get(position)){
			viewHolder.selectionImg.setVisibility(View.VISIBLE);
			viewHolder.iconImg.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.tracks_actions_selection_bg));
		}else{
			// load the image in widget
			viewHolder.iconImg.setImage(item, R.drawable.album_track_placeholder, true, mShowImage);
			viewHolder.selectionImg.setVisibility(View.INVISIBLE);
			viewHolder.iconImg.setVisibility(View.VISIBLE);
			// The background is reset explicitly because a recycled row may still carry the
			// selection color.
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		}
		return convertView;
	}

	public void setNewSelection(int position, boolean value) {
		mSelection.put(position, value);
		notifyDataSetChanged();
	}
	
	public void selectAll(){
		// Marks positions 0 to getCount()-1 as they are at the moment of the call; items added
		// later start unchecked.
		for(int i=0; i<getCount(); i++){
			mSelection.put(i, true);
		}
		notifyDataSetChanged();
	}

	public boolean isPositionChecked(int position) {
		Boolean result = mSelection.get(position);
		return result == null ? false : result;
	}
	
	public Set<Integer> getCurrentCheckedPosition() {
		// Returns the map's live key set, which still holds positions set to false by
		// setNewSelection; only removeSelection and clearSelection drop keys, and after
		// clearSelection a previously returned set refers to the discarded map.
		return mSelection.keySet();
	}

	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}
	
	public void clearSelection() {
		mSelection = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}
}
