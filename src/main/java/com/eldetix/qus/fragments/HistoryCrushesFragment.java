/*
 * Hosts one child TracksFragment that shows either the user's track history or their crushes,
 * chosen by the "track_source" argument. onCreate restores its state and registers for the history
 * and crushes request results, and onDestroy unregisters the same request ids. onCreateView builds
 * the child and sets mTitle, so search callbacks, result handlers and getFragmentTitle depend on
 * it having run. Searches are handed to the child, and this fragment's own progress bar is hidden
 * when a search or fetch result or error comes back. Successful post or delete results reload the
 * child's list from QusManager or CrushesStore.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.store.CrushesStore;

import java.util.ArrayList;
import java.util.List;

public class HistoryCrushesFragment extends SearchFragment {

    /**
     * Any track source other than TRACK_SOURCE_HISTORY takes the crushes branch everywhere below.
     */
    public static final int TRACK_SOURCE_HISTORY = 0;
    public static final int TRACK_SOURCE_CRUSES = 1;

    private int mTrackSource;
    private boolean mFromMenu;
    private TracksFragment mTrackFragment;

    public static HistoryCrushesFragment newInstance(int trackSource, boolean fromMenu) {
        final Bundle args = new Bundle();
        args.putInt("track_source", trackSource);
        args.putBoolean("from_menu", fromMenu);
        final HistoryCrushesFragment fragment = new HistoryCrushesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved instance state wins over the arguments, so values restored after recreation are
        // not overwritten by the original arguments.
        if (savedInstanceState != null) {
            mTrackSource = savedInstanceState.getInt("track_source");
            mFromMenu = savedInstanceState.getBoolean("from_menu");
            mSearchTerm = savedInstanceState.getString("search_term");
        } else {
            final Bundle args = getArguments();
            if (args != null) {
                mTrackSource = args.getInt("track_source");
                mFromMenu = args.getBoolean("from_menu");
                // newInstance never writes "search_term", so on a fresh start this is null unless
                // the arguments were built some other way.
                mSearchTerm = args.getString("search_term");
            }
        }
        // When not opened from the menu, a local UPDATE_SEARCH_LISTENER message carrying this
        // fragment is submitted to RequestManager.
        if (!mFromMenu) {
            Message msg = Message.obtain();
            msg.what = RequestConstants.LOCAL_MESSAGE.UPDATE_SEARCH_LISTENER;
            msg.obj = this;
            RequestManager.getInstance().submitLocalRequest(msg, true);
        }
        // Each request id registered here is unregistered in onDestroy, which keeps listener
        // registration tied to this fragment's lifetime.
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.SEARCH_HISTORY, -1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.GET_TRACK_HISTORY, -1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.SEARCH_CRUSHES, -1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.GET_CRUSHES, -1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.POST_CRUSHES, 1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.POST_TRACK_TO_HISTORY, 1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.POST_TRACK_TO_HISTORY, 1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.DELETE_CRUSHES);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("track_source", mTrackSource);
        outState.putBoolean("from_menu", mFromMenu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, and R.id.container1 in it receives the child
        // list.
        final View view = inflater.inflate(R.layout.fragment_history, null);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // mTitle and mTrackFragment are both set only here, so getFragmentTitle returns null and
        // the search and result handlers have no child before the first view is created.
        if (mTrackSource == TRACK_SOURCE_HISTORY) {
            List<Track> list = QusManager.getInstance().getTrackHistory(0, false);
            mTitle = getString(R.string.title_section5).toUpperCase();
            final String tag = "tag_history_child";
            mTrackFragment = TracksFragment.newInstance(mTitle, (ArrayList) list, 8, RequestConstants.QUS.GET_TRACK_HISTORY, null);
            transaction.replace(R.id.container1, mTrackFragment, tag);
        } else {
            List<Track> list = QusManager.getInstance().getCrushes(0, false);
            mTitle = getString(R.string.title_section6).toUpperCase();
            final String tag = "tag_crushes_child";
            final Bundle bundle = new Bundle();
            // Only the crushes list gets "show_delete" set to true.
            bundle.putBoolean("show_delete", true);
            mTrackFragment = TracksFragment.newInstance(mTitle, (ArrayList) list, 8, RequestConstants.QUS.GET_CRUSHES, bundle);
            transaction.replace(R.id.container1, mTrackFragment, tag);
        }

        // The child is added through getChildFragmentManager, so it belongs to this fragment.
        transaction.commit();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.SEARCH_HISTORY);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.GET_TRACK_HISTORY);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.SEARCH_CRUSHES);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.GET_CRUSHES);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.POST_CRUSHES);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.POST_TRACK_TO_HISTORY);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.POST_TRACK_TO_HISTORY);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.DELETE_CRUSHES);
    }

    @Override
    public String getFragmentTitle() {
        return mTitle;
    }

    @Override
    public int getNavigationIcon() {
        // The back icon is shown when opened from somewhere other than the menu, and the menu icon
        // otherwise.
        return !mFromMenu ? R.drawable.action_bar_back_icon : R.drawable.ic_menu;
    }

    @Override
    public void onSearch(String searchKey) {
        // Searching clears the child's adapter, then has the child load results for the new term,
        // showing this fragment's progress bar and hiding the child's empty view until a result
        // arrives.
        super.onSearch(searchKey);
        mTrackFragment.setSearchTerm(searchKey);
        mTrackFragment.getAdapter().clear();
        mTrackFragment.getAdapter().notifyDataSetChanged();
        mTrackFragment.loadMoreData();
        setProgressBarVisibility(View.VISIBLE);
        mTrackFragment.setEmptyViewVisibility(View.GONE);
    }

    @Override
    public void onCancelSearch() {
        super.onCancelSearch();
        // Puts back the term set at creation and reloads the unfiltered list for the current
        // source from QusManager.
        mTrackFragment.setSearchTerm(mSearchTerm);
        if (mTrackSource == TRACK_SOURCE_HISTORY) {
            mTrackFragment.setList(QusManager.getInstance().getTrackHistory(0));
        } else {
            mTrackFragment.setList(QusManager.getInstance().getCrushes(0));
        }
        setProgressBarVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The parent's menu is built first, and then its organize-sources item is removed.
        menu.removeItem(R.id.organize_sources);
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.QUS.SEARCH_HISTORY:
            case RequestConstants.QUS.GET_TRACK_HISTORY:
            case RequestConstants.QUS.GET_CRUSHES:
            case RequestConstants.QUS.SEARCH_CRUSHES:
                // A search or fetch result ends the loading state begun in onSearch.
                setProgressBarVisibility(View.GONE);
                break;
            // Either post result reloads the current source's list; for example, a crush posted
            // while history is shown still reloads history.
            case RequestConstants.QUS.POST_TRACK_TO_HISTORY:
            case RequestConstants.QUS.POST_CRUSHES:
                if (mTrackSource == TRACK_SOURCE_HISTORY) {
                    mTrackFragment.setList(QusManager.getInstance().getTrackHistory(0));
                } else {
                    mTrackFragment.setList(QusManager.getInstance().getCrushes(0));
                }
                break;
            // A crush deletion only refreshes the crushes view, using the items held in
            // CrushesStore.
            case RequestConstants.QUS.DELETE_CRUSHES: {
                if (mTrackSource != TRACK_SOURCE_HISTORY) {
                    mTrackFragment.setList(CrushesStore.getInstance().getItems());
                }
            }
        }
        // The parent sees every result after the local handling.
        super.onRequestSuccess(msg);
    }

    @Override
    public void onRequestError(Message msg) {
        switch (msg.what) {
            case RequestConstants.QUS.SEARCH_HISTORY:
            case RequestConstants.QUS.GET_TRACK_HISTORY:
            case RequestConstants.QUS.GET_CRUSHES:
            case RequestConstants.QUS.SEARCH_CRUSHES:
                // Errors for the same four requests also hide the progress bar, so it does not
                // stay visible after a failed load.
                setProgressBarVisibility(View.GONE);
                break;
        }
        super.onRequestError(msg);
    }

    private void setProgressBarVisibility(int visibility) {
        // getView() is null before onCreateView returns and after the view is destroyed, and
        // results can arrive at those times.
        if (getView() != null) {
            getView().findViewById(R.id.progress_bar).setVisibility(visibility);
        }
    }
}
