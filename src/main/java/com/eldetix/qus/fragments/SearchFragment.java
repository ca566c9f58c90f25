/*
 * Base for content screens that put a search field in the toolbar and track whether a search is
 * active. onSearch stores the term and switches state to STATE_SEARCH. When the options menu is
 * rebuilt in that state, the search field is re-expanded and filled with the stored term.
 * Collapsing the field calls onCancelSearch, which clears the term and the search request id that
 * wasSearchCanceled checks.
 */
package com.eldetix.qus.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.interfaces.SearchListener;

public abstract class SearchFragment extends BaseContentFragment implements SearchListener {

    /**
     * Values for state. onCreateOptionsMenu only checks for STATE_SEARCH.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SEARCH = 1;
    public static final int STATE_PREPARE_SEARCH = 2;

    /**
     * Set to 0 on cancel, and wasSearchCanceled treats 0 as cancelled, so a live search needs a
     * nonzero id here.
     */
    protected int mSearchReqId;
    protected int state = STATE_NORMAL;

    private boolean mForceExpandSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment's onCreateOptionsMenu is called and the search item is added.
        setHasOptionsMenu(true);
    }

    protected void customizeSearchView(SearchView searchView) {
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        theTextArea.setTextColor(Color.WHITE);
        // Puts the stored term back into the field each time the menu is built. A null term, set
        // after a cancel, is passed in as it is.
        theTextArea.setText(mSearchTerm);

        LinearLayout searchPlate = (LinearLayout) searchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
        searchPlate.setBackgroundResource(R.drawable.action_bar_search_field);

        ImageView clearBtn = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        clearBtn.setImageResource(R.drawable.action_bar_clear_text_icon);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_queue_search, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        final MenuItem searchMenuItem = menu.findItem(R.id.search);

        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        //setting listeners for events on collapse/expand of the QusSearch view
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the field counts as cancelling the search. The tutorial is hidden on
                // expand, and returning true lets both changes go ahead.
                onCancelSearch();
                return true; // Allow the QusSearch view to collapse
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ((ToolbarActivity) getActivity()).hideTutorial();

                return true; // Allow the QusSearch view to expand
            }
        });

        // Re-expands the field only when a search was active before the menu was rebuilt.
        // mForceExpandSearch marks that the next text change follows this forced expand.
        if (searchMenuItem != null && state == STATE_SEARCH) {
            MenuItemCompat.expandActionView(searchMenuItem);
            mForceExpandSearch = true;
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // On the first text change after the forced expand, the view is hidden and
                    // shown once, and then the flag is cleared so later changes skip this.
                    // Returning false leaves query handling to the default behaviour.
                    if (mForceExpandSearch) {
                        // toggle visibility once after the forced expand
                        searchView.setVisibility(View.INVISIBLE);
                        searchView.setVisibility(View.VISIBLE);
                        mForceExpandSearch = false;
                    }
                    return false;
                }
            });

        }

        customizeSearchView(searchView);
    }

    /**
     * Sets the term without changing state. The term appears in the field the next time the menu
     * is built.
     */
    public void setSearchTerm(String searchTerm) {
        mSearchTerm = searchTerm;
    }

    @Override
    public void onSearch(String term) {
        mSearchTerm = term;
        // Only the term and the state are set here. No request is started, and mSearchReqId is
        // left to subclasses.
        state = STATE_SEARCH;
    }

    @Override
    public void onCancelSearch() {
        // Clears the request id and the term, but state is left unchanged.
        mSearchReqId = 0;
        mSearchTerm = null;
    }

    /**
     * Returns true whenever no search request id is set, including before any search has started.
     */
    protected boolean wasSearchCanceled() {
        return (mSearchReqId == 0);
    }
}
