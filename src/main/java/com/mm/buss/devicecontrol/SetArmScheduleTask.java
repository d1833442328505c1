/*
 * Writes an arming schedule back to the device with INetSDK.SetConfig and reports 0 or the SDK
 * error code to an ArmScheduleSetListener. The caller supplies the schedule object, such as the
 * one GetArmScheduleTask reports.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class SetArmScheduleTask extends BaseDeviceTask {

    public interface ArmScheduleSetListener {
        void onResult(int result);
    }

    private ArmScheduleSetListener listener;
    /**
     * Held by reference and changed in doTask, so the caller's object also ends up with bEnable
     * set.
     */
    private NET_CFG_ARMSCHEDULE_INFO schedule;

    public SetArmScheduleTask(Device loginDevice, ArmScheduleSetListener l, NET_CFG_ARMSCHEDULE_INFO info) {
        mLoginDevice = loginDevice;
        listener = l;
        schedule = info;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;
        // Enabling is forced on every write, whatever value the caller left in bEnable.
        schedule.bEnable = true;
        boolean result = INetSDK.SetConfig(loginHandle.handle, 2600, -1
                , schedule, 5000, null, null);
        if (result) {
            errorId = 0;
        } else {
            errorId = INetSDK.GetLastError();
        }
        return errorId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
