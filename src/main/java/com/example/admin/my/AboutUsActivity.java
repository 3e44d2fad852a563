/*
 * Shows the app's version: the version string resource is inserted into the my_version_label
 * format and set on the about_version text. The up arrow closes the screen.
 */
package com.example.admin.my;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.jaldania.litesdk.android.utils.ActionBarUtil;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ActionBarUtil.setActionBar(getSupportActionBar(), "关于我们", true, this);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.my_version_label, getString(R.string.version)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
