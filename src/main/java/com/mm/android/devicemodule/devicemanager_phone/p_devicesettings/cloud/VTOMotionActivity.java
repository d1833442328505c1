/*
 * Edits a device's motion-zone selection and sensitivity on a ring view with a vertical slider.
 * onCreate sets the layout, wires the title bar's save and back buttons, then initMotionData finds
 * the device by the "sn" extra, creates DeviceSettingPresenter and asks it to load settings. The
 * presenter is the slider's listener and reports through ChannelPlaybackView callbacks:
 * onChannelsChecked fills the zone states and sensitivity, and onSeekChanged mirrors a slider
 * value into the ring and the percent label. saveSettings hands the ring view's zone states and
 * the slider value back to the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;


import com.mm.android.devicemodule.R;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSettingPresenter;
import com.mm.android.devicemodule.devicemanager_base.view.ChannelPlaybackView;
import com.mm.android.devicemodule.devicemanager_base.views.VerticalSeekBar;
import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.Logger;
import com.mm.android.session.ProviderLocator;

public class VTOMotionActivity extends BaseMvpActivity implements ChannelPlaybackView, MotionAreaRingView.OnZoneChangeListener {

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    private MotionAreaRingView motionView;

    private VerticalSeekBar motionRange;

    private TextView currentProgressValue, minimumValue;

    private DeviceSettingPresenter presenter;

    private DeviceEntity device;

    /**
     * Zone on/off flags keyed 0 to 2, all false until onChannelsChecked copies loaded values in;
     * saveSettings replaces it with the ring view's states.
     */
    private SparseBooleanArray states;

    private void initPageViews() {
        motionRange = (VerticalSeekBar) findViewById(R.id.motion_range);
        motionView = (MotionAreaRingView) findViewById(R.id.motion_view);
        currentProgressValue = (TextView) findViewById(R.id.current_progress_value);
        minimumValue = (TextView) findViewById(R.id.seek_bar_minimum_value);

        ((TextView) findViewById(R.id.title_center)).setText(getString(R.string.pir_region));
        ImageView save = (ImageView) findViewById(R.id.title_right_image);
        save.setBackgroundResource(R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title).setBackgroundResource(android.R.color.transparent);
    }

    private void initMotionData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras no device, presenter or listeners are set up.
        if (null != bundle) {
            String devSN = bundle.getString("sn");
            device = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(devSN);

            presenter = new DeviceSettingPresenter(this, this, device);

            //init SparseBooleanArray
            states = new SparseBooleanArray();
            for (int i = 0; i < 3; i++) {
                states.put(i, false);
            }
            motionView.setStates(states);

            int resultColor = this.getResources().getColor(R.color.color_common_progress_bar_default_bg_h);
            // Tints only the slider thumb, using SRC_ATOP so the color keeps the thumb's shape.
            motionRange.getThumb().setColorFilter(resultColor, android.graphics.PorterDuff.Mode.SRC_ATOP);

            motionRange.setOnSeekBarChangeListener(presenter);

            // The loaded values come back through onChannelsChecked.
            presenter.loadSettings();

            motionView.setListener(this);
        }
    }

    @Override
    public void onSelectAll() {
        // Closing the page is this callback's only effect.
        this.finish();
    }

    @Override
    public void onChannelRangeChanged(int rangeId, int toastTime) {
        showToast(getString(rangeId), toastTime);
    }

    @Override
    public void onZoneStatesChanged(SparseBooleanArray states) {
        // When there is at least one zone and none is on, the slider drops to 0; e.g. states
        // {0:false, 1:false, 2:false} gives indexOfValue(true) == -1.
        if (states.size() > 0 && states.indexOfValue(true) == -1) {
            motionRange.setProgress(0);
        }
    }

    @Override
    public void onChannelsChecked(SparseBooleanArray states, int sensitivity) {
        // An empty result is treated as a failed load and only a toast is shown.
        if (states.size() == 0) {
            onChannelRangeChanged(R.string.common_msg_get_cfg_failed, 0);
        } else {
            for (int i = 0; i < states.size(); i++) {
                // Copies by position 0 to size-1 using get(i), which yields false for a missing
                // key.
                this.states.put(i, states.get(i));
            }
            motionView.setStates(this.states);

            //set MotionAreaRingView default sensitivity
            motionView.setRadius(sensitivity);

            //set progress
            motionRange.setProgress(sensitivity);
            motionView.setPercentage(sensitivity);
            // The label shows the loaded sensitivity, e.g. 60 as "60%".
            currentProgressValue.setText(sensitivity + "%");
            currentProgressValue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSeekStart(SeekBar seekBar) {
    }

    @Override
    public void onSeekChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.debug("32752", "PIR seekBar progress -> " + progress);
        // The ring and the label follow every slider change, whether from the user or from code.
        motionView.setPercentage(progress);
        currentProgressValue.setText(progress + "%");
        currentProgressValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        hideProgress();
    }

    /**
     * Saves the selected zones and the sensitivity
     */
    public void saveSettings() {
        // The user toggles zones on the ring view, so its states, not the array loaded earlier,
        // are saved with the slider's current value.
        states = motionView.getStates();
        presenter.saveSettings(states, motionRange.getProgress());
    }

    @Override
    public void onPageHide() {
        // A wait dialog covers the page until onPageShow hides it.
        showProgress(R.string.common_msg_wait, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_module_device_settings_vto_motion);

        super.onCreate(savedInstanceState);
        // initMotionData uses motionView and motionRange, so the views must be found first.
        initPageViews();
        initMotionData();
    }

}
