/*
 * Edits a device channel's weekly record plan one day at a time: each day has six sections, each
 * with a time range and three record types stored as bits of dwRecordMask. Every toggle or time
 * change writes straight into recordInfo.stuTimeSection[usefulListDay] and then copyToSelectedDays
 * mirrors that day's six sections into the days picked in the copy picker. Sub-screens return
 * through onActivityResult: 100 for the day to edit, 101 for copy targets, 102 for a section's
 * time. Saving sends the whole plan with RecordTaskManager.setRecord and reports the reply in
 * onResult. Leaving returns the edited plan under "time" with RESULT_OK, saved or not.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.record.RecordTaskManager;
import com.mm.buss.cctv.record.SetRecordTask;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;

/**
 * 远程录像计划配置
 */
public class RecordPlanSettingActivity extends BaseMvpActivity implements SetRecordTask.SetRecordListener {
    
    private TextView     detectDateText;
    private RelativeLayout detectDateLayout;
    private View         detectCopyLayout;
    private TextView     detectCopyText;

    /**
     * Entry i in each of these arrays belongs to time section i, from 0 to 5.
     */
    private TextView[]   detectTimeTexts = new TextView[6];
    private TextView[]   timeTexts = new TextView[6];
    private TextView[]   normalTimeBtns = new TextView[6];
    private TextView[]   motionTimeBtns = new TextView[6];
    private TextView[]   alarmTimeBtns = new TextView[6];

    private View[]       detectTimeLayouts = new View[6];

    /**
     * Days picked as copy targets. It stays null until the copy picker first returns, and is
     * cleared when the edited day changes.
     */
    private ArrayList<Integer> usefulDays;
    /**
     * Day being edited, used as the row index into stuTimeSection and into weekDays.
     */
    private int          usefulListDay;
    private Device       device;
    private int          channelNum;
    private CFG_RECORD_INFO recordInfo;
    private String[]      weekDays;
    private ProgressDialog progressDialog;

    /**
     * The six id arrays are parallel: position i in each names a view of section i.
     */
    private static final int[]  layoutIds = new int[]
    { 
        R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout,
        R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout };
    
    private static final int[] timeIds = new int[] 
        { 
            R.id.detect_time1, R.id.detect_time2, R.id.detect_time3,
            R.id.detect_time4, R.id.detect_time5, R.id.detect_time6
    };
    
    private static final int[] timeTextIds = new int[]
        {
            R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text,
            R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text
    };
    
    private static final int[] normalTimeIds = new int[] 
        { 
            R.id.time1_normal, R.id.time2_normal, R.id.time3_normal,
            R.id.time4_normal, R.id.time5_normal, R.id.time6_normal
    };
    
    private static final int[] motionTimeIds = new int[] 
        { 
            R.id.time1_motion, R.id.time2_motion, R.id.time3_motion,
            R.id.time4_motion, R.id.time5_motion, R.id.time6_motion
    };
    
    private static final int[] alarmTimeIds = new int[] 
        { 
            R.id.time1_alarm, R.id.time2_alarm, R.id.time3_alarm,
            R.id.time4_alarm, R.id.time5_alarm, R.id.time6_alarm
    };

