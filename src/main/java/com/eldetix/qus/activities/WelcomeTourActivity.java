/*
 * Tour screen shown before registration: its Next control clears the first-time flag, opens
 * RegisterAccountActivity with any extras this activity was started with, and finishes so Back
 * does not return to the tour.
 */
package com.eldetix.qus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.PrefUtils;

public class WelcomeTourActivity extends BaseActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_sign_up_tutorial);

	findViewById(R.id.tour_tv_next).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		PrefUtils.setFirstTime(false);
		startRegisterAccountActivity();
		finish();
	    }
	});
    }

    private void startRegisterAccountActivity() {
	Bundle bundle = getIntent().getExtras();
	Intent registerIntent = new Intent(this, RegisterAccountActivity.class);

	// getExtras() returns null for an intent with no extras, so they are forwarded only when
	// present.
	if (bundle != null) {
	    registerIntent.putExtras(bundle);
	}

	startActivity(registerIntent);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_sign_up_tutorial, menu);
	return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	// The settings item is reported as handled with no further action; other items go to the
	// superclass.
	if (item.getItemId() == R.id.action_settings) {
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }

}
