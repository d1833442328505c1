/*
 * Shows the weekly record plan of one device channel and lets the user switch channels or open the
 * plan editor. loadIntentData takes the device, its channel names and an optional starting plan
 * from the intent. refreshView turns the plan's 7×6 time sections into per-day slot lists for
 * RecordScheduleView. Picking a channel starts an asynchronous fetch, and onResult adopts the new
 * plan and channel only on success. The editor gets the current plan under "time", and any other
 * RESULT_OK reply carries the edited plan back to replace it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.record.GetRecordTask;
import com.mm.buss.cctv.record.RecordTaskManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the GetRecordTask reply for a channel fetch through onResult.
 */
public class RecordPlanConfigActivity extends BaseMvpActivity implements GetRecordTask.GetRecordListener {

    private TextView         channelChooseText;
    private RelativeLayout   channelChooseLayout;
    private ProgressDialog   progressDialog;
    private RecordScheduleView  recordScheduleView;

    private Device           device;
    private String[]		 channelNames		 = null;
    /**
     * Index into channelNames of the channel whose plan is shown, so it must stay below
     * channelCount.
     */
    private int              channelNum;
    private int              channelCount;
    /**
     * Channel asked for in the pending fetch; it is copied into channelNum only on a successful
     * reply.
     */
    private int              requestedChannelNum;

    private CFG_RECORD_INFO  recordInfo;
    /**
     * Rebuilt on every refreshView that has a plan, keyed by short weekday name in week order.
     */
    private Map<String, List<RecordPlanSlot>>  sectionsByDay;

    /**
     * Mask bits map 0x04 to normal, 0x01 to motion and 0x02 to alarm, and each set bit gets the
     * same time span. For example, mask 0x05 fills normal and motion and leaves alarm null. A mask
     * of 0 still yields a slot, with all three spans null.
     */
    private RecordPlanSlot createSlot(CFG_TIME_SECTION section)
    {
        DevicePair timeSpan = new DevicePair(
                /*start */new TimeOfDay(section.nBeginHour, section.nBeginMin, section.nBeginSec),
                /*end*/new TimeOfDay(section.nEndHour, section.nEndMin, section.nEndSec));
        DevicePair timeSpanNormal = null, timeSpanMotion  = null, timeSpanAlarm = null;
            if((section.dwRecordMask &0x04) == 0x04){
                timeSpanNormal = timeSpan;
            }
            if((section.dwRecordMask &0x01) == 0x01){
                timeSpanMotion = timeSpan;
            }
            if((section.dwRecordMask &0x02) == 0x02){
                timeSpanAlarm = timeSpan;
            }
        return new RecordPlanSlot( timeSpanNormal, timeSpanMotion, timeSpanAlarm);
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

    private void openSettings()
    {
        // Without a plan (none in the intent and no successful fetch) there is nothing to edit, so
        // the tap does nothing.
        if (recordInfo == null)
        {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, RecordPlanSettingActivity.class);
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("time", recordInfo);
        intent.putExtra("channelNum", channelNum);
        // Request code 0 is kept apart from the chooser's 100, and onActivityResult treats every
        // other OK result as a returned plan.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the channel chooser, which returns the picked channel under "channelNum",
        // defaulting to 0.
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            int newChannelNum = data.getIntExtra("channelNum", 0);
            requestRecordInfo(newChannelNum);
        }
        else if (resultCode == RESULT_OK)
        {
            // Shows the editor's copy of the plan as is, without reading it back from the device.
            recordInfo = (CFG_RECORD_INFO)data.getSerializableExtra("time");

            refreshView();
        }
    }

    private void requestRecordInfo(int channelNumber)
    {
        // The dialog stays up until onResult calls hideProgress.
        showProgress(R.string.common_msg_get_cfg, false);
        // The channel is switched only when the reply succeeds, so a failed read keeps the old
        // plan under the old channel name.
        requestedChannelNum = channelNumber;
        // Asynchronous; the reply comes back to onResult on this activity.
        RecordTaskManager.getInstance().getRecord(device, channelNumber, this);
    }

    /**
     * 选择通道
     */
    private void openChannelChooser() {
        Intent intent = new Intent();
        intent.putExtra("type", 100); 
        intent.putExtra("channelNames", channelNames);
        // Marks the current channel as the preselected choice in the chooser.
        int[] chooseChannel = { channelNum };
        intent.putExtra("usefulChannel", chooseChannel);
        intent.setClass(RecordPlanConfigActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderLocator.getDMSSMainProvider().onActivityCreate();
        setContentView(R.layout.device_module_record_plan_config);
        // Must run before loadIntentData, because refreshView writes into the views found here.
        setupViews();
        loadIntentData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.title_center))
                .setText(R.string.remote_type_storage_time);
        // 返回
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.title_btn_modify);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser();
            }
        });

        channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
        recordScheduleView = (RecordScheduleView)findViewById(R.id.record_plan_view);
    }
    
    private void loadIntentData() {
        // -1 is the fallback when the caller passes no device id.
        int deviceID = getIntent().getIntExtra("deviceId", -1);
        device = DeviceDbManager.getInstance().getDeviceById(deviceID);
        List<String> channelNamesList = ChannelManager.getInstance().getChannelNames(deviceID);
        // channelNames and channelCount come from the channel store, not from the device's reply.
        channelNames =  channelNamesList.toArray(new String[0]);
        channelCount = channelNames.length;
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");
        // Defaults to the first channel when the caller passes none.
        channelNum = getIntent().getIntExtra("chooseChannel", 0);
        refreshView();
    }

    private void refreshView() {
        // The channel label is updated even when no plan is loaded.
        channelChooseText.setText(channelNames[channelNum]);
        if (recordInfo != null) {
            String[] weekNames = getResources().getStringArray(R.array.week_short);
            sectionsByDay = new LinkedHashMap<String, List<RecordPlanSlot>>();
            // Reads every day and every section of stuTimeSection, which must be at least 7×6, and
            // week_short must have at least 7 names.
            for (int w = 0; w < 7; ++w) {
                List<RecordPlanSlot> slots = new ArrayList<RecordPlanSlot>();
                for (int i = 0; i < 6; ++i) {
                    RecordPlanSlot slot = createSlot(recordInfo.stuTimeSection[w][i]);
                    if (slot != null) {
                        slots.add(slot);
                    }
                }
                sectionsByDay.put(weekNames[w], slots);
            }
            recordScheduleView.setTimes(sectionsByDay);
            // With a single channel there is nothing to choose, so the chooser row is hidden, but
            // only once a plan is present.
            if (channelCount == 1) {
                channelChooseLayout.setVisibility(View.GONE);
            }
        }
    }

    private void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * 退出Activity
     */
    private void exitActivity() {
        dismissLoading();
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
    
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so a later call finds no dialog and does nothing.
            progressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        switch(keyCode){
            // Back leaves through exitActivity so the dialog is closed and the reverse animation
            // plays, and returning true stops default handling.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                ret = true;
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

	@Override
	public void onResult(int code, CFG_RECORD_INFO recordInfo) {
        // Code 0 means success, and only then are the plan and channel replaced. On failure the
        // old plan stays with its old channel label, and the view is refreshed either way.
        if (code == 0) {
        	this.recordInfo = recordInfo;
        	channelNum = requestedChannelNum;
        }
        else{
        	showToast(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60005, ""), Toast.LENGTH_SHORT);
        }
        hideProgress();
        refreshView();
	}


}
