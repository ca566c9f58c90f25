/*
 * Shows a list of BaseDetailsModel items as thumbnail rows and opens a details screen when a row's
 * image is tapped. getView inflates or reuses a row and registers this adapter as the image's tap
 * listener. When the add button is enabled it also registers the add listener, then fills the
 * title, the optional artist line and the image. A tap comes back through onBTBImageClicked, which
 * picks a fragment by the model's runtime type and mProviderId and hands it to the hosting
 * ToolbarActivity. The Context passed in must therefore be a ToolbarActivity for every handled
 * combination.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.fragments.AlbumFragment;
import com.eldetix.qus.fragments.ArtistFragment;
import com.eldetix.qus.fragments.ChannelDetailsFragment;
import com.eldetix.qus.fragments.PlaylistFragment;
import com.eldetix.qus.fragments.RadioFragment;
import com.eldetix.qus.fragments.UserDetailsFragment;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Radio;
import com.eldetix.qus.model.User;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;

import java.util.List;

/**
 * Adapter class for list views
 */
public class ThumbnailAdapter extends ArrayAdapter<BaseDetailsModel>
                            implements BTBImageView.OnBTBImageListener {
    /**
     * Provider id chosen at construction; together with the model's runtime type it selects which
     * fragment and request constant a tap opens.
     */
    protected int mProviderId;
    private Context mContext;
    /**
     * When true, rows get the add listener and the image is drawn with its add button; it is set
     * once in the constructor.
     */
    private boolean mAddButtonVisible;
    private BTBImageView.OnAddBtnListener mAddListener;
    /**
     * Last genre id sent to a radio fragment; it is overwritten with the tapped Radio's id on each
     * handled radio tap.
     */
    private long radioChannelsGenreId = 0;

    public ThumbnailAdapter(Context context, List<BaseDetailsModel> listMenu,
                            boolean isAddButtonVisible, int providerId, BTBImageView.OnAddBtnListener listener) {
        // The layout id given to the superclass is not what draws rows, since the overridden
        // getView inflates the same layout itself.
        super(context, R.layout.layout_thumbnail_item, listMenu);
        mContext = context;
        mAddButtonVisible = isAddButtonVisible;
        mProviderId = providerId;
        mAddListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseDetailsModel item = getItem(position);
        ItemViewHolder viewHolder = new ItemViewHolder();

        // Listeners are attached only when a row is first inflated; a recycled row keeps the
        // holder and listeners stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_thumbnail_item, parent, false);
            viewHolder.iconImg = (BTBImageView) convertView.findViewById(R.id.img_thumbnail_icon);
            viewHolder.titleTv = (BTBTextView) convertView.findViewById(R.id.tv_thumbnail_title);
            viewHolder.artistTv = (BTBTextView) convertView.findViewById(R.id.tv_thumbnail_album);

            viewHolder.iconImg.setListenerImage(this);
            // mAddButtonVisible is fixed for the adapter's life, so recycled rows never need their
            // add listener changed.
            if (mAddButtonVisible) {
                viewHolder.iconImg.setListener(mAddListener);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        viewHolder.titleTv.setText(item.getName());
        // The artist line shows only for an Album with a non-empty artist name; every other case
        // hides it, so a recycled row that showed an artist does not keep showing it.
        if (item instanceof Album && !TextUtils.isEmpty(((Album) item).getArtistName())) {
            viewHolder.artistTv.setText(((Album) item).getArtistName());
            viewHolder.artistTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.artistTv.setVisibility(View.GONE);
        }

        // The placeholder drawable and the add-button flag are passed again on every bind, whether
        // or not the row was recycled.
        viewHolder.iconImg.setImage(item, R.drawable.queue_placeholder, mAddButtonVisible);

        return convertView;
    }

    @Override
    public void onBTBImageClicked(BaseDetailsModel model) {
        if (model != null) {
            if (model instanceof User) {
                switch (mProviderId) {
                    case 4:
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        UserDetailsFragment fragment = UserDetailsFragment.newInstance((User)model, 4, RequestConstants.SoundCloud.GET_USER_DETAILS, null);
                        activity.addContainerFragment(fragment, "user_details_tag");
                        break;
                }
            } else if (model instanceof Channel) {
                switch (mProviderId) {
                    case 5:
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        ChannelDetailsFragment fragment = ChannelDetailsFragment.newInstance(null, (Channel)model,
                                5, RequestConstants.YouTube.CHANNEL_DETAILS, null);
                        activity.addContainerFragment(fragment, "channel_details_tag");
                        break;
                }
            } else if (model instanceof Playlist) {
                // Each playlist case passes its own provider id and request constant to
                // PlaylistFragment.newInstance. Later cases reuse the variables declared in the
                // first case, since all cases share one switch scope. Id 7, like any other id not
                // listed, matches no case.
                switch (mProviderId) {
                    case 2:
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        PlaylistFragment fragment = PlaylistFragment.newInstance(model, 2, RequestConstants.RDIO.GET_PLAYLIST_TRACKS, null);
                        activity.addContainerFragment(fragment, "playlist_tag");
                        break;
                    case 3:
                        activity = (ToolbarActivity) mContext;
                        fragment = PlaylistFragment.newInstance(model, 3, RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS, null);
                        activity.addContainerFragment(fragment, "playlist_tag");
                        break;
                    case 4:
                        activity = (ToolbarActivity) mContext;
                        fragment = PlaylistFragment.newInstance(model, 4, RequestConstants.SoundCloud.GET_USER_DETAILS, null);
                        activity.addContainerFragment(fragment, "playlist_tag");
                        break;
                    case 5:
                        activity = (ToolbarActivity) mContext;
                        fragment = PlaylistFragment.newInstance(model, 5, RequestConstants.YouTube.PLAYLIST, null);
                        activity.addContainerFragment(fragment, "playlist_tag");
                        break;
                    case 6:
                        activity = (ToolbarActivity) mContext;
                        fragment = PlaylistFragment.newInstance(model, 6, RequestConstants.Deezer.GET_MY_PLAYLIST_TRACKS, null);
                        activity.addContainerFragment(fragment, "playlist_tag");
                        break;
                    case 8:
                        activity = (ToolbarActivity) mContext;
                        fragment = PlaylistFragment.newInstance(model, 8, RequestConstants.QUS.GET_PLAYLIST_SONGS, null);
                        activity.addContainerFragment(fragment, "playlist_tag");
                        break;
                }
            } else if (model instanceof Artist) {
                // Artists open only for provider ids 2, 3, 6 and 7, each mapped to an album
                // request from that provider's RequestConstants group.
                switch (mProviderId) {
                    case 2:
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        ArtistFragment fragment = ArtistFragment.newInstance(model, 2, RequestConstants.RDIO.GET_ARTIST_ALBUMS, null);
                        activity.addContainerFragment(fragment, "artist_details_tag");
                        break;
                    case 3:
                        activity = (ToolbarActivity) mContext;
                        fragment = ArtistFragment.newInstance(model, 3, RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_WITH_DETAILS, null);
                        activity.addContainerFragment(fragment, "artist_details_tag");
                        break;
                    case 6:
                        activity = (ToolbarActivity) mContext;
                        fragment = ArtistFragment.newInstance(model, 6, RequestConstants.Deezer.GET_ALL_ARTIST_ALBUMS, null);
                        activity.addContainerFragment(fragment, "artist_details_tag");
                        break;
                    case 7:
                        activity = (ToolbarActivity) mContext;
                        fragment = ArtistFragment.newInstance(model, 7, RequestConstants.LocalMusic.GET_ALL_ARTIST_ALBUMS, null);
                        activity.addContainerFragment(fragment, "artist_details_tag");
                        break;
                }
            } else if (model instanceof Album) {
                // Albums use the same four provider ids as artists, each mapped to a track or
                // details request from its RequestConstants group.
                switch (mProviderId) {
                    case 2:
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        AlbumFragment fragment = AlbumFragment.newInstance(model, 2, RequestConstants.RDIO.GET_ALBUM_TRACKS, null);
                        activity.addContainerFragment(fragment, "album_details_tag");
                        break;
                    case 3:
                        activity = (ToolbarActivity) mContext;
                        fragment = AlbumFragment.newInstance(model, 3, RequestConstants.SPOTIFY.GET_ALBUM_DETAILS, null);
                        activity.addContainerFragment(fragment, "album_details_tag");
                        break;
                    case 6:
                        activity = (ToolbarActivity) mContext;
                        fragment = AlbumFragment.newInstance(model, 6, RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS, null);
                        activity.addContainerFragment(fragment, "album_details_tag");
                        break;
                    case 7:
                        activity = (ToolbarActivity) mContext;
                        fragment = AlbumFragment.newInstance(model, 7, RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS, null);
                        activity.addContainerFragment(fragment, "album_details_tag");
                        break;
                }
            } else if (model instanceof Radio) {
                switch (mProviderId) {
                    case 6:
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        // Radio is the only branch that passes extra arguments. The bundle carries
                        // the tapped model's id under radio_channels_genre_id, and that id is
                        // stored in radioChannelsGenreId first, replacing any value set through
                        // setRadioChannelsGenreId.
                        Bundle bundle = new Bundle();
                        radioChannelsGenreId = model.getId();
                        bundle.putLong("radio_channels_genre_id", radioChannelsGenreId);
                        RadioFragment fragment = RadioFragment.newInstance(model, 6, RequestConstants.Deezer.RADIO_CHANNEL_TRACKS, bundle);
                        activity.addContainerFragment(fragment, "radio_tag");
                        break;
                }
            }
        }
    }

    /**
     * Set the radio channels genre id
     */
    public void setRadioChannelsGenreId(long id) {
        // The next handled radio tap replaces this value with the tapped model's id before the
        // value is put in a bundle.
        radioChannelsGenreId = id;
    }

    /**
     * Caches the three child views of a row so a recycled row skips findViewById; it is stored in
     * the row's tag.
     */
    private static class ItemViewHolder {
        BTBImageView iconImg;
        BTBTextView titleTv;
        BTBTextView artistTv;
    }
}