    private void setupViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_record);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        detectDateText = (TextView) findViewById(R.id.detect_date);
        detectDateLayout = (RelativeLayout) findViewById(R.id.detect_date_layout);
        detectDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDayPicker(usefulListDay);
            }
        });

        detectCopyText = (TextView) findViewById(R.id.detect_copy);
        detectCopyLayout = findViewById(R.id.detect_copy_layout);
        detectCopyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCopyPicker(usefulListDay);
            }
        });

        // 第一时间段~第六时间段
        for (int i = 0; i < 6; i++) {
            detectTimeLayouts[i] = findViewById(layoutIds[i]);

            timeTexts[i] = (TextView) findViewById(timeIds[i]);

            detectTimeTexts[i] = (TextView) findViewById(timeTextIds[i]);

            normalTimeBtns[i] = (TextView) findViewById(normalTimeIds[i]);

            motionTimeBtns[i] = (TextView) findViewById(motionTimeIds[i]);

            alarmTimeBtns[i] = (TextView) findViewById(alarmTimeIds[i]);

            final int index = i;
            // 普通录像
            normalTimeBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleButton((TextView) v);
                    updateRecordMask(index);
                    copyToSelectedDays();
                }
            });

            // 移动录像
            motionTimeBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleButton((TextView) v);
                    updateRecordMask(index);
                    copyToSelectedDays();
                }
            });

            // 报警录像
            alarmTimeBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleButton((TextView) v);
                    updateRecordMask(index);
                    copyToSelectedDays();
                }
            });

            // 时间段修改
            detectTimeTexts[i].setText(detectTimeTexts[i].getText() + " " + (i + 1));

            detectTimeLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String time = timeTexts[index].getText().toString();
                    // The picked time arrives later in onActivityResult case 102, which stores it
                    // and copies again.
                    openTimePicker(index, time);
                    copyToSelectedDays();
                }
            });
        }
    }


    /**
     * Checks the three boxes from the same bits the config screen reads. For example, mask 0x06
     * checks normal and alarm and leaves motion unchecked.
     */
    private void applySection(int index, CFG_TIME_SECTION sec)
    {
        setButtonChecked(normalTimeBtns[index], (sec.dwRecordMask & 0x04) != 0);
        setButtonChecked(motionTimeBtns[index], (sec.dwRecordMask & 0x01) != 0);
        setButtonChecked(alarmTimeBtns[index], (sec.dwRecordMask & 0x02) != 0);
    }

    /**
     * Expects "H:M:S-H:M:S", so "08:30:00-17:00:00" gives begin 8/30/0 and end 17/0/0. A string
     * without "-" or with fewer than three parts throws, and a non-number part throws
     * NumberFormatException. Only the current day's row is written.
     */
    private void setSectionTime(int index, String timeStr)
    {
        String[] strs = timeStr.split("-");

        String[] start = strs[0].split(":");
        String[] stop = strs[1].split(":");

        recordInfo.stuTimeSection[usefulListDay][index].nBeginHour = Integer.valueOf(start[0]);
        recordInfo.stuTimeSection[usefulListDay][index].nBeginMin = Integer.valueOf(start[1]);
        recordInfo.stuTimeSection[usefulListDay][index].nBeginSec = Integer.valueOf(start[2]);

        recordInfo.stuTimeSection[usefulListDay][index].nEndHour = Integer.valueOf(stop[0]);
        recordInfo.stuTimeSection[usefulListDay][index].nEndMin = Integer.valueOf(stop[1]);
        recordInfo.stuTimeSection[usefulListDay][index].nEndSec = Integer.valueOf(stop[2]);
    }

    private void toggleButton(TextView view)
    {
        // A tag of "off" becomes checked and any other value becomes unchecked. The tag must
        // already be set, which showDay does through setButtonChecked during loadData.
        boolean isChecked = view.getTag().equals("off");
        setButtonChecked(view, isChecked);
    }

    private void setButtonChecked(TextView button, boolean checked)
    {
        // The tag holds the checked state that updateRecordMask reads; the drawable only shows it.
        button.setTag(checked ? "on" : "off");
        button.setCompoundDrawablesWithIntrinsicBounds(
                checked ? R.drawable.common_body_check_h : R.drawable.common_body_check_n, 0, 0, 0);
    }

    private void showDay(int day)
    {
        detectDateText.setText(weekDays[day]);
        // The six sections of the day are applied in place, and each time text comes from
        // TimeUtils.formatTimeSectionClamped.
        CFG_TIME_SECTION[] sections = recordInfo.stuTimeSection[day];
        for (int item = 0; item < 6; ++item)
        {
            applySection(item, sections[item]);
            timeTexts[item].setText(TimeUtils.formatTimeSectionClamped(sections[item]));
        }
    }


    private void openTimePicker(int index, String time) {
        Intent intent = new Intent();
        intent.setClass(RecordPlanSettingActivity.this, DateSettingActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("time", time);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Only bits 0x01, 0x02 and 0x04 change, and any other bits are kept. For example, mask 0x09
     * with motion off and alarm and normal on gives 0x08|0x02|0x04 = 0x0E.
     */
    private void updateRecordMask(int index)
    {
        boolean hasNormal = normalTimeBtns[index].getTag().equals("on");
        boolean hasMotion = motionTimeBtns[index].getTag().equals("on");
        boolean hasAlarm = alarmTimeBtns[index].getTag().equals("on");
        CFG_TIME_SECTION section = recordInfo.stuTimeSection[usefulListDay][index];
        section.dwRecordMask = hasMotion ? (section.dwRecordMask | 0x01) : (section.dwRecordMask & ~0x01);
        section.dwRecordMask = hasAlarm ? (section.dwRecordMask | 0x02) : (section.dwRecordMask & ~0x02);
        section.dwRecordMask = hasNormal ? (section.dwRecordMask | 0x04) : (section.dwRecordMask & ~0x04);
    }
    
    /**
     * 选择日期视图
     * 
     * @param curDay
     *            当前日期
     */
    private void openDayPicker(int curDay) {
        Intent intent = new Intent();
        intent.setClass(RecordPlanSettingActivity.this, WeekdayChooseActivity.class);
        ArrayList<Integer> tempUsefulDays = new ArrayList<Integer>();
        // Only the day now being edited is passed as preselected.
        tempUsefulDays.add(curDay);
        intent.putIntegerArrayListExtra("usefulDays", tempUsefulDays);
        intent.putExtra("type", 1);
        startActivityForResult(intent,100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * 复制时间段视图
     * 
     * @param curDay
     *            当前日期
     */
    private void openCopyPicker(int curDay) {
        Intent intent = new Intent();
        intent.setClass(RecordPlanSettingActivity.this, WeekdayChooseActivity.class);
        // The current day is passed so the picker knows which day is the copy source.
        intent.putExtra("index", curDay);
        intent.putExtra("type", 3);
        startActivityForResult(intent,101);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceDbManager.getInstance().getDeviceById(deviceId);
        channelNum = getIntent().getIntExtra("channelNum", 0);
        // Edits change this deserialized copy only; nothing reaches the device until saveConfig.
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");

        weekDays = getResources().getStringArray(R.array.week_short);

        // Editing starts on day 0, the first entry of week_short.
        usefulListDay = 0;
        showDay(usefulListDay);
    }

    private void finishWithResult()
    {
        Intent data = new Intent();
        // The plan is returned even if it was never saved, and the config screen then shows it.
        data.putExtra("time", recordInfo);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void saveConfig()
    {
        showProgress(R.string.common_msg_save_cfg, false);
        // Sends the whole week for the channel given by the caller, and the reply arrives in
        // onResult.
        RecordTaskManager.getInstance().setRecord(device, channelNum, recordInfo, this);
    }

    /**
     * Copies the mask and the begin and end fields of all six sections from the current day into
     * each target day, skipping the current day itself. With usefulListDay 0 and usefulDays [0, 2,
     * 4], rows 2 and 4 are overwritten. It does nothing while usefulDays is null.
     */
    private void copyToSelectedDays() {
        if(usefulDays != null) 
        {
            for (int i = 0; i < usefulDays.size(); i++) 
            {
                if (usefulDays.get(i) == usefulListDay) 
                {
                    continue;
                }
                for (int z = 0; z < 6; z++)
                {
                    recordInfo.stuTimeSection[usefulDays.get(i)][z].dwRecordMask = recordInfo.stuTimeSection[usefulListDay ][z].dwRecordMask;
                    recordInfo.stuTimeSection[usefulDays.get(i)][z].nBeginHour = recordInfo.stuTimeSection[usefulListDay ][z].nBeginHour;
                    recordInfo.stuTimeSection[usefulDays.get(i)][z].nBeginMin = recordInfo.stuTimeSection[usefulListDay ][z].nBeginMin;
                    recordInfo.stuTimeSection[usefulDays.get(i)][z].nBeginSec = recordInfo.stuTimeSection[usefulListDay ][z].nBeginSec;
                    recordInfo.stuTimeSection[usefulDays.get(i)][z].nEndHour = recordInfo.stuTimeSection[usefulListDay ][z].nEndHour;
                    recordInfo.stuTimeSection[usefulDays.get(i)][z].nEndMin = recordInfo.stuTimeSection[usefulListDay ][z].nEndMin;
                    recordInfo.stuTimeSection[usefulDays.get(i)][z].nEndSec = recordInfo.stuTimeSection[usefulListDay ][z].nEndSec;
                }
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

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
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
            case 100:
                // The day picker's reply is read under the key "channelNum", defaulting to 0, and
                // is used as a day index.
                usefulListDay = data.getIntExtra("channelNum", 0); //选择日期返回             
                detectDateText.setText(weekDays[usefulListDay]);
                detectCopyText.setText("");
                showDay(usefulListDay);    
                // Old copy targets are dropped so edits to the new day don't overwrite days picked
                // for the previous one.
                if (usefulDays != null) {
                    usefulDays.clear();
                }
                break;
            case 101:
                usefulDays = data.getIntegerArrayListExtra("usefulDays"); //复制时间段返回
                StringBuffer sb = new StringBuffer();
                // Each picked day's short name is followed by a space to build the label.
                for (Integer day : usefulDays) {
                    sb.append(weekDays[day] + " ");
                }
                detectCopyText.setText(sb.toString());
                // Targets get the current day's sections at once, not only at the next edit.
                copyToSelectedDays();
                break;
            case 102:
                // The section index sent by openTimePicker comes back, so the right row and text
                // are updated.
                int index = data.getIntExtra("index", 0);
                String time = data.getStringExtra("time"); //时间段响应的时间返回 
                timeTexts[index].setText(time);
                setSectionTime(index, time);
                copyToSelectedDays();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderLocator.getDMSSMainProvider().onActivityCreate();
        setContentView(R.layout.device_module_record_plan_setting);
        // Must run before loadData, because showDay writes into the views found here.
        setupViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Hands the edited plan back, and the key event is still passed on to super
                // afterwards.
                finishWithResult();
            break;
        }
        return  super.onKeyDown(keyCode, event);
    }

	@Override
	public void onResult(int code) {
		// Code 0 means the plan was stored, and 20000 is given to showToastRes as the duration.
		if (code == 0) {
			showToastRes(R.string.common_msg_save_cfg_success, 20000);
		}
        else if (code == -2147483623)
        {
            String lo = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, "");
            showToast(getString(R.string.common_msg_no_permission) + "," + lo, Toast.LENGTH_SHORT);
        }
		else{
        	showToast(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60005, ""), Toast.LENGTH_SHORT);
		}
		// The progress dialog is closed on every outcome.
		hideProgress();
		
	}
}
