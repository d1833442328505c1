/*
 * Reads the PIR alarm parameters of one channel and delivers them, with the result code, to a
 * PirParamListener. doTask sets the channel on a new input object, puts a fresh output object in
 * pirParam and calls INetSDK.GetPirAlarmParam with a 5 second timeout. notifyResult, reached from
 * onPostExecute, passes pirParam along. A result of 0 means success; any other value is
 * INetSDK.GetLastError.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class QueryPirTask extends BaseDeviceTask
{

    public interface PirParamListener
    {
        void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM param);
    }

    private int channel;
    private PirParamListener listener;
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;

    public QueryPirTask(Device loginDevice, int channel, PirParamListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.listener = listener;
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onPirParam(result, pirParam);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        NET_IN_GET_PIR_ALARM_PARAM param = new NET_IN_GET_PIR_ALARM_PARAM();
        param.nChannel = channel;
        // pirParam is created before the call, so once doTask has run the listener gets an object
        // even on failure; the result code tells whether its contents came from the device.
        pirParam = new NET_OUT_GET_PIR_ALARM_PARAM();
        boolean bResult = INetSDK.GetPirAlarmParam(loginHandle.handle, param, pirParam, 5000);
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
