/*
 * Removes one wireless device, identified by serial number, from the logged-in device through
 * INetSDK.ControlDevice. It reports 0 or the SDK error code to a RemoveWirelessListener through
 * onRemoveResult.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_LOWRATEWPAN_REMOVE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

import java.io.UnsupportedEncodingException;

public class RemoveWirelessDeviceTask extends BaseDeviceTask {

    public interface RemoveWirelessListener {
        void onRemoveResult(int result);
    }

    private RemoveWirelessListener listener;
    private String serialNumber;

    public RemoveWirelessDeviceTask(Device loginDevice, String serial, RemoveWirelessListener l) {
        mLoginDevice = loginDevice;
        serialNumber = serial;
        listener = l;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onRemoveResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int result = 0;
        NET_CTRL_LOWRATEWPAN_REMOVE msg = new NET_CTRL_LOWRATEWPAN_REMOVE();

        try {
            // The copy length is the string's character count, so the serial is expected to encode
            // to one byte per character. For example, "AB12" gives 4 bytes for 4 characters.
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, msg.szSerialNumber,
                    0, serialNumber.length());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Waits up to 10000 ms for the device to answer.
        boolean ret = INetSDK.ControlDevice(loginHandle.handle,
                420, msg, 10000);

        if (ret) {
            result = 0;//success
        } else {
            // On failure the listener receives this nonzero SDK code in place of 0.
            result = INetSDK.GetLastError();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
