/*
 * Hosts a FilePlayFragment for the path passed in the "fileName" intent extra, placing it in
 * R.id.content of play_file_activity. While this activity is around, the screen is kept on by the
 * window flag set in unregisterActionReceiver.
 */
package com.mm.android.playphone.pfile;

import com.alibaba.android.arouter.facade.annotation.Route;


import com.mm.android.playmodule.R;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
@Route(path = "/DMSSPlayModule/activity/ DMSSFilePlayActivity")
public class FilePlayActivity extends BaseMvpFragmentActivity {
    @Override
    protected void initEvents() {

    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // Null when the extra is absent; the value is passed on unchanged to the fragment's
        // arguments.
        String filePath = intent.getStringExtra("fileName");
        FilePlayFragment filePlayFragment = FilePlayFragment.newInstance(filePath);
        showFragment(filePlayFragment);
    }

    @Override
    protected void registerActionReceiver() {
        // The layout is inflated here, so R.id.content exists before showFragment is
        // called.
        setContentView(R.layout.play_file_activity);

    }

    /**
     * 展示在activty中的子fragment的替换
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so calling showFragment again
        // swaps the page rather than stacking fragments.
        transaction.replace(R.id.content, fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state; the transaction may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void unregisterActionReceiver() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
