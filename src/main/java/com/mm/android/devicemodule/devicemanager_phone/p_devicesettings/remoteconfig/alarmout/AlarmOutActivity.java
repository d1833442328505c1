/*
 * Shows a device's alarm outputs as one flat list and sends the user's changes to the device.
 * initData builds displayChannels from intent extras in a fixed order: a local header and the
 * local channels, then an alarm-box header and box outputs, then a horn header and horns. Local
 * channels are either on/off switches or trigger modes, chosen by the "alarmstate" extra. Each
 * change is staged, sent through AlarmOutManager, ExAlarmOutTask or AlarmBellTask, and settled in
 * the matching callback. The rebuild methods must keep the same row order, because every click
 * handler turns a list position back into an array index by subtracting the rows above it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout;


import com.mm.android.devicemodule.R;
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
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.utils.SerializeUtils;
import com.mm.android.session.ProviderLocator;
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

/**
 * Row positions are shared between the adapter and the setters, so any change to the row layout
 * has to be made in initData, both apply methods and all three offset calculations together.
 */
public class AlarmOutActivity extends BaseListActivity implements AlarmOutManager.AlarmOutListener, ExAlarmOutTask.ResultListener, AlarmBellTask.AlarmBellListener {
    /**
     * Read from the "deviceId" extra. It is -1 when the extra is missing, and it keys both the
     * device lookup and the AlarmChannelDao reads and writes.
     */
    private int deviceId;
    private Device device;
    private ChannelAdapter adapter;
    /**
     * Local channels passed in the "alarmout_channel" extra. Their count sets the row offsets even
     * after rows are later reloaded from the DAO.
     */
    private List<AlarmChannel> channels;
    /**
     * States last confirmed by the device, in local channel order. Element i matches display row
     * i+1 when the local header is shown.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Working copy that is edited and sent. It is refilled from alarmControls before each edit, so
     * a rejected request never leaks into the next one.
     */
    private ALARM_CONTROL[] pendingAlarmControls;
    private TRIGGER_MODE_CONTROL[] triggerModeControls;
    private TRIGGER_MODE_CONTROL[] pendingTriggerModeControls;
    private ArrayList<AlarmboxAlarmOutInfo> alarmBoxOutInfos;
    private ArrayList<AlarmHornInfo> alarmHornInfos;
    /**
     * Index into alarmBoxOutInfos of the box output from the last request. refreshAlarmBoxChannels
     * uses it to roll that output back.
     */
    private int alarmBoxPosition;
    /**
     * The box output mode held before the last box request, used to restore it after a failure.
     */
    private int outputMode;
    /**
     * Horn state held before the last horn request. Only one value is kept, so it only fits the
     * most recent horn request.
     */
    private int hornPreviousState;
    /**
     * "alarmstate" gives on/off switch rows, and "alarmmode" gives trigger-mode rows. Any other
     * value hides the local channels.
     */
    private String alarmStateType;
    private String alarmStateAnd;
    private String alarmStateLight;

    /**
     * Set while the channel picker is open, so repeated name taps do not start it twice.
     */
    private boolean waitingForResult = false;
    /**
     * Single list that backs the adapter. Header rows have num -1. Box rows are tagged
     * "alarmboxmode" and horn rows "alarmlightmode"; every other row is treated as a local
     * channel.
     */
    private List<AlarmChannel> displayChannels = new ArrayList<AlarmChannel>();

    /**
     * position is a list row. Its offset is the local header plus the channels (channels.size()+1,
     * only when shown) plus the box header. With 3 channels the offset is 5, so row 5 maps to box
     * entry 0.
     */
    private void setAlarmBoxOutputMode(int position, int mode){
        int channelCount = 0;
        if(channels != null && channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
            channelCount = channels.size()+1;
        }
        if(alarmBoxOutInfos != null && alarmBoxOutInfos.size() > 0){
            channelCount++;
        }
        alarmBoxPosition = position - channelCount;
        if (alarmBoxOutInfos != null) {
            // The old mode is saved before the new one is written into the cached info, so a
            // failure can undo it.
            outputMode = alarmBoxOutInfos.get(alarmBoxPosition).getExalarmoutput_info().nOutputMode;
            alarmBoxOutInfos.get(alarmBoxPosition).getExalarmoutput_info().nOutputMode = mode;
            // The row is updated before the device answers, so the list already shows the
            // requested mode. A failure reported to onExAlarmOutputQueried restores it.
            for(int i = 0; i < displayChannels.size(); i++){
                if("alarmboxmode".equals(displayChannels.get(i).getMode()) && displayChannels.get(i).getNum() == alarmBoxOutInfos.get(alarmBoxPosition).getNum()){
                    displayChannels.get(i).setState(mode);
                }
            }
            showProgressRes(R.string.common_msg_wait, false);
            // Sends the whole cached output info for that box number, carrying the mode that was
            // just written into it.
            new ExAlarmOutTask(device, alarmBoxOutInfos.get(alarmBoxPosition).getNum(), alarmBoxOutInfos.get(alarmBoxPosition).getExalarmoutput_info(), this).execute();
        }
    }

