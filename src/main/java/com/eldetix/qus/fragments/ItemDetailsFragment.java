/*
 * Base fragment for a detail screen that shows an optional header and a list filled page by page
 * from network requests. onCreate restores the model, the items and the request type, first from
 * saved state and otherwise from the arguments. It then registers with RequestManager for that
 * request type, and onDestroy unregisters it. onCreateView decides whether a loading footer and
 * more loading are needed. Scrolling calls the subclass's loadMoreData while loadMore is true, and
 * the subclass passes results back through updateList. That method appends the items and ends
 * pagination by clearing loadMore and removing the footer, as onRequestError also does.
 */
package com.eldetix.qus.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.EndlessScrollListener;
import com.eldetix.qus.view.TrackActionPopUp;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemDetailsFragment extends BaseContentFragment
		implements AdapterView.OnItemClickListener, BTBImageView.OnAddBtnListener {

	protected ListView mListView;
	protected BTBImageView mArtworkImageView;
	protected BTBTextView mInfo1TextView;
	protected BTBTextView mInfo2TextView;
	protected BTBTextView mInfo3TextView;
	protected BTBTextView mInfo4TextView;
	protected BTBTextView mName;
	protected BTBTextView mNoResultsTextView;
	protected View mLoadingView;
	protected ArrayAdapter<Object> mAdapter;
	protected ArrayList<Object> mItemsList;
	protected int mReqId;
	protected String nextPageToken;
	protected Bundle mBundle;
	protected int mProvider;
	/**
	 * When null, onCreateView hides the whole header instead of filling its views.
	 */
	protected BaseDetailsModel mModel;
	private TrackActionPopUp mPopUp;
	
	/**
	 * Used to determine whether to load more data.
	 */
	protected boolean loadMore = true;

	/**
	 * Used to determine whether the loading footer is attached to the list.
	 */
	protected boolean mHasFooter = true;

	/**
	 * Which of the data types to fetch.
	 */
	protected int what;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the arguments, and both are read under the same keys.
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString("title");
			mSearchTerm = savedInstanceState.getString("search_term");
			mModel = (BaseDetailsModel) savedInstanceState.getSerializable("model");
			mItemsList = (ArrayList) savedInstanceState.getParcelableArrayList("list");
			what = savedInstanceState.getInt("request_type");
			mBundle = savedInstanceState.getBundle("details_bundle");
		    mProvider = savedInstanceState.getInt("provider_id");
		} else {
			Bundle bundle = getArguments();
			if (bundle != null) {
				mTitle = bundle.getString("title");
				mSearchTerm = bundle.getString("search_term");
				mModel = (BaseDetailsModel) bundle.getSerializable("model");
				mItemsList = (ArrayList) bundle.getParcelableArrayList("list");
				what = bundle.getInt("request_type");
				mBundle = bundle.getBundle("details_bundle");
				mProvider = bundle.getInt("provider_id");
			}
		}
		
		// Later code calls mItemsList.size() without a null check, so an empty list replaces a
		// missing one.
		if (mItemsList == null) {
			mItemsList = new ArrayList<Object>();
		}
		// This must run after what is read above, because the listener is registered for that
		// request type.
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
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("model", mModel);
		outState.putSerializable("list", mItemsList);
		outState.putInt("request_type", what);
		outState.putBundle("details_bundle", mBundle);
	    outState.putInt("provider_id", mProvider);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_item_details,
				container, false);
		mListView = (ListView) rootView.findViewById(R.id.lv_items);
		mNoResultsTextView = (BTBTextView) rootView.findViewById(R.id.tv_no_items);
		LinearLayout header = (LinearLayout) rootView.findViewById(R.id.ll_header);
		
		if (mModel != null) {
			mName = (BTBTextView) header.findViewById(R.id.list_header_tv_title);
			mInfo1TextView = (BTBTextView) header.findViewById(R.id.list_header_tv_info1);
			mInfo2TextView = (BTBTextView) header.findViewById(R.id.list_header_tv_info2);
			mInfo3TextView = (BTBTextView) header.findViewById(R.id.list_header_tv_info3);
			mInfo4TextView = (BTBTextView) header.findViewById(R.id.list_header_tv_info4);
			mArtworkImageView = (BTBImageView) header.findViewById(R.id.list_header_iv_artwork);
			mName.setText(mTitle);
		} else {
			header.setVisibility(View.GONE);
		}
		
		mNoResultsTextView.setVisibility(View.GONE);
		
		// An empty list means nothing has been fetched yet, so the footer is shown and the next
		// scroll callback may trigger loadMoreData.
		if (mItemsList.size() == 0) {
			loadMore = true;
			addLoadingFooter();
		} else {
			// A restored list keeps loading only if it could still have more pages. For example,
			// 30 items of a Playlist with trackCount 40 keep the footer, while 30 of 30, or any
			// list under 25 items, sets loadMore false.
			if (mItemsList.size() >= 25 &&
					shouldEnableScroll() && !isAllDataLoaded()) {
				loadMore = true;
				addLoadingFooter();
			} else {
				loadMore = false;
			}
		}
		
		mListView.setOnItemClickListener(this);
				
		mListView.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// This gate stops repeated requests after updateList, notifyUpdateList or
				// onRequestError has cleared loadMore.
				if (loadMore) {
					loadMoreData();
				}
			}
		});
		return rootView;
	}
	
	/**
	 * Only a Playlist exposes a total count; for any other model this returns false, and the end
	 * is detected from page size alone.
	 */
	private boolean isAllDataLoaded() {
		if (mModel instanceof Playlist) {
			return ((Playlist)mModel).getTrackCount() == mItemsList.size();
		}
		return false;
	}
	
	@Override
	public void onAddBtnClicked(BaseDetailsModel model, View v) {
		showPopup(model, v);
	}
	
	public void showPopup(BaseDetailsModel model, View v) {
		// The popup gets a copy of the current page token when there is one, and null otherwise.
		mPopUp = TrackActionPopUp
				.createGeneralPopup(getActivity(), model, mProvider,
						nextPageToken != null ? new String(nextPageToken)
								: nextPageToken);
		mPopUp.show(v);
	}
	
	private void addLoadingFooter() {
		mLoadingView = UIUtils.createLoadingView(getActivity());
		mHasFooter = true;
		// The footer is added as not selectable, so taps on it do not reach onItemClick as an
		// item.
		mListView.addFooterView(mLoadingView, null, false);
	}

	private void removeLoadingFooter() {
		// The flag makes removal happen at most once until addLoadingFooter sets it again.
		if (mHasFooter) {
			mListView.removeFooterView(mLoadingView);
			mHasFooter = false;
		}
	}
	
	/**
	 * Registers this fragment as a listener for the request type.
	 */
	protected void registerReqListener() {
		RequestManager.getInstance().registerListener(this, what);
	}
	
	/**
	 * Unregisters this fragment as a listener for the request type.
	 */
	protected void unregisterReqListener() {
		RequestManager.getInstance().unregisterListener(this, what);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReqListener();
	}

	protected abstract void loadMoreData();

	@Override
	public void onRequestError(Message msg) {
		super.onRequestError(msg);
		
		// This only reacts if a load was pending; an empty list then shows the no-items message.
		if (loadMore) {
			loadMore = false;
			if (mItemsList.size() == 0) {
				mNoResultsTextView.setText(R.string.no_items);
				mNoResultsTextView.setVisibility(View.VISIBLE);
			}
				
			// didn't get any results, remove the footer from the list
			removeLoadingFooter();
		}
	}

	protected void notifyUpdateList(boolean paginated) {
		mAdapter.notifyDataSetChanged();

		// need to continue to load more
		if (paginated) {
			loadMore = true;
		} else {
			loadMore = false;
			// nothing more to fetch, remove the footer
			removeLoadingFooter();
		}
	}

	protected void setEmptyViewVisibility(int visibility) {
		mNoResultsTextView.setVisibility(visibility);
	}

	protected void updateList(List<?> itemsList, boolean paginated) {
		// A non-empty page is appended, and its size decides whether to go on. For example, 25
		// items with paginated true keep loading, and 12 items stop it. A Playlist with trackCount
		// 50 also stops after its second 25-item page.
		if (itemsList != null && itemsList.size() > 0) {
			mItemsList.addAll(itemsList);
			// a page smaller than 25 items or a fully loaded playlist ends pagination
			notifyUpdateList((itemsList.size() < 25 || isAllDataLoaded()) ? false : paginated);
		} else {
			// An empty page shows the no-items text only if nothing was loaded before, and it
			// removes the footer without changing loadMore.
			if (mItemsList.size() == 0) {
				mNoResultsTextView.setText(R.string.no_items);
				mNoResultsTextView.setVisibility(View.VISIBLE);
			}
			// didn't get any results, remove the footer from the list
			removeLoadingFooter();
		}
	}
	
	@Override
	public abstract void onItemClick(AdapterView<?> parent, View view,
			int position, long id);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		disableListView(newConfig);
	}
	
	public abstract boolean shouldEnableScroll();
	
	private void disableListView(Configuration configuration) {
		// the list is only shown in portrait orientation
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
	}
}
