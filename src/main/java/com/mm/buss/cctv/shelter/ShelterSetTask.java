/*
 * Device task that writes a caller-supplied shelter configuration for one channel through
 * ShelterSdk and reports the returned code to a Callback. The configuration object is sent exactly
 * as the caller gave it, with no copy made here.
 */
package com.mm.buss.cctv.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class ShelterSetTask extends BaseDeviceTask {
    private int channel;
    private CFG_SHELTER_INFO shelterInfo;
    private Callback callback;

    public interface Callback {
        void onSetResult(int errorCode);
    }

    public ShelterSetTask(Device mLoginDevice, int channel, CFG_SHELTER_INFO shelterInfo, Callback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.shelterInfo = shelterInfo;
        this.callback = callback;
    }

    protected void notifyResult(Integer integer) {
        if (this.callback != null) {
            this.callback.onSetResult(integer);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... strings) {
        // Whatever code ShelterSdk returns is passed unchanged to onSetResult.
        return ShelterSdk.getInstance().setShelterInfo(handle.handle, this.channel, this.shelterInfo);
    }

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }
}
