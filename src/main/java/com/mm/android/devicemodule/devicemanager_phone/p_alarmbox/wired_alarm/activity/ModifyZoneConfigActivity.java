/*
 * Shows one zone of a wired alarm box (its name, sensor state, bypass switch and linked camera)
 * and lets the user change them. onCreate takes the zone bean and alarm box from the intent,
 * builds the views, then fills them from the bean and from stored data. That data is a
 * SharedPreferences file named after the box IP, holding zone names and camera links under keys
 * that end in the zone number. Toggling bypass sends a request through WiredDeviceManager on a
 * worker thread and posts the results to handler for the UI. Name edits and camera choices come
 * back through onActivityResult. Leaving by the back arrow or back key stores the name and returns
 * the zone as the activity result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.SwitchButton;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

public class ModifyZoneConfigActivity extends Activity implements View.OnClickListener {
    private ImageView titleLeftImage;

    private RelativeLayout relatedIpcLayout;
    private TextView relatedIpcText;

    private RelativeLayout unwiredBoxLayout;
    private TextView zoneNameText;
    private TextView sensorStateText;

    private SwitchButton bypassSwitch;
    private TextView startPreviewText;

    /**
     * handler what-codes: MSG_BYPASS carries the Boolean switch position to show, and MSG_TOAST
     * carries a string resource ID.
     */
    private final int MSG_BYPASS = 222;
    private final int MSG_TOAST = 123232;
    /**
     * -1 means no camera is linked, and the preview action refuses to start in that case.
     */
    private int linkedChannelId = -1;
    private DataBean.ChildBean zoneBean;
    private AlarmBoxDevice alarmBox;

    private final int MSG_RESERVED_A = 5;
    private final int MSG_RESERVED_B = 6;

    /**
     * Built on the main thread with the activity, so messages from the setBypass worker are
     * handled where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BYPASS:
                    if ((Boolean) msg.obj) {
                        bypassSwitch.setOpened(true);
                    } else {
                        bypassSwitch.setOpened(false);
                    }
                    break;

                case MSG_TOAST:
                    int resID = (Integer) msg.obj;
                    Toast.makeText(ModifyZoneConfigActivity.this, resID, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        ;
    };


    /**
     * Runs off the main thread because the device calls block. The state is reported when both
     * the set call and the read-back succeed; a failed set puts the switch back.
     */
    private void setBypass(final boolean bypass) {
        new Thread(new Runnable() {
            public void run() {

                NET_IN_SET_BYPASSMODE inModel = new NET_IN_SET_BYPASSMODE();
                if (bypass) {
                    inModel.emType = 3;
                } else {
                    inModel.emType = 2;
                }

                // The request covers exactly one zone: nZoneNum is 1 and arrZones[0] holds this
                // zone's number.
                inModel.nZoneNum = 1;

                // The box password is copied as default-charset bytes into the fixed szPwd array.
                // That array must be at least as long as the password bytes for arraycopy to
                // succeed.
                String password = DeviceDbManager.getInstance().getDevicePassword(alarmBox.getId());
                byte[] pwdBytes = password.getBytes();
                System.arraycopy(pwdBytes, 0, inModel.szPwd, 0, pwdBytes.length);

                inModel.arrZones[0] = zoneBean.getChildZoneNum();

                if (WiredDeviceManager.getInstance().setBypassMode(inModel)) {
                    if (WiredDeviceManager.getInstance().getBypassMode()) {
                        notifyBypassState(bypass);
                    } else {
                        // A failed read-back only posts a toast, so the switch stays where the
                        // user put it.
                        notifyError(R.string.getzoneconfig_failed);
                    }
                } else {
                    notifyError(R.string.setzoneconfig_failed);
                    notifyBypassState(!bypass);
                }
            }
        }).start();
    }

    /**
     * The bypass string is compared with the localized "bypassed" text, so any other value shows
     * the switch off.
     */
    private void updateViews() {
        if (null != zoneBean && zoneBean.getChildZoneName() != null) {
            zoneNameText.setText(zoneBean.getChildZoneName());
            sensorStateText.setText(zoneBean.getChildZoneState());
            if (zoneBean.getChildZoneBypassState().equals(getResources().getString(R.string.bypass_state_bypassed))) {
                bypassSwitch.setOpened(true);
            } else {
                bypassSwitch.setOpened(false);
            }
        }

        // The linked camera name and channel ID come from the preferences file under the zone
        // number. An empty name keeps the layout's default text.
        if (null != zoneBean && !getIpcName(zoneBean.getChildZoneNum()).equals("")) {
            relatedIpcText.setText(getIpcName(zoneBean.getChildZoneNum()));
        }
        if (null != zoneBean) {
            linkedChannelId = getIpcChannelId(zoneBean.getChildZoneNum());
        }

        // Preview is enabled only when a camera name is stored. Alpha 0.5 marks it as disabled.
        if (null != zoneBean && getIpcName(zoneBean.getChildZoneNum()).equals("")) {
            startPreviewText.setSelected(false);
            startPreviewText.setEnabled(false);
            startPreviewText.setAlpha((float) 0.5);
        } else {
            startPreviewText.setSelected(true);
            startPreviewText.setEnabled(true);
            startPreviewText.setAlpha((float) 1);
        }
    }

    /**
     * Called from the setBypass worker thread; hands the position to handler so the switch changes
     * on the main thread.
     */
    private void notifyBypassState(boolean isBypassed) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_BYPASS;
        msg.obj = Boolean.valueOf(isBypassed);
        handler.sendMessage(msg);
    }

    private void setupTitleBar() {
        titleLeftImage = (ImageView) this.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving before finish ensures the result intent is set when the caller receives
                // it.
                saveResult();
                finish();
            }
        });

        TextView textView = (TextView) this.findViewById(R.id.title_center);
        if (zoneBean != null && zoneBean.getChildZoneName() != null) {
            textView.setText(zoneBean.getChildZoneName());
        }
    }

    /**
     * Called from the worker thread; the toast itself is shown by handler on the main thread.
     */
    private void notifyError(int resID) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_TOAST;
        msg.obj = resID;
        handler.sendMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_module_fragment_modify_zone_config);
        // zoneBean and alarmBox must both be passed: every preference access reads alarmBox's IP,
        // and the writes also read the zone number.
        if (getIntent().getExtras() != null) {
            zoneBean = (DataBean.ChildBean) getIntent().getExtras().getSerializable("dataBean");
            alarmBox = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
        }

        initViews();
        updateViews();
    }

    /*后退时保存*/
    private void saveResult() {
        // Writes the name currently shown under WIRED_ALARM_DEVICE_ZONE_NAME_ plus the zone
        // number, for example ..._NAME_2 for zone 2. It then returns the linked camera text as
        // aboutChannel and the zoneBean as received as resultDataBean.
        SharedPreferences shPre = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shPre.edit();
        editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + String.valueOf(zoneBean.getChildZoneNum()), zoneNameText.getText().toString());
        editor.commit();

        Intent intent = new Intent();
        intent.putExtra("aboutChannel", relatedIpcText.getText());
        intent.putExtra("resultDataBean", zoneBean);
        setResult(RESULT_OK, intent);
    }

    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    public void initViews() {
        setupTitleBar();

        zoneNameText = (TextView) findViewById(R.id.zone_name_et);
        sensorStateText = (TextView) findViewById(R.id.sensor_state_tv);

        relatedIpcText = (TextView) findViewById(R.id.related_ipc_tv);
        relatedIpcLayout = (RelativeLayout) findViewById(R.id.related_ipc_rl);
        // Both rows and the preview text share this activity's onClick, which dispatches on view
        // ID.
        relatedIpcLayout.setOnClickListener(this);

        unwiredBoxLayout = (RelativeLayout) findViewById(R.id.unwired_alarm_box_rl);
        unwiredBoxLayout.setOnClickListener(this);

        bypassSwitch = (SwitchButton) findViewById(R.id.bypass_btn);
        // Every toggle sends a bypass request for this zone through setBypass.
        bypassSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {

            @Override
            public void onOpened(SwitchButton switchButton) {
                setBypass(true);
            }

            @Override
            public void onClosed(SwitchButton switchButton) {
                setBypass(false);
            }
        });

        startPreviewText = (TextView) findViewById(R.id.start_preview_tv);
        startPreviewText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.related_ipc_rl) {
            // Opens the camera picker with the current link preselected through channelID. Its
            // answer arrives in onActivityResult under request code 1.
            Intent intent = new Intent(this, LinkDeviceListActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("channelID", linkedChannelId);
            startActivityForResult(intent, 1);
        } else if (vId == R.id.unwired_alarm_box_rl) {
            // The name editor reports back with request code 11 and result code 11.
            Intent intent = new Intent(this, ModifyZoneNameActivity.class);
            intent.putExtra("preName", zoneNameText.getText().toString());
            startActivityForResult(intent, 11);
        } else if (vId == R.id.start_preview_tv) {
            // Preview needs a linked channel; -1 means none was stored or picked.
            if (linkedChannelId == -1) {
                showToast(R.string.part_detail_select_link_device);
            } else {
                //本地配置，开启单画面预览
                Device dev = DeviceDbManager.getInstance().getDeviceByChannelId(linkedChannelId);
                if (null != dev && dev.getType() == 1) {

                }

                // The preview screen gets its arguments in one Bundle under preview_key: the
                // linked channel, the alarm box and a flag marking the wired alarm source.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWiredAlarmDevice", true);
                bundle.putInt("ChannelID", linkedChannelId);
                bundle.putSerializable("device", alarmBox);
                Intent intent = new Intent(this, com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity.class);
                intent.putExtra("preview_key", bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            }
        } else if (vId == R.id.title_right_image) {
            if (zoneNameText.getText().toString().trim().equals("")) {
                Toast.makeText(ModifyZoneConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
            } else {
                if (!StringUtils4.hasNoSpecialSymbols(zoneNameText.getText().toString().trim())) {
                    showToast(R.string.common_name_invalid);
                    zoneNameText.requestFocus();
                } else {
                    saveResult();
                    finish();
                }
            }
        }
    }

    /**
     * Returns the stored camera name for a zone number, or an empty string when none is stored.
     * updateViews treats an empty name as "not linked".
     */
    public String getIpcName(int channel_id) {
        SharedPreferences shPre = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), Context.MODE_PRIVATE);
        if (shPre == null) {
            return "";
        }
        return shPre.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + channel_id, "");
    }

    /**
     * Returns the stored linked channel ID for a zone number, or -1 when none is stored.
     */
    public int getIpcChannelId(int channel_id) {
        SharedPreferences shPre = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), Context.MODE_PRIVATE);
        if (shPre == null) {
            return -1;
        }
        return shPre.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + channel_id, -1);
    }

    /*保存channel的参数*/
    public String saveIpcInfo(int channel_id, String sn, int channelID, String name) {
        // Stores serial, channel ID and name under keys ending in the zone number, for example
        // ..._IPC_NAME_5 for zone 5. It commits synchronously and reads the name back as the
        // return value. The only caller passes the device IP as sn.
        SharedPreferences shPre = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), Context.MODE_PRIVATE);
        if (shPre == null) {
            return "";
        }
        SharedPreferences.Editor editor = shPre.edit();

        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + channel_id, sn);
        editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + channel_id, channelID);
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + channel_id, name);
        editor.commit();

        return shPre.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + channel_id, "");
    }

    public String saveIpcInfoAlt(int channel_id, String sn, int channelID, String name) {
        // Performs the same writes as saveIpcInfo. onActivityResult calls it with empty strings
        // and -1 to clear a zone's link.
        SharedPreferences shPre = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), Context.MODE_PRIVATE);
        if (shPre == null) {
            return "";
        }
        SharedPreferences.Editor editor = shPre.edit();

        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + channel_id, sn);
        editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + channel_id, channelID);
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + channel_id, name);
        editor.commit();

        return shPre.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + channel_id, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 11 is the name editor, which signals success with result code 11 rather than
        // RESULT_OK. The new name is stored at once instead of waiting for saveResult.
        if (requestCode == 11) {
            if (resultCode == 11 && data != null) {
                String newZoneName = data.getStringExtra("name");
                zoneNameText.setText(newZoneName);
                SharedPreferences shPre = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shPre.edit();
                editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + String.valueOf(zoneBean.getChildZoneNum()), zoneNameText.getText().toString());
                editor.commit();
            }
        } else {
            String ipcName;
            // Any other request is treated as the camera picker. A pick is stored only if the
            // chosen channel maps to a known device. Cancelling or returning no data resets the
            // text to the hint and stores -1, so backing out of the picker unlinks the zone.
            if (resultCode == RESULT_OK && data != null) {
                ipcName = data.getStringExtra("channelName");
                relatedIpcText.setText(ipcName);

                linkedChannelId = data.getIntExtra("channelID", -1);

                Device dev = DeviceDbManager.getInstance().getDeviceByChannelId(linkedChannelId);
                if (null != dev) {
                    saveIpcInfo(zoneBean.getChildZoneNum(), dev.getIp(), linkedChannelId, ipcName);
                }
            } else {
                relatedIpcText.setText(R.string.link_ipc_select_tip);

                linkedChannelId = -1;
                saveIpcInfoAlt(zoneBean.getChildZoneNum(), "", linkedChannelId, "");
            }

            // Preview follows the same condition: enabled after a pick, disabled after a clear.
            if (resultCode == RESULT_OK && data != null) {

                startPreviewText.setSelected(true);
                startPreviewText.setAlpha((float) 1);
                startPreviewText.setEnabled(true);
            } else {

                startPreviewText.setSelected(false);
                startPreviewText.setAlpha((float) 0.5);
                startPreviewText.setEnabled(false);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*监听手机返回键*/
    @Override
    public void onBackPressed() {
        // saveResult must run before finish so the caller receives the current name and camera
        // link.
        saveResult();
        this.finish();
    }
}
