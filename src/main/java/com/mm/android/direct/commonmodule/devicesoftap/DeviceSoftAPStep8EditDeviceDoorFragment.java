package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.view.View;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;

import java.util.UUID;

/**
 * Last soft-AP step for a door station: the same name screen as for an alarm box, but the
 * device is saved as a door station (type 1, no alarm-box binding) and the flow ends there.
 * Argument "isDB" tells a doorbell (model with "DB"/"DS") from a door station.
 */
public class DeviceSoftAPStep8EditDeviceDoorFragment extends DeviceSoftAPStep8EditDeviceFragment {

    /** Saves the door station under the entered name and closes the add flow. */
    public void addDevice() {
        if ("".equals(getDeviceName())) {
            showErrorToastById(R.string.device_soft_ap_step8_device_name_null, 0);
        } else if (!CommonUtils3.isValidName(getDeviceName())) {
            showErrorToastById(R.string.common_name_invalid, 0);
        } else if (DeviceDbManager.getInstance().existsByNameAndType(getDeviceName(), 1)) {
            showErrorToastById(R.string.device_name_exist, 0);
        } else {
            skipAndFinish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deivce_soft_ap_step8_edit_device_preview_btn) {
            if (!CommonUtils3.isRapidClick()) {
                addDevice();
            }
            return;
        }
        super.onClick(v);
    }

    /** Inserts the door station, or updates the one with the same serial, port and type. */
    @Override
    public Device buildDevice() {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        Device device = new DoorDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(1);
        device.setDeviceName(getDeviceName());
        device.setIp(arguments.getString("deviceSN"));
        device.setDeviceType(arguments.getBoolean("isDB") ? 1 : 0);
        device.setUserName(arguments.getString("userName"));
        device.setPassWord(arguments.getString("password"));
        device.setPort("37777");
        if (DeviceDbManager.getInstance().existsByIpPortType(device.getIp(), device.getPort(), device.getType())) {
            Device existing = DeviceDbManager.getInstance().getDeviceByIp(device.getIp());
            if (existing != null) {
                device.setId(existing.getId());
                DeviceDbManager.getInstance().updateDevice(device);
            }
        } else {
            DeviceDbManager.getInstance().insertDevice(device);
            device.setId(DBHelper.getInstance().getSequenceValue("devices"));
        }
        return device;
    }
}
