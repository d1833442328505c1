/*
 * Hosts one page in R.id.content, built by the play provider from the "msg" intent extra.
 * initListeners reads that extra: it finishes the activity when the extra is missing, and
 * otherwise wraps it in a Bundle and shows the page. onNewIntent stores the new intent and reruns
 * the same path, so a later message rebuilds the page. The layout that holds R.id.content is set
 * in registerActionReceiver.
 */
package com.mm.android.playmodule.preview.door;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.session.ProviderLocator;

/**
 * Shows the incoming door call page built from the "msg" extra, replacing the current one on each
 * new intent.
 */
@Route(path = "/DMSSPlayModule/activity/ DoorCallingActivity")
public class DoorCallingActivity extends BaseMvpFragmentActivity {
    Fragment currentFragment;

    private void showFragment(Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        // the incoming call page (ring, answer, hang up), not the door station live view
        Fragment toShow = ProviderLocator.getDMSSPlayCompatibleProvider().createDoorCallingFragment(args);
        ft.replace(R.id.content, toShow);
        // commitAllowingStateLoss lets the swap go through even after state has been saved, which
        // can be the case when a new intent arrives.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void registerActionReceiver() {
        // The layout is set here; it supplies the R.id.content container used by showFragment.
        setContentView(R.layout.play_door_activity);
    }

    @Override
    protected void unregisterActionReceiver() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initListeners() {
        String msg = getIntent().getStringExtra("msg");
        if (msg == null) {
            finish();
        } else {
            Bundle args = new Bundle();
            args.putString("msg", msg);
            showFragment(args);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initListeners reads getIntent(); without it the old
        // msg would be shown again.
        setIntent(intent);
        initListeners();
    }


}