    /**
     * Flips one local switch. The list position drops the header row, so with the header present
     * row 3 edits alarmControls[2]. The imageView argument is not used.
     */
    private void toggleAlarmState(ImageView imageView, int position) {
        int localAdjust = 0;
        if(channels != null && channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
            localAdjust = 1;
        }
        position = position -  localAdjust;
        int state = alarmControls[position].state;
        // Every pending element is replaced by a deep copy of the confirmed one, so editing the
        // copy leaves alarmControls untouched. At first the two arrays share the same objects.
        for(int i = 0; i < pendingAlarmControls.length; i++){
            pendingAlarmControls[i] = SerializeUtils.deepCopy(alarmControls[i]);
        }
        // Only 0 and 1 are flipped. Any other state is sent unchanged.
        switch (state){
            case 0:
                pendingAlarmControls[position].state = 1;
                break;
            case 1:
                pendingAlarmControls[position].state = 0;
                break;
        }

        // The row is not changed here. It only redraws when onAlarmControlSet gets success and
        // rebuilds from the returned controls.
        showProgressRes(R.string.common_msg_wait, false);
        AlarmOutManager.getInstance().setAlarmControl(device, pendingAlarmControls);
    }

    /**
     * Stores the device-confirmed states, then rebuilds every row in display order: local header,
     * stored channels, box header, box entries and horn rows.
     */
    private void applyAlarmControls(ALARM_CONTROL[] controls){
        // Saves the confirmed controls as channels (num = index, state = state) under the
        // alarm-out name. The local rows are then read back from the DAO rather than built from
        // controls.
        List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
        for(int i = 0; i < controls.length; i++){
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(controls[i].index);
            channel.setState(controls[i].state);
            channels.add(channel);
        }
        AlarmChannelDao.getInstance().saveChannels(deviceId, channels,
                getString(R.string.remote_alarm_out));

        // The device's array becomes the new confirmed baseline, and the next edit copies from it.
        alarmControls = controls;

        displayChannels.clear();
        if(this.channels != null && this.channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
            AlarmChannel localHeaderChannel = new AlarmChannel();
            localHeaderChannel.setName(getString(R.string.remote_type_alarm_local));
            localHeaderChannel.setNum(-1);
            displayChannels.add(localHeaderChannel);
        }
        // The DAO contents decide how many local rows appear. The click offsets still count
        // channels.size(), so the two counts must match.
        List<AlarmChannel> netChannels = AlarmChannelDao.getInstance().getChannelsByDevice(deviceId);
        displayChannels.addAll(netChannels);

        if(alarmBoxOutInfos != null && alarmBoxOutInfos.size() > 0){
            AlarmChannel alarmBoxHeader = new AlarmChannel();
            alarmBoxHeader.setName(getString(R.string.fun_alarm_box));
            alarmBoxHeader.setNum(-1);
            displayChannels.add(alarmBoxHeader);
            for(AlarmboxAlarmOutInfo alarmBoxChannelTemp: alarmBoxOutInfos){
                AlarmChannel alarmBoxChannel = new AlarmChannel();
                alarmBoxChannel.setName(getString(R.string.remote_alarm_out)+ (alarmBoxChannelTemp.getNum()+1));
                alarmBoxChannel.setState(alarmBoxChannelTemp.getExalarmoutput_info().nOutputMode);
                alarmBoxChannel.setNum(alarmBoxChannelTemp.getNum());
                alarmBoxChannel.setMode("alarmboxmode");
                displayChannels.add(alarmBoxChannel);
            }
        }

        appendHornRows();

        // Horn rows are rebuilt from alarmHornInfos, which is only filled in initData and not
        // updated by setAlarmHornState.
        adapter.notifyDataSetInvalidated();

        //重置待设置输出通道状态信息
        pendingAlarmControls = new ALARM_CONTROL[alarmControls.length];
        // Fresh deep copies, so pending and confirmed elements no longer share objects.
        for(int i = 0; i < pendingAlarmControls.length; i++){
            pendingAlarmControls[i] = SerializeUtils.deepCopy(this.alarmControls[i]);
        }

    }

