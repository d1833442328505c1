/*
 * Screen for editing a device's alarm-light settings: an on/off switch, the active weekdays, and
 * one daily time range. The device and a `CFG_FLASH_LIGHT` object arrive through the intent. The
 * screen registers itself with `ConfigEventDispatcher`, edits that object in place, and sends it
 * on save under the name "FlashLight". Weekday and time choices come back from child screens
 * through `onActivityResult` with request codes 100 and 101. Only the first time section of each
 * day is read or written. The dispatcher's answer arrives in `onResult`, which ends the save.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseMvpActivity implements View.OnClickListener, ConfigEventDispatcher.ConfigEventListener {
    private CFG_FLASH_LIGHT flashLightInfo;
    private Device device;
    private RelativeLayout dateLayout;
    private TextView dateText;
    private RelativeLayout timeLayout;
    private TextView timeText;
    private ImageView enableButton;
    private String[] weekNames;
    /**
     * Stays true from the start of a save until `onResult`, so repeated taps on save send only one
     * request.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderLocator.getMainProvider().prepareActivity();
        setContentView(R.layout.device_module_flashlight_config);

        loadIntentData();
        setupViews();
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back goes through `exitWithAnimation` so the closing transition matches the title-bar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        // Released as the screen leaves, before the screen below resumes and takes the dispatcher.
        if (isFinishing()) {
            ConfigEventDispatcher.getInstance().setListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * +-------------------------------------------------------+
     * | 初始化数据和视图
     * +-------------------------------------------------------+
     */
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

    private void loadIntentData() {
        // Registered before anything else so the save result reaches this screen; it is cleared in
        // `onPause` once the screen is finishing.
        ConfigEventDispatcher.getInstance().setListener(this);
        int deviceID = this.getIntent().getIntExtra("deviceId",
                    -1);
        device = DeviceDbManager.getInstance().getDeviceById(deviceID);
        // The object may be missing from the intent; `refreshViews` checks for null, but the edit
        // handlers use it without a check.
        flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra(
                "flashLightInfo");

        weekNames = getResources().getStringArray(R.array.week_short);
    }

    private void setupViews() {
        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(R.string.remote_type_alarm_light);
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);
        ImageView saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setOnClickListener(this);
        enableButton = (ImageView) findViewById(R.id.enable_btn);
        findViewById(R.id.enable_layout).setOnClickListener(this);
        dateLayout = (RelativeLayout) this.findViewById(R.id.date_choose);
        dateText = (TextView) this.findViewById(R.id.date_text);
        dateLayout.setOnClickListener(this);
        timeLayout = (RelativeLayout) findViewById(R.id.time_choose);
        timeText = (TextView) findViewById(R.id.time_text);
        timeLayout.setOnClickListener(this);
    }

    private void refreshViews() {
        if(flashLightInfo != null){
            dateText.setText(buildDaysText());
            enableButton.setSelected(flashLightInfo.bEnable);
            // The time label shows only the first day's first section, since time edits write the
            // same range to all seven days.
            String timeStr = TimeUtils.formatTimeSection(flashLightInfo.stuTimeSection[0][0]);
            timeText.setText(timeStr);
        }
    }

    /*
     * +-------------------------------------------------------+
     * | 事件响应处理
     * +-------------------------------------------------------+
     */

    /**
     * 退出带动画
     */
    private void exitWithAnimation() {
        this.finish();
        this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private String buildDaysText(){
         StringBuffer builder = new StringBuffer();
		if (flashLightInfo == null) {
			return builder.toString();
		}
		// Days 0 to 6 map to weekNames by index. A day counts as chosen only when dwRecordMask is
		// exactly 1. A comma follows every chosen day except index 6, and a trailing comma is
		// removed after the loop.
		for (int i = 0; i < 7; i++) {
			if (flashLightInfo.stuTimeSection[i][0].dwRecordMask == 1) {
				if (i == 6) {
					builder.append(weekNames[i]);
				} else {
					builder.append(weekNames[i] + getString(R.string.common_title_comma));
				}
			}
		}
		// Example: with days 1 and 6 chosen, the loop builds weekNames[1] + comma + weekNames[6]
		// and there is nothing to remove; with only day 2 chosen, the trailing comma is cut off.
		String comma = getString(R.string.common_title_comma);
		if (builder.length() > 0 && builder.toString().endsWith(comma)) {
			builder.setLength(builder.length() - comma.length());
		}
		return builder.toString();

	}

	private void toggleEnable() {
		// The button's selected state is the source of truth here, and it was set from `bEnable`
		// in `refreshViews`, so the two flip together.
		if (enableButton.isSelected()) {
			enableButton.setSelected(false);
			flashLightInfo.bEnable = false;
		} else {
			enableButton.setSelected(true);
			flashLightInfo.bEnable = true;
		}

	}

	private void openWeekdayChooser(){
		Intent it = new Intent();
		// The chooser starts with the days whose mask is exactly 1 and returns its result under
		// the same "usefulDays" key, handled under request code 100.
		it.putIntegerArrayListExtra("usefulDays", getUsefulDays(flashLightInfo.stuTimeSection));
		it.putExtra("type",2);
		it.setClass(this, WeekdayChooseActivity.class);
		this.startActivityForResult(it, 100);
		this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Returns the day indices 0 to 6 whose first section has a mask of exactly 1; the list is
     * empty when no day is active.
     */
    private ArrayList<Integer> getUsefulDays(CFG_TIME_SECTION[][] flashLights){
    	ArrayList<Integer> usefulDays=new ArrayList<Integer>();
    	for (int i = 0; i < 7; i++) {
			if(flashLights[i][0].dwRecordMask == 1){
				usefulDays.add(i);
			}
		}
		return usefulDays;
    }

    private void openTimeChooser(){
		Intent it = new Intent();
		// The current label text is passed in as the starting value; the reply under code 101 is
		// expected in the form start-end.
		it.putExtra("time",timeText.getText().toString());
		it.setClass(this, DateSettingActivity.class);
		this.startActivityForResult(it, 101);
		this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void saveConfig() {
    	if (saving) {
    		return;
    	}
        saving = true;
        showProgress(R.string.common_msg_save_cfg, false);
        // Uses channel 0 and sends the object as edited in memory; the result comes back through
        // `onResult`.
        ConfigEventDispatcher.getInstance().startNamedTask(device, 0, "FlashLight", flashLightInfo);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Integer> days = data.getIntegerArrayListExtra("usefulDays");
                // Rewrites all seven days, setting the mask to 1 for listed days and to 0 for all
                // others, so leaving a day out turns it off.
                for(int i=0;i<7;i++){
                	if (days.contains(i)) {
                		flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
                	}else {
                		flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
                	}
                }
                dateText.setText(buildDaysText());
            }
        }else if (requestCode == 101) {
        	if (resultCode == Activity.RESULT_OK && data != null) {
        		String time = data.getStringExtra("time");
        		timeText.setText(time);
        		// Expects "H:M:S-H:M:S"; for example, "08:00:00-18:30:00" gives a begin of 8,0,0
        		// and an end of 18,30,0 for every day.
        		String[] times = time.split("-");
        		String startTime = times[0];
        		String endTime = times[1];

        		String[] stStartTime = startTime.split(":");
        		String[] stEndTime = endTime.split(":");
        		CFG_TIME_SECTION[][] timeSectionArr = flashLightInfo.stuTimeSection;
        		for (int index = 0; index < 7; index++) {
        			// 开始时间
        			timeSectionArr[index][0].nBeginHour = Integer.valueOf(stStartTime[0]);
        			timeSectionArr[index][0].nBeginMin = Integer.valueOf(stStartTime[1]);
        			timeSectionArr[index][0].nBeginSec = Integer.valueOf(stStartTime[2]);
        			// 结束时间
        			timeSectionArr[index][0].nEndHour = Integer.valueOf(stEndTime[0]);
        			timeSectionArr[index][0].nEndMin = Integer.valueOf(stEndTime[1]);
        			timeSectionArr[index][0].nEndSec = Integer.valueOf(stEndTime[2]);
        		}
        	}
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            exitWithAnimation();
        } else if (v.getId() == R.id.title_right_image) {
            saveConfig();
        }else if (v.getId() == R.id.enable_layout) {
        	toggleEnable();
        }else if (v.getId() == R.id.date_choose) {
        	openWeekdayChooser();
        }else if (v.getId() == R.id.time_choose) {
        	openTimeChooser();
        }
    }

    @Override
    public void onResult(int nResult) {
        // Zero means success; any other code shows the fixed error message, and in both cases the
        // progress dialog closes and saving is allowed again.
        if (0 == nResult) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(ProviderLocator.getMainProvider().getErrorMessage(this, 60005, ""), 0);
        }
        hideProgress();
        saving = false;
    }

    @Override
    public void onResultWithValue(int error, int overtaskNumber, Object object) {

    }
}
