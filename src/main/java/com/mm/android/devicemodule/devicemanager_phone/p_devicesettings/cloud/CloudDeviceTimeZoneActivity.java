/*
 * Shows a device's time-zone and daylight-saving settings and forwards every click and activity
 * result to a DeviceTimeSettingPresenter built from the intent's DeviceEntity. The
 * DeviceSettingView callbacks implemented here open the zone list under request code 0x9e and the
 * daylight-saving range screen under 0xa0; their results return through onActivityResult to the
 * presenter. The two switch ImageViews keep their on/off state in the view's selected flag, which
 * isSummerTimeEnabled and isTimeChanged read back. The back key and closeView are the exits;
 * closeView returns RESULT_OK with a flag extra.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceTimeSettingPresenter;
import com.mm.android.devicemodule.devicemanager_base.view.DeviceSettingView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * 时区设置界面
 */
public class CloudDeviceTimeZoneActivity extends BaseMvpActivity implements DeviceSettingView {
    private TextView fromTimeText, toTimeText;
    private View summerTimeSelect;
    private TextView utcText;
    private ImageView summerTimeSwitch, defaultSwitch;
    private DeviceTimeSettingPresenter presenter;
    /**
     * From the "type" extra, 0 when absent; value 1 hides the default-setting rows and loads the
     * device time at once.
     */
    private int type;
    private DeviceEntity deviceEntity;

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

    private void readArguments() {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        type = getIntent().getIntExtra("type", 0);
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.cloud_add_devcie_config_title);

        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_back_btn_s);

        ImageView saveBtn = (ImageView) findViewById(R.id.title_right_image);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setBackgroundResource(R.drawable.title_save_btn);

        View timeZoneItem = findViewById(R.id.add_device_time_zone);

        summerTimeSwitch = (ImageView) findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelect = findViewById(R.id.add_device_summer_time_select);
        defaultSwitch = (ImageView) findViewById(R.id.add_device_def_switch);

        fromTimeText = (TextView) findViewById(R.id.add_device_date_time_from);
        toTimeText = (TextView) findViewById(R.id.add_device_date_time_to);
        utcText = (TextView) findViewById(R.id.add_device_timezone_utc);

        final View zonePreview = findViewById(R.id.add_device_tiem_zone_preview);

        // Created only after readArguments so it receives the entity, and setEntryMode runs before
        // any listener is registered.
        presenter = new DeviceTimeSettingPresenter(this, this, deviceEntity);
        presenter.setEntryMode(type);
        saveBtn.setOnClickListener(presenter);
        backBtn.setOnClickListener(presenter);
        timeZoneItem.setOnClickListener(presenter);
        summerTimeSwitch.setOnClickListener(presenter);
        summerTimeSelect.setOnClickListener(presenter);
        defaultSwitch.setOnClickListener(presenter);
        zonePreview.setOnClickListener(presenter);
        // Type 1 hides the default-setting rows and loads the device time as soon as the views are
        // bound.
        if (type == 1) {
            findViewById(R.id.default_setting_layout).setVisibility(View.GONE);
            findViewById(R.id.default_setting_tag).setVisibility(View.GONE);
            presenter.loadDeviceTime(type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_add_time_zone);
        // readArguments must precede bindViews, which builds the presenter from deviceEntity and
        // type.
        readArguments();
        bindViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter is created in onCreate, so it exists by the time any started activity
        // returns here.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        showProgress(R.string.common_msg_wait, false);
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showMessage(String msg, int type) {
        showToastInfo(msg, type);
    }

    /**
     * confirmExit runs and the back key is consumed, so the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through the presenter instead of finishing directly.
            presenter.confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void closeView() {
        Intent intent = new Intent();
        // The value is the string "true", not a boolean extra.
        intent.putExtra("back_device_list", "true");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showZoneList(int zoneIndex) {
        Intent intent = new Intent();
        intent.putExtra("AreaIndex", zoneIndex);
        intent.setClass(this, CloudDeviceSelectTimeZoneActivity.class);
        // The selected zone comes back through onActivityResult with request code 0x9e and is
        // handled by the presenter.
        startActivityForResult(intent, 0x9e);
    }

    @Override
    public void setSummerTimeRange(String from, String to) {
        // CloudDeviceSumTimeActivity parses both strings as "MM-dd HH:mm" and throws on other
        // shapes; its chosen times return under request code 0xa0 as "beginSumTime" and
        // "endSumTime".
        Intent intent = new Intent(CloudDeviceTimeZoneActivity.this, CloudDeviceSumTimeActivity.class);
        intent.putExtra("from_time", from);
        intent.putExtra("to_time", to);
        startActivityForResult(intent, 0xa0);
    }

    @Override
    public void showZoneName(String zoneName) {
        utcText.setText(zoneName);
    }

    @Override
    public void setSummerTimeVisibility(int visible) {
        summerTimeSelect.setVisibility(visible);
    }

    @Override
    public void setSummerTimeChecked(boolean isChecked) {
        // The switch state lives in the selected flag, which isSummerTimeEnabled reads back.
        summerTimeSwitch.setSelected(isChecked);
    }

    @Override
    public boolean isSummerTimeEnabled() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void setEndTime(String entTime) {
        toTimeText.setText(entTime);
    }

    @Override
    public void setBeginTime(String beginTime) {
        fromTimeText.setText(beginTime);
    }

    @Override
    public boolean isTimeChanged() {
        // Returns defaultSwitch's selected state rather than comparing any times.
        return defaultSwitch.isSelected();
    }
}