    /**
     * Trigger mode counterpart of applyAlarmControls. Both end with the horn rows, which must stay
     * last so the offsets in setAlarmHornState hold.
     */
    private void applyTriggerModeControls(TRIGGER_MODE_CONTROL[] controls){
        // Same flow as applyAlarmControls, except that each control's mode is stored as the
        // channel state.
        List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
        for(int i = 0; i < controls.length; i++){
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(controls[i].index);
            channel.setState(controls[i].mode);
            channels.add(channel);
        }
        AlarmChannelDao.getInstance().saveChannels(deviceId, channels,
                getString(R.string.remote_alarm_out));

        // The device's array becomes the confirmed baseline that setTriggerMode copies from.
        triggerModeControls = controls;

        displayChannels.clear();

        if(this.channels != null && this.channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
            AlarmChannel localHeaderChannel = new AlarmChannel();
            localHeaderChannel.setName(getString(R.string.remote_type_alarm_local));
            localHeaderChannel.setNum(-1);
            displayChannels.add(localHeaderChannel);
        }

        List<AlarmChannel> netChannels = AlarmChannelDao.getInstance().getChannelsByDevice(deviceId);

        displayChannels.addAll(netChannels);

        if(alarmBoxOutInfos != null && alarmBoxOutInfos.size() > 0){
            AlarmChannel alarmBoxHeader = new AlarmChannel();
            alarmBoxHeader.setName(getString(R.string.fun_alarm_box));
            alarmBoxHeader.setNum(-1);
            displayChannels.add(alarmBoxHeader);

            for(AlarmboxAlarmOutInfo alarmBoxChannelTemp: alarmBoxOutInfos){
                AlarmChannel alarmBoxChannel = new AlarmChannel();
                alarmBoxChannel.setName(getString(R.string.remote_alarm_out)+ (alarmBoxChannelTemp.getNum()+1));
                alarmBoxChannel.setState(alarmBoxChannelTemp.getExalarmoutput_info().nOutputMode);
                alarmBoxChannel.setNum(alarmBoxChannelTemp.getNum());
                alarmBoxChannel.setMode("alarmboxmode");
                displayChannels.add(alarmBoxChannel);
            }
        }

        appendHornRows();

        adapter.notifyDataSetInvalidated();

        //重置待设置输出通道状态信息
        pendingTriggerModeControls = new TRIGGER_MODE_CONTROL[triggerModeControls.length];
        // Deep copies keep the next staged mode change from altering triggerModeControls.
        for(int i = 0; i < pendingTriggerModeControls.length; i++){
            pendingTriggerModeControls[i] = SerializeUtils.deepCopy(this.triggerModeControls[i]);
        }
    }

    /**
     * Appends the horn header and one row per horn to displayChannels, if there are horns.
     */
    private void appendHornRows(){
        if(alarmHornInfos != null && alarmHornInfos.size() > 0){
            AlarmChannel alarmHornHeader = new AlarmChannel();
            alarmHornHeader.setName(getString(R.string.alarm_out_horn));
            alarmHornHeader.setNum(-1);
            displayChannels.add(alarmHornHeader);

            for(AlarmHornInfo alarmHornChannelTemp: alarmHornInfos){
                AlarmChannel alarmHornChannel = new AlarmChannel();
                alarmHornChannel.setName(alarmHornChannelTemp.getName());
                alarmHornChannel.setState(alarmHornChannelTemp.getState());
                alarmHornChannel.setNum(alarmHornChannelTemp.getChannel());
                alarmHornChannel.setMode("alarmlightmode");
                displayChannels.add(alarmHornChannel);
            }
        }
    }

    /**
     * channel is the row position minus one, passed as "channel_id" with type 2. The answer
     * returns to onActivityResult under request code 102.
     */
    private void openChannelSelect(int channel) {
        if (!waitingForResult) {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("channel_id", channel);
            intent.setClass(getApplicationContext(), ProviderLocator.getDMSSMainProvider().getChannelActivityClass());
            startActivityForResult(intent, 102);
            // The flag is only cleared in onActivityResult, so a second tap while the picker is
            // open does nothing.
            waitingForResult = true;
        }
    }

