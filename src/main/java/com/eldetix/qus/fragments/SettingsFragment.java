package com.eldetix.qus.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldetix.qus.R;

/**
 * Settings screen: the account and linked-music tabs, each a child fragment, in the legal
 * screen's tab strip.
 */
public class SettingsFragment extends LegalFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The child fragment manager keeps the tabs nested inside this fragment's lifecycle.
		mAdapter = new SettingsPagerAdapter(getActivity(), getChildFragmentManager());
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
