package com.eldetix.qus.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.sip.SIPSession;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.view.ProfileImageView;
import com.eldetix.qus.view.UserStatusView;

/**
 * The side menu. Its rows are at the ToolbarActivity.MENU_POSITION_* positions: queue, search,
 * playlists, history, crushes and settings. A tap highlights the row, closes the drawer and
 * reports the position to the activity. Above them, the profile header shows the user's avatar,
 * nickname and presence status; choosing a status publishes it over SIP and keeps it on the profile.
 */
public class NavigationDrawerFragment extends Fragment implements EventListener, UserStatusView.OnStatusSelected {

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private int mCurrentSelectedPosition = ToolbarActivity.MENU_POSITION_QUEUE_SEARCH;
    private ProfileImageView mAvatarView;
    private TextView mNicknameView;
    private UserStatusView mStatusView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callbacks, or this cast throws.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Profile updates; AccountFragment saves them first, as it listens with a higher priority.
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_USER_PROFILE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_USER_PROFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView) rootView.findViewById(R.id.navigation_drawer_list);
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
        mAvatarView = (ProfileImageView) rootView.findViewById(R.id.navigation_drawer_avatar);
        mNicknameView = (TextView) rootView.findViewById(R.id.navigation_drawer_nickname);
        mStatusView = (UserStatusView) rootView.findViewById(R.id.navigation_drawer_status);
        mStatusView.setOnStatusListener(this);
        showProfile();
        return rootView;
    }

    /**
     * The status is kept on the profile as its SIPConstants.SIP_STATUS_* code, which is the
     * UIUtils.STATUS order: online, away, busy, hidden.
     */
    private void showProfile() {
        Bitmap avatar = AccountManager.getInstance().getUserAvatar();
        if (avatar == null) {
            avatar = BitmapFactory.decodeResource(getResources(),
                    getString(R.string.female).equals(AccountManager.getInstance().getUserGender())
                            ? R.drawable.avatar_placeholder_female : R.drawable.avatar_placeholder_male);
        }
        mAvatarView.setBitmap(avatar);
        mNicknameView.setText(AccountManager.getInstance().getUserNickName());
        String status = AccountManager.getInstance().getUserStatus();
        mStatusView.setStatus(TextUtils.isEmpty(status) ? UIUtils.STATUS.ONLINE
                : UIUtils.STATUS.values()[Integer.parseInt(status)]);
    }

    @Override
    public void onStatusSelected(UIUtils.STATUS status) {
        SIPSession.getInstance().setCurrentStatus(status.ordinal());
        AccountManager.getInstance().setUserStatus(String.valueOf(status.ordinal()));
    }

    @Override
    public void onRequestSuccess(Message msg) {
        if (getView() != null) {
            showProfile();
        }
    }

    @Override
    public void onRequestError(Message msg) {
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
