/*
 * Renders track history rows with a fixed layout, reusing TracksAdapter's context and position
 * selection map but with its own view holder. Each row shows a 1-based numbered name, the album
 * name and the creation time relative to now. It also shows a provider icon chosen from the
 * track's music source, and either the track image or a selection mark.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;

import java.util.List;

public class HistoryCrushTrackAdapter extends TracksAdapter {

	public HistoryCrushTrackAdapter(Context context, List<Object> listMenu) {
		super(context, listMenu, R.layout.layout_history_crush_track_item, true);
	}

	private static class ItemViewHolder {
		BTBImageView iconImg;
		BTBTextView titleTv;
		BTBTextView albumNameTv;
		BTBTextView addedTv;
		ImageView selectionImg;
		ImageView providerImg;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Track item = (Track) getItem(position);
		// As in the parent adapter, a reused row replaces this new holder with the one stored in
		// its tag.
		ItemViewHolder viewHolder = new ItemViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_history_crush_track_item,
					parent, false);
			viewHolder.iconImg = (BTBImageView) convertView.findViewById(R.id.img_track_item_icon);
			viewHolder.titleTv = (BTBTextView) convertView.findViewById(R.id.tv_track_title);
			viewHolder.albumNameTv = (BTBTextView) convertView.findViewById(R.id.tv_track_album_name);
			viewHolder.addedTv = (BTBTextView) convertView.findViewById(R.id.tv_track_added);
			viewHolder.selectionImg = (ImageView) convertView.findViewById(R.id.img_track_selection_mode);
			viewHolder.providerImg = (ImageView) convertView.findViewById(R.id.img_track_provider);
			// The adapter itself handles the icon's button, so that behavior comes from
			// TracksAdapter.
			viewHolder.iconImg.setListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		viewHolder.titleTv.setText((position + 1) + ". " + item.getName());
		viewHolder.albumNameTv.setText(item.getAlbumName());
		viewHolder.addedTv.setText(Utils.relativeElapsedTime(getContext(), item.getCreatedTimestamp()));
		// For example, music source 6 gives the YouTube icon, while an unmapped source gives 0.
		viewHolder.providerImg.setImageResource(getResourceIdForProvider(item.getMusicSource()));
		
		if(mSelection.get(position) != null && mSelection.get(position)){
			viewHolder.selectionImg.setVisibility(View.VISIBLE);
			viewHolder.iconImg.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.tracks_actions_selection_bg));
		}else{
			// Unselected rows load the image and restore the icon, the hidden mark and the white
			// background, since the view may be recycled from a selected row.
			viewHolder.iconImg.setImage(item, R.drawable.album_track_placeholder, true);
			viewHolder.iconImg.setVisibility(View.VISIBLE);
			viewHolder.selectionImg.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		}
		return convertView;
	}
	
	// maps a track's music source id to its provider icon
	private int getResourceIdForProvider(int musicSource) {
		// Sources not listed, such as 2, fall through to 0, which is not a drawable id.
		switch(musicSource) {
		case 1:
			return R.drawable.search_queue_local_music_library_icon;
		case 3:
			return R.drawable.tour_rdio_icon;
		case 4:
			return R.drawable.tour_spotify_icon;
		case 5:
			return R.drawable.tour_soundcloud_icon;
		case 6:
			return R.drawable.tour_youtube_icon;
		case 7:
			return R.drawable.tour_deezer_icon;
		}
		return 0;
	}
}
