/*
 * A composite view that shows an image from an http(s) link, from a local path or from a
 * placeholder resource, with an optional add button overlaid. The setImage overloads only store
 * the model, link, placeholder and flags and then call invalidate. The actual choice and loading
 * happen in dispatchDraw, and they repeat on every draw pass while mShowImage is true. Clicks on
 * the add button and on the whole view go through a connectivity check, then reach
 * OnAddBtnListener and OnBTBImageListener with the stored model.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.eldetix.qus.R;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.utils.ImageUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class BTBImageView extends LinearLayout {

    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    private ImageButton mAddBtn;
    private String mUrl;
    /**
     * Placeholder shown when there is no link or a local decode fails; each prepareImage call
     * replaces it.
     */
    private int mDefaultResId = R.drawable.album_track_placeholder;
    private ImageView mIcon;
    private NetworkImageView mNetwIcon;
    private OnAddBtnListener mListener;
    private OnBTBImageListener mListenerImage;
    private BaseDetailsModel mObject;
    /**
     * Stored as the add button's tag. It stays -1 until the provider overload of setImage runs.
     */
    private int mProvider = -1;
    private boolean mAddBtnVisible;
    /**
     * Starts false, so init hides both image views and dispatchDraw draws nothing until a setImage
     * call enables images.
     */
    private boolean mShowImage;
    /**
     * mWidth and mHeight hold the sizes from the last onMeasure and are 0 before the first measure
     * pass; displayLocalImage decodes at this size.
     */
    private int mWidth;
    private int mHeight;
    private boolean mAddBtnSmall;
    Context mContext;

    public BTBImageView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public BTBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public BTBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    public void setImage(BaseDetailsModel result, int defaultResId, boolean addBtnVisible) {
        prepareImage(result, defaultResId, addBtnVisible);
    }

    /**
     * Passing showImage false leaves whichever image is currently showing untouched in
     * dispatchDraw; only the add button's visibility is refreshed.
     */
    public void setImage(BaseDetailsModel result, int defaultResId, boolean addBtnVisible, boolean showImage) {
        prepareImage(result, defaultResId, addBtnVisible, showImage);
    }

    public void setImage(BaseDetailsModel result, int defaultResId, boolean addBtnVisible, int provider) {
        mProvider = provider;
        // The tag is set before the image is prepared, so a click handler reading it sees the new
        // provider.
        mAddBtn.setTag(mProvider);
        prepareImage(result, defaultResId, addBtnVisible);
    }

    private void prepareImage(BaseDetailsModel result, int defaultResId, boolean addBtnVisible) {
        prepareImage(result, defaultResId, addBtnVisible, true);
    }

    private void prepareImage(BaseDetailsModel result, int defaultResId, boolean addBtnVisible, boolean showImage) {
        mAddBtnVisible = addBtnVisible;
        mDefaultResId = defaultResId;
        mObject = result;
        // A null model clears the link, so the next draw shows the default resource.
        mUrl = result != null ? result.getImageLink() : null;
        mShowImage = showImage;
        // Only schedules a redraw. The image is loaded in dispatchDraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowImage) {
            if (mUrl != null && !mUrl.isEmpty()) {
                if (mUrl.toLowerCase().startsWith(HTTP) || mUrl.toLowerCase().startsWith(HTTPS)) {
                    displayNetwImage();
                }
                else {
                    displayLocalImage();
                }
            } else {
                mNetwIcon.setVisibility(GONE);
                mIcon.setVisibility(VISIBLE);
                mIcon.setImageResource(mDefaultResId);
                mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        // Refreshed on every draw, including when images are turned off.
        mAddBtn.setVisibility(mAddBtnVisible ? VISIBLE : GONE);
    }

    private void displayNetwImage() {
        mIcon.setVisibility(GONE);
        mNetwIcon.setVisibility(VISIBLE);
        mNetwIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The network view receives the placeholder id as well as the link.
        ImageUtils.loadImage(mNetwIcon, mUrl, mDefaultResId);
    }

    private void displayLocalImage() {
        mNetwIcon.setVisibility(GONE);
        mIcon.setVisibility(VISIBLE);
        // A null bitmap from the decode falls back to the placeholder resource.
        Bitmap bitmap = ImageUtils.loadLocalImage(mWidth, mHeight, mUrl);
        if (bitmap != null) {
            mIcon.setImageBitmap(bitmap);
        } else {
            mIcon.setImageResource(mDefaultResId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are stored before super measures, from the specs as given, not from the
        // measured result.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor attributes are skipped; mAddBtnSmall stays false, so the large add
        // icon is used.
        if (!isInEditMode()) {
            String dimen = null;
            if (attrs != null) {
                TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BTBImageView);
                dimen = typedArray.getString(0);
                typedArray.recycle();
            }
            if (TextUtils.isEmpty(dimen)) {
                dimen = "small";
            }
            // Any value other than "small" selects the large add icon.
            mAddBtnSmall = dimen.equals("small");
        }
        inflate(getContext(), R.layout.layout_btb_imageview, this);
        mIcon = (ImageView) findViewById(R.id.img_btb_icon);
        mNetwIcon = (NetworkImageView) findViewById(R.id.img_btb_netw_icon);
        mAddBtn = (ImageButton) findViewById(R.id.img_btb_add_icon);
        mAddBtn.setTag(mProvider);
        if (!mShowImage) {
            mIcon.setVisibility(GONE);
            mNetwIcon.setVisibility(GONE);
        }
        // Keeps the add button out of focus handling, while its click listener still works.
        mAddBtn.setFocusable(false);
        mAddBtn.setFocusableInTouchMode(false);
        mAddBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasInternetConnection(getContext())) {
                    if (mListener != null) {
                        // mObject may be null if setImage was given a null model.
                        mListener.onAddBtnClicked(mObject, mAddBtn);
                    }
                } else {
                    UIUtils.showToast(getContext(), getResources().getString(R.string.no_internet_error));
                }
            }
        });
        if (mAddBtnSmall) {
            mAddBtn.setImageResource(R.drawable.selector_add_btn);
        } else {
            mAddBtn.setImageResource(R.drawable.selector_add_btn_large);
        }
        // Clicks anywhere on this view outside the add button report the stored model to the image
        // listener, under the same connectivity check.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasInternetConnection(getContext())) {
                    if (mListenerImage != null) {
                        mListenerImage.onBTBImageClicked(mObject);
                    }
                } else {
                    UIUtils.showToast(getContext(), getResources().getString(R.string.no_internet_error));
                }
            }
        });
    }

    public OnAddBtnListener getListener() {
        return mListener;
    }

    public void setListener(OnAddBtnListener mListener) {
        this.mListener = mListener;
    }

    public void setListenerImage(OnBTBImageListener mListenerImage) {
        this.mListenerImage = mListenerImage;
    }

    public interface OnAddBtnListener {
        public void onAddBtnClicked(BaseDetailsModel result, View view);
    }

    public interface OnBTBImageListener {
        public void onBTBImageClicked(BaseDetailsModel result);
    }

}
