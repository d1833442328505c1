/*
 * Device task that queries a device's hard-disk state into an SDK_HARDDISK_STATE. doTask fills the
 * state object and returns 0 or the SDK's last error code. onPostExecute then hands that code, the
 * device id and the state object to the callback.
 */
package com.mm.buss.cctv.harddisk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class HardDiskStateTask extends BaseDeviceTask {
    private Callback callback;
    private SDK_HARDDISK_STATE state;

    public interface Callback {
        void onStateResult(int errorCode, int deviceId, SDK_HARDDISK_STATE state);
    }

    public HardDiskStateTask(Device mLoginDevice, Callback callback) {
        this.state = new SDK_HARDDISK_STATE();
        this.mLoginDevice = mLoginDevice;
        this.state = new SDK_HARDDISK_STATE();
        this.callback = callback;
    }

    protected void notifyResult(Integer integer) {
        if (this.callback != null) {
            this.callback.onStateResult(integer, mLoginDevice.getId(), this.state);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        // On failure the SDK's last error code becomes the task result. The same state object is
        // still passed to the callback, so callers should check errorCode before reading it.
        boolean querySuccessful = INetSDK.QueryDevState(loginHandle.handle, 4, this.state, 5000);
        if (!querySuccessful) {
            return Integer.valueOf(INetSDK.GetLastError());
        }
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }
}
