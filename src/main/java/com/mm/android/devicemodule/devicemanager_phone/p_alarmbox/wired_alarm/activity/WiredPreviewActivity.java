/*
 * Shows a live preview for one channel of a device. onCreate sets the layout, reads the bundle
 * under "preview_key" and hands its device and channel to showPreviewFragment. That method builds
 * the arguments for a preview fragment from the session provider. The two private methods named
 * after receivers only read and apply the intent bundle, and they must run in that order.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public class WiredPreviewActivity extends BaseFragmentActivity {
    private Bundle previewArgs;

    private void registerActionReceiver(){
        if(getIntent() != null){
            previewArgs = getIntent().getBundleExtra("preview_key");
        }
    }

    private void unregisterActionReceiver(){
        if(previewArgs != null ){
            // The object stored under "device" must be an AlarmBoxDevice, or the cast fails.
            AlarmBoxDevice device = (AlarmBoxDevice) previewArgs.getSerializable("device");
            int channelID = previewArgs.getInt("ChannelID");
            showPreviewFragment(device,channelID);
        }
    }

    public void showPreviewFragment(Device mAlarmDevice, int channelID) {
        ArrayList<Integer> gIds = new ArrayList<>();
        gIds.add(channelID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm_device", mAlarmDevice);
        bundle.putIntegerArrayList("gIds", gIds);
        // Devices of type 3 get the two wired-alarm flags, and every other type is flagged as an
        // alarm box. The gIds list always carries just the one channel passed in.
        if(mAlarmDevice.getType() == 3) {
            bundle.putBoolean("isPushWireAlarm", true);
            bundle.putBoolean("isWireAlarmSingle", true);
        } else {
            bundle.putBoolean("isPushAlarmBox", true);
        }
        Fragment fragment = ProviderLocator.getCompatibleProvider().createPreviewFragment(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.preview, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_moudle_activity_wired_preview);
        registerActionReceiver();
        unregisterActionReceiver();
    }
}
