/*
 * Hosts one of two device-configuration fragments, chosen by the launching intent, and sets the
 * title bar to match. The base-class hooks do work unrelated to their names:
 * registerActionReceiver sets the layout, unregisterActionReceiver binds the title views, and
 * initListeners reads the intent and shows the page. They must run in that order. The views have
 * to exist before they are looked up, and titleView has to be bound before showFragment sets the
 * title.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

@Route(path = "/DeviceModule/activity/ WiredCommonActivity")
public class WiredCommonActivity extends BaseMvpFragmentActivity {

    TextView titleView;
    ImageView backImage;
    Fragment currentFragment;
    /**
     * Page 1 gets the alarm-area title. Every other index, including unknown ones, gets the
     * tab_pcm string.
     */
    private void updateTitle(int pageIndex) {
        if (pageIndex == 1) {
            titleView.setText(R.string.device_module_alarm_area_title);
        } else {
            titleView.setText(R.string.tab_pcm);
        }
    }

    /**
     * Removes the fragment shown before, then places page 1 (SecurityFragment) or page 2
     * (PGMFragment) in R.id.content, with the intent's bundle as its arguments.
     * commitAllowingStateLoss lets the change go through even after state has been saved.
     */
    private void showFragment(Bundle bundle,int pageIndex) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(currentFragment != null) {
            fragmentTransaction.remove(currentFragment);
        }
        if(pageIndex == 1) {
            currentFragment = new SecurityFragment();
            currentFragment.setArguments(bundle);
        } else if(pageIndex == 2) {
            currentFragment = new PGMFragment();
            currentFragment.setArguments(bundle);
        }
        if(currentFragment != null) {
            fragmentTransaction.replace(R.id.content, currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        updateTitle(pageIndex);
    }

    private void initViews() {
        titleView =(TextView)findViewById(R.id.title_center);
        backImage = (ImageView)findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.common_nav_back_n);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void registerActionReceiver() {
        setContentView(R.layout.device_module_activity_wired_common);

    }

    @Override
    protected void unregisterActionReceiver() {
        initViews();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        if(intent == null) {
            finish();
        } else {
            Bundle bundle = intent.getBundleExtra("seria_param");
            // A missing page extra defaults to 1, the security page.
            int pageIndex = intent.getIntExtra("integer_param",1);
            showFragment(bundle,pageIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
