/*
 * Shows the settings menu for one alarm box taken from the intent, and fetches each setting from
 * the device before it is edited. Tapping the period or sound row shows a wait dialog and starts a
 * background task. The task reports through one of three onResult overloads, each of which closes
 * the dialog and then either moves on or shows the error as a toast. The schedule goes to a viewer
 * screen. The sound level goes to a generic spinner, and the choice made there comes back here and
 * is written to the device with a set task.
 */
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

public class AlarmBoxConfigActivity
        extends BaseActivity
        implements View.OnClickListener, GetArmScheduleTask.ArmScheduleListener, GetAlarmSoundTask.AlarmSoundListener, SetAlarmSoundTask.AlarmSoundSetListener
{
    /**
     * Read from the intent before setupViews uses its name, and passed to every task and child
     * screen.
     */
    private AlarmBoxDevice device;

    private void readDeviceFromIntent()
    {
        Intent intent = getIntent();
        this.device = ((AlarmBoxDevice)intent.getSerializableExtra("device"));
    }

    private void setupViews()
    {
        TextView titleView = (TextView)findViewById(R.id.title_center);
        titleView.setText(this.device.getDeviceName());

        ImageView backView = (ImageView)findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backView.setOnClickListener(this);

        findViewById(R.id.alarmbox_config_period_row).setOnClickListener(this);
        findViewById(R.id.alarmbox_config_sound_row).setOnClickListener(this);
    }

    /**
     * Called by the sound get task. The device level starts at 1 but the spinner items start at 0.
     * For example, soundEffect 2 becomes index 1, which preselects the middle item of close,
     * middle and high. eventId 154 and request code 118 mark the spinner's reply for
     * onActivityResult.
     */
    @Override
    public void onResult(int result, int soundEffect)
    {
        dismissProgressDialog();
        if (result == 0)
        {
            ArrayList itemTitles = new ArrayList();
            itemTitles.addAll(Arrays.asList(new String[] { getString(R.string.alarmbox_config_sound_close), getString(R.string.alarmbox_config_sound_middle), getString(R.string.alarmbox_config_sound_high) }));
            ArrayList selectedIds = new ArrayList();
            selectedIds.add(Integer.valueOf(soundEffect - 1));
            Intent intent = new Intent();
            int titleId = R.string.alarmbox_config_sound;
            intent.putExtra("title", getString(titleId));
            intent.putStringArrayListExtra("item_titles", itemTitles);
            intent.putIntegerArrayListExtra("item_selected_ids", selectedIds);
            int eventId = 154;
            intent.putExtra("eventId", eventId);
            intent.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(intent, 118);
        }
        else
        {
            String errorMessage = ErrorMessages.getErrorMessage(result, this);
            showErrorToast(errorMessage, 0);
        }
    }

    /**
     * Called by the schedule get task. On success, the fetched schedule and the device go to the
     * period viewer, which is started without a result request.
     */
    @Override
    public void onResult(int result, NET_CFG_ARMSCHEDULE_INFO config)
    {
        dismissProgressDialog();
        if (result == 0)
        {
            Intent intent = new Intent();
            intent.setClass(this, AlarmBoxConfigPeriodActivity.class);
            intent.putExtra("time", config);
            intent.putExtra("device", this.device);
            startActivity(intent);
        }
        else
        {
            String errorMessage = ErrorMessages.getErrorMessage(result, this);
            showErrorToast(errorMessage, 0);
        }
    }

    /**
     * Called by the sound set task. Success needs nothing beyond closing the wait dialog, and any
     * non-zero code shows its mapped error text.
     */
    @Override
    public void onResult(int result)
    {
        dismissProgressDialog();
        if (result != 0)
        {
            String errorMessage = ErrorMessages.getErrorMessage(result, this);
            showErrorToast(errorMessage, 0);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the spinner is handled. It has to carry at least one
        // selected id, and the first one is used as the chosen index.
        if ((requestCode == 118) && (resultCode == RESULT_OK))
        {
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
            int selectedIndex = ((Integer)selectedIds.get(0)).intValue();
            switch (eventId)
            {
                default:
                    break;
                case 154:
                    String waitMessage = getString(R.string.common_msg_wait);
                    showProgressDialog(waitMessage, false);
                    // The spinner's index, counted from 0, is passed to the set task unchanged.
                    // The wait dialog opened here is closed in onResult(int).
                    SetAlarmSoundTask task = new SetAlarmSoundTask(this.device, this, selectedIndex);
                    task.execute(new String[0]);
            }
        }
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.alarmbox_config_period_row:
                String scheduleWaitMessage = getString(R.string.common_msg_wait);
                showProgressDialog(scheduleWaitMessage, false);
                GetArmScheduleTask scheduleTask = new GetArmScheduleTask(this.device, this);
                scheduleTask.execute(new String[0]);
                break;
            case R.id.alarmbox_config_sound_row:
                String soundWaitMessage = getString(R.string.common_msg_wait);
                showProgressDialog(soundWaitMessage, false);
                GetAlarmSoundTask soundTask = new GetAlarmSoundTask(this.device, this);
                soundTask.execute(new String[0]);
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_config);
        readDeviceFromIntent();
        setupViews();
    }
}
