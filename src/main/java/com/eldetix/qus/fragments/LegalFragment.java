/*
 * Shows a tabbed screen whose pages come from LegalPagerAdapter in a ViewPager, with a
 * PagerSlidingTabStrip for switching tabs. The adapter is built once in onCreate, and onCreateView
 * wires it to a fresh pager and tab strip and styles them. Request callbacks do nothing beyond the
 * base class's error handling.
 */
package com.eldetix.qus.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.eldetix.qus.R;
import com.eldetix.qus.adapters.LegalPagerAdapter;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.TypefaceUtils;

public class LegalFragment extends BaseContentFragment {

	PagerAdapter mAdapter;
    ViewPager mPager;
    PagerSlidingTabStrip mTabs;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating the adapter in onCreate keeps it across view recreation, and the child fragment
        // manager holds the page fragments nested in this one.
        mAdapter = new LegalPagerAdapter(getActivity(), getChildFragmentManager());
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        mPager =(ViewPager) rootView.findViewById(R.id.pager);
        mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        
        mPager.setAdapter(mAdapter);
		mTabs.setViewPager(mPager);
		
		// The tab font comes from Constants.fontToFileName for key 9, or from the default font
		// file when that key has no entry.
		Typeface typeface = TypefaceUtils
				.getTypeface(Constants.fontToFileName.get(
						9,
						Constants.FONT_FILE_DEFAULT), getActivity());
		mTabs.setTypeface(typeface, Typeface.NORMAL);
		
		// This converts 4 dp to pixels for the current screen, for example 8 px at a density of
		// 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mPager.setPageMargin(pageMargin);
		mTabs.setBackgroundColor(getResources().getColor(R.color.purple));
		mTabs.setTextColor(getResources().getColor(R.color.white));
		mTabs.setIndicatorColor(getResources().getColor(R.color.white));
        return rootView;
    }
	
	@Override
	public String getFragmentTitle() {
		return getResources().getString(R.string.settings_title);
	}
	
	@Override
	public int getNavigationIcon() {
		return R.drawable.ic_menu;
	}

	@Override
	public void onRequestSuccess(Message msg) {
	}
	
	@Override
	public void onRequestError(Message msg) {
		super.onRequestError(msg);
	}
}
