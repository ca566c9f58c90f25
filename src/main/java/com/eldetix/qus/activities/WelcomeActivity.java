/*
 * Entry screen offering registration or sign-in, each opening its next activity only when
 * Utils.hasInternetConnection reports a connection; otherwise a toast is shown and the screen
 * stays. Either path finishes this activity so Back does not return to it. Only sign-in clears the
 * first-time flag here; the registration path leaves that to WelcomeTourActivity.
 */
package com.eldetix.qus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class WelcomeActivity extends BaseActivity {

    private TextView mRegisterTextView;
    private TextView mSignInTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_welcome);

	mRegisterTextView = (TextView)findViewById(R.id.welcome_textView_register);
	mSignInTextView = (TextView)findViewById(R.id.welcome_textView_signIn);

	mRegisterTextView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (Utils.hasInternetConnection(WelcomeActivity.this)) {
		    startSignUpTutorialActivity();
		    // Finishing after startActivity removes this screen from the back stack.
		    finish();
		}
		else {
		    UIUtils.showToast(WelcomeActivity.this, getResources().getString(R.string.no_internet_error));
		}

	    }
	});

	mSignInTextView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (Utils.hasInternetConnection(WelcomeActivity.this)) {
		    PrefUtils.setFirstTime(false);

		    startLoginActivity();
		    finish();
		}
		else {
		    UIUtils.showToast(WelcomeActivity.this, getResources().getString(R.string.no_internet_error));
		}

	    }
	});

    }

    private void startSignUpTutorialActivity() {
	Intent SignUpTutorialIntent = new Intent(this, WelcomeTourActivity.class);
	startActivity(SignUpTutorialIntent);
    }

    private void startLoginActivity() {
	Intent loginIntent = new Intent(this, LoginActivity.class);
	startActivity(loginIntent);
    }

}
