/*
 * Abstract screen base: each subclass names its layout, and onCreate inflates that layout and
 * turns on the action bar's up arrow. setActionBarTitle sets the title from a string resource.
 */
package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens: sets the content view from getLayoutResource() and shows the up arrow,
 * whose home item each screen handles in onOptionsItemSelected.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected abstract int getLayoutResource();

    protected void setActionBarTitle(int title) {
        getActionBar().setTitle(title);
    }
}
