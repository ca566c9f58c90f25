package com.eldetix.qus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;

/**
 * The side menu. Its rows are at the ToolbarActivity.MENU_POSITION_* positions: queue, search,
 * playlists, history, crushes and settings. A tap highlights the row, closes the drawer and
 * reports the position to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private int mCurrentSelectedPosition = ToolbarActivity.MENU_POSITION_QUEUE_SEARCH;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callbacks, or this cast throws.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Same order as the ToolbarActivity.MENU_POSITION_* values.
        String[] titles = new String[]{
                getString(R.string.queue_title),
                getString(R.string.queue_search_title),
                getString(R.string.my_playlists),
                getString(R.string.title_section5),
                getString(R.string.title_section6),
                getString(R.string.settings_title)};
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, titles));
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    /**
     * Runs once the activity's onCreate has finished, so the activity is set up when the first
     * screen is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedPosition);
    }

    /**
     * Keeps the drawer layout and this fragment's view in it. The toolbar's navigation click is
     * left to the activity.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        setSelectedPosition(position);
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    /**
     * Only moves the highlight; the activity is not called back.
     */
    public void setSelectedPosition(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Keeps the drawer closed and ignores swipes, e.g. during full-screen video.
     */
    public void lock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
