/*
 * Base for content screens that drive the host's action bar: on each resume it pushes the
 * subclass's navigation icon and title to a listener the host sets. A tap on that icon goes back
 * only when the icon is the back drawable.
 */
package com.eldetix.qus.fragments;

import com.eldetix.qus.R;

public abstract class BaseContentFragment extends BaseFragment {
	protected OnActionbarChangeListener mActionBarListener;
	protected String mTitle;

	protected String mSearchTerm;

	@Override
	public void onResume() {
		super.onResume();
		resetActionBar();
	}

	/**
	 * Pushes nothing while no listener is set, so a fragment resumed before setActionBarListener
	 * updates the bar only on a later call.
	 */
	public void resetActionBar() {
		if (mActionBarListener != null) {
			mActionBarListener.onNavigationIconChanged(getNavigationIcon());
			mActionBarListener.onTitleChange(getFragmentTitle());
		}
	}

	public void onNavigationIconClicked() {
		switch (getNavigationIcon()) {
		case R.drawable.action_bar_back_icon:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}

	public abstract int getNavigationIcon();

	public abstract String getFragmentTitle();

	public OnActionbarChangeListener getActionBarListener() {
		return mActionBarListener;
	}

	public void setActionBarListener(OnActionbarChangeListener actionBarListener) {
		this.mActionBarListener = actionBarListener;
	}

	public interface OnActionbarChangeListener {
		public void onNavigationIconChanged(int icon);

		public void onTitleChange(String title);
	}
}
