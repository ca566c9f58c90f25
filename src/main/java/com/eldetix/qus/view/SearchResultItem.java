/*
 * One search result row. It picks the title and subtitle from the runtime type of the data model,
 * decides whether the add button shows, and passes the model to the image view. Only the
 * three-argument constructor fills in the views. setData just stores the model and does not
 * refresh what is shown.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.User;

public class SearchResultItem extends LinearLayout {
    private BTBTextView mTitleTv;
    private BTBImageView mIconImg;
    private BTBTextView mArtistTv;
    private BaseDetailsModel mData;
    private int mProviderId;

    public SearchResultItem(Context context) {
        super(context);
        init();
    }

    public SearchResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchResultItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SearchResultItem(Context context, BaseDetailsModel data, int providerId) {
        super(context);
        mData = data;
        mProviderId = providerId;
        init();
        initValues();
    }

    /**
     * The listener goes to the image view, which exists as soon as a constructor has run init.
     */
    public void setImgButtonListener(BTBImageView.OnAddBtnListener listener) {
        mIconImg.setListener(listener);

    }

    private void initValues() {
        boolean addBtnVisible = false;
        // Only a Track shows a subtitle, and Track, Playlist and Album are the only types that
        // turn on the add button. A model matching no branch keeps the layout's default texts,
        // with the add button off.
        if (mData instanceof Track) {
            Track track = (Track) mData;
            // The name is trimmed here and for User, Playlist and Album, but not for Channel or
            // Artist.
            mTitleTv.setText(mData.getName().trim());
            String userName = track.getUserName();
            String artistName = track.getArtistName();
            // Music source 5 shows the uploader's user name instead of an artist
            if (track.getMusicSource() == 5) {
                if (TextUtils.isEmpty(userName)) {
                    mArtistTv.setText("N/A");
                } else {
                    mArtistTv.setText(userName);
                }
            } else {
                // An empty or null artist name falls back to "N/A".
                if (TextUtils.isEmpty(artistName)) {
                    mArtistTv.setText("N/A");
                } else {
                    mArtistTv.setText(artistName);
                }
            }
            addBtnVisible = true;
        } else if (mData instanceof User) {
            mTitleTv.setText(mData.getName().trim());
            mArtistTv.setVisibility(INVISIBLE);
        } else if (mData instanceof Playlist) {
            mTitleTv.setText(mData.getName().trim());
            mArtistTv.setVisibility(INVISIBLE);
            addBtnVisible = true;
        } else if (mData instanceof Channel) {
            Channel channel = (Channel) mData;

            mTitleTv.setText(channel.getName());
            mArtistTv.setVisibility(INVISIBLE);
        } else if (mData instanceof Album) {
            mTitleTv.setText(mData.getName().trim());
            mArtistTv.setVisibility(INVISIBLE);
            addBtnVisible = true;
        } else if (mData instanceof Artist) {
            Artist artist = (Artist) mData;
            mTitleTv.setText(artist.getName());
            mArtistTv.setVisibility(INVISIBLE);
        }


        // The image view gets the model, a placeholder drawable, whether to show the add button,
        // and the provider id.
        mIconImg.setImage(mData, R.drawable.album_track_placeholder, addBtnVisible, mProviderId);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_search_results_item, this);
        mTitleTv = (BTBTextView) findViewById(R.id.tv_search_results_title);
        mIconImg = (BTBImageView) findViewById(R.id.img_search_results_icon);
        mArtistTv = (BTBTextView) findViewById(R.id.tv_search_results_artist);
    }

    public BaseDetailsModel getData() {
        return mData;
    }

    /**
     * Only stores the model. The title, subtitle and image keep what initValues set.
     */
    public void setData(BaseDetailsModel mData) {
        this.mData = mData;
    }

    public int getProviderId() {
        return mProviderId;
    }
}
