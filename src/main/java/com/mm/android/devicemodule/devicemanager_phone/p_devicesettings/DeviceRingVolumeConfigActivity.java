/*
 * Lets the user pick one of four ring volume levels (0, 60, 80 or 100) and save it through a
 * DeviceConfigPresenter. The choice is stored only as which of four check icons is visible:
 * showMessage makes the matching icon visible and hides the other three, and getVolumeLevel reads
 * the choice back. initEvents passes the intent to the presenter and calls saveRing. The save
 * image calls setRing with the current level, and onSaveSucceeded closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceRingVolumeConfigActivity<T extends RingSettingContract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, RingSettingContract.View {
    /**
     * These icons' visibility is the selection state; no separate field holds the level.
     */
    private ImageView silentIcon;
    private ImageView lowIcon;
    private ImageView middleIcon;
    private ImageView highIcon;

    @Override
    public void onSaveSucceeded() {
        finish();
    }

    @Override
    public void showMessage(int volume) {
        // Any value other than 0, 60, 80 or 100 leaves every icon as it was.
        switch(volume) {
            case 0:
                silentIcon.setVisibility(View.VISIBLE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;
            case 60:
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.VISIBLE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;
            case 80:
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.VISIBLE);
                highIcon.setVisibility(View.GONE);
                break;
            case 100:
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_function_ring_volume_config);
    }

    @Override
    protected void initListeners() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.common_nav_keep_selector);
        rightImage.setOnClickListener(this);
        rightImage.setVisibility(View.VISIBLE);
        silentIcon = (ImageView) findViewById(R.id.device_function_ring_volume_silent_img);
        findViewById(R.id.device_function_ring_volume_silent).setOnClickListener(this);
        lowIcon = (ImageView) findViewById(R.id.device_function_ring_volume_low_img);
        findViewById(R.id.device_function_ring_volume_low).setOnClickListener(this);
        middleIcon = (ImageView) findViewById(R.id.device_function_ring_volume_middle_img);
        findViewById(R.id.device_function_ring_volume_middle).setOnClickListener(this);
        highIcon = (ImageView) findViewById(R.id.device_function_ring_volume_high_img);
        findViewById(R.id.device_function_ring_volume_high).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Unchecked cast so the concrete presenter can be used as the generic T.
        presenter = (T) new DeviceConfigPresenter(this);
    }

    @Override
    protected void initEvents() {
        ((RingSettingContract.Presenter) presenter).handleIntent(getIntent());
        ((RingSettingContract.Presenter) presenter).saveRing();
    }

    /**
     * Icons are checked in order silent, low, middle, high, and the first visible one wins.
     * Example: after tapping the middle row, middleIcon is the visible one, so 80 is returned. If
     * no icon is visible, the result is 0.
     */
    public int getVolumeLevel() {
        int level = 0;
        if(silentIcon.getVisibility() == View.VISIBLE) {
            level = 0;
        } else if (lowIcon.getVisibility() == View.VISIBLE) {
            level = 60;
        } else if (middleIcon.getVisibility() == View.VISIBLE) {
            level = 80;
        } else if (highIcon.getVisibility() == View.VISIBLE) {
            level = 100;
        }
        return level;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image) {
            // Back closes the screen without saving.
            finish();
        } else if (id == R.id.title_right_image) {
            ((RingSettingContract.Presenter) presenter).setRing(getVolumeLevel());
        } else if (id == R.id.device_function_ring_volume_silent) {
            // Row taps only change the icons; nothing is saved until the save image is tapped.
            showMessage(0);
        } else if (id == R.id.device_function_ring_volume_low) {
            showMessage(60);
        } else if (id == R.id.device_function_ring_volume_middle) {
            showMessage(80);
        } else if (id == R.id.device_function_ring_volume_high) {
            showMessage(100);
        }
    }
}
