/*
 * Hosts the alarm-part detail screens in one fragment container. It starts with a PartEditFragment
 * built from the launching intent's extras and can swap in preview fragments on request. Each
 * fragment shown through showFragment is added to the back stack. The Back key pops that stack
 * until one entry is left, and then the activity finishes with a cancelled result. Screen
 * orientation and the keep-screen-on flag follow the fragment type: a fragment the compatible
 * provider reports as a preview allows sensor rotation and keeps the screen on, while any other
 * fragment forces portrait and clears the flag.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.session.ProviderLocator;

public class PartDetailActivity extends BaseFragmentActivity implements View.OnClickListener {


    private Fragment currentFragment = null;
    /**
     * Bundle handed to a PartEditFragment when it is shown. It is set from the intent extras in
     * onCreate and replaced through setArguments before a preview is shown.
     */
    private Bundle arguments = null;
    /**
     * Name of the linked channel last picked in the edit fragment. The edit fragment falls back to
     * it when the channel manager cannot find the stored channel.
     */
    public String channelName;

    /**
     * Finishes with RESULT_CANCELED and plays the back animation; onKeyDown calls it when Back is
     * pressed on the last back-stack entry.
     */
    private void unregisterActionReceiver() {
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
        overridePendingTransition(R.anim.activity_right_back,
                R.anim.activity_left_back);
    }

    /**
     * Runs the portrait and keep-screen-on check again after every back-stack change, so leaving a
     * preview by popping the stack restores portrait, not only attaching a new fragment.
     */
    public void registerActionReceiver() {
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        FragmentManager fm = PartDetailActivity.this
                                .getSupportFragmentManager();
                        if (fm != null) {
                            Fragment curFragment = fm
                                    .findFragmentById(R.id.part_detail_fragment_content);
                            if (!ProviderLocator.getCompatibleProvider().isPreviewFragment(curFragment)) {
                                PartDetailActivity.this
                                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                PartDetailActivity.this.getWindow().clearFlags(
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }
                });
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * 界面切换
     *
     * @param fragment 界面
     */
    public void showFragment(Fragment fragment, int cameraType) {
        // Only a PartEditFragment receives the stored arguments, so a preview fragment keeps the
        // bundle it was built with. cameraType is not read here.
        currentFragment = fragment;
        if (null != currentFragment
                && currentFragment instanceof PartEditFragment) {
            fragment.setArguments(arguments);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.part_detail_fragment_content, fragment);
        // Every fragment goes on the back stack, including the first one from onCreate. That is
        // why onKeyDown treats a count of 1 as the last screen.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (ProviderLocator.getCompatibleProvider().isPreviewFragment(fragment)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_part_detail_layout);
        registerActionReceiver();
        arguments = getIntent().getExtras();
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragments and back stack, so adding another edit fragment would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(new PartEditFragment(), -1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A count of 1 means only the initial edit fragment is left, so Back closes the
            // activity instead of popping to an empty container. Otherwise it returns to the
            // previous fragment.
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                unregisterActionReceiver();
                return false;
            }
            this.getSupportFragmentManager().popBackStack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