    /**
     * index is a list row. The offset counts the local header and channels, then the box header
     * and every box. With 3 channels and 2 boxes the offset is 7, so row 8 gives position 1 and
     * alarmHornInfos.get(0), because the horn header is at position 0.
     */
    private void setAlarmHornState(final int index , final int state) {
        int channelCount = 0;
        if(channels != null && channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
            channelCount = channels.size()+1;
        }
        if(alarmBoxOutInfos != null && alarmBoxOutInfos.size() > 0){
            channelCount = channelCount + 1;
            channelCount = channelCount + alarmBoxOutInfos.size();
        }
        int position = index - channelCount;
        final AlarmHornInfo info = alarmHornInfos.get(position-1);
        // Horns whose name contains "USB" are left alone. No request is sent and the rows are not
        // changed.
        if (info.getName().contains("USB")) {
            return;
        }

        // Rows are updated before the request is sent. On failure onResult restores the old state
        // and redraws.
        for(int i = 0; i < displayChannels.size(); i++){
            if("alarmlightmode".equals(displayChannels.get(i).getMode()) && displayChannels.get(i).getNum() == alarmHornInfos.get(position-1).getChannel()){
                hornPreviousState = displayChannels.get(i).getState();
                displayChannels.get(i).setState(state);
            }
        }
        showProgressRes(R.string.common_msg_wait, false);
        // Sends only the horn channel and the new state. The outcome arrives in onResult(ret,
        // channel, state).
        new AlarmBellTask(device,
                info.getChannel(),
                state,
                this).execute();
    }

