package com.eldetix.qus.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.eldetix.qus.R;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.TypefaceUtils;

/**
 * Settings screen: the account and linked-music tabs, each a child fragment.
 */
public class SettingsFragment extends BaseContentFragment {

	private SettingsPagerAdapter mAdapter;
	ViewPager mPager;
	PagerSlidingTabStrip mTabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The child fragment manager keeps the tabs nested inside this fragment's lifecycle.
		mAdapter = new SettingsPagerAdapter(getActivity(), getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

		mPager.setAdapter(mAdapter);
		mTabs.setViewPager(mPager);

		Typeface typeface = TypefaceUtils
				.getTypeface(Constants.fontToFileName.get(
						9,
						Constants.FONT_FILE_DEFAULT), getActivity());
		mTabs.setTypeface(typeface, Typeface.NORMAL);

		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mPager.setPageMargin(pageMargin);
		mTabs.setBackgroundColor(getResources().getColor(R.color.purple));
		mTabs.setTextColor(getResources().getColor(R.color.white));
		mTabs.setIndicatorColor(getResources().getColor(R.color.white));
		return rootView;
	}

	/**
	 * The tabs start their activities through this fragment, so the results arrive here. Each tab
	 * gets every result and picks its own request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getChildFragmentManager().getFragments() != null) {
			for (Fragment fragment : getChildFragmentManager().getFragments()) {
				// The list keeps empty slots for removed fragments.
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public String getFragmentTitle() {
		return getString(R.string.settings_title);
	}

	@Override
	public int getNavigationIcon() {
		return R.drawable.ic_menu;
	}

	private static class SettingsPagerAdapter extends FragmentPagerAdapter {

		private Context mContext;

		public SettingsPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new AccountFragment();
			}
			return new LinkMusicFragment();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mContext.getString(position == 0 ? R.string.settings_tab_account : R.string.settings_tab_link_music);
		}
	}
}
