/*
 * Lets the user pick an alarm ring from a list and save the choice to the device. The init hooks
 * are left empty and all setup happens in onCreate: it reads a RingstoneConfig from the config
 * extra and the device SN from the sn extra, then preselects the config's ring index. Saving shows
 * a progress dialog and sends the chosen position to the SaaS provider on an IO thread. The field
 * handler receives the outcome. Success returns RESULT_OK with the chosen index; backing out
 * returns RESULT_CANCELED.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.RingtoneAdapter;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;

public class DeviceAlarmSoundListActivity extends BaseMvpActivity implements View.OnClickListener {
    private ListView soundListView;
    private RingtoneAdapter soundAdapter;
    private RingstoneConfig ringtoneConfig;
    private String deviceSN;
    /**
     * Every message hides the progress dialog first. Only what 1 carrying Boolean.TRUE counts as
     * success; a false result or any other message shows the failure text and keeps the screen
     * open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                // 保存成功
                showMessageRes(R.string.device_function_siren_ring_save_success);
                Intent intent = new Intent();
                // The caller gets the position that was saved: picking row 4 when the config held
                // 2 returns index 4.
                intent.putExtra("index", soundAdapter.getSelectedPosition());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // 保存失败
                showMessageRes(R.string.device_function_siren_ring_save_fail);
            }
        }
    };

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

    private void initTitleBar() {
        ImageView leftBtn = findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftBtn.setOnClickListener(this);

        ImageView rightImg = findViewById(R.id.title_right_image);
        rightImg.setBackgroundResource(R.drawable.title_save_btn);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);

        TextView centerText = findViewById(R.id.title_center);
        centerText.setText(getResources().getString(R.string.device_function_bell_setting));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // The dialog appears only when the selection differs from the index the screen opened
            // with. Opened at 2 and moved to 4, the user is asked; moved back to 2, the screen
            // closes silently.
            if (ringtoneConfig.getRingIndex() != soundAdapter.getSelectedPosition()) {
                new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_back_tips)
                        .setConfirmButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        DeviceAlarmSoundListActivity.this.setResult(RESULT_CANCELED);
                        finish();
                        dialog.dismiss();
                    }
                }).setCancelable4(false).show();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (id == R.id.title_right_image) {
            saveRing();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarm_sound_list);
        // The config extra must be present: its list and index are read just below, and onClick
        // reads the index again.
        ringtoneConfig = (RingstoneConfig) getIntent().getSerializableExtra("config");
        deviceSN = getIntent().getStringExtra("sn");
        initTitleBar();

        soundListView = (ListView) findViewById(R.id.sound_list);
        soundAdapter = new RingtoneAdapter(this, R.layout.device_module_alarm_sound_item);
        // Positions in this list are the values sent to the device as the ring index and returned
        // to the caller.
        soundAdapter.setItems(ringtoneConfig.getList());
        soundAdapter.setSelectedPosition(ringtoneConfig.getRingIndex());
        soundListView.setAdapter(soundAdapter);
    }

    private void saveRing() {
        showProgress(R.string.common_msg_wait, false);
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean res = false;
                // This runs off the main thread and sends the adapter's selected position as the
                // ring index for deviceSN; the boolean it returns becomes the message payload.
                res = ProviderLocator.getSaasProvider().setDeviceRingIndex(deviceSN,soundAdapter.getSelectedPosition(),"device",15*1000);
                // The message is posted only while the subscribe object still holds a handler.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, res).sendToTarget();
                }
            }
        };
        // A new RxTaskManager is made for each save. The work starts on an IO thread and this
        // method returns at once, leaving the progress dialog up until the handler answers.
        RxTaskManager manager = new RxTaskManager();
        manager.subscribeOnIo(subscribe);
    }
}
