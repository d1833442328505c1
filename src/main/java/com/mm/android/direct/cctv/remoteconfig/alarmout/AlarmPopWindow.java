/*
 * Shows a drop-down popup that lists a device's alarm outputs and lets the user change each output
 * on the device. The caller sets a listener and theme, calls loadDevice to resolve the device, and
 * then calls showPopup, which builds the popup and asks the shared AlarmOutManager for trigger
 * modes. The results come back through the callback methods of this class. When the trigger-mode
 * query returns -2147483569, the class falls back to the alarm-control query, so the rows carry
 * either auto/manual/off buttons or a single on/off switch. Each kind keeps two arrays: one holds
 * the values the device last confirmed, and the other is a deep-copied working array that is
 * edited and sent. A set callback either copies the working array into the confirmed one or
 * restores the working array from it.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmout;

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
import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.DeepCopyUtil;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.cctv.alarmout.AlarmOutManager;
import com.mm.buss.cctv.alarmout.AlarmboxAlarmOutInfo;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.AlarmChannel;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmPopWindow implements AlarmOutManager.AlarmOutListener {
    private LinearLayout alarmLayout;
    private PopupWindow popupWindow;

    private Context context;
    /**
     * alarmControls holds the states confirmed by the last query or successful set. alarmControl
     * is the working copy that toggleAlarmState edits and sends. Both have the length of the
     * queried array.
     */
    private ALARM_CONTROL[] alarmControl, alarmControls;
    /**
     * Switch icon of the row last tapped. onAlarmControlSet flips its image only after the device
     * accepts the change.
     */
    private ImageView clickedIcon;

    private AlarmPopupListener listener;

    private boolean darkTheme;

    /**
     * triggerMode holds the confirmed modes and triggerModes the working copy sent by
     * updateTriggerMode. The rows map mode 2 to auto, 1 to manual and 0 to off.
     */
    private TRIGGER_MODE_CONTROL[] triggerMode, triggerModes;
    /**
     * Row index of the last trigger-mode change, so onTriggerModeSet knows which row to restore on
     * failure.
     */
    private int triggerPosition;

    private View listView;

    /**
     * Kept exactly as passed to loadDevice, without subtracting the cloud offset, and used as the
     * key when channels are saved and read back.
     */
    private int deviceId;
    /**
     * Every query and set goes to this device. showPopup sends no query while it is null.
     */
    private Device device;

    public AlarmPopWindow(Context context) {
        super();
        this.context = context;
        // This registration is how the query and set results handled below reach this instance.
        AlarmOutManager.getInstance().setListener(this);
    }

    @Override
    public void onAlarmControlQueried(int errorCode, ALARM_CONTROL[] alarmCtrl) {
        if (listener != null) {
            listener.onLoadStart();
        }
        if (0 == errorCode) {
            // An empty array closes the popup and shows a toast instead of leaving an empty list.
            if (alarmCtrl.length <= 0) {
                popupWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
            } else {
                List<AlarmChannel> list = new ArrayList<>();
                // 存数据
                alarmControls = alarmCtrl;
                // Deep copies keep edits to the working array out of alarmControls until the
                // device accepts them.
                alarmControl = new ALARM_CONTROL[alarmControls.length];
                for (int i = 0; i < alarmControls.length; i++) {
                    alarmControl[i] = DeepCopyUtil.deepCopy(alarmControls[i]);
                    AlarmChannel alarmChannel = new AlarmChannel();
                    alarmChannel.setNum(alarmControls[i].index);
                    alarmChannel.setState(alarmControls[i].state);
                    list.add(alarmChannel);
                }
                // Rows are built from the list read back after saving, and each row's position
                // indexes alarmControl. The stored list therefore has to match the queried array
                // in order and count.
                AlarmChannelDao.getInstance().saveChannels(deviceId, list, context.getString(R.string.remote_alarm_out));
                List<AlarmChannel> channels = AlarmChannelDao.getInstance().getChannelsByDevice(deviceId);
                if (channels != null) {
                    for (int i = 0; i < channels.size(); i++) {
                        final int position = i;
                        RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.alarm_item, null);

                        TextView textView = (TextView) view.findViewById(R.id.device_alarm_name);
                        textView.setText(context.getResources().getString(R.string.alarm_out));
                        // 设置文本颜色
                        if (darkTheme) {
                            textView.setTextColor(context.getResources().getColor(R.color.black));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text));
                        }
                        TextView name = (TextView) view.findViewById(R.id.device_alarm_num);
                        name.setText(channels.get(i).getNum() + "");

                        final ImageView push = (ImageView) view.findViewById(R.id.device_push_icon);
                        push.setVisibility(View.VISIBLE);

                        // State 1 shows the switch-on icon and any other state shows switch-off.
                        // The tag records the drawable so onAlarmControlSet can tell which way to
                        // flip it.
                        if (channels.get(i).getState() == 1) {
                            push.setTag(R.drawable.common_body_switchon_n);
                            push.setImageResource(R.drawable.common_body_switchon_n);
                        } else {
                            push.setTag(R.drawable.common_body_switchoff_n);
                            push.setImageResource(R.drawable.common_body_switchoff_n);
                        }
                        push.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ImageView v = (ImageView) view;
                                toggleAlarmState(v, position);
                            }
                        });

                        // A tap anywhere on the row does the same as a tap on its switch, by
                        // finding the row's icon.
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                RelativeLayout relativeLayout = (RelativeLayout) view;
                                ImageView v = (ImageView) relativeLayout.findViewById(R.id.device_push_icon);
                                toggleAlarmState(v, position);
                            }
                        });
                        // alarmLayout is null until showPopup inflates it, and rows built before
                        // then are not added.
                        if (alarmLayout != null) {
                            alarmLayout.addView(view);
                        }
                    }
                }
            }
        } else if (errorCode == -2147483623) {
            showMessage(ErrorMessages.getErrorMessage(errorCode, context), true);
        } else {
            showMessage(ErrorMessages.getErrorMessage(20003, context), true);
        }
    }

    /**
     * The working array is first reset from the confirmed modes, so only the tapped row differs
     * from the device. For example, confirmed modes {2,1,0} and a tap on off in row 1 send
     * {2,0,0]. The click handler has already reselected the buttons, and onTriggerModeSet undoes
     * that on failure.
     */
    private void updateTriggerMode(int position, int triggerMod) {
        for (int i = 0; i < triggerModes.length; i++) {
            triggerModes[i] = DeepCopyUtil.deepCopy(triggerMode[i]);
        }
        triggerModes[position].mode = (short) triggerMod;
        triggerPosition = position;
        AlarmOutManager.getInstance().setTriggerMode(device, triggerModes);
    }

    private void toggleAlarmState(ImageView icon, int position) {
        clickedIcon = icon;
        // The state is read before the working copy is reset from alarmControls. The tapped entry
        // is then flipped: 0 becomes 1 and 1 becomes 0, while any other value is sent unchanged.
        short state = alarmControl[position].state;
        for (int i = 0; i < alarmControl.length; i++) {
            alarmControl[i] = DeepCopyUtil.deepCopy(alarmControls[i]);
        }
        switch (state) {
            case 0:
                alarmControl[position].state = 1;
                break;
            case 1:
                alarmControl[position].state = 0;
                break;
        }
        AlarmOutManager.getInstance().setAlarmControl(device, alarmControl);
    }

    private void showMessage(String message, boolean bExit) {
        // The dialog cannot be cancelled, so it only closes through its confirm button, which also
        // closes the popup.
        new CommonAlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dismiss();
                    }
                }).show();
    }

    public void dismiss() {
        // PopupWindow.dismiss fires the dismiss listener set in showPopup, which reports
        // onDismissed to the AlarmPopupListener.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void loadDevice(int deviceId) {
        this.deviceId = deviceId;
        // 云设备的 id 在本地 id 基础上加 1000000
        if (this.deviceId >= 1000000) {
            final DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountProvider().getUsername(3)).getDeviceById(this.deviceId - 1000000);
            if (deviceEntity != null) {
                String psw = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAppProvider().getKeyFile(),
                        deviceEntity.getPassWord());
                Device cloudDevice = deviceEntity.toDevice();
                cloudDevice.setPassWord(psw);
                device = cloudDevice;
            }
        } else {
            // Ids below the offset are looked up directly in the local device database.
            device = DeviceDbManager.getInstance().getDeviceById(this.deviceId);
        }
    }

    @Override
    public void onTriggerModeQueried(int errorCode, TRIGGER_MODE_CONTROL[] triggerCtrl) {
        if (errorCode == -2147483569) {
            // 直接去查Alarm_control
            AlarmOutManager.getInstance().queryAlarmControl(device);
        } else {
            if (listener != null) {
                listener.onLoadStart();
            }
            if (0 == errorCode) {
                if (triggerCtrl.length <= 0) {
                    popupWindow.dismiss();
                    Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                } else {
                    List<AlarmChannel> list = new ArrayList<>();
                    // 存数据
                    triggerMode = triggerCtrl;
                    triggerModes = new TRIGGER_MODE_CONTROL[triggerMode.length];
                    for (int i = 0; i < triggerMode.length; i++) {
                        triggerModes[i] = DeepCopyUtil.deepCopy(triggerMode[i]);
                        AlarmChannel alarmChannel = new AlarmChannel();
                        alarmChannel.setNum(triggerMode[i].index);
                        // The trigger mode is saved as the channel state, so the stored state uses
                        // the same 0/1/2 values the rows read back.
                        alarmChannel.setState(triggerMode[i].mode);
                        list.add(alarmChannel);
                    }
                    AlarmChannelDao.getInstance().saveChannels(deviceId, list, context.getString(R.string.remote_alarm_out));
                    List<AlarmChannel> channels = AlarmChannelDao.getInstance().getChannelsByDevice(deviceId);
                    if (channels != null) {
                        for (int i = 0; i < channels.size(); i++) {
                            final int position = i;
                            View view = View.inflate(context, R.layout.alarm_item, null);

                            TextView textView = (TextView) view.findViewById(R.id.device_alarm_name);
                            textView.setText(context.getResources().getString(R.string.alarm_out));
                            // 设置文本颜色
                            if (darkTheme) {
                                textView.setTextColor(context.getResources().getColor(R.color.black));
                            } else {
                                textView.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text));
                            }
                            TextView name = (TextView) view.findViewById(R.id.device_alarm_num);
                            name.setText(channels.get(i).getNum() + "");
                            final TextView auto = (TextView) view.findViewById(R.id.device_alarm_trigger_auto);
                            final TextView manual = (TextView) view.findViewById(R.id.device_alarm_trigger_manual);
                            final TextView off = (TextView) view.findViewById(R.id.device_alarm_trigger_off);
                            auto.setVisibility(View.VISIBLE);
                            manual.setVisibility(View.VISIBLE);
                            off.setVisibility(View.VISIBLE);
                            // State 2 selects auto, 1 selects manual and 0 selects off. Any other
                            // value leaves all three unselected.
                            if (channels.get(i).getState() == 2) {
                                auto.setSelected(true);
                                manual.setSelected(false);
                                off.setSelected(false);
                            } else if (channels.get(i).getState() == 1) {
                                auto.setSelected(false);
                                manual.setSelected(true);
                                off.setSelected(false);
                            } else if (channels.get(i).getState() == 0) {
                                auto.setSelected(false);
                                manual.setSelected(false);
                                off.setSelected(true);
                            }
                            // Each button selects itself at once, before the device answers.
                            // onTriggerModeSet restores the row if the change is rejected.
                            auto.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    auto.setSelected(true);
                                    manual.setSelected(false);
                                    off.setSelected(false);
                                    updateTriggerMode(position, 2);
                                }
                            });
                            manual.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    auto.setSelected(false);
                                    manual.setSelected(true);
                                    off.setSelected(false);
                                    updateTriggerMode(position, 1);
                                }
                            });
                            off.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    auto.setSelected(false);
                                    manual.setSelected(false);
                                    off.setSelected(true);
                                    updateTriggerMode(position, 0);
                                }
                            });
                            if (alarmLayout != null) {
                                alarmLayout.addView(view);
                            }
                        }
                    }
                }
            } else if (errorCode == -2147483623) {
                showMessage(ErrorMessages.getErrorMessage(errorCode, context), true);
            } else {
                showMessage(ErrorMessages.getErrorMessage(20003, context), true);
            }
        }
    }

    public void setListener(final AlarmPopWindow.AlarmPopupListener listener) {
        this.listener = listener;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    /**
     * Each call inflates a fresh list, and alarmLayout now points to its container, so rows from
     * the coming query land there. Null context returns false before anything is shown. A null
     * device returns false after the popup is already shown, without sending a query.
     */
    public boolean showPopup(View v, int width, int height, int xoff, int yoff) {
        if (context == null) {
            return false;
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = mLayoutInflater.inflate(R.layout.alarm_list, null);
        alarmLayout = (LinearLayout) listView.findViewById(R.id.alarm_layout);

        ScrollView alarmOut = (ScrollView) listView.findViewById(R.id.alarm_out_contain);
        TextView alarmOutTitle = (TextView) listView.findViewById(R.id.alarm_out_title);

        // 改变颜色background
        if (darkTheme) {
            alarmOut.setBackgroundColor(context.getResources().getColor(R.color.color_common_page_pop_bg));
            alarmOutTitle.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text_bg));
            alarmOutTitle.setBackgroundColor(context.getResources().getColor(R.color.color_common_page_pop_inputbox_bg));
        } else {
            alarmOut.setBackgroundColor(context.getResources().getColor(R.color.color_half_transparent));
            alarmOutTitle.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text));
            alarmOutTitle.setBackgroundColor(context.getResources().getColor(R.color.color_half_transparent));
        }

        popupWindow = new PopupWindow(listView, width, height);
        // A background drawable together with focus lets a tap outside the popup or the back key
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();

        popupWindow.showAsDropDown(v, xoff, yoff);
        // Any way of closing the popup reaches this listener: an outside tap, an error dialog, an
        // empty result or dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        if (device == null) {
            return false;
        } else {
            AlarmOutManager.getInstance().queryTriggerModes(device);
        }

        return true;
    }

    @Override
    public void onExAlarmOutputQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> alarmOutInfo) {

    }

    @Override
    public void onAlarmControlSet(int errorCode, ALARM_CONTROL[] alarmCtrl) {
        if (null == popupWindow || !popupWindow.isShowing()) {
            return;
        }
        // On failure the icon stays as it was and the working copy goes back to the confirmed
        // states.
        if (errorCode != 0) {
            Toast.makeText(context, ErrorMessages.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();
            for (int i = 0; i < alarmControls.length; i++) {
                alarmControl[i] = DeepCopyUtil.deepCopy(alarmControls[i]);
            }
        } else {
            // The tag always holds one of the two switch drawables, set when the row was built or
            // last flipped.
            switch ((Integer) clickedIcon.getTag()) {
                case R.drawable.common_body_switchoff_n:
                    clickedIcon.setTag(R.drawable.common_body_switchon_n);
                    clickedIcon.setImageResource(R.drawable.common_body_switchon_n);
                    break;
                case R.drawable.common_body_switchon_n:
                    clickedIcon.setTag(R.drawable.common_body_switchoff_n);
                    clickedIcon.setImageResource(R.drawable.common_body_switchoff_n);
                    break;
            }
            // The accepted states become the confirmed ones, so the next toggle starts from them.
            for (int i = 0; i < alarmControl.length; i++) {
                alarmControls[i] = DeepCopyUtil.deepCopy(alarmControl[i]);
            }
        }
    }

    @Override
    public void onAlarmHornQueried(int errorCode, ArrayList<AlarmHornInfo> alarmHornInfo) {

    }

    @Override
    public void onTriggerModeSet(int errorCode, TRIGGER_MODE_CONTROL[] triggerCtrl) {
        if (null == popupWindow || !popupWindow.isShowing()) {
            return;
        }
        if (errorCode != 0) {
            Toast.makeText(context, ErrorMessages.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();
            // On failure the tapped row's buttons and the working copy go back to triggerMode, the
            // modes the device last confirmed (triggerCtrl is the rejected array that was sent).
            View row = alarmLayout.getChildAt(triggerPosition);
            short mode = triggerMode[triggerPosition].mode;
            row.findViewById(R.id.device_alarm_trigger_auto).setSelected(mode == 2);
            row.findViewById(R.id.device_alarm_trigger_manual).setSelected(mode == 1);
            row.findViewById(R.id.device_alarm_trigger_off).setSelected(mode == 0);
            for (int i = 0; i < triggerMode.length; i++) {
                triggerModes[i] = DeepCopyUtil.deepCopy(triggerMode[i]);
            }
        } else {
            // After success the sent modes become the confirmed ones, and the next
            // updateTriggerMode resets from them.
            for (int i = 0; i < triggerModes.length; i++) {
                triggerMode[i] = DeepCopyUtil.deepCopy(triggerModes[i]);
            }
        }
    }

    /**
     * onLoadStart fires when a query result arrives, before rows are built or an error is shown.
     * The fallback code is the one case where it does not fire. onDismissed fires each time the
     * popup closes.
     */
    public interface AlarmPopupListener {

        void onLoadStart();

        void onDismissed();
    }
}
