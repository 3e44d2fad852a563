/*
 * Hosts three bottom tabs: home, HomeLandFragment and MyFragment, swapped into R.id.frame by
 * choices(). The home tab is shown to everyone, while the other two show a LogoutFragment titled
 * for that tab until the logged-in flag is set. After onLogin, or a result code of 1 from a
 * started activity, the checked tab is rebuilt so it reflects the new login state.
 */
package com.example.developer.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.RadioButton;

import com.example.admin.land.HomeLandFragment;
import com.example.admin.my.MyFragment;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.yymz.common.LogoutFragment;

public class StartActivity extends ActionBarActivity implements LogoutFragment.OnLoginListener {

    private View mHomePager;

    /**
     * The three tab fragments are created on first use and reused on later switches.
     * logoutFragment is instead created anew on every switch to a locked tab.
     */
    private HomePageFragment HPFragment;
    private HomeLandFragment HLFragment;
    private MyFragment MFragment;
    private RadioButton HPRadioButton;
    private RadioButton HLRadioButton;
    private RadioButton myRadioButton;
    private LogoutFragment logoutFragment;
    private FragmentManager fragmentManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ActionBarUtil.setActionBar(getSupportActionBar(),"首页",false,this);

        initView();
        // Opens on the home tab, which needs no login.
        choices(1);


    }

    private void initView(){
        HPRadioButton = (RadioButton) findViewById(R.id.BT_StarrActivity1);
        HLRadioButton = (RadioButton) findViewById(R.id.BT_StarrActivity2);
        myRadioButton = (RadioButton) findViewById(R.id.BT_StarrActivity3);
        fragmentManager = getFragmentManager();
        HPRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                choices(1);
            }
        });

        HLRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                choices(2);
            }
        });

        myRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                choices(3);
            }
        });
    }

    @SuppressWarnings("ResourceType") private void choices(int i) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Read on every switch, so a login between switches unlocks tabs 2 and 3 the next time
        // they are chosen.
        Boolean loggedIn = EnvManager.getInstance(getApplicationContext()).getUserFlg();
        switch (i) {
            case 1:
                if (HPFragment == null) {
                    HPFragment = new HomePageFragment();
                }
                fragmentTransaction.replace(R.id.frame, HPFragment);
                break;
            case 2:
                // The choice is stored in EnvManager before the login check, so it is recorded
                // even when the placeholder is shown.
                EnvManager.getInstance(getApplicationContext()).setChoice(2);
                if (loggedIn){
                    if (HLFragment == null) {
                        HLFragment = new HomeLandFragment();
                    }
                    fragmentTransaction.replace(R.id.frame, HLFragment);
                }else {
                    logoutFragment = new LogoutFragment();
                    logoutFragment.setTitle("家园");
                    fragmentTransaction.replace(R.id.frame, logoutFragment);
                }
                break;
            case 3:
                EnvManager.getInstance(getApplicationContext()).setChoice(3);
                if(loggedIn){
                    if(MFragment == null){
                        MFragment = new MyFragment();
                    }
                    fragmentTransaction.replace(R.id.frame,MFragment);
                }else{
                    logoutFragment = new LogoutFragment();
                    logoutFragment.setTitle("我的");
                    fragmentTransaction.replace(R.id.frame,logoutFragment);
                }

                break;
        }
        // An i other than 1, 2 or 3 commits an empty transaction and leaves the frame unchanged.
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 triggers a rebuild. The checked radio button decides which tab is
        // rebuilt, and if none is checked nothing is replaced.
        if (resultCode==1){
            if (HPRadioButton.isChecked()) {
                choices(1);
            }else if (HLRadioButton.isChecked()) {
                choices(2);
            }else if(myRadioButton.isChecked()){
                choices(3);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLogin() {
        if (HPRadioButton.isChecked()) {
            choices(1);
        }else if (HLRadioButton.isChecked()) {
            choices(2);
        }else if(myRadioButton.isChecked()){
            choices(3);
        }
    }
}