    /**
     * Reads the extras and builds displayChannels and both control arrays. It must run before
     * initView, which attaches the adapter to displayChannels.
     */
    private void initData() {
        // getDeviceById3 is given whatever id arrived, including -1 when the extra is missing.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        alarmStateType = getIntent().getStringExtra("alarmstate");
        alarmStateAnd = getIntent().getStringExtra("alarmstate_and");
        alarmStateLight = getIntent().getStringExtra("alarmstate_light");
        // The list is cast as sent. Local rows are added only for the two known types, and the
        // header only when the list is not empty.
        channels = (List<AlarmChannel>) getIntent().getExtras().getSerializable("alarmout_channel");
        if(channels != null && channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
            AlarmChannel localHeaderChannel = new AlarmChannel();
            localHeaderChannel.setName(getString(R.string.remote_type_alarm_local));
            localHeaderChannel.setNum(-1);
            displayChannels.add(localHeaderChannel);
        }
        if("alarmstate".equals(alarmStateType)){
            displayChannels.addAll(channels);
        }else if("alarmmode".equals(alarmStateType)){
            displayChannels.addAll(channels);
        }

        // With the header present, row 0 is the header, so controls come from rows 1..n and have
        // one element fewer than displayChannels. Without it they come straight from every row.
        // This runs before box and horn rows are added, so only local rows are counted.
        if("alarmstate".equals(alarmStateType)){
            if(channels != null && channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))) {
                alarmControls = new ALARM_CONTROL[displayChannels.size()-1];
                pendingAlarmControls = new ALARM_CONTROL[displayChannels.size()-1];
                for (int i = 0; i < displayChannels.size()-1; i++) {
                    ALARM_CONTROL control = new ALARM_CONTROL();
                    // Row num and state are narrowed to short to match the control fields.
                    control.index = (short) displayChannels.get(i+1).getNum();
                    control.state = (short) displayChannels.get(i+1).getState();
                    alarmControls[i] = control;
                    // pending and confirmed hold the same objects here. The deep copy in
                    // toggleAlarmState is what keeps them apart later.
                    pendingAlarmControls[i] = control;
                }
            }else{
                alarmControls = new ALARM_CONTROL[displayChannels.size()];
                pendingAlarmControls = new ALARM_CONTROL[displayChannels.size()];
                for (int i = 0; i < displayChannels.size(); i++) {
                    ALARM_CONTROL control = new ALARM_CONTROL();
                    control.index = (short) displayChannels.get(i).getNum();
                    control.state = (short) displayChannels.get(i).getState();
                    alarmControls[i] = control;
                    pendingAlarmControls[i] = control;
                }
            }
        }else if("alarmmode".equals(alarmStateType)){
            // Same layout rule as above, except that the row state becomes the trigger mode.
            if(channels != null && channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
                triggerModeControls = new TRIGGER_MODE_CONTROL[displayChannels.size()-1];
                pendingTriggerModeControls = new TRIGGER_MODE_CONTROL[displayChannels.size()-1];
                for (int i = 0; i < displayChannels.size()-1; i++) {
                    TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
                    control.index = (short) displayChannels.get(i+1).getNum();
                    control.mode = (short) displayChannels.get(i+1).getState();
                    triggerModeControls[i] = control;
                    pendingTriggerModeControls[i] = control;
                }
            }else{
                triggerModeControls = new TRIGGER_MODE_CONTROL[displayChannels.size()];
                pendingTriggerModeControls = new TRIGGER_MODE_CONTROL[displayChannels.size()];
                for (int i = 0; i < displayChannels.size(); i++) {
                    TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
                    control.index = (short) displayChannels.get(i).getNum();
                    control.mode = (short) displayChannels.get(i).getState();
                    triggerModeControls[i] = control;
                    pendingTriggerModeControls[i] = control;
                }
            }

        }

        // Box rows are appended only when "alarmstate_and" is "alarmboxmode". Each row is named
        // with its number plus one, so box 0 is shown as output 1, and it shows the box's current
        // output mode.
        if("alarmboxmode".equals(alarmStateAnd)){
            alarmBoxOutInfos = (ArrayList<AlarmboxAlarmOutInfo>) getIntent().getExtras().getSerializable("alarmboxalarmout_channel");

            if(alarmBoxOutInfos != null && alarmBoxOutInfos.size() > 0){
                AlarmChannel alarmBoxHeader = new AlarmChannel();
                alarmBoxHeader.setName(getString(R.string.fun_alarm_box));
                alarmBoxHeader.setNum(-1);
                displayChannels.add(alarmBoxHeader);
            }
            for(AlarmboxAlarmOutInfo alarmBoxChannelTemp: alarmBoxOutInfos){
                AlarmChannel alarmBoxChannel = new AlarmChannel();
                alarmBoxChannel.setName(getString(R.string.remote_alarm_out)+ (alarmBoxChannelTemp.getNum()+1));
                alarmBoxChannel.setState(alarmBoxChannelTemp.getExalarmoutput_info().nOutputMode);
                alarmBoxChannel.setNum(alarmBoxChannelTemp.getNum());
                alarmBoxChannel.setMode("alarmboxmode");
                displayChannels.add(alarmBoxChannel);
            }
        }

        // Horn rows are appended only when "alarmstate_light" is "alarmlightmode". They take the
        // horn's name, state and channel, so they must stay last.
        if("alarmlightmode".equals(alarmStateLight)){
            alarmHornInfos = (ArrayList<AlarmHornInfo>) getIntent().getExtras().getSerializable("alarmlightout_channel");
            if(alarmHornInfos != null && alarmHornInfos.size() > 0){
                AlarmChannel alarmHornHeader = new AlarmChannel();
                alarmHornHeader.setName(getString(R.string.alarm_out_horn));
                alarmHornHeader.setNum(-1);
                displayChannels.add(alarmHornHeader);
            }
            for(AlarmHornInfo alarmHornChannelTemp: alarmHornInfos){
                AlarmChannel alarmHornChannel = new AlarmChannel();
                alarmHornChannel.setName(alarmHornChannelTemp.getName());
                alarmHornChannel.setState(alarmHornChannelTemp.getState());
                alarmHornChannel.setNum(alarmHornChannelTemp.getChannel());
                alarmHornChannel.setMode("alarmlightmode");
                displayChannels.add(alarmHornChannel);
            }
        }
    }

    /**
     * Stages one trigger mode change. The header is subtracted as in toggleAlarmState, the
     * confirmed modes are deep-copied, one mode is changed and the whole array is sent.
     */
    private void setTriggerMode(int position, int triggerMode) {
        int localAdjust = 0;
        if(channels != null && channels.size() > 0 && ("alarmstate".equals(alarmStateType) || "alarmmode".equals(alarmStateType))){
            localAdjust = 1;
        }
        position = position - localAdjust;
        for(int i = 0; i < pendingTriggerModeControls.length; i++){
            pendingTriggerModeControls[i] = SerializeUtils.deepCopy(triggerModeControls[i]);
        }
        pendingTriggerModeControls[position].mode = (short)triggerMode;

        showProgressRes(R.string.common_msg_wait, false);
        // The reply arrives in onTriggerModeSet through the listener registered in onResume.
        AlarmOutManager.getInstance().setTriggerMode(device, pendingTriggerModeControls);
    }

    /**
     * Wires the back button to finish the activity and sets the title. The adapter reads
     * displayChannels directly, so the rows built by initData show at once.
     */
    private void initView() {
        ImageView backImageView = (ImageView) findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_btn_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(R.string.fun_alarm_out);

        adapter = new ChannelAdapter(this, R.layout.device_moudle_alarm_activity_item, displayChannels);
        setListAdapter(adapter);
    }

    /**
     * Restores the box mode held before the last request, in the cached box info and in the
     * matching existing rows.
     */
    private void refreshAlarmBoxChannels(){
        // Uses alarmBoxPosition and outputMode from the last setAlarmBoxOutputMode call. It only
        // holds when no other box request was made in between.
        alarmBoxOutInfos.get(alarmBoxPosition).getExalarmoutput_info().nOutputMode = outputMode;
        for(AlarmChannel alarmBoxChannel: displayChannels){
            if("alarmboxmode".equals(alarmBoxChannel.getMode()) && alarmBoxChannel.getNum() == alarmBoxOutInfos.get(alarmBoxPosition).getNum()){
                alarmBoxChannel.setState(outputMode);
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Only hides the spinner and, on a nonzero result, redraws the rows. No state is rolled back
     * here.
     */
    @Override
    public void onResult(int ret) {
        hideProgress();
        if (ret != 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A nonzero ret means failure. Each horn row with this channel gets hornPreviousState back and
     * the list is redrawn. On success the early update stays.
     */
    @Override
    public void onResult(int ret, int channel, int state) {
        hideProgress();
        if (ret != 0) {
            for(int i = 0; i < displayChannels.size(); i++){
                if("alarmlightmode".equals(displayChannels.get(i).getMode()) && displayChannels.get(i).getNum() == channel){
                    displayChannels.get(i).setState(hornPreviousState);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A nonzero ret shows the error toast and rolls back the box row and its cached info. On
     * success the early update in setAlarmBoxOutputMode stays.
     */
    @Override
    public void onExAlarmOutputQueried(int ret, ArrayList<AlarmboxAlarmOutInfo> alarmOutputInfoList) {
        hideProgress();
        if (ret != 0) {
            showToast(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60005, ""));
            refreshAlarmBoxChannels();
        }
    }

    /**
     * Queries are not issued from this screen, so the query callbacks below do nothing.
     */
    @Override
    public void onAlarmControlQueried(int ret, ALARM_CONTROL[] controls) {

    }

    @Override
    public void onTriggerModeQueried(int ret, TRIGGER_MODE_CONTROL[] controls) {

    }

    @Override
    public void onAlarmHornQueried(int ret, ArrayList<AlarmHornInfo> alarmOutputInfoList) {

    }


    /**
     * Reply to toggleAlarmState. The isFinishing check keeps it from rebuilding rows or showing
     * toasts on a closing screen.
     */
    @Override
    public void onAlarmControlSet(int ret, ALARM_CONTROL[] controls) {
        hideProgress();

        if (isFinishing()) {
            return;
        }
        // On failure the pending copy is reset from the confirmed states. The rows were never
        // changed, so they already show the old value.
        if (ret != 0) {
            Toast.makeText(this,
                    ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60005, ""),
                    Toast.LENGTH_SHORT).show();
            //还原按键状态
            for(int i = 0; i < alarmControls.length; i++){
                pendingAlarmControls[i] = SerializeUtils.deepCopy(alarmControls[i]);
            }
        } else {
            // On success the returned array is what gets stored and displayed, not the staged
            // copy.
            applyAlarmControls(controls);
        }
    }

    /**
     * Reply to setTriggerMode, with the same failure and success handling as onAlarmControlSet but
     * for trigger modes.
     */
    @Override
    public void onTriggerModeSet(int ret, TRIGGER_MODE_CONTROL[] controls) {
        hideProgress();
        if (isFinishing()) {
            return;
        }
        // The pending copy is reset, but the list is not redrawn. Buttons selected by the click
        // stay selected until the next rebind.
        if (ret != 0) {
            Toast.makeText(this,
                    ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60005, ""),
                    Toast.LENGTH_SHORT).show();
            //还原按键状态
            for(int i = 0; i < triggerModeControls.length; i++){
                pendingTriggerModeControls[i] = SerializeUtils.deepCopy(triggerModeControls[i]);
            }
        } else {
            applyTriggerModeControls(controls);
        }
    }

    /**
     * The flag is cleared for any request code, so the picker can be opened again even after a
     * cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        waitingForResult = false;
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // On a confirmed pick the cached controls are re-saved and the rows are reloaded from
            // the DAO. Every type other than "alarmstate" goes down the trigger-mode path.
            if("alarmstate".equals(alarmStateType)){
                applyAlarmControls(alarmControls);
            }else{
                applyTriggerModeControls(triggerModeControls);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The provider hook runs before super.onCreate. The layout must be set before initView
        // looks up the title views.
        ProviderLocator.getDMSSMainProvider().beforeActivityCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarmout_listtree);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the AlarmOutManager singleton sends its set results back to this
        // instance.
        AlarmOutManager.getInstance().setListener(this);
    }

    /**
     * The constructor ignores its list argument. Every method reads the outer displayChannels, so
     * changing that list and notifying is enough to refresh.
     */
    private class ChannelAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int itemLayoutRes;
        public ChannelAdapter(Context context, int itemLayoutRes, List<AlarmChannel> list) {
            this.inflater = LayoutInflater.from(context);
            this.itemLayoutRes = itemLayoutRes;
        }

        @Override
        public int getCount() {
            return displayChannels.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not used. Rows are reached by position in displayChannels.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds or reuses a row and picks its controls by type. Local rows in "alarmstate" get a
         * switch icon. Everything else gets three mode buttons, and header rows (num -1) get
         * neither. Listeners are set on every bind so that they capture the current position.
         */
        @Override
        public View getView(final int  position, View contentView, ViewGroup group) {
            ViewHolder holder;
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = inflater.inflate(itemLayoutRes, null);
                holder.nameText = (TextView) contentView.findViewById(R.id.device_alarm_name);
                holder.triggerAutoText = (TextView) contentView.findViewById(R.id.device_alarm_trigger_auto);
                holder.triggerManualText = (TextView) contentView.findViewById(R.id.device_alarm_trigger_manual);
                holder.triggerOffText = (TextView) contentView.findViewById(R.id.device_alarm_trigger_off);
                holder.iconView = (ImageView) contentView.findViewById(R.id.device_push_icon);
                holder.triggerModeLayout = contentView.findViewById(R.id.alarm_out_trigger_mode_layout);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            holder.nameText.setText(displayChannels.get(position).getName());
            // The row num goes into the hint, so it is kept on the view without being shown as
            // text.
            holder.nameText.setHint(String.valueOf(displayChannels.get(position).getNum()));

            // The icon starts hidden on each bind, because reused views may carry a previous row's
            // visibility.
            holder.iconView.setVisibility(View.INVISIBLE);
            // Switch rows: state 1 shows the on image and anything else the off image. The icon
            // tag records "on" or "off".
            if("alarmstate".equals(alarmStateType) && !"alarmboxmode".equals(displayChannels.get(position).getMode())
                    && !"alarmlightmode".equals(displayChannels.get(position).getMode())) {
                holder.triggerModeLayout.setVisibility(View.GONE);
                if (displayChannels.get(position).getState() == 1) {
                    holder.iconView.setTag("on");
                    holder.iconView.setImageResource(R.drawable.common_body_switchon_n);
                } else {
                    holder.iconView.setTag("off");
                    holder.iconView.setImageResource(R.drawable.common_body_switchoff_n);
                }
                holder.iconView.setVisibility(View.VISIBLE);
                if(displayChannels.get(position).getNum() == -1){
                    holder.iconView.setVisibility(View.GONE);
                }else{
                    holder.iconView.setVisibility(View.VISIBLE);
                }

                // Switch clicks go to toggleAlarmState with the row position, which removes the
                // header offset itself.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleAlarmState((ImageView) v, position);
                    }
                });
            }else{
                // Trigger, box and horn rows show all three buttons unless the row is a header.
                if(displayChannels.get(position).getNum() == -1){
                    holder.triggerModeLayout.setVisibility(View.GONE);
                }else{
                    holder.triggerModeLayout.setVisibility(View.VISIBLE);
                    holder.triggerAutoText.setVisibility(View.VISIBLE);
                    holder.triggerManualText.setVisibility(View.VISIBLE);
                    holder.triggerOffText.setVisibility(View.VISIBLE);
                }
            }

            //集中告警右边显示三个手动开关
            if("alarmboxmode".equals(displayChannels.get(position).getMode())){
                // Box rows: state 0 selects the first button, 1 the second and 2 the third. Horn
                // rows below use the same mapping.
                if (displayChannels.get(position).getState() == 0) {
                    holder.triggerAutoText.setSelected(true);
                    holder.triggerManualText.setSelected(false);
                    holder.triggerOffText.setSelected(false);
                } else if (displayChannels.get(position).getState() == 1) {
                    holder.triggerAutoText.setSelected(false);
                    holder.triggerManualText.setSelected(true);
                    holder.triggerOffText.setSelected(false);
                } else if (displayChannels.get(position).getState() == 2) {
                    holder.triggerAutoText.setSelected(false);
                    holder.triggerManualText.setSelected(false);
                    holder.triggerOffText.setSelected(true);
                }
            }else if("alarmlightmode".equals(displayChannels.get(position).getMode())){
                if (displayChannels.get(position).getState() == 0) {
                    holder.triggerAutoText.setSelected(true);
                    holder.triggerManualText.setSelected(false);
                    holder.triggerOffText.setSelected(false);
                } else if (displayChannels.get(position).getState() == 1) {
                    holder.triggerAutoText.setSelected(false);
                    holder.triggerManualText.setSelected(true);
                    holder.triggerOffText.setSelected(false);
                } else if (displayChannels.get(position).getState() == 2) {
                    holder.triggerAutoText.setSelected(false);
                    holder.triggerManualText.setSelected(false);
                    holder.triggerOffText.setSelected(true);
                }
            }else{
                // Local trigger rows are reversed: mode 2 selects the first button, 1 the second
                // and 0 the third. The click handlers send the matching values.
                if (displayChannels.get(position).getState() == 2) {
                    holder.triggerAutoText.setSelected(true);
                    holder.triggerManualText.setSelected(false);
                    holder.triggerOffText.setSelected(false);
                } else if (displayChannels.get(position).getState() == 1) {
                    holder.triggerAutoText.setSelected(false);
                    holder.triggerManualText.setSelected(true);
                    holder.triggerOffText.setSelected(false);
                } else if (displayChannels.get(position).getState() == 0) {
                    holder.triggerAutoText.setSelected(false);
                    holder.triggerManualText.setSelected(false);
                    holder.triggerOffText.setSelected(true);
                }
            }

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only local channel rows open the picker. Box rows, horn rows and headers are
                    // ignored.
                    if (!"alarmboxmode".equals(displayChannels.get(position).getMode()) &&
                            !"alarmlightmode".equals(displayChannels.get(position).getMode()) &&
                            displayChannels.get(position).getNum() != -1) {
                        // Assumes the local header is at row 0, so row 1 maps to channel 0.
                        openChannelSelect(position-1);
                    }
                }
            });

            // The selection changes on screen at once. The device reply then either rebuilds or
            // rolls back the list.
            final ViewHolder finalHolder = holder;
            //自动设置为触发为开,手动触发为关，触发关为关
            holder.triggerAutoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.triggerAutoText.setSelected(true);
                    finalHolder.triggerManualText.setSelected(false);
                    finalHolder.triggerOffText.setSelected(false);

                    // The first button sends 0 for box and horn rows but trigger mode 2 for local
                    // rows, matching the display mapping in the bind above.
                    if("alarmboxmode".equals(displayChannels.get(position).getMode())){
                        setAlarmBoxOutputMode(position, 0);
                    }else if("alarmlightmode".equals(displayChannels.get(position).getMode())){
                        setAlarmHornState(position, 0);
                    }else{
                        setTriggerMode(position, 2);
                    }
                }
            });

            holder.triggerManualText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.triggerAutoText.setSelected(false);
                    finalHolder.triggerManualText.setSelected(true);
                    finalHolder.triggerOffText.setSelected(false);

                    // The second button sends 1 for all three row types.
                    if("alarmboxmode".equals(displayChannels.get(position).getMode())){
                        setAlarmBoxOutputMode(position, 1);
                    }else if("alarmlightmode".equals(displayChannels.get(position).getMode())){
                        setAlarmHornState(position, 1);
                    }else{
                        setTriggerMode(position, 1);
                    }
                }
            });

            holder.triggerOffText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.triggerAutoText.setSelected(false);
                    finalHolder.triggerManualText.setSelected(false);
                    finalHolder.triggerOffText.setSelected(true);

                    // The third button sends 2 for box and horn rows but trigger mode 0 for local
                    // rows.
                    if("alarmboxmode".equals(displayChannels.get(position).getMode())){
                        setAlarmBoxOutputMode(position, 2);
                    }else if("alarmlightmode".equals(displayChannels.get(position).getMode())){
                        setAlarmHornState(position, 2);
                    }else{
                        setTriggerMode(position, 0);
                    }
                }
            });
            return contentView;
        }

        /**
         * Holds the views looked up once per inflated row, stored as the row's tag.
         */
        class ViewHolder {
            TextView nameText;
            TextView triggerAutoText;
            TextView triggerManualText;
            TextView triggerOffText;
            ImageView iconView;
            View triggerModeLayout;
        }
    }
}
