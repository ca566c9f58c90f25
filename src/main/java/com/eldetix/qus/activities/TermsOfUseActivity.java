/*
 * The activity fills a ViewPager from LegalPagerAdapter, binds the tab strip to it and styles the
 * tabs, then wires the two buttons. Accepting builds its own result intent so it can carry the
 * flag. Declining goes through returnThroughIntent(false), which returns an empty intent. Back is
 * not overridden, so the activity's default result applies.
 */
package com.eldetix.qus.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.eldetix.qus.R;
import com.eldetix.qus.adapters.LegalPagerAdapter;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.TypefaceUtils;

/**
 * Shows the terms of use and the privacy policy in tabs. Accepting returns RESULT_OK with
 * "terms_accepted" set; declining or Back returns RESULT_CANCELED.
 */
public class TermsOfUseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        ViewPager pager = (ViewPager) findViewById(R.id.terms_of_use_pager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.terms_of_use_tabs);
        pager.setAdapter(new LegalPagerAdapter(this, getSupportFragmentManager()));
        // The strip takes its tab texts from the adapter's getPageTitle, so the adapter is set
        // before the strip is bound.
        tabs.setViewPager(pager);

        // Same look as the legal screen in the settings.
        Typeface typeface = TypefaceUtils.getTypeface(Constants.fontToFileName.get(9, Constants.FONT_FILE_DEFAULT), this);
        // Tab text uses the font mapped to 9, or the default font file when 9 has no entry.
        tabs.setTypeface(typeface, Typeface.NORMAL);
        tabs.setBackgroundColor(getResources().getColor(R.color.purple));
        tabs.setTextColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.white));

        findViewById(R.id.terms_of_use_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new intent is built here because returnThroughIntent only sends an empty one
                // and could not carry TERMS_ACCEPTED.
                Intent returnIntent = new Intent();
                returnIntent.putExtra(Constants.Bundle.TERMS_ACCEPTED, true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        findViewById(R.id.terms_of_use_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining gives RESULT_CANCELED with an empty intent and no flag.
                returnThroughIntent(false);
            }
        });
    }
}
