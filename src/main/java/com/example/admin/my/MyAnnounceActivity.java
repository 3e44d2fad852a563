/*
 * Shows a screen where two radio buttons swap the content of R.id.frame between a
 * MyAnnounceFragment and a MyCommentsFragment. onCreate sets the layout, configures the action
 * bar, and commits the announce fragment first so the frame has content as soon as the screen
 * opens. Each button click then begins a fresh transaction that replaces the frame's content. Both
 * fragments are created on first use and kept in fields, so switching back reuses the same
 * instance. The action bar's home button closes the activity.
 */
package com.example.admin.my;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;

/**
 * Description: 我的公告界面，在我的发布与我的评论之间切换
 */
public class MyAnnounceActivity extends ActionBarActivity {

    private DataCache mCache;
    private Integer startNo = 0;
    private Integer itemCnt = 10;
    private Integer bbsId;
    private Integer userID;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TwoWayRefreshLayout mRefreshListView;
    private Integer myuserID;


    private MyAnnounceFragment announceFragment;
    private MyCommentsFragment commentsFragment;
    private RadioButton mannounceRB;
    private RadioButton mcommentsRB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_announce);
        // Reads the id extra, with 0 as the default when the launching intent carries none.
        bbsId = getIntent().getIntExtra("id", 0);
        setActionBar();
        mannounceRB = (RadioButton) findViewById(R.id.announce_rb);
        mcommentsRB = (RadioButton) findViewById(R.id.comments_rb);
        fragmentManager = getFragmentManager();
        // A FragmentTransaction can be committed only once. That is why each click handler below
        // begins its own transaction instead of reusing this one.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (announceFragment == null) {
            announceFragment = new MyAnnounceFragment();
        }
        fragmentTransaction.replace(R.id.frame, announceFragment);
        fragmentTransaction.commit();

        mannounceRB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragmentTransaction = fragmentManager.beginTransaction();
                if (announceFragment == null) {
                    announceFragment = new MyAnnounceFragment();
                }
                // replace removes whatever fragment is in the frame and adds the kept instance, so
                // tapping the already selected button simply re-attaches it.
                fragmentTransaction.replace(R.id.frame, announceFragment);
                fragmentTransaction.commit();
            }
        });
        mcommentsRB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragmentTransaction = fragmentManager.beginTransaction();
                if (commentsFragment == null) {
                    commentsFragment = new MyCommentsFragment();
                }
                fragmentTransaction.replace(R.id.frame, commentsFragment);
                fragmentTransaction.commit();
            }
        });


    }


    /**
     * Description: 设置ActionBar
     */
    private void setActionBar() {
        ActionBar bar = getSupportActionBar();
        // Both branches show the custom layout_home_record view with the up arrow enabled. Below
        // KitKat the back drawable is also set as the logo, and the home button is enabled so it
        // appears and responds to taps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(R.layout.layout_home_record);
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
        } else {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(R.layout.layout_home_record);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setLogo(R.drawable.common_back_btn_s);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayUseLogoEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar's up/home button reports. The activity
        // finishes, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
