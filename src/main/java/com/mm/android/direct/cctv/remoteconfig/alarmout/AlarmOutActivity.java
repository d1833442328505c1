/*
 * Shows one device's alarm outputs as a single list and sends the user's changes to the device.
 * initFromIntent builds channelList from intent extras in a fixed order: local outputs, alarm box
 * outputs, then horn outputs, with header rows numbered -1 introducing the groups. Local outputs
 * are handled either as on/off switches (alarmType "alarmstate") or as trigger modes (alarmType
 * "alarmmode"). For these, an edit copies the committed control array into its pending twin,
 * changes one entry and sends the pending array through the AlarmOutManager singleton, which
 * reports back to the listener set in onResume. Success replaces the committed array and rebuilds
 * the list, and failure resets pending. Box and horn rows are changed at once, sent by their own
 * tasks, and reverted on failure.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.DeepCopyUtil;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.baseclass.BaseListActivity;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.buss.cctv.alarmout.AlarmOutManager;
import com.mm.buss.cctv.alarmout.AlarmboxAlarmOutInfo;
import com.mm.buss.cctv.alarmout.ExAlarmOutTask;
import com.mm.buss.cctv.wireless.AlarmBellTask;
import com.lorvirio.db.AlarmChannel;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmOutActivity extends BaseListActivity implements AlarmOutManager.AlarmOutListener, ExAlarmOutTask.ResultListener, AlarmBellTask.AlarmBellListener {
    /**
     * Row adapter; it reads channelList directly, so every rebuild of that list must be followed
     * by a notify call.
     */
    private ChannelAdapter adapter;
    /**
     * Horn outputs from the "alarmlightout_channel" extra, present only when lightType is
     * "alarmlightmode"; setAlarmHornOutput indexes into it by row offset.
     */
    private ArrayList<AlarmHornInfo> alarmHorns;
    /**
     * Alarm box outputs from the "alarmboxalarmout_channel" extra; their nOutputMode values are
     * changed in place before each request is sent.
     */
    private ArrayList<AlarmboxAlarmOutInfo> alarmBoxOutputs;
    /**
     * Committed on/off states of the local outputs, one entry per local row in list order, used
     * when alarmType is "alarmstate".
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Committed trigger modes of the local outputs, one entry per local row, used when alarmType
     * is "alarmmode".
     */
    private TRIGGER_MODE_CONTROL[] triggerModeControls;
    /**
     * Working copy sent with each on/off request; it always has the same length as alarmControls.
     */
    private ALARM_CONTROL[] pendingAlarmControls;
    /**
     * Working copy sent with each trigger-mode request; it always has the same length as
     * triggerModeControls.
     */
    private TRIGGER_MODE_CONTROL[] pendingTriggerModeControls;

    /**
     * Local output channels passed in the "alarmout_channel" extra; when non-empty, they decide
     * whether a local header row sits at position 0.
     */
    private List<AlarmChannel> localChannels;
    /**
     * Set when DialogActivity is launched and cleared in onActivityResult, so repeated taps start
     * at most one dialog at a time.
     */
    private boolean dialogOpen = false;
    /**
     * Taken from the "deviceId" extra, or -1 when the extra is absent.
     */
    private int deviceId;
    private Device device;
    private List<AlarmChannel> channelList = new ArrayList();
    /**
     * Value of the "alarmstate" extra; "alarmstate" selects on/off switch rows and "alarmmode"
     * selects trigger-mode rows for the local group.
     */
    private String alarmType;
    /**
     * The alarm box group is built only when this equals "alarmboxmode".
     */
    private String alarmBoxType;
    /**
     * The horn group is built only when this equals "alarmlightmode".
     */
    private String lightType;
    /**
     * Box output mode held before the latest box request; refreshAlarmBoxChannels writes it back
     * when that request fails.
     */
    private int outputMode;
    /**
     * Horn row state held before the latest horn request. Only one value is kept, and
     * onResult(int, int, int) restores it on failure.
     */
    private int hornPreviousState;
    /**
     * Index into alarmBoxOutputs of the latest box request.
     */
    private int selectedIndex;

    /**
     * Maps a list row to an alarm box output, applies the new mode to the model and the visible
     * row at once, then sends it to the device with an ExAlarmOutTask.
     */
    private void setAlarmBoxOutputMode(int position, int outputMode) {
        // Offset of the first alarm box row: local header and local channels, then the alarm box header
        int s = 0;
        if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
            s = this.localChannels.size() + 1;
        }
        int rs = s;
        if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
            rs = s + 1;
        }
        // Example: 3 local channels with alarmType "alarmstate" give rows 0 (header), 1-3 (local)
        // and 4 (box header), so s = 4 and rs = 5. Row 6 then maps to alarmBoxOutputs index 1.
        s = position - rs;

        // selectedIndex and the mode held before this request are remembered so
        // refreshAlarmBoxChannels can write that mode back on failure.
        this.selectedIndex = s;
        if (this.alarmBoxOutputs != null) {
            this.outputMode = this.alarmBoxOutputs.get(s).getExalarmoutput_info().nOutputMode;
            this.alarmBoxOutputs.get(s).getExalarmoutput_info().nOutputMode = outputMode;
            // Rows are matched by mode "alarmboxmode" and output number, so the row shows the new
            // mode before the device answers.
            for (int i = 0; i < this.channelList.size(); i++) {
                if ("alarmboxmode".equals(this.channelList.get(i).getMode()) && this.channelList.get(i).getNum() == this.alarmBoxOutputs.get(s).getNum()) {
                    this.channelList.get(i).setState(outputMode);
                }
            }
            // The task receives the output number and its info object, which already carries the
            // new mode.
            new ExAlarmOutTask(this.device, this.alarmBoxOutputs.get(s).getNum(), this.alarmBoxOutputs.get(s).getExalarmoutput_info(), this).execute(new String[0]);
        }
    }


    /**
     * Turns a tap on a local on/off switch into a set request for the whole control array. With a
     * local header, row 2 becomes array index 1.
     */
    private void toggleAlarmState(ImageView pushIcon, int position) {
        if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
            position--;
        }
        short alarmOut_sensor_state = this.alarmControls[position].state;
        // Every pending entry is replaced by a fresh deep copy of the committed one, so only the
        // tapped entry differs and the committed objects are never changed.
        for (int i = 0; i < this.pendingAlarmControls.length; i++) {
            this.pendingAlarmControls[i] = DeepCopyUtil.deepCopy(this.alarmControls[i]);
        }
        // Only states 1 and 0 are flipped; any other state leaves the pending entry unchanged and
        // the array is sent as is.
        switch (alarmOut_sensor_state) {
            case 1:
                this.pendingAlarmControls[position].state = 0;
                break;
            case 0:
                this.pendingAlarmControls[position].state = 1;
                break;
        }
        // The outcome reaches this activity through the AlarmOutManager listener registered in
        // onResume.
        AlarmOutManager.getInstance().setAlarmControl(this.device, this.pendingAlarmControls);
    }

    /**
     * Called after a successful set, or to reload. It persists the returned states, then rebuilds
     * channelList in row order: local header, stored channels, box header, box outputs, horns.
     */
    private void applyAlarmControls(ALARM_CONTROL[] controls) {
        // Each returned control becomes a stored channel whose number is its index and whose state
        // is its on/off value. All are saved under the remote_alarm_out label for this device.
        List<AlarmChannel> channels = new ArrayList();
        for (int i = 0; i < controls.length; i++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(controls[i].index);
            channel.setState(controls[i].state);
            channels.add(channel);
        }
        AlarmChannelDao.getInstance().saveChannels(this.deviceId, channels, getString(R.string.remote_alarm_out));

        // From here on, alarmControls refers to the array passed in; the loop at the end gives
        // pending its own copies of it.
        this.alarmControls = controls;

        this.channelList.clear();
        if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
            AlarmChannel localHeaderChannel = new AlarmChannel();
            localHeaderChannel.setName(getString(R.string.remote_type_alarm_local));
            localHeaderChannel.setNum(-1);
            this.channelList.add(localHeaderChannel);
        }
        // Local rows are read back from the DAO rather than built from controls, so the list shows
        // what is stored for this device.
        List<AlarmChannel> netChannels = AlarmChannelDao.getInstance().getChannelsByDevice(this.deviceId);
        this.channelList.addAll(netChannels);
        // The box and horn groups are rebuilt from the in-memory lists, so modes already applied
        // by setAlarmBoxOutputMode or setAlarmHornOutput carry over.
        if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
            AlarmChannel alarmBoxHeader = new AlarmChannel();
            alarmBoxHeader.setName(getString(R.string.fun_alarm_box));

            alarmBoxHeader.setNum(-1);
            this.channelList.add(alarmBoxHeader);
            for (AlarmboxAlarmOutInfo tmp : this.alarmBoxOutputs) {
                AlarmChannel alarmBoxChannel = new AlarmChannel();
                alarmBoxChannel.setName(getString(R.string.remote_alarm_out) + (tmp.getNum() + 1));
                alarmBoxChannel.setState(tmp.getExalarmoutput_info().nOutputMode);

                alarmBoxChannel.setNum(tmp.getNum());
                alarmBoxChannel.setMode("alarmboxmode");
                this.channelList.add(alarmBoxChannel);
            }
        }
        if ((this.alarmHorns != null) && (this.alarmHorns.size() > 0)) {
            AlarmChannel alarmHornHeader = new AlarmChannel();
            alarmHornHeader.setName(getString(R.string.alarm_out_horn));
            alarmHornHeader.setNum(-1);
            this.channelList.add(alarmHornHeader);
            for (AlarmHornInfo tmp : this.alarmHorns) {
                AlarmChannel alarmHornChannel = new AlarmChannel();
                alarmHornChannel.setName(tmp.getName());
                alarmHornChannel.setState(tmp.getState());
                alarmHornChannel.setNum(tmp.getChannel());
                alarmHornChannel.setMode("alarmlightmode");
                this.channelList.add(alarmHornChannel);
            }
        }
        this.adapter.notifyDataSetInvalidated();
        // Pending is reallocated to the new committed length, in case the device returned a
        // different number of controls.
        this.pendingAlarmControls = new ALARM_CONTROL[this.alarmControls.length];
        for (int i = 0; i < this.pendingAlarmControls.length; i++) {
            this.pendingAlarmControls[i] = DeepCopyUtil.deepCopy(this.alarmControls[i]);
        }
    }

    /**
     * Same as applyAlarmControls for trigger modes, horn header and horn rows included.
     */
    private void applyTriggerModeControls(TRIGGER_MODE_CONTROL[] controls) {
        // The trigger mode is stored in the channel's state field, so in "alarmmode" lists a row's
        // state holds its mode.
        List<AlarmChannel> channels = new ArrayList();
        for (int i = 0; i < controls.length; i++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(controls[i].index);
            channel.setState(controls[i].mode);
            channels.add(channel);
        }
        AlarmChannelDao.getInstance().saveChannels(this.deviceId, channels, getString(R.string.remote_alarm_out));

        this.triggerModeControls = controls;

        this.channelList.clear();
        if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
            AlarmChannel localHeaderChannel = new AlarmChannel();
            localHeaderChannel.setName(getString(R.string.remote_type_alarm_local));
            localHeaderChannel.setNum(-1);
            this.channelList.add(localHeaderChannel);
        }
        List<AlarmChannel> netChannels = AlarmChannelDao.getInstance().getChannelsByDevice(this.deviceId);
        this.channelList.addAll(netChannels);
        if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
            AlarmChannel alarmBoxHeader = new AlarmChannel();
            alarmBoxHeader.setName(getString(R.string.fun_alarm_box));
            alarmBoxHeader.setNum(-1);
            this.channelList.add(alarmBoxHeader);
            for (AlarmboxAlarmOutInfo tmp : this.alarmBoxOutputs) {
                AlarmChannel alarmBoxChannel = new AlarmChannel();
                alarmBoxChannel.setName(getString(R.string.remote_alarm_out) + (tmp.getNum() + 1));

                alarmBoxChannel.setState(tmp.getExalarmoutput_info().nOutputMode);
                alarmBoxChannel.setNum(tmp.getNum());
                alarmBoxChannel.setMode("alarmboxmode");
                this.channelList.add(alarmBoxChannel);
            }
        }
        if ((this.alarmHorns != null) && (this.alarmHorns.size() > 0)) {
            AlarmChannel alarmHornHeader = new AlarmChannel();
            alarmHornHeader.setName(getString(R.string.alarm_out_horn));
            alarmHornHeader.setNum(-1);
            this.channelList.add(alarmHornHeader);
            for (AlarmHornInfo tmp : this.alarmHorns) {
                AlarmChannel alarmHornChannel = new AlarmChannel();
                alarmHornChannel.setName(tmp.getName());
                alarmHornChannel.setState(tmp.getState());
                alarmHornChannel.setNum(tmp.getChannel());
                alarmHornChannel.setMode("alarmlightmode");
                this.channelList.add(alarmHornChannel);
            }
        }
        this.adapter.notifyDataSetInvalidated();
        // Pending is resized and refilled with deep copies, as applyAlarmControls does for on/off
        // controls.
        this.pendingTriggerModeControls = new TRIGGER_MODE_CONTROL[this.triggerModeControls.length];
        for (int i = 0; i < this.pendingTriggerModeControls.length; i++) {
            this.pendingTriggerModeControls[i] = DeepCopyUtil.deepCopy(this.triggerModeControls[i]);
        }
    }


    /**
     * Opens DialogActivity for a local channel with request code 102, the same code
     * onActivityResult checks. The getView caller passes the row position minus one as channel_id.
     */
    private void openDialog(int position) {
        if (!this.dialogOpen) {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("channel_id", position);

            intent.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(intent, 102);
            this.dialogOpen = true;
        }
    }

    /**
     * Maps a list row to a horn output, applies the new state to the row at once and sends it to
     * the device with an AlarmBellTask.
     */
    private void setAlarmHornOutput(int position, int outputMode) {
        int s = 0;
        if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
            s = this.localChannels.size() + 1;
        }
        int rs = s;
        if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
            rs = s + 1;
            rs += this.alarmBoxOutputs.size();
        }
        // Example: 3 local rows plus a header give s = 4, and 2 box outputs give rs = 4 + 1 + 2 =
        // 7. The horn header is row 7, so row 8 maps to alarmHorns index 0 after the extra minus
        // one.
        s = position - rs - 1;
        AlarmHornInfo alarmHornInfo = this.alarmHorns.get(s);
        // Horns whose name contains "USB" get no request and no row update.
        if (!alarmHornInfo.getName().contains("USB")) {
            for (int i = 0; i < this.channelList.size(); i++) {
                if ("alarmlightmode".equals(this.channelList.get(i).getMode()) && (this.channelList.get(i).getNum() == this.alarmHorns.get(s).getChannel())) {
                    // The old state is saved just before it is overwritten, so a failed request
                    // can restore it.
                    this.hornPreviousState = this.channelList.get(i).getState();
                    this.channelList.get(i).setState(outputMode);
                }
            }
            // The result comes back through onResult(int, int, int) with the horn channel, so the
            // revert can find the matching rows.
            new AlarmBellTask(this.device, alarmHornInfo.getChannel(), outputMode, this).execute(new String[0]);
        }
    }

    /**
     * Fills channelList and the local control arrays from intent extras. It must run before
     * initViews attaches the adapter, and it relies on channelList being empty on entry.
     */
    private void initFromIntent() {
        this.deviceId = getIntent().getIntExtra("deviceId", -1);
        this.device = DeviceDbManager.getInstance().getDeviceById3(this.deviceId);
        this.alarmType = getIntent().getStringExtra("alarmstate");
        this.alarmBoxType = getIntent().getStringExtra("alarmstate_and");
        this.lightType = getIntent().getStringExtra("alarmstate_light");

        // getExtras() is read for every group, so the intent must carry a Bundle.
        this.localChannels = ((List) getIntent().getExtras().getSerializable("alarmout_channel"));
        if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
            AlarmChannel localHeaderChannel = new AlarmChannel();
            localHeaderChannel.setName(getString(R.string.remote_type_alarm_local));
            localHeaderChannel.setNum(-1);
            this.channelList.add(localHeaderChannel);
        }
        int size;
        if ("alarmstate".equals(this.alarmType)) {
            this.channelList.addAll(this.localChannels);

            if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
                // With a header at row 0, the arrays have one entry fewer than the list, and entry
                // i comes from row i + 1.
                this.alarmControls = new ALARM_CONTROL[this.channelList.size() - 1];

                this.pendingAlarmControls = new ALARM_CONTROL[this.channelList.size() - 1];

                for (int i = 0; i < this.channelList.size() - 1; i++) {
                    ALARM_CONTROL alarmControl = new ALARM_CONTROL();

                    alarmControl.index = ((short) this.channelList.get(i + 1).getNum());
                    alarmControl.state = ((short) this.channelList.get(i + 1).getState());

                    this.alarmControls[i] = alarmControl;

                    // Committed and pending start out sharing the same objects. Every edit path
                    // replaces the pending entries with deep copies before changing one, which
                    // keeps this sharing harmless.
                    this.pendingAlarmControls[i] = alarmControl;
                }
            } else {
                // Reached here only when localChannels is empty, in which case channelList is
                // still empty and both arrays get length 0.
                this.alarmControls = new ALARM_CONTROL[this.channelList.size()];

                this.pendingAlarmControls = new ALARM_CONTROL[this.channelList.size()];
                for (size = 0; size < this.channelList.size(); size++) {
                    ALARM_CONTROL alarmControl = new ALARM_CONTROL();
                    alarmControl.index = ((short) this.channelList.get(size).getNum());
                    alarmControl.state = ((short) this.channelList.get(size).getState());
                    this.alarmControls[size] = alarmControl;
                    this.pendingAlarmControls[size] = alarmControl;
                }
            }
        } else if ("alarmmode".equals(this.alarmType)) {
            // Same layout as the "alarmstate" branch, but each row's state is read as a trigger
            // mode.
            this.channelList.addAll(this.localChannels);

            int tt;
            int i;
            if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
                this.triggerModeControls = new TRIGGER_MODE_CONTROL[this.channelList.size() - 1];
                this.pendingTriggerModeControls = new TRIGGER_MODE_CONTROL[this.channelList.size() - 1];
                i = 0;
                tt = this.channelList.size() - 1;
                while (i < tt) {
                    TRIGGER_MODE_CONTROL alarmControl = new TRIGGER_MODE_CONTROL();
                    alarmControl.index = ((short) this.channelList.get(i + 1).getNum());
                    alarmControl.mode = ((short) this.channelList.get(i + 1).getState());
                    this.triggerModeControls[i] = alarmControl;
                    this.pendingTriggerModeControls[i] = alarmControl;
                    i++;
                }
            } else {
                this.triggerModeControls = new TRIGGER_MODE_CONTROL[this.channelList.size()];
                this.pendingTriggerModeControls = new TRIGGER_MODE_CONTROL[this.channelList.size()];
                i = 0;
                tt = this.channelList.size();
                while (i < tt) {
                    TRIGGER_MODE_CONTROL alarmControl = new TRIGGER_MODE_CONTROL();
                    alarmControl.index = ((short) this.channelList.get(i).getNum());
                    alarmControl.mode = ((short) this.channelList.get(i).getState());
                    this.triggerModeControls[i] = alarmControl;
                    this.pendingTriggerModeControls[i] = alarmControl;
                    i++;
                }
            }
        }
        // Box rows are appended after the local rows; the header is added only when there is at
        // least one output.
        if ("alarmboxmode".equals(this.alarmBoxType)) {
            this.alarmBoxOutputs = ((ArrayList) getIntent().getExtras().getSerializable("alarmboxalarmout_channel"));


            if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
                AlarmChannel alarmBoxHeader = new AlarmChannel();
                alarmBoxHeader.setName(getString(R.string.fun_alarm_box));
                alarmBoxHeader.setNum(-1);
                this.channelList.add(alarmBoxHeader);
            }
            for (AlarmboxAlarmOutInfo tmp : this.alarmBoxOutputs) {
                AlarmChannel alarmBoxChannel = new AlarmChannel();
                // Row names use the output number plus one, so output 0 is shown as number 1.
                alarmBoxChannel.setName(getString(R.string.remote_alarm_out) + (tmp.getNum() + 1));
                alarmBoxChannel.setState(tmp.getExalarmoutput_info().nOutputMode);
                alarmBoxChannel.setNum(tmp.getNum());
                alarmBoxChannel.setMode("alarmboxmode");
                this.channelList.add(alarmBoxChannel);
            }
        }
        // Horn rows come last; their numbers are the horn channels, and setAlarmHornOutput uses
        // those to find them again.
        if ("alarmlightmode".equals(this.lightType)) {
            this.alarmHorns = ((ArrayList) getIntent().getExtras().getSerializable("alarmlightout_channel"));


            if ((this.alarmHorns != null) && (this.alarmHorns.size() > 0)) {
                AlarmChannel alarmHornHeader = new AlarmChannel();
                alarmHornHeader.setName(getString(R.string.alarm_out_horn));
                alarmHornHeader.setNum(-1);
                this.channelList.add(alarmHornHeader);
            }
            for (AlarmHornInfo tmp : this.alarmHorns) {
                AlarmChannel alarmHornChannel = new AlarmChannel();
                alarmHornChannel.setName(tmp.getName());
                alarmHornChannel.setState(tmp.getState());
                alarmHornChannel.setNum(tmp.getChannel());
                alarmHornChannel.setMode("alarmlightmode");
                this.channelList.add(alarmHornChannel);
            }
        }
    }

    /**
     * Works like toggleAlarmState for trigger modes. The row position is turned into an array
     * index, the pending entries are refreshed with deep copies, and only the selected mode is
     * changed before sending.
     */
    private void setTriggerMode(int position, int mode) {
        if ((this.localChannels != null) && (this.localChannels.size() > 0) && (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
            position--;
        }
        for (int i = 0; i < this.pendingTriggerModeControls.length; i++) {
            this.pendingTriggerModeControls[i] = DeepCopyUtil.deepCopy(this.triggerModeControls[i]);
        }
        // The click handlers pass 2 for auto, 1 for manual and 0 for off.
        this.pendingTriggerModeControls[position].mode = ((short) mode);
        AlarmOutManager.getInstance().setTriggerMode(this.device, this.pendingTriggerModeControls);
    }

    /**
     * Sets up the title bar, whose back image finishes the activity, and attaches the adapter to
     * channelList.
     */
    private void initViews() {
        ImageView leftView = (ImageView) findViewById(R.id.title_left_image);
        leftView.setBackgroundResource(R.drawable.title_btn_back);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmOutActivity.this.finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.fun_alarm_out);

        this.adapter = new ChannelAdapter(this, R.layout.alarm_activity_item, this.channelList);
        setListAdapter(this.adapter);
    }


    /**
     * Writes the remembered mode back into the selected box output and its existing rows.
     */
    private void refreshAlarmBoxChannels() {
        // Only the latest request's index and mode are held, so this restores the output chosen by
        // the most recent setAlarmBoxOutputMode call.
        this.alarmBoxOutputs.get(this.selectedIndex).getExalarmoutput_info().nOutputMode = this.outputMode;
        for (AlarmChannel alarmBoxChannel : this.channelList) {
            if ("alarmboxmode".equals(alarmBoxChannel.getMode()) && alarmBoxChannel.getNum() == this.alarmBoxOutputs.get(this.selectedIndex).getNum()) {
                alarmBoxChannel.setState(this.outputMode);
            }
        }
        // notifyDataSetChanged is enough here because rows are changed in place and none are added
        // or removed.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * A non-zero result only redraws the list, which resets the row buttons from channelList; the
     * data is not changed.
     */
    @Override
    public void onResult(int result) {
        if (result != 0) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed horn request puts hornPreviousState back on the rows with that channel. On success,
     * the state applied in setAlarmHornOutput stays.
     */
    @Override
    public void onResult(int result, int channel, int mode) {
        if (result != 0) {
            for (int i = 0; i < this.channelList.size(); i++) {
                if ("alarmlightmode".equals(this.channelList.get(i).getMode()) && this.channelList.get(i).getNum() == channel) {
                    this.channelList.get(i).setState(this.hornPreviousState);
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The box mode was already applied before the request, so only a failure needs handling: a
     * toast is shown and the previous mode is restored.
     */
    @Override
    public void onExAlarmOutputQueried(int result, ArrayList<AlarmboxAlarmOutInfo> channels) {
        if (result != 0) {
            showToast(ErrorMessages.getErrorMessage(20004, this));

            refreshAlarmBoxChannels();
        }
    }

    /**
     * The query callbacks do nothing here; the list is filled from intent extras.
     */
    @Override
    public void onAlarmControlQueried(int result, ALARM_CONTROL[] controls) {
    }

    @Override
    public void onTriggerModeQueried(int result, TRIGGER_MODE_CONTROL[] controls) {
    }

    @Override
    public void onAlarmHornQueried(int result, ArrayList<AlarmHornInfo> channels) {
    }

    @Override
    public void onAlarmControlSet(int result, ALARM_CONTROL[] controls) {
        // Results that arrive after finish() are dropped, so no toast or list rebuild happens for
        // a closing screen.
        if (!isFinishing()) {
            if (result != 0) {
                // The pending entries are reset from the committed ones so the next edit starts
                // from the confirmed state.
                Toast.makeText(this, ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT).show();
                for (int i = 0; i < this.alarmControls.length; i++) {
                    this.pendingAlarmControls[i] = DeepCopyUtil.deepCopy(this.alarmControls[i]);
                }
            } else {
                // On success, the controls returned by the device become the committed array and
                // the whole list is rebuilt from them.
                applyAlarmControls(controls);
            }
        }
    }

    @Override
    public void onTriggerModeSet(int result, TRIGGER_MODE_CONTROL[] controls) {
        if (!isFinishing()) {
            if (result != 0) {
                Toast.makeText(this, ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT).show();
                for (int i = 0; i < this.triggerModeControls.length; i++) {
                    this.pendingTriggerModeControls[i] = DeepCopyUtil.deepCopy(this.triggerModeControls[i]);
                }
            } else {
                applyTriggerModeControls(controls);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared for every result, including a cancelled dialog, so the dialog can be
        // opened again.
        this.dialogOpen = false;
        // The committed controls are applied again so channelList is reloaded
        // from storage after the dialog has been used.
        if ((requestCode == 102) && (resultCode == RESULT_OK)) {
            if ("alarmstate".equals(this.alarmType)) {
                applyAlarmControls(this.alarmControls);
            } else {
                // Any type other than "alarmstate" takes the trigger-mode path.
                applyTriggerModeControls(this.triggerModeControls);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtils3.initAppEnvironment(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmout_listtree);
        // initFromIntent runs first, so channelList is filled when initViews attaches the adapter.
        initFromIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume, so this activity receives AlarmOutManager
        // results whenever it is in front.
        AlarmOutManager.getInstance().setListener(this);
    }

    /**
     * Builds each row from channelList by its mode and number: switch rows, trigger-mode button
     * rows, or header rows, whose number is -1.
     */
    private class ChannelAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int layoutResId;

        public ChannelAdapter(Context context, int resource, List<AlarmChannel> objects) {
            this.inflater = LayoutInflater.from(context);

            this.layoutResId = resource;
        }

        @Override
        public int getCount() {
            // The count always follows channelList, so a rebuild only needs a notify call to show
            // up.
            return AlarmOutActivity.this.channelList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Reuses recycled views through a ViewHolder tag, then resets visibility, selection and
         * click listeners for the current row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlarmOutActivity.ChannelAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new AlarmOutActivity.ChannelAdapter.ViewHolder();
                convertView = this.inflater.inflate(this.layoutResId, null);

                holder.nameView = ((TextView) convertView.findViewById(R.id.device_alarm_name));
                holder.autoView = ((TextView) convertView.findViewById(R.id.device_alarm_trigger_auto));
                holder.manualView = ((TextView) convertView.findViewById(R.id.device_alarm_trigger_manual));
                holder.offView = ((TextView) convertView.findViewById(R.id.device_alarm_trigger_off));
                holder.pushIcon = ((ImageView) convertView.findViewById(R.id.device_push_icon));
                holder.triggerModeLayout = convertView.findViewById(R.id.alarm_out_trigger_mode_layout);

                convertView.setTag(holder);
            } else {
                holder = (AlarmOutActivity.ChannelAdapter.ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(AlarmOutActivity.this.channelList.get(position).getName());

            // The channel number is stored as the hint text of the name view.
            holder.nameView.setHint(String.valueOf(AlarmOutActivity.this.channelList.get(position).getNum()));
            // The icon is shown only on local rows of
            // "alarmstate" lists and is hidden on header rows.
            holder.pushIcon.setVisibility(View.INVISIBLE);
            // Switch rows are the local rows of "alarmstate" lists, meaning any row whose mode is
            // neither box nor horn.
            if ("alarmstate".equals(AlarmOutActivity.this.alarmType) && !"alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())
                    && !"alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                holder.triggerModeLayout.setVisibility(View.GONE);

                // State 1 shows the on image and any other state the off image; the tag records
                // which one is showing.
                if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
                    holder.pushIcon.setTag("on");
                    holder.pushIcon.setImageResource(R.drawable.common_body_switchon_n);
                } else {
                    holder.pushIcon.setTag("off");
                    holder.pushIcon.setImageResource(R.drawable.common_body_switchoff_n);
                }
                holder.pushIcon.setVisibility(View.VISIBLE);
                if (AlarmOutActivity.this.channelList.get(position).getNum() == -1) {
                    holder.pushIcon.setVisibility(View.GONE);
                } else {
                    holder.pushIcon.setVisibility(View.VISIBLE);
                }
                // The listener captures the row position, and toggleAlarmState turns it into a
                // control index.
                holder.pushIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmOutActivity.this.toggleAlarmState((ImageView) v, position);
                    }
                });
            } else if (AlarmOutActivity.this.channelList.get(position).getNum() == -1) {
                holder.triggerModeLayout.setVisibility(View.GONE);
            } else {
                // Box rows, horn rows and local rows of "alarmmode" lists get the three-button
                // mode selector.
                holder.triggerModeLayout.setVisibility(View.VISIBLE);

                holder.autoView.setVisibility(View.VISIBLE);
                holder.manualView.setVisibility(View.VISIBLE);
                holder.offView.setVisibility(View.VISIBLE);
            }
            // Box and horn rows map state 0, 1 and 2 to auto, manual and off. Local trigger-mode
            // rows use the reverse order, 2, 1 and 0, matching what the click handlers send.
            if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                if (AlarmOutActivity.this.channelList.get(position).getState() == 0) {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);

                    holder.offView.setSelected(false);
                } else if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);

                    holder.offView.setSelected(false);
                } else if (AlarmOutActivity.this.channelList.get(position).getState() == 2) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);

                    holder.offView.setSelected(true);
                }

            } else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                if (AlarmOutActivity.this.channelList.get(position).getState() == 0) {
                    holder.autoView.setSelected(true);
                    holder.manualView.setSelected(false);

                    holder.offView.setSelected(false);
                } else if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(true);

                    holder.offView.setSelected(false);
                } else if (AlarmOutActivity.this.channelList.get(position).getState() == 2) {
                    holder.autoView.setSelected(false);
                    holder.manualView.setSelected(false);

                    holder.offView.setSelected(true);
                }

            } else if (AlarmOutActivity.this.channelList.get(position).getState() == 2) {
                holder.autoView.setSelected(true);
                holder.manualView.setSelected(false);

                holder.offView.setSelected(false);
            } else if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
                holder.autoView.setSelected(false);
                holder.manualView.setSelected(true);

                holder.offView.setSelected(false);
            } else if (AlarmOutActivity.this.channelList.get(position).getState() == 0) {
                holder.autoView.setSelected(false);
                holder.manualView.setSelected(false);

                holder.offView.setSelected(true);
            }
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only local, non-header rows open the dialog.
                    if ((!"alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) && (!"alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) && (AlarmOutActivity.this.channelList.get(position).getNum() != -1)) {
                        AlarmOutActivity.this.openDialog(position - 1);
                    }
                }
            });
            // A final alias of the holder, so the click listeners below can update this row's
            // buttons.
            final AlarmOutActivity.ChannelAdapter.ViewHolder tmpHolder = holder;

            // Each button changes the selection on screen first, then sends the change by row
            // mode: box output, horn, or local trigger mode.
            holder.autoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tmpHolder.autoView.setSelected(true);

                    tmpHolder.manualView.setSelected(false);
                    tmpHolder.offView.setSelected(false);
                    if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                        AlarmOutActivity.this.setAlarmBoxOutputMode(position, 0);
                    } else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                        AlarmOutActivity.this.setAlarmHornOutput(position, 0);
                    } else {
                        AlarmOutActivity.this.setTriggerMode(position, 2);
                    }
                }
            });
            holder.manualView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tmpHolder.autoView.setSelected(false);
                    tmpHolder.manualView.setSelected(true);

                    tmpHolder.offView.setSelected(false);
                    if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                        AlarmOutActivity.this.setAlarmBoxOutputMode(position, 1);
                    } else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                        AlarmOutActivity.this.setAlarmHornOutput(position, 1);
                    } else {
                        AlarmOutActivity.this.setTriggerMode(position, 1);
                    }
                }
            });
            // Off sends 2 for box and horn rows but 0 for local trigger modes, the same split used
            // when selecting buttons above.
            holder.offView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tmpHolder.autoView.setSelected(false);
                    tmpHolder.manualView.setSelected(false);

                    tmpHolder.offView.setSelected(true);
                    if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                        AlarmOutActivity.this.setAlarmBoxOutputMode(position, 2);
                    } else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
                        AlarmOutActivity.this.setAlarmHornOutput(position, 2);
                    } else {
                        AlarmOutActivity.this.setTriggerMode(position, 0);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the views of one inflated row so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView nameView;
            TextView autoView;
            TextView manualView;
            ImageView pushIcon;
            View triggerModeLayout;
            TextView offView;

            ViewHolder() {
            }
        }
    }
}
