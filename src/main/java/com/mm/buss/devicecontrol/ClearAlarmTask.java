/*
 * Clears an alarm on the logged-in device and then silences its alarm bell through two
 * INetSDK.ControlDevice calls, reporting one combined code to a ClearAlarmListener. doTask sends
 * both calls in turn even when the first fails. onPostExecute passes the code to notifyResult,
 * which skips a null listener.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ALARMBELL;
import com.company.NetSDK.NET_CTRL_CLEAR_ALARM;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class ClearAlarmTask extends BaseDeviceTask {

    public interface ClearAlarmListener {
        void onResult(int result);
    }

    private ClearAlarmListener listener;

    public ClearAlarmTask(Device loginDevice, ClearAlarmListener l) {
        mLoginDevice = loginDevice;
        listener = l;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;

        NET_CTRL_CLEAR_ALARM report = new NET_CTRL_CLEAR_ALARM();
        report.bEventType = true;
        report.nEventType = 12679;
        report.nChannelID = -1;
        // The request clears one event type (bEventType true) on channel -1, waiting up to 5000
        // ms.
        boolean result1 = INetSDK.ControlDevice(loginHandle.handle, 236, report, 5000);
        ///<param>: pointer type to NET_CTRL_ALARMBELL structure [I]
        NET_CTRL_ALARMBELL alarmBell = new NET_CTRL_ALARMBELL();
        alarmBell.nChannelID = 0;
        boolean result2 = INetSDK.ControlDevice(loginHandle.handle,
                253, alarmBell, 5000);
        // Zero means both calls succeeded. Any failure becomes a single GetLastError code, so the
        // listener cannot tell which call failed.
        boolean result = result1 && result2;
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
