/*
 * Writes the PIR alarm settings for one channel and reports only the result code to a
 * PirSetListener. It takes a NET_OUT_GET_PIR_ALARM_PARAM, the type QueryPirTask delivers, so that
 * object can be passed straight in. doTask copies its stPirAlarmInfo into a set request along with
 * the channel and calls INetSDK.SetPirAlarmParam with a 5 second timeout. onPostExecute forwards
 * the code through notifyResult.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_SET_PIR_ALARM_PARAM;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class SetPirAlarmTask extends BaseDeviceTask
{

    public interface PirSetListener
    {
        void onPirSetResult(int result);
    }

    private int channel;
    private PirSetListener listener;
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;

    public SetPirAlarmTask(Device loginDevice, int channel,NET_OUT_GET_PIR_ALARM_PARAM param, PirSetListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.pirParam = param;
        this.listener = listener;
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onPirSetResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        NET_IN_SET_PIR_ALARM_PARAM param = new NET_IN_SET_PIR_ALARM_PARAM();
        param.nChannel = channel;
        // Only stPirAlarmInfo is taken from the given object. That object must not be null when
        // doTask runs, or this line throws.
        param.stPirAlarmInfo = pirParam.stPirAlarmInfo;
        // outParam is supplied because the call takes one; nothing reads it afterwards.
        NET_OUT_SET_PIR_ALARM_PARAM outParam = new NET_OUT_SET_PIR_ALARM_PARAM();
        boolean bResult = INetSDK.SetPirAlarmParam(loginHandle.handle, param,outParam,5000);
        if (bResult)
            return 0;
        else
            return INetSDK.GetLastError();

    }

    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
