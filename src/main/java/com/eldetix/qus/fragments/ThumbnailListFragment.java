/*
 * Abstract fragment base that shows a grid of thumbnail items and loads more of them as the user
 * scrolls. onCreate restores its state from saved state or fragment arguments and registers with
 * RequestManager for mRequestType; onDestroy unregisters with the same type. onCreateView binds
 * the item list to a ThumbnailAdapter and decides whether to fetch right away, calling the
 * subclass's loadMoreData. Subclasses implement onRequestSuccess, and updateList appends a page of
 * results and ends pagination when a page has fewer than 25 items. onRequestError stops paging and
 * shows the empty-state text when nothing was loaded.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldetix.qus.R;
import com.eldetix.qus.adapters.ThumbnailAdapter;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.EndlessScrollListener;
import com.eldetix.qus.view.TrackActionPopUp;

import java.util.ArrayList;
import java.util.List;

public abstract class ThumbnailListFragment extends BaseContentFragment implements AdapterView.OnItemClickListener,
        BTBImageView.OnAddBtnListener {

    //variables for pagination
    protected boolean loadMore = true;
    /**
     * A single loading indicator in the root RelativeLayout, anchored to the top or the bottom
     * depending on the caller.
     */
    protected View mLoadingView;
    private View rootView;
    /**
     * Guards removeLoadingFooter so the view is removed at most once; it starts true before any
     * footer is added.
     */
    protected boolean mHasFooter = true;
    protected int mReqId;
    protected int mRequestType;
    protected GridView mGridView;
    protected Bundle mBundle;
    protected int mProviderId;
    protected BTBTextView mNoResultsTextView;

    /**
     * The same list instance is handed to the adapter, and updateList appends to it in place
     * before notifying the adapter, so the adapter only sees changes while this reference is kept.
     */
    protected ArrayList<BaseDetailsModel> mItemsList;
    protected ThumbnailAdapter mAdapter;
    private TrackActionPopUp mPopUp;
    protected String nextPageToken;

    protected boolean mAddButtonVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over arguments; the keys must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mItemsList = (ArrayList<BaseDetailsModel>) savedInstanceState.getSerializable("list");
            mSearchTerm = savedInstanceState.getString("search_term");
            mProviderId = savedInstanceState.getInt("provider_id");
            mTitle = savedInstanceState.getString("title");
            mAddButtonVisible = savedInstanceState.getBoolean("add_button");
            mRequestType = savedInstanceState.getInt("request_type");
            mBundle = savedInstanceState.getBundle("details_bundle");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mItemsList = (ArrayList<BaseDetailsModel>) args.getSerializable("list");
                mSearchTerm = args.getString("search_term");
                mTitle = args.getString("title");
                mAddButtonVisible = args.getBoolean("add_button");
                mRequestType = args.getInt("request_type");
                mBundle = args.getBundle("details_bundle");
                mProviderId = args.getInt("provider_id");
            }
        }
        // Guarantees a non-null list so the adapter and the size checks in updateList and
        // onRequestError can use it directly.
        if (mItemsList == null) {
            mItemsList = new ArrayList<BaseDetailsModel>();
        }

        // Must run after mRequestType is restored, because registration and the later
        // unregistration are keyed by that value.
        registerReqListener();
    }

    @Override
    public String getFragmentTitle() {
        return mTitle;
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.action_bar_back_icon;
    }

    protected void registerReqListener() {
        RequestManager.getInstance().registerListener(this, mRequestType);
    }

    protected void unregisterReqListener() {
        RequestManager.getInstance().unregisterListener(this, mRequestType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReqListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("list", mItemsList);
        outState.putString("search_term", mSearchTerm);
        outState.putInt("provider_id", mProviderId);
        outState.putString("title", mTitle);
        outState.putBoolean("add_button", mAddButtonVisible);
        outState.putInt("request_type", mRequestType);
        outState.putBundle("details_bundle", mBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thumbnail_list, container, false);

        mNoResultsTextView = (BTBTextView) rootView.findViewById(R.id.tv_no_items);
        mGridView = (GridView) rootView.findViewById(R.id.lv_thumbnail);

        mAdapter = new ThumbnailAdapter(getActivity(), mItemsList, mAddButtonVisible, mProviderId, this);
        mGridView.setAdapter(mAdapter);
        mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mGridView.setOnItemClickListener(this);
        // The loadMore flag gates each scroll-triggered fetch, so no request is made after the
        // last page or after an error.
        mGridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (loadMore) {
                    showLoadingFooter(false);
                    loadMoreData();
                }
            }
        });

        // 25 is treated as the page size. For example, 30 restored items add a hidden bottom
        // footer and keep paging, 10 restored items are treated as complete, and an empty list
        // starts the first fetch immediately.
        if (mItemsList == null || mItemsList.size() == 0) {
            // paginated request without data
            loadMore = true;
            // With an empty grid the indicator goes at the top while the first page loads.
            addLoadingFooter(true);
            loadMoreData();
        } else if (mItemsList.size() >= 25) {
            // paginated request with data
            loadMore = true;
            addLoadingFooter(false);
            hideLoadingFooter();
        } else {
            // non paginated request or paginated with no more data
            loadMore = false;
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.onBTBImageClicked(mAdapter.getItem(position));
    }

    /**
     * Creates a new indicator on each call, anchors it at the top or the bottom, centres it
     * horizontally and adds it to the root layout.
     */
    private void addLoadingFooter(boolean top) {
        mLoadingView = UIUtils.createLoadingView(getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        if (top) {
            // -1 is RelativeLayout.TRUE, which turns the anchor rule on.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        mLoadingView.setLayoutParams(layoutParams);

        mHasFooter = true;
        ((RelativeLayout)rootView).addView(mLoadingView);
    }

    private void hideLoadingFooter() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-anchors the existing indicator and makes it visible; it does nothing if no indicator was
     * ever created.
     */
    private void showLoadingFooter(boolean top) {
        if (mLoadingView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            if (top) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            mLoadingView.setLayoutParams(layoutParams);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removal is permanent; later show and hide calls still act on the detached view.
     */
    private void removeLoadingFooter() {
        if (mHasFooter) {
            ((RelativeLayout) rootView).removeView(mLoadingView);
            mHasFooter = false;
        }
    }

    protected abstract void loadMoreData();

    /**
     * Appends a page and decides whether paging goes on. A paginated page of 25 hides the footer
     * and keeps loadMore true, while a page of 12 sets loadMore to false and removes the footer.
     * An empty or null page removes the footer, shows the no-items text only when the list is
     * still empty, and leaves loadMore unchanged.
     */
    protected void updateList(List<?> items, boolean paginated) {
        if (items != null && items.size() > 0) {
            // Raw cast: callers must pass BaseDetailsModel elements, or later reads from the list
            // fail.
            mItemsList.addAll((ArrayList) items);
            mAdapter.notifyDataSetChanged();

            // Non-paginated results end paging whatever their size.
            if (paginated && items.size() >= 25) {
                // keep paginating
                hideLoadingFooter();
                loadMore = true;
            } else {
                // finish paginating
                loadMore = false;
                removeLoadingFooter();
            }
        } else {
            // 0 results
            if (mItemsList.size() == 0) {
                // no data at all
                mNoResultsTextView.setText(R.string.no_items);
                mNoResultsTextView.setVisibility(View.VISIBLE);
            }

            // finish paginating
            removeLoadingFooter();
        }
    }

    @Override
    public void onAddBtnClicked(BaseDetailsModel model, View v) {
        showPopup(model, v);
    }

    public void showPopup(BaseDetailsModel model, View v) {
        mPopUp = TrackActionPopUp.createGeneralPopup(
                getActivity(), model, mProviderId,
                nextPageToken != null ? new String(nextPageToken) : nextPageToken);
        mPopUp.show(v);
    }

    @Override
    public void onRequestError(Message msg) {
        super.onRequestError(msg);

        // Acts only while paging is active, so an error after pagination ends leaves the view as
        // it is.
        if (loadMore) {
            loadMore = false;
            removeLoadingFooter();
            // The empty-state text appears only when no item was ever loaded; earlier pages stay
            // visible.
            if (mItemsList.size() == 0) {
                // no data at all
                mNoResultsTextView.setText(R.string.no_items);
                mNoResultsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Subclasses extract their items from msg and typically pass them to updateList.
     */
    @Override
    public abstract void onRequestSuccess(final Message msg);
}
