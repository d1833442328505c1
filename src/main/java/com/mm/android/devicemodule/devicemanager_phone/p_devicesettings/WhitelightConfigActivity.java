/*
 * Screen for a white light's on/off switch and brightness level. LightSettingPresenter is created
 * in initData; initEvents gives it the intent and calls loadState and saveState, and results
 * return through view callbacks that hide the spinners and fill the switch and value rows. The
 * switch state is kept in its tag, "1" or "0", and a tap asks for the opposite. The value is
 * edited in WhitelightValueActivity and shown as a level from 0 to 4 through toLevel.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceStateContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LightSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class WhitelightConfigActivity<T extends DeviceStateContract.DeviceStateContractPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, DeviceStateContract.DeviceStateContractView {

    private ImageView switchView;
    private View valueItem;
    private TextView valueText;
    private TextView switchErrorText;
    private ProgressBar switchProgress;
    private ProgressBar valueProgress;
    // Maps a 0-100 value onto a 0-4 level
    private int toLevel(int value) {
        // Example: 50 gives 0.5 times 4, which is 2.0 and casts to 2; 99 gives 3.96, which
        // truncates to 3, so within range only 100 reaches 4.
        return (int) ((value/100.0 )*4);
    }

    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView)findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.title_center);
        tvTitle.setText(getResources().getString(R.string.device_function_whitelight_setting));
    }

    @Override
    public void onSaved() {
        switchProgress.setVisibility(View.GONE);
        switchErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * index goes through toLevel, so it is a raw 0-100 value, not a level; for example, 75 shows
     * 3. This also ends the value row's loading state.
     */
    @Override
    public void showIndex(int index) {
        valueProgress.setVisibility(View.GONE);
        valueItem.setEnabled(true);
        valueText.setText(toLevel(index)+"");
    }

    @Override
    public void showEnabled(boolean enabled) {
        switchProgress.setVisibility(View.GONE);
        switchView.setVisibility(View.VISIBLE);
        if (enabled) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    /**
     * Flips the switch between on and off, changing image and tag together without asking the
     * presenter, so each call changes what the next tap requests.
     */
    @Override
    public void showLoading() {
        if("0".equals( switchView.getTag().toString())) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_whitelight_config);
    }

    /**
     * Binds views and sets the loading state: the value row is disabled with its spinner on, and
     * the switch is hidden until showEnabled sets its tag.
     */
    @Override
    protected void initListeners() {
        initTitleBar();
        switchView = (ImageView) findViewById(R.id.whitelight_switch);
        switchView.setOnClickListener(this);
        valueItem = findViewById(R.id.whitelight_value_setting);
        valueItem.setOnClickListener(this);
        valueText = (TextView) findViewById(R.id.whitelight_value);
        switchProgress = (ProgressBar)findViewById(R.id.whitelight_switch_progressbar);
        valueProgress = (ProgressBar)findViewById(R.id.whitelight_value_progressbar);
        switchErrorText = (TextView)findViewById(R.id.whitelight_switch_error);
        valueProgress.setVisibility(View.VISIBLE);
        switchProgress.setVisibility(View.VISIBLE);
        valueItem.setEnabled(false);
        switchView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        presenter = (T) new LightSettingPresenter(this);
    }

    @Override
    protected void initEvents() {
        presenter.handleIntent(getIntent());
        presenter.loadState();
        presenter.saveState();
    }


    @Override
    public void hideLoading() {
        showMessageRes(R.string.device_function_whitelight_switch_setfail);
    }

    /**
     * Value load failure: shows the load-fail text and leaves the row disabled, so the value
     * screen cannot be opened.
     */
    @Override
    public void showError() {
        valueProgress.setVisibility(View.GONE);
        valueText.setText(R.string.device_function_common_load_fail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x8B matches the request code used to open WhitelightValueActivity; the value is stored
        // on the presenter and shown as a level, and -1 means there was no value extra.
        if (requestCode == 0x8B && resultCode == RESULT_OK) {
            int value = data.getIntExtra("value", -1);
            if (value != -1) {
                presenter.setPosition(value);
                showIndex(value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.title_left_image) {
            this.finish();
        } else if (i == R.id.whitelight_switch) {
            // Tag "0" (off) sends true and any other tag sends false; unlike the siren screen,
            // there is no confirmation step.
            presenter.setEnabled("0".equals( switchView.getTag().toString()));
        } else if (i == R.id.whitelight_value_setting) {
            Intent intent = new Intent(WhitelightConfigActivity.this, WhitelightValueActivity.class);
            // getStatus is passed as the starting value, and the result comes back to
            // onActivityResult under 0x8B.
            intent.putExtra("value", presenter.getStatus());
            intent.putExtra("sn", presenter.getDevice().getIp());
            startActivityForResult(intent, 0x8B);
        }
    }
}
