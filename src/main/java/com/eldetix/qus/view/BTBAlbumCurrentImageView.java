/*
 * Shows the current album image as a square that can switch between two image views held in a
 * ViewSwitcher, with a play/pause button on top. setImage either redraws the visible child in
 * place or hands off to animateImg, which loads the new image into the hidden child and flips the
 * switcher to it. mImageUrl keeps the last link so that a repeated animated call changes nothing.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.eldetix.qus.R;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class BTBAlbumCurrentImageView extends LinearLayout implements View.OnClickListener {

    private BTBImageView mImageOne;
    private BTBImageView mImageTwo;
    private ImageButton mButton;
    private ViewSwitcher mSwitcher;
    /**
     * Link last applied by setImage or animateImg; animateImg compares against it to skip a
     * redundant swap.
     */
    private String mImageUrl;

    private OnClickListener mClickListener;
    private OnTouchListener mTouchListener;

    public BTBAlbumCurrentImageView(Context context) {
        super(context);
        init();
    }

    public BTBAlbumCurrentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BTBAlbumCurrentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_album_current_image, this);

        mImageOne = (BTBImageView) findViewById(R.id.img_album_current_one);
        mImageTwo = (BTBImageView) findViewById(R.id.img_album_current_two);
        mButton = (ImageButton) findViewById(R.id.btn_album_queue_play_pause);
        mSwitcher = (ViewSwitcher) findViewById(R.id.switcher_current_song);

        mButton.setOnClickListener(this);
    }

    /**
     * Passes the width spec for both dimensions, so the height gets the width's constraint: a 300
     * px wide slot gives a 300 px tall view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Making the view a square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setImage(BaseDetailsModel result, boolean animate) {
        // A null model puts the placeholder into mImageOne whichever child is showing, and
        // mImageUrl is left unchanged.
        if (result == null) {
            mImageOne.setImage(result, R.drawable.queue_placeholder, false);
        } else if (animate) {
            animateImg(result);
        } else {
            mImageUrl = result.getImageLink();
            // Without animation the visible child's image is replaced, so the switcher runs no
            // transition.
            if (mSwitcher.getDisplayedChild() == 0) {
                mImageOne.setImage(result, R.drawable.queue_placeholder, false);
            } else {
                mImageTwo.setImage(result, R.drawable.queue_placeholder, false);
            }
        }
    }

    public void animateImg(BaseDetailsModel result) {
        // result must be non-null. A null link never matches, so it always causes a swap.
        if (result.getImageLink() != null && result.getImageLink().equals(mImageUrl)) {
            return;
        } else {
            mImageUrl = result.getImageLink();
        }

        // Example: child 0 is showing and a new link arrives, so mImageTwo loads it and showNext
        // makes child 1 visible. The next new link goes back into mImageOne through showPrevious.
        if (mSwitcher.getDisplayedChild() == 0) {
            mImageTwo.setImage(result, R.drawable.queue_placeholder, false);
            mSwitcher.showNext();
        } else {
            mImageOne.setImage(result, R.drawable.queue_placeholder, false);
            mSwitcher.showPrevious();
        }
    }

    public void setButtonResource(int btnResource) {
        mButton.setImageResource(btnResource);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public OnTouchListener getTouchListener() {
        return mTouchListener;
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.mTouchListener = touchListener;

        // Set on both images so touches register whichever child is showing.
        mImageTwo.setOnTouchListener(mTouchListener);
        mImageOne.setOnTouchListener(mTouchListener);
    }

    @Override
    public void onClick(View v) {
        // With no connection a toast is shown and the listener is not called. Otherwise the
        // listener receives the button as v.
        if (Utils.hasInternetConnection(getContext())) {
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        } else {
            UIUtils.showToast(getContext(), getResources().getString(R.string.no_internet_error));
        }
    }
}
