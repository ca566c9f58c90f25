/*
 * Binds the tracks of a TracksAdapter list into numbered rows. A track of source 6 with no song
 * link gets a placeholder row with only artwork, number and name, a white background and no click
 * listener. Other tracks show a subtitle built from artist or user name and album, plus their
 * duration and a selection look driven by the inherited mSelection map. After
 * setShowIconSource(true), each row also shows the drawable that getResourceIdForProvider picks
 * for the track's source.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;

import java.util.List;

public class SeeAllTrackAdapter extends TracksAdapter {

    /**
     * Off by default and set only through setShowIconSource.
     */
    private boolean showIconSource;

    public SeeAllTrackAdapter(Context context, List<Object> listMenu, int layoutRes, boolean showImage) {
        super(context, listMenu, layoutRes, showImage);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Track item = (Track) getItem(position);

        ItemViewHolder holder = new ItemViewHolder();
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.layout_track_item, parent, false);
            holder.iconImg = (BTBImageView) view.findViewById(R.id.img_track_item_icon);
            holder.titleTv = (BTBTextView) view.findViewById(R.id.tv_track_title);
            holder.usernameTv = (BTBTextView) view.findViewById(R.id.tv_track_username);
            holder.timeTv = (BTBTextView) view.findViewById(R.id.tv_track_time);
            holder.selectionImg = (ImageView) view.findViewById(R.id.img_track_selection_mode);
            holder.iconSource = (ImageView) view.findViewById(R.id.icon_source);
            holder.iconImg.setListener(this);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }



        // Tracks of source 6 without a song link take this placeholder branch. The subtitle and
        // time are blanked because a recycled row may still hold another track's text.
        if (TextUtils.isEmpty(item.getSongLink()) && item.getMusicSource() == 6) {
            holder.titleTv.setText(position + 1 + ". " + item.getName());
            holder.iconImg.setImage(item, R.drawable.album_track_placeholder, false, true);
            holder.selectionImg.setVisibility(ImageView.INVISIBLE);
            holder.iconImg.setVisibility(ImageView.VISIBLE);
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            holder.usernameTv.setText("");
            holder.timeTv.setText("");
            // Clears any click listener left on a recycled row view.
            view.setOnClickListener(null);
            if (showIconSource) {
                holder.iconSource.setVisibility(ImageView.VISIBLE);
                holder.iconSource.setImageResource(getResourceIdForProvider(item.getMusicSource()));
            }
        } else {

            holder.titleTv.setText(position + 1 + ". " + item.getName());

            if (mShowImage) {
                String userTv = "";
                // The artist takes precedence over the user name, and a value equal to
                // INFO_NOT_AVAILABLE counts as missing. The album is added after " - " only when a
                // first part exists: artist "A" with album "B" gives "A - B", and album "B" alone
                // gives "B".
                if (!TextUtils.isEmpty(item.getArtistName()) && !item.getArtistName().equals(Constants.INFO_NOT_AVAILABLE)) {
                    userTv = item.getArtistName();
                } else if (!TextUtils.isEmpty(item.getUserName()) && !item.getUserName().equals(Constants.INFO_NOT_AVAILABLE)) {
                    userTv = item.getUserName();
                }
                if (!TextUtils.isEmpty(item.getAlbumName()) && !item.getAlbumName().equals(Constants.INFO_NOT_AVAILABLE)) {
                    if(!TextUtils.isEmpty(userTv)){
                        userTv += " - ";
                    }
                    userTv += item.getAlbumName();
                }
                // If none of the three fields is usable, the subtitle line is hidden.
                if (!TextUtils.isEmpty(userTv)) {
                    holder.usernameTv.setVisibility(View.VISIBLE);
                    holder.usernameTv.setText(userTv);
                } else {
                    holder.usernameTv.setVisibility(View.GONE);
                }
            } else {
                holder.usernameTv.setVisibility(View.GONE);
            }

            holder.timeTv.setText(item.getSongTime());
            // A null entry counts as unselected. A selected row swaps its artwork for the
            // selection mark and takes the tinted background.
            if (mSelection.get(position) != null && mSelection.get(position)) {
                holder.selectionImg.setVisibility(ImageView.VISIBLE);
                holder.iconImg.setVisibility(ImageView.INVISIBLE);
                view.setBackgroundColor(mContext.getResources().getColor(R.color.tracks_actions_selection_bg));
            } else {
                holder.iconImg.setImage(item, R.drawable.album_track_placeholder, true, mShowImage);
                holder.selectionImg.setVisibility(ImageView.INVISIBLE);
                holder.iconImg.setVisibility(ImageView.VISIBLE);
                view.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            }

            if (showIconSource) {
                holder.iconSource.setVisibility(ImageView.VISIBLE);
                holder.iconSource.setImageResource(getResourceIdForProvider(((Track) getItem(position)).getMusicSource()));
            }
        }
        return view;
    }

    /**
     * Maps a source code to a drawable; any code not listed returns 0.
     */
    private int getResourceIdForProvider(int musicSource) {
        switch (musicSource) {
            case 6:
                return R.drawable.tour_youtube_icon;
            case 5:
                return R.drawable.tour_soundcloud_icon;
            case 4:
                return R.drawable.tour_spotify_icon;
            case 3:
                return R.drawable.tour_rdio_icon;
            case 7:
                return R.drawable.tour_deezer_icon;
            case 1:
                return R.drawable.search_queue_local_music_library_icon;
        }
        return 0;
    }

    public void setShowIconSource(boolean showIconSource) {
        this.showIconSource = showIconSource;
    }

    private static class ItemViewHolder {
        BTBImageView iconImg;
        BTBTextView titleTv;
        BTBTextView usernameTv;
        BTBTextView timeTv;
        ImageView selectionImg;
        ImageView iconSource;
    }
}
