/*
 * Header row for a group of search results. It inflates a layout, shows a title looked up by
 * result type and a result count, and sends "see all" taps to an optional listener with the
 * provider id and type. The taps are passed on only when there is an internet connection;
 * otherwise a toast is shown. Only the four-argument constructor fills in the texts.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class SearchResultHeader extends LinearLayout {
    private BTBTextView mTitleTv;
    private BTBTextView mResultNbTv;
    private BTBTextView mSeeAllTv;
    private int mType;
    private int mResultNb;
    private Context mContext;
    private int mProviderId;

    public SearchResultHeader(Context context) {
        super(context);
        init();
    }

    public SearchResultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchResultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SearchResultHeader(Context context, int providerId, int type, int resultNb) {
        super(context);
        // mContext is assigned only in this constructor, before initValues reads it.
        mContext = context;
        mType = type;
        mResultNb = resultNb;
        mProviderId = providerId;
        init();
        initValues();
    }

    private void initValues() {
        // The string resource name is built from the type, so type 2 looks up
        // "search_result_header_type_2". getIdentifier returns 0 when no such name exists.
        int resID = getResources().getIdentifier("search_result_header_type_" + mType, "string", mContext.getPackageName());
        mTitleTv.setText(getResources().getString(resID));

        String approxStr = getResources().getString(R.string.search_result_approximate_nb);
        // Counts up to 100 are shown as the number itself. Larger counts show the approximate
        // string, while the plural form still follows the real count.
        mResultNbTv.setText(getResources().getQuantityString(R.plurals.queue_search_results_extended_number, mResultNb, (mResultNb <= 100 ? "" + mResultNb : approxStr)));
    }

    private void init() {
        inflate(getContext(), R.layout.layout_search_results_header_item, this);
        mTitleTv = (BTBTextView) findViewById(R.id.tv_search_results_type);
        mResultNbTv = (BTBTextView) findViewById(R.id.tv_search_results_number);
        mSeeAllTv = (BTBTextView) findViewById(R.id.tv_search_results_more);

        mSeeAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasInternetConnection(getContext())) {
                    // The listener is optional, and a tap with no listener does nothing.
                    if (mListener != null) {
                        mListener.onSeeAllClicked(mProviderId, mType);
                    }
                } else {
                    UIUtils.showToast(getContext(), getResources().getString(R.string.no_internet_error));
                }

            }
        });
    }

    private OnSeeAllListener mListener;

    public OnSeeAllListener getListener() {
        return mListener;
    }

    public void setListener(OnSeeAllListener mListener) {
        this.mListener = mListener;
    }

    public static interface OnSeeAllListener {
        void onSeeAllClicked(int providerId, int type);
    }
}
