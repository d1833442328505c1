/*
 * Device task that reads one channel's shelter configuration through ShelterSdk and also queries
 * an I/O control state. It then reports both, together with the login handle, to a Callback.
 * doTask stores the handle it receives so that notifyResult can pass it on afterward.
 */
package com.mm.buss.cctv.shelter;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class ShelterQueryTask extends BaseDeviceTask {
    private int channel;
    private Callback callback;
    private CFG_SHELTER_INFO shelterInfo;
    /**
     * Set only in doTask, so it stays null until the task has run.
     */
    private LoginHandle loginHandle;
    private Integer result;

    public interface Callback {
        void onQueryResult(int errorCode, LoginHandle handle, int state, CFG_SHELTER_INFO info);
    }

    public ShelterQueryTask(Device mLoginDevice, int channel, Callback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
        shelterInfo = new CFG_SHELTER_INFO();
        result = new Integer(0);
    }

    protected void notifyResult(Integer integer) {
        if (this.callback != null) {
            this.callback.onQueryResult(integer, this.loginHandle, this.result, this.shelterInfo);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... strings) {
        this.loginHandle = handle;
        // If this query fails, result is reset to 0, so the callback's state argument is 0 in that
        // case.
        boolean ioStateQueried = INetSDK.QueryIOControlState(handle.handle, 2, null, this.result, 5000);
        if (!ioStateQueried) {
            this.result = 0;
        }
        // The task's error code comes from the shelter read alone; the outcome of the I/O query
        // does not change it.
        return ShelterSdk.getInstance().getShelterInfo(handle.handle, this.channel, this.shelterInfo);
    }

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }
}
