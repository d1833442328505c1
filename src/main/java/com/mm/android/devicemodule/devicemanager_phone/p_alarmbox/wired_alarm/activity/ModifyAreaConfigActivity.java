/*
 * Edits one zone of a wired alarm box: its display name and its arming mode. onCreate reads the
 * zone (DataBean) and the device from intent extras before initViews. initViews shows the name and
 * selects the button that matches the zone's state in WiredDeviceManager.alarmMode. An arming
 * button sends a mode on a background thread through WiredDeviceManager, and handler then
 * refreshes the buttons or toasts a failure on the UI thread. The name is edited in
 * ModifyAreaNameActivity and written to SharedPreferences only when the user leaves through
 * saveAreaName.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

/**
 * 编辑防区配置界面
 */
public class ModifyAreaConfigActivity extends Activity implements OnClickListener {

    private ImageView backButton;
    private TextView armingStateView;
    private TextView areaNameView;
    private Button totalButton;
    private Button p1Button;
    private Button p2Button;
    private Button disarmButton;
    private TextView titleText;

    /**
     * The zone being edited. getPosition() is 0-based, so the device request and the stored name
     * both use position + 1.
     */
    private DataBean areaData;
    /**
     * The alarm box. Its IP names the preferences file, and its id is used to look up the stored
     * password.
     */
    private Device alarmBox;

    private void showToast(int msgId) {
        Toast.makeText(ModifyAreaConfigActivity.this, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps an arm state code to its label: 1 and 5 both read as total arming, 4 as the combined P
     * label and 6 as disarmed. Any other code gives an empty string.
     */
    private String getArmingName(int state) {
        String name = "";
        switch (state) {
        case 1:
            name = this.getResources().getString(R.string.arming_total);
            break;
        case 2:
            name = this.getResources().getString(R.string.arming_P1);
            break;
        case 3:
            name = this.getResources().getString(R.string.arming_P2);
            break;
        case 4:
            name = this.getResources().getString(R.string.arming_P);
            break;
        case 5:
            name = this.getResources().getString(R.string.arming_total);
            break;
        case 6:
            name = this.getResources().getString(R.string.arming_disarm);
            break;
        default:
            break;
        }
        return name;
    }

    /**
     * Blank names and names with special symbols are rejected, and the screen stays open. The
     * checks use the trimmed text, and the trimmed text is stored.
     */
    private void saveAreaName() {
        if (!areaNameView.getText().toString().trim().equals("")) {
            if (StringUtils4.hasNoSpecialSymbols(areaNameView.getText().toString().trim())) {
                // 保存到配置文件
                SharedPreferences preferences = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + alarmBox.getIp(), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // Each zone's key ends with its 1-based number; for example, position 2 is saved
                // as WIRED_ALARM_DEVICE_AREA_3 in the file named after the device IP.
                edit.putString("WIRED_ALARM_DEVICE_AREA_" + (areaData.getPosition() + 1), areaNameView.getText().toString().trim());
                // commit() writes synchronously, so the name is stored before the result is set
                // and the screen closes.
                edit.commit();

                setResult(RESULT_OK);
                this.finish();
            } else {
                showToast(R.string.common_name_invalid);
                areaNameView.requestFocus();
            }
        } else {
            Toast.makeText(this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        saveAreaName();
    }

    /**
     * Success is posted only if setArmMode and the following getArmMode both return true. If the
     * mode is set but the re-read returns false, nothing is posted and the buttons keep their old
     * state.
     */
    private void setArmMode(final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_SET_ALARMMODE info = new NET_IN_SET_ALARMMODE();
                // Each request covers one zone, whose 1-based number goes in arrAreas[0].
                info.nAreaNum = 1;
                // index is the button code from onClick: 1 total, 2 P1, 3 P2, 4 disarm.
                info.emArmType = index;
                byte[] pwd = DeviceDbManager.getInstance().getDevicePassword(alarmBox.getId()).getBytes();
                // The password bytes fill the start of szPwd; the rest of that array is left
                // untouched.
                System.arraycopy(pwd, 0, info.szPwd, 0, pwd.length);
                info.arrAreas[0] = areaData.getPosition() + 1;
                if (WiredDeviceManager.getInstance().setArmMode(info)) {
                    if (WiredDeviceManager.getInstance().getArmMode()) {
                        sendSuccessMessage();
                    }
                } else {
                    sendFailedMessage();
                }
            }
        }).start();
    }

    /**
     * Codes that handler switches on; these messages carry no payload.
     */
    private final int successMsg = 222;
    private final int failureMsg = 333;

    private void sendSuccessMessage() {
        Message msg = handler.obtainMessage();
        msg.what = successMsg;
        handler.sendMessage(msg);
    }

    /**
     * Reads this zone's state from the static WiredDeviceManager.alarmMode at the 0-based position
     * and marks the matching buttons. These state codes are numbered apart from the codes that
     * setArmMode sends. Here 4 selects both P1 and P2, 5 shows total like 1, 6 is disarmed, and
     * any other value changes nothing.
     */
    private void updateArmingState() {
        switch (WiredDeviceManager.alarmMode.stuArmMode[areaData.getPosition()].emArmState) {
        case 1:
            armingStateView.setText(R.string.arming_total);
            totalButton.setSelected(true);
            p1Button.setSelected(false);
            p2Button.setSelected(false);
            disarmButton.setSelected(false);
            break;
        case 2:
            armingStateView.setText(R.string.arming_P1);
            totalButton.setSelected(false);
            p1Button.setSelected(true);
            p2Button.setSelected(false);
            disarmButton.setSelected(false);
            break;
        case 3:
            armingStateView.setText(R.string.arming_P2);
            totalButton.setSelected(false);
            p1Button.setSelected(false);
            p2Button.setSelected(true);
            disarmButton.setSelected(false);
            break;
        case 4:
            armingStateView.setText(R.string.arming_P);
            totalButton.setSelected(false);
            p1Button.setSelected(true);
            p2Button.setSelected(true);
            disarmButton.setSelected(false);
            break;
        case 5:
            armingStateView.setText(R.string.arming_total);
            totalButton.setSelected(true);
            p1Button.setSelected(false);
            p2Button.setSelected(false);
            disarmButton.setSelected(false);
            break;
        case 6:
            armingStateView.setText(R.string.arming_disarm);
            totalButton.setSelected(false);
            p1Button.setSelected(false);
            p2Button.setSelected(false);
            disarmButton.setSelected(true);
            break;
        default:
            break;
        }
    }

    private void sendFailedMessage() {
        Message msg = handler.obtainMessage();
        msg.what = failureMsg;
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case successMsg:
                updateArmingState();
                break;
            case failureMsg:
                Toast.makeText(ModifyAreaConfigActivity.this, R.string.setareaconfig_failed, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * 标题栏初始化
     */
    public void initTitleBar() {
        backButton = (ImageView) this.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAreaName();
            }
        });
        ImageView saveAreaNameST = (ImageView) this.findViewById(R.id.title_right_image);
        // INVISIBLE rather than GONE, so the hidden image keeps its space in the title bar.
        saveAreaNameST.setVisibility(View.INVISIBLE);

        titleText = (TextView) this.findViewById(R.id.title_center);
        // With no zone or no zone name, the title keeps the text from the layout.
        if (null != areaData) {
            if (null != areaData.getParentAreaName()) {
                titleText.setText(areaData.getParentAreaName());
            }
        }
    }

