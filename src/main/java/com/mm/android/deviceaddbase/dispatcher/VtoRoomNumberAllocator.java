/*
 * Works out a virtual extension number for a door-station device from the room number in
 * DeviceAddManager's add info. requestRoomNumber builds a temporary DoorDevice from the add info,
 * with the serial in the IP field, and starts VtoCallInfoTask. onCallInfo then reads the returned
 * call config, stores the computed number back in the add info, and posts 1 on success or -1 on
 * any failure.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.buss.door.VtoCallInfoTask;
import com.lorvirio.db.DoorDevice;

import java.util.UUID;

public class VtoRoomNumberAllocator implements VtoCallInfoTask.Callback {

    private Handler handler;
    /**
     * 0 before any request, 2 while a request is pending, 1 after success and -1 after failure.
     */
    private int state = 0;

    public VtoRoomNumberAllocator(Handler handler) {
        this.handler = handler;
    }

    public void requestRoomNumber() {
        state = 2;
        DoorDevice device = new DoorDevice();
        // Each request gets a new random uid, so no two requests share a device identity.
        device.setUid(UUID.randomUUID()
                .toString().trim());
        device.setType(1);
        device.setDeviceName("Default");
        device.setIp(DeviceAddManager.getAddDeviceInfo().getDeviceSn());
        device.setPort("37777");
        device.setUserName(DeviceAddManager.getAddDeviceInfo().getUserName());
        device.setPassWord(DeviceAddManager.getAddDeviceInfo().getPassword());
        device.setDeviceType(0);
        CFG_VTO_CALL_INFO_EXTEND vtoCallInfo = new CFG_VTO_CALL_INFO_EXTEND();
        // The empty config object is handed to the task; the result comes back through onCallInfo.
        VtoCallInfoTask task = new VtoCallInfoTask(device, this, vtoCallInfo);
        task.execute();
    }

    @Override
    public void onCallInfo(int result, Object data) {
        // A non-zero result or data of any other type posts -1 without touching the add info.
        if (result == 0 && data instanceof CFG_VTO_CALL_INFO_EXTEND) {
            CFG_VTO_CALL_INFO_EXTEND vtoCallInfo = (CFG_VTO_CALL_INFO_EXTEND) data;
            try {
            if (vtoCallInfo.emRoomRule == 1) {
                int maxExtensionIndex = vtoCallInfo.nMaxExtensionIndex;
                // For example, with nMaxExtensionIndex 4, n = 99 / 5 = 19, and room 1203 gives 19
                // * 12 + 3 + 1 = 232.
                int n = 99 / (maxExtensionIndex + 1);
                // The room number must be numeric; otherwise the parse throws here and the
                // enclosing try block reports failure.
                int roomNumberStart = Integer.valueOf(DeviceAddManager.getAddDeviceInfo().getRoomNumber());

                // 新的后备4位的虚拟分机号 = n * (房号/100) + 房号%100 + 1
                int newVirtualNumber = n * (roomNumberStart / 100) + roomNumberStart % 100 + 1;
                DeviceAddManager.getAddDeviceInfo().setVirtualNumber("" + newVirtualNumber);
            } else {
                // A null or non-numeric room number also throws NumberFormatException here, which
                // the catch turns into -1. For example, room "101" gives "102".
                int roomNumberStart = Integer.parseInt(DeviceAddManager.getAddDeviceInfo().getRoomNumber());

                // 新的虚拟分机号 = 房号 + 1
                int newVirtualNumber = roomNumberStart + 1;
                DeviceAddManager.getAddDeviceInfo().setVirtualNumber("" + newVirtualNumber);
            }

                // Success is reported only after the virtual number has been stored in the add
                // info.
                state = 1;
                handler.obtainMessage(1).sendToTarget();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                state = -1;
                handler.obtainMessage(-1).sendToTarget();
            }
        } else {
            state = -1;
            handler.obtainMessage(-1).sendToTarget();
        }
    }
}
