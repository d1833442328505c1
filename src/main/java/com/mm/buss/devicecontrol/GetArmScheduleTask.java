/*
 * Fetches the arming schedule configuration from the device and hands the filled
 * NET_CFG_ARMSCHEDULE_INFO to an ArmScheduleListener, which can pass it on to SetArmScheduleTask.
 * doTask allocates the object and asks INetSDK.GetConfig to fill it. On success it logs every time
 * section. notifyResult then passes that same object along with the code.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class GetArmScheduleTask extends BaseDeviceTask {

    public interface ArmScheduleListener {
        void onResult(int result, NET_CFG_ARMSCHEDULE_INFO config);
    }

    /**
     * Passed to the listener even when the read failed, and then holds only what the constructor
     * set.
     */
    private NET_CFG_ARMSCHEDULE_INFO schedule;
    private ArmScheduleListener listener;

    public GetArmScheduleTask(Device loginDevice, ArmScheduleListener l) {
        mLoginDevice = loginDevice;
        listener = l;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result, schedule);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;

        // Replaced on every run, so an earlier read is not reported again.
        schedule = new NET_CFG_ARMSCHEDULE_INFO();
        boolean result = INetSDK.GetConfig(loginHandle.handle,
                2600, -1, schedule, 5000, null);
        if (result) {
            errorId = 0;
            LogHelper.i("nxw", "bEnable ：" + schedule.bEnable, null);
            // The bounds require stuTimeSection to have at least 8 rows of 6 entries. Each entry
            // is logged as begin time, end time and its enable flag, e.g. "8:0:0-18:30:0
            // bEnable:true".
            for (int j = 0; j < 8; j++) {
                for (int i = 0; i < 6; i++) {
                    LogHelper.i("nxw", "" + schedule.stuTimeSection[j][i].iBeginHour +
                            ":" + schedule.stuTimeSection[j][i].iBeginMin
                            + ":" + schedule.stuTimeSection[j][i].iBeginSec
                            + "-" + schedule.stuTimeSection[j][i].iEndHour
                            + ":" + schedule.stuTimeSection[j][i].iEndMin
                            + ":" + schedule.stuTimeSection[j][i].iEndSec
                            + " bEnable:" + schedule.stuTimeSection[j][i].bEnable, null);
                }
            }
        } else {
            errorId = INetSDK.GetLastError();
            // The failure is only logged here. The listener receives the same code through the
            // return value.
            LogHelper.i("nxw", "Get Faile" + errorId, null);
        }
        return errorId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
