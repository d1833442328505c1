package com.mm.android.direct.alarm.boxmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.devicecontrol.GetAlarmSoundTask;
import com.mm.buss.devicecontrol.GetArmScheduleTask;
import com.mm.buss.devicecontrol.SetAlarmSoundTask;
import com.lorvirio.db.AlarmBoxDevice;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings screen for one alarm box; each row fetches its current value from the device first,
 * then opens the editor with that value.
 */
public class AlarmBoxConfigActivity
        extends BaseActivity
        implements View.OnClickListener, GetArmScheduleTask.ArmScheduleListener, GetAlarmSoundTask.AlarmSoundListener, SetAlarmSoundTask.AlarmSoundSetListener
{
    private AlarmBoxDevice device;

    /**
     * The device comes from the "device" extra; setupViews reads its name at once, so the extra
     * must be present.
     */
    private void readDeviceFromIntent()
    {
        Intent localIntent = getIntent();
        this.device = ((AlarmBoxDevice)localIntent.getSerializableExtra("device"));
    }

    private void setupViews()
    {
        TextView localTextView = (TextView)findViewById(R.id.title_center);
        localTextView.setText(this.device.getDeviceName());

        ImageView localImageView = (ImageView)findViewById(R.id.title_left_image);
        localImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        localImageView.setOnClickListener(this);

        findViewById(R.id.alarmbox_config_period_row).setOnClickListener(this);
        findViewById(R.id.alarmbox_config_sound_row).setOnClickListener(this);
    }

    /**
     * Alarm sound result: 0 means success, any other code is shown as an error toast.
     */
    @Override
    public void onResult(int paramInt1, int paramInt2)
    {
        dismissProgressDialog();
        if (paramInt1 == 0)
        {
            ArrayList itemTitles = new ArrayList();
            itemTitles.addAll(Arrays.asList(new String[] { getString(R.string.alarmbox_config_sound_close), getString(R.string.alarmbox_config_sound_middle), getString(R.string.alarmbox_config_sound_high) }));
            ArrayList selectedIds = new ArrayList();
            // The selected index is the returned level minus one, so level 1 selects the first
            // item ("close"), 2 "middle", 3 "high".
            selectedIds.add(Integer.valueOf(paramInt2 - 1));
            Intent localIntent = new Intent();
            int i = R.string.alarmbox_config_sound;
            localIntent.putExtra("title", getString(i));
            localIntent.putStringArrayListExtra("item_titles", itemTitles);
            localIntent.putIntegerArrayListExtra("item_selected_ids", selectedIds);
            // Event id 154 comes back from the spinner and picks the sound branch in
            // onActivityResult.
            int j = 154;
            localIntent.putExtra("eventId", j);
            localIntent.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(localIntent, 118);
        }
        else
        {
            String str = ErrorMessages.getErrorMessage(paramInt1, this);
            showErrorToast(str, 0);
        }
    }

    /**
     * Schedule result: on success the schedule and device go to the period screen; otherwise an
     * error toast.
     */
    @Override
    public void onResult(int paramInt, NET_CFG_ARMSCHEDULE_INFO paramNET_CFG_ARMSCHEDULE_INFO)
    {
        dismissProgressDialog();
        if (paramInt == 0)
        {
            Intent localIntent = new Intent();
            localIntent.setClass(this, AlarmBoxConfigPeriodActivity.class);
            localIntent.putExtra("time", paramNET_CFG_ARMSCHEDULE_INFO);
            localIntent.putExtra("device", this.device);
            startActivity(localIntent);
        }
        else
        {
            String str = ErrorMessages.getErrorMessage(paramInt, this);
            showErrorToast(str, 0);
        }
    }

    /**
     * Result of setting the sound; success is silent, only failures show a toast.
     */
    @Override
    public void onResult(int paramInt)
    {
        dismissProgressDialog();
        if (paramInt != 0)
        {
            String str = ErrorMessages.getErrorMessage(paramInt, this);
            showErrorToast(str, 0);
        }
    }

    /**
     * Spinner result (118, RESULT_OK). Only the first selected index is used and sent to the
     * device as is, without adding the one taken off in onResult.
     */
    protected void onActivityResult(int paramInt1, int paramInt2, Intent data)
    {
        super.onActivityResult(paramInt1, paramInt2, data);
        if ((paramInt1 == 118) && (paramInt2 == RESULT_OK))
        {
            int i = data.getIntExtra("eventId", 0);
            ArrayList localArrayList = data.getIntegerArrayListExtra("item_selected_ids");
            // Assumes the spinner returns at least one selected id; an empty list throws here.
            int j = ((Integer)localArrayList.get(0)).intValue();
            switch (i)
            {
                default:
                    break;
                case 154:
                    String str = getString(R.string.common_msg_wait);
                    showProgressDialog(str, false);
                    SetAlarmSoundTask localSetAlarmSoundTask = new SetAlarmSoundTask(this.device, this, j);
                    localSetAlarmSoundTask.execute(new String[0]);
            }
        }
    }

    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
            default:
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.alarmbox_config_period_row:
                String str1 = getString(R.string.common_msg_wait);
                showProgressDialog(str1, false);
                GetArmScheduleTask localGetArmScheduleTask = new GetArmScheduleTask(this.device, this);
                localGetArmScheduleTask.execute(new String[0]);
                break;
            case R.id.alarmbox_config_sound_row:
                String str2 = getString(R.string.common_msg_wait);
                showProgressDialog(str2, false);
                GetAlarmSoundTask localGetAlarmSoundTask = new GetAlarmSoundTask(this.device, this);
                localGetAlarmSoundTask.execute(new String[0]);
        }
    }

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.alarmbox_config);
        readDeviceFromIntent();
        setupViews();
    }
}
