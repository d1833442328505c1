/*
 * Hosts the area-detection editor in a full-screen landscape activity. initData reads the motion
 * config, region info, channel id and new-area flag from the launching intent and hands them to a
 * DetectAreaFragment shown in R.id.content. Back presses are routed to that fragment, which
 * decides whether to save, prompt or finish.
 */
package com.mm.android.playmodule.p_areadetect;

import com.alibaba.android.arouter.facade.annotation.Route;


import com.mm.android.playmodule.R;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
@Route(path = "/DMSSPlayModule/activity/ DetectAreaPlayActivity")
public class DetectAreaActivity extends BaseMvpFragmentActivity {

    BaseMvpFragment areaFragment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_fragment_activity);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Landscape and full screen are set before the fragment is built, so the fragment sizes
        // its layers to the landscape display.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CFG_MOTION_INFO motionDetect = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");

        // A missing channel id arrives as -1 and a missing flag as false; the fragment picks its
        // mode from these extras.
        areaFragment = DetectAreaFragment.newInstance(motionDetect, getIntent().getIntExtra("channel_id", -1), regionInfo, getIntent().getBooleanExtra("is_from_new_area_detect", false));
        replaceFragment((Fragment) areaFragment);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (areaFragment != null) {
            areaFragment.shouldKeepAlive();
        }
    }

}