    /**
     * 实例化各个控件
     */
    public void initViews() {
        initTitleBar();
        final View modifyAreaNameRL = findViewById(R.id.unwired_alarm_box_rl);
        modifyAreaNameRL.setOnClickListener(this);
        areaNameView = (TextView) findViewById(R.id.area_name_et);
        armingStateView = (TextView) findViewById(R.id.arming_state_tv);
        totalButton = (Button) findViewById(R.id.total_btn);
        p1Button = (Button) findViewById(R.id.p1_btn);
        p2Button = (Button) findViewById(R.id.p2_btn);
        disarmButton = (Button) findViewById(R.id.disarm_btn);

        // Without a DataBean extra, the name, label and buttons keep their layout defaults.
        if (null != areaData) {
            areaNameView.setText(areaData.getParentAreaName());
            // The label from the DataBean is set first; updateArmingState then replaces it when
            // the stored state is between 1 and 6.
            armingStateView.setText(getArmingName(areaData.getParentArmingState()));
            updateArmingState();
        }

        totalButton.setOnClickListener(this);
        p1Button.setOnClickListener(this);
        p2Button.setOnClickListener(this);
        disarmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new name only updates the views here. It reaches SharedPreferences later, when
        // saveAreaName runs as the user leaves.
        if (requestCode == 10 && resultCode == RESULT_OK && null != data) {
            areaNameView.setText(data.getStringExtra("name"));
            titleText.setText(data.getStringExtra("name"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.total_btn) // 全部布防
        {
            // 防区状态设置为totalButton
            if (!view.isSelected()) {
                // A button that is already selected sends nothing, so the current mode is not sent
                // again.
                setArmMode(1);
            }
        } else if (id == R.id.p1_btn) // 半布防P1
        {
            // 防区状态设置为P1
            if (totalButton.isSelected()) {
                // P1 and P2 cannot be chosen while total arming is selected; only the tip toast
                // appears.
                Toast.makeText(ModifyAreaConfigActivity.this, R.string.alarm_disalarm_tip, Toast.LENGTH_SHORT).show();
            } else {
                if (!view.isSelected()) {
                    setArmMode(2);
                }
            }

        } else if (id == R.id.p2_btn) // 半布防P2
        {
            // 防区状态设置为P2
            if (totalButton.isSelected()) {
                Toast.makeText(ModifyAreaConfigActivity.this, R.string.alarm_disalarm_tip, Toast.LENGTH_SHORT).show();
            } else {
                if (!view.isSelected()) {
                    setArmMode(3);
                }
            }

        } else if (id == R.id.disarm_btn) // 撤防
        {
            // 防区状态设置为撤防
            if (!view.isSelected()) {
                // Disarm is sent as code 4, while a disarmed zone is shown from state code 6 in
                // updateArmingState.
                setArmMode(4);
            }
        } else if (id == R.id.unwired_alarm_box_rl) // 防区名称
        {
            Intent intent = new Intent();
            intent.setClass(ModifyAreaConfigActivity.this, ModifyAreaNameActivity.class);
            intent.putExtra("areaName", areaData.getParentAreaName());
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_fragment_modify_area_config);

        // Without extras, both areaData and alarmBox stay null.
        if (getIntent().getExtras() != null) {
            areaData = (DataBean) getIntent().getExtras().getSerializable("dataBean");
            alarmBox = (Device) getIntent().getExtras().getSerializable("alarmBoxInfo");
        }
        initViews();
    }
}
