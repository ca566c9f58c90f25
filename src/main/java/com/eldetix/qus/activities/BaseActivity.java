package com.eldetix.qus.activities;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

/**
 * Base of the app's activities. It extends ActionBarActivity because DialogUtils casts the
 * activity context to it.
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * Ends the activity with RESULT_OK or RESULT_CANCELED and an empty result intent.
     */
    protected void returnThroughIntent(boolean success) {
        Intent returnIntent = new Intent();
        setResult(success ? RESULT_OK : RESULT_CANCELED, returnIntent);
        finish();
    }
}
