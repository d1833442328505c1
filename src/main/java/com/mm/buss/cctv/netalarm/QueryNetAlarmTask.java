/*
 * Reads two IO control states and the network alarm input setup of a channel, and hands them, with
 * the login handle and a result code, to a QueryListener. doTask runs three steps in order and
 * returns at the first failure: state 1 into ioStateOne, state 2 into ioStateTwo, then
 * NetAlarmHelper.applyNetAlarm with info. The constructor creates these objects up front so the
 * same references go to the SDK and later to the listener.
 */
package com.mm.buss.cctv.netalarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class QueryNetAlarmTask extends BaseDeviceTask
{
    private int channel = -1;
    private CFG_NETALARMIN_INFO info;
    private LoginHandle handle;
    private QueryListener listener;
    private Integer ioStateOne;
    private Integer ioStateTwo;
    
    public interface QueryListener
    {
        void onQueryResult(int result,LoginHandle loginHandle, Integer ioState1, Integer ioState2, CFG_NETALARMIN_INFO caps);
    }
    
    public QueryNetAlarmTask(Device loginDevice, int channel, QueryListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.listener = listener;
        info = new CFG_NETALARMIN_INFO();
        // The Integer objects passed to QueryIOControlState are the same references that
        // notifyResult later gives to the listener.
        ioStateOne = new Integer(0);
        ioStateTwo = new Integer(0);
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onQueryResult(result, handle, ioStateOne, ioStateTwo, info);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        // The handle is stored before any query, so the listener receives the handle that was used
        // even when a step fails.
        handle = loginHandle;
        boolean ret = INetSDK.QueryIOControlState(loginHandle.handle, 1, null, ioStateOne, 5000);
        if(!ret)
            return INetSDK.GetLastError();
        ret = INetSDK.QueryIOControlState(loginHandle.handle, 2, null, ioStateTwo, 5000);
        if(!ret)
            return INetSDK.GetLastError();
        // When both IO queries succeed, the final code is whatever applyNetAlarm returns.
        return NetAlarmHelper.getInstance().applyNetAlarm(info, mLoginDevice, channel);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
    
}
