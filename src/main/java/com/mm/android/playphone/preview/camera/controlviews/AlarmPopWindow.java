/*
 * Shows a drop-down popup that lists a device's alarm outputs and lets the user change each one,
 * with every device result arriving through the AlarmOutManager listener callbacks this class
 * implements. The expected call order is: construct (which registers the listener), loadDevice,
 * optionally setDarkTheme and setCallback, then showAt, which starts a trigger-mode query.
 * onTriggerModeQueried builds rows with auto/manual/off buttons; on one specific error code it
 * instead queries plain alarm-output states, and onAlarmControlQueried builds on/off switch rows.
 * Each change rebuilds a working array from the last confirmed array, edits one entry and sends
 * the whole array. The matching set callback then either commits the working array or restores it
 * from the confirmed one.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.SerializeUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.alarmout.AlarmOutManager;
import com.mm.buss.cctv.alarmout.AlarmboxAlarmOutInfo;
import com.lorvirio.db.AlarmChannel;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmPopWindow implements AlarmOutManager.AlarmOutListener {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;

    private Callback callback;

    private LinearLayout alarmLayout;

    /**
     * Resolved by loadDevice. It stays null, or keeps its earlier value, when no stored entry
     * matches the id, and showAt then skips the query.
     */
    private Device device;
    private int deviceId;

    /**
     * Only one switch image is remembered, so onAlarmControlSet flips whichever switch was tapped
     * most recently.
     */
    private ImageView pushIcon;

    /**
     * Last alarm-output states the device reported or confirmed; failed sets restore the working
     * copy from this array.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Working copy sent in set requests; it is copied into alarmControls only after the device
     * accepts it.
     */
    private ALARM_CONTROL[] alarmControlStates;
    /**
     * Last trigger modes the device reported or confirmed, with the same role as alarmControls.
     */
    private TRIGGER_MODE_CONTROL[] triggerControls;
    private TRIGGER_MODE_CONTROL[] triggerControlStates;
    /**
     * Trigger rows in the order they were built, so a position here matches the index passed to
     * setTriggerMode. The list is cleared on each successful trigger query.
     */
    private List<View> triggerRows = new ArrayList<View>();
    /**
     * Row whose mode change is awaiting onTriggerModeSet; used there to reset that row's buttons
     * on failure.
     */
    private int pendingTriggerIndex;

    /**
     * Read only while views are built, so it must be set before showAt and before query results
     * arrive.
     */
    private boolean isDarkTheme = false;

    /**
     * Registers this instance as the manager's listener at construction, so callbacks can arrive
     * before showAt; unregisterListener clears it.
     */
    public AlarmPopWindow(Context context) {
        this.context = context;
        AlarmOutManager.getInstance().setListener(this);
    }
    // 设置报警联动状态 自动/手动/关闭
    private void setTriggerMode(int index, int mode) {

        // Rebuilds the whole working array from the confirmed modes first, so an earlier
        // unconfirmed edit is not sent along. For example, confirmed modes [2, 0] with manual
        // chosen on index 1 sends [2, 1].
        for (int i = 0; i < triggerControlStates.length; i++) {
            triggerControlStates[i] = SerializeUtils.deepCopy(triggerControls[i]);
        }

        triggerControlStates[index].mode = (short) mode;
        // Recorded so that onTriggerModeSet knows which row to reset if the device rejects the
        // change.
        pendingTriggerIndex = index;

        AlarmOutManager.getInstance().setTriggerMode(device, triggerControlStates);
    }

    private void toggleAlarmOut(ImageView imageview, int index) {
        pushIcon = imageview;
        // The current state is read before the working array is reset from the confirmed one.
        short state = alarmControlStates[index].state;

        for (int i = 0; i < alarmControlStates.length; i++) {
            alarmControlStates[i] = SerializeUtils.deepCopy(alarmControls[i]);
        }

        // A state of 0 becomes 1 and a state of 1 becomes 0; any other value is sent unchanged.
        switch (state)
        {
            case 0:
                alarmControlStates[index].state = 1;
                break;
            case 1:
                alarmControlStates[index].state = 0;
                break;
            default:
                break;
        }

        // The full array is sent, not just the changed entry; the switch image changes only in
        // onAlarmControlSet.
        AlarmOutManager.getInstance().setAlarmControl(device, alarmControlStates);
    }

    /**
     * The dialog cannot be cancelled, so its confirm button is the way out, and that button also
     * closes the popup.
     */
    private void showErrorDialog(String message, boolean exitPopup) {
        new CommonAlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AlarmPopWindow.this.dismissPopup();
                    }
                }).show();
    }

    /**
     * Does nothing if showAt has not run yet or the popup is already closed.
     */
    public void dismissPopup() {
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public void loadDevice(int devid) {
        this.deviceId = devid;
        // Ids at or above 1000000 come from the account's DeviceDao with the offset removed, so
        // 1000042 looks up entry 42. The stored device password is decrypted with the account
        // password before it is set on the converted Device.
        if (deviceId >= 1000000) {
            String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
            DeviceDao deviceDao = DeviceDao.getInstance(context, username);
            DeviceEntity dev = deviceDao.getDeviceById(deviceId - 1000000);
            if (null != dev) {
                String pwdOriginal = ProviderLocator.getAccountProvider().getPassword();
                String realDevPWD = Easy4IpComponentApi.instance().AesDecrypt256(pwdOriginal, dev.getPassWord());
                device = dev.toDevice();
                device.setPassWord(realDevPWD);
            }
        } else {
            device = DeviceDbManager.getInstance().getDeviceById(this.deviceId);
        }
    }

    /**
     * Not used by this popup.
     */
    @Override
    public void onExAlarmOutputQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> dataList) {

    }
    // 查询报警信息的下一步动作
    @Override
    public void onAlarmControlQueried(int errorCode, ALARM_CONTROL[] controls) {
        // The callback is notified whenever a result arrives, before the error code is checked.
        if (callback != null) {
            callback.onRequestStart();
        }
        if (errorCode == 0) {
            if (controls.length <= 0) {
                // Closing the popup here also runs the dismiss listener set in showAt, so the
                // callback receives onDismissed.
                popupWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
            } else {
                List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
                this.alarmControls = controls;
                alarmControlStates = new ALARM_CONTROL[alarmControls.length];
                for (int i = 0; i < alarmControls.length; i++) {
                    // Each working entry is an independent deep copy, so later edits leave the
                    // confirmed array untouched.
                    alarmControlStates[i] = SerializeUtils.deepCopy(alarmControls[i]);
                    AlarmChannel alarmChannel = new AlarmChannel();
                    alarmChannel.setNum(alarmControls[i].index);
                    alarmChannel.setState(alarmControls[i].state);
                    alarmChannels.add(alarmChannel);
                }
                // Rows are built from the channels read back from AlarmChannelDao after this save,
                // not from the controls array directly.
                AlarmChannelDao.getInstance().saveChannels(deviceId, alarmChannels, context.getString(R.string.remote_alarm_out));

                List<AlarmChannel>channels = AlarmChannelDao.getInstance().getChannelsByDevice(deviceId);
                if (channels != null) {
                    for (int i = 0; i < channels.size(); i++) {
                        final RelativeLayout layout = (RelativeLayout) View.inflate(context,
                                R.layout.alarmout_item, null);
                        TextView outname = (TextView) layout.findViewById(R.id.device_alarm_name);
                        outname.setText(context.getResources().getString(
                                R.string.alarm_out));

                        TextView outnum = (TextView) layout.findViewById(R.id.device_alarm_num);
                        if(isDarkTheme){
                            outname.setTextColor(context.getResources().getColor(R.color.black));
                            outnum.setTextColor(context.getResources().getColor(R.color.black));
                        }else{
                            outname.setTextColor(context.getResources().getColor(R.color.white));
                            outnum.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        outnum.setText(":" + channels.get(i).getNum());

                        ImageView pushIcon = (ImageView)layout.findViewById(R.id.device_push_icon);
                        pushIcon.setVisibility(View.VISIBLE);
                        // Only state 1 shows the switch as on. The drawable id is also stored as
                        // the tag so onAlarmControlSet can tell which image is showing.
                        if (channels.get(i).getState() == 1) {
                            pushIcon.setTag(R.drawable.common_body_switchon_n);
                            pushIcon.setImageResource(
                                    R.drawable.common_body_switchon_n);
                        } else {
                            pushIcon.setTag(R.drawable.common_body_switchoff_n);
                            pushIcon.setImageResource((R.drawable.common_body_switchoff_n));
                        }
                        // The row position doubles as the index into alarmControlStates, which
                        // relies on the stored channels keeping the order of controls.
                        final int index = i;
                        pushIcon.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                toggleAlarmOut((ImageView)v, index);
                            }
                        });
                        // Tapping anywhere on the row has the same effect as tapping its switch.
                        layout.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                ImageView imageView = (ImageView) layout.findViewById(R.id.device_push_icon);
                                toggleAlarmOut(imageView, index);

                            }
                        });
                        // If showAt has not inflated the popup yet, rows are built but never
                        // attached.
                        if (alarmLayout != null) {
                            alarmLayout.addView(layout);
                        }
                    }
                }
            }
        } else if (errorCode == -2147483623){
            showErrorDialog(ProviderLocator.getDMSSMainProvider().getErrorMessage(context, errorCode, ""), true);
        } else {
            showErrorDialog(ProviderLocator.getDMSSMainProvider().getErrorMessage(context, 60004, ""), true);
        }
    }

    // 触发模式查询完成后的回调
    @Override
    public void onTriggerModeQueried(int errorCode, TRIGGER_MODE_CONTROL[] controls) {
        // On this error code the popup falls back to the plain alarm-output query without
        // notifying the callback; its result then arrives at onAlarmControlQueried.
        if (errorCode == -2147483569) {
            // 改为查询报警输出状态
            AlarmOutManager.getInstance().queryAlarmControl(device);
        } else {
            if (callback != null) {
                callback.onRequestStart();
            }
            if (errorCode == 0) {
                if (controls.length <= 0) {
                    popupWindow.dismiss();
                    Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                } else {
                    List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
                    this.triggerControls = controls;
                    triggerRows.clear();
                    triggerControlStates = new TRIGGER_MODE_CONTROL[triggerControls.length];
                    for (int i = 0; i < triggerControls.length; i++) {
                        triggerControlStates[i] = SerializeUtils.deepCopy(triggerControls[i]);
                        AlarmChannel alarmChannel = new AlarmChannel();
                        alarmChannel.setNum(triggerControls[i].index);
                        // The trigger mode is stored as the channel state, so below, 2 selects
                        // auto, 1 manual and 0 off; any other value leaves all three buttons
                        // unselected.
                        alarmChannel.setState(triggerControls[i].mode);
                        alarmChannels.add(alarmChannel);
                    }
                    // 将获取的alarmChannels 保存通道
                    AlarmChannelDao.getInstance().saveChannels(deviceId, alarmChannels, context.getString(R.string.remote_alarm_out));

                    List<AlarmChannel> channels = AlarmChannelDao.getInstance().getChannelsByDevice(deviceId);
                    if (channels != null) {
                        for (int i = 0; i < channels.size(); i++) {
                            View layout = View.inflate(context,
                                     R.layout.alarmout_item, null);

                            TextView outname = (TextView) layout.findViewById(R.id.device_alarm_name);
                            outname.setText(context.getResources().getString(
                                    R.string.alarm_out));
                            if(isDarkTheme){
                                outname.setTextColor(context.getResources().getColor(R.color.black));
                            }else{
                                outname.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            TextView outnum = (TextView) layout.findViewById(R.id.device_alarm_num);
                            outnum.setText(":" + channels.get(i).getNum());
                            if(isDarkTheme){
                                outnum.setTextColor(context.getResources().getColor(R.color.cloud_storage_purchage_bg));
                            }else{
                                outnum.setTextColor(context.getResources().getColor(R.color.white));
                            }

                            // Appended in build order so onTriggerModeSet can find this row by the
                            // same index that setTriggerMode receives.
                            triggerRows.add(layout);
                            final TextView autoTrigger = (TextView) layout.findViewById(R.id.device_alarm_trigger_auto);
                            final TextView manualTrigger = (TextView) layout.findViewById(R.id.device_alarm_trigger_manual);
                            final TextView offTrigger = (TextView) layout.findViewById(R.id.device_alarm_trigger_off);

                            autoTrigger.setVisibility(View.VISIBLE);
                            manualTrigger.setVisibility(View.VISIBLE);
                            offTrigger.setVisibility(View.VISIBLE);
                            if (channels.get(i).getState() == 2) {
                                autoTrigger.setSelected(true);
                                manualTrigger.setSelected(false);
                                offTrigger.setSelected(false);
                            } else if (channels.get(i).getState() == 1) {
                                autoTrigger.setSelected(false);
                                manualTrigger.setSelected(true);
                                offTrigger.setSelected(false);
                            } else if (channels.get(i).getState() == 0) {
                                autoTrigger.setSelected(false);
                                manualTrigger.setSelected(false);
                                offTrigger.setSelected(true);
                            }
                            // Captured per row so each listener sends its own channel's position.
                            final int index = i;
                            // 设置报警联动中 点击 自动触发 手动触发 关闭触发的按钮
                            autoTrigger.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    // The selection changes before the device confirms it. If the
                                    // set fails, the row's buttons are reset to the last
                                    // confirmed mode.
                                    autoTrigger.setSelected(true);
                                    manualTrigger.setSelected(false);
                                    offTrigger.setSelected(false);
                                    setTriggerMode(index, 2);
                                }
                            });

                            // Same pattern as auto: select this button at once, then ask the
                            // device for mode 1.
                            manualTrigger.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    autoTrigger.setSelected(false);
                                    manualTrigger.setSelected(true);
                                    offTrigger.setSelected(false);
                                    setTriggerMode(index, 1);
                                }
                            });

                            // Selects off at once and asks the device for mode 0.
                            offTrigger.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    autoTrigger.setSelected(false);
                                    manualTrigger.setSelected(false);
                                    offTrigger.setSelected(true);
                                    setTriggerMode(index, 0);
                                }
                            });

                            // Without a popup the rows are kept in triggerRows but not shown.
                            if (alarmLayout != null) {
                                alarmLayout.addView(layout);
                            }
                        }
                    }
                }
            } else if (errorCode == -2147483623){
                showErrorDialog(ProviderLocator.getDMSSMainProvider().getErrorMessage(context, errorCode, ""), true);
            } else {
                showErrorDialog(ProviderLocator.getDMSSMainProvider().getErrorMessage(context, 60004, ""), true);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置夜间模式
     */
    public void setDarkTheme(boolean darkTheme){
        // Takes effect only on views built after this call.
        isDarkTheme = darkTheme;
    }
    // App的报警联动的实现逻辑
    public boolean showAt(View anchor, int width, int height, int xOffset, int yOffset) {
        // Returns false without showing anything when there is no context.
        if (context == null) {
            return false;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(
                 R.layout.play_preview_alarmout, null);//报警联动的布局
        alarmLayout = (LinearLayout) contentView.findViewById(
                 R.id.alarm_layout);
        ScrollView alarmOutContain = (ScrollView) contentView.findViewById(R.id.alarm_out_contain);
        TextView alarmOutTitle = (TextView) contentView.findViewById(R.id.alarm_out_title);
        if(isDarkTheme){
            alarmOutContain.setBackgroundColor(context.getResources().getColor(R.color.color_common_page_pop_bg));
            alarmOutTitle.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text_bg));
            alarmOutTitle.setBackgroundColor(context.getResources().getColor(R.color.color_common_page_pop_inputbox_bg));
        }else{
            alarmOutContain.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
            alarmOutTitle.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text));
            alarmOutTitle.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
        }
        popupWindow = new PopupWindow(contentView, width, height);
        // A background drawable is set so that, together with focus, touches outside the popup can
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        // The callback is told once and then dropped, so results arriving after the popup closes
        // no longer reach it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                if (callback != null) {
                    callback.onDismissed();
                    callback = null;
                }
            }
        });

        // This check comes after the popup is already shown, so a missing device leaves an empty
        // popup and a false return.
        if (device == null) {
            return false;
        }
        // 查询触发模式，结果在 onTriggerModeQueried 中回调
        AlarmOutManager.getInstance().queryTriggerModes(device);
        // The true return only means the query was started; rows appear when the callback arrives.
        return true;
    }

    /**
     * Receives onRequestStart when a query result arrives and onDismissed once when the popup
     * closes.
     */
    public interface Callback {
        void onRequestStart();

        void onDismissed();
    }

    /**
     * After this call the manager has no listener to deliver results to.
     */
    public void unregisterListener() {
        AlarmOutManager.getInstance().setListener(null);
    }

    /**
     * Not used by this popup.
     */
    @Override
    public void onAlarmHornQueried(int errorCode, ArrayList<AlarmHornInfo> dataList) {

    }

    @Override
    public void onAlarmControlSet(int errorCode, ALARM_CONTROL[] alarmControlInfos) {
        // Results arriving after the popup has closed are dropped without committing; the next
        // toggle rebuilds the working array from the confirmed one anyway.
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }

        if (errorCode != 0) {
            // On failure the switch image is left as it was and the working array is restored from
            // the confirmed states.
            Toast.makeText(context, ProviderLocator.getDMSSMainProvider().getErrorMessage(context, 60005, ""), Toast.LENGTH_SHORT).show();
            for (int i = 0; i < alarmControls.length; i++) {
                alarmControlStates[i] = SerializeUtils.deepCopy(alarmControls[i]);
            }
        } else {
            // The stored tag tells which image is showing; for example, a tag of switchoff means
            // the image and tag both change to switchon.
            int imageview = (Integer) pushIcon.getTag();
            if (imageview == R.drawable.common_body_switchoff_n) {
                pushIcon.setTag(R.drawable.common_body_switchon_n);
                pushIcon.setImageResource(
                        R.drawable.common_body_switchon_n);
            } else if (imageview == R.drawable.common_body_switchon_n) {
                pushIcon.setTag(R.drawable.common_body_switchoff_n);
                pushIcon.setImageResource((R.drawable.common_body_switchoff_n));
            }

            // Commits the accepted states, so the next toggle starts from them.
            for (int i = 0; i < alarmControlStates.length; i++) {
                alarmControls[i] = SerializeUtils.deepCopy(alarmControlStates[i]);
            }
        }
    }

    @Override
    public void onTriggerModeSet(int errorCode, TRIGGER_MODE_CONTROL[] triggerModeControls) {
        // As with alarm outputs, a late result after the popup has closed commits nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }

        if (errorCode != 0) {
            Toast.makeText(context, ProviderLocator.getDMSSMainProvider().getErrorMessage(context, 60005, ""), Toast.LENGTH_SHORT).show();
            // The row and the confirmed mode are both looked up by the index recorded in
            // setTriggerMode, which undoes the optimistic selection made by the click handler.
            View row = triggerRows.get(pendingTriggerIndex);
            short confirmedMode = triggerControls[pendingTriggerIndex].mode;
            row.findViewById(R.id.device_alarm_trigger_auto).setSelected(confirmedMode == 2);
            row.findViewById(R.id.device_alarm_trigger_manual).setSelected(confirmedMode == 1);
            row.findViewById(R.id.device_alarm_trigger_off).setSelected(confirmedMode == 0);
            // On failure the working copy is reset from triggerControls, the last modes the device
            // confirmed, as the buttons are above.
            for (int i = 0; i < triggerControls.length; i++) {
                triggerControlStates[i] = SerializeUtils.deepCopy(triggerControls[i]);
            }
        } else {
            // Commits the accepted modes so later changes start from them.
            for (int i = 0; i < triggerControlStates.length; i++) {
                triggerControls[i] = SerializeUtils.deepCopy(triggerControlStates[i]);
            }
        }
    }
}
