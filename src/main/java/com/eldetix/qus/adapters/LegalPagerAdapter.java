/*
 * The order of LINKS sets both the page count and which link each page loads. getPageTitle names
 * position 0 the terms and every other position the privacy policy, so titles follow that same
 * order. Each page is a WebViewFragment made by newInstance, which carries its link in the
 * fragment arguments.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.Constants;

/**
 * Two legal pages, terms of use and privacy policy, each shown in a web view. The page titles
 * are the tab texts.
 */
public class LegalPagerAdapter extends FragmentPagerAdapter {

    /**
     * Position i loads LINKS[i], and getCount follows the array's length.
     */
    private static final String[] LINKS = {Constants.TERMS_OF_USE_LINK, Constants.PRIVACY_POLICY};

    private Context mContext;

    public LegalPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return WebViewFragment.newInstance(LINKS[position]);
    }

    @Override
    public int getCount() {
        return LINKS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the privacy title.
        return mContext.getString(position == 0 ? R.string.terms : R.string.privacy);
    }

    /**
     * Loads the link passed in its arguments.
     */
    public static class WebViewFragment extends Fragment {

        public static WebViewFragment newInstance(String link) {
            Bundle args = new Bundle();
            // The link is kept in the arguments rather than a field, because a fragment recreated
            // by the system gets its arguments back.
            args.putString(Constants.Bundle.WEB_VIEW_LINK, link);
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A new WebView is made each time the view is created, so the page loads again then.
            WebView webView = new WebView(getActivity());
            // Links open inside this view instead of the browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(getArguments().getString(Constants.Bundle.WEB_VIEW_LINK));
            return webView;
        }
    }
}
