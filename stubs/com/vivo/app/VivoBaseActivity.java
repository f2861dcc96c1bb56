package com.vivo.app;

/*
 * Stand-in for vivo's ROM base activity com.vivo.app.VivoBaseActivity (not to be had off a vivo device):
 * an Activity whose title bar has a left button; here the title bar is the platform action bar and
 * the left button is its "up" button, which goes back.
 */

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;

public class VivoBaseActivity extends Activity {
    private int mTitleLeftButtonIcon;

    public void showTitleLeftButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** @param icon one of BbkTitleView's TITLE_BTN_* */
    public void setTitleLeftButtonIcon(int icon) {
        mTitleLeftButtonIcon = icon;
    }

    public int getTitleLeftButtonIcon() {
        return mTitleLeftButtonIcon;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
