/*
 * Writes a network alarm input configuration for one channel through CommonConfigServer and
 * reports a code to a SetListener. doTask wraps the data in a TypedValue with the key "NetAlarm"
 * and the channel in its type field, then calls setNewDevConfig. onPostExecute forwards the result
 * through notifyResult. Success gives 0.
 */
package com.mm.buss.cctv.netalarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.TypedValue;

public class SetNetAlarmTask extends BaseDeviceTask
{
    private CFG_NETALARMIN_INFO info;
    private SetListener listener;
    private int channel = -1;
    public interface SetListener
    {
        void onSetResult(int code);
    }
    
    public SetNetAlarmTask(Device loginDevice, int channel, CFG_NETALARMIN_INFO info ,SetListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.listener = listener;
        this.info = info;
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onSetResult(result);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        TypedValue value = new TypedValue();
        value.key = "NetAlarm";
        value.type = this.channel;
        value.data = info;
        IndexParam indexParam = new IndexParam();
        // The IndexParam is created empty and handed to the call so that, on failure, the call can
        // place its error code in it.
        boolean b = CommonConfigServer.getInstance().setNewDevConfig(loginHandle.handle, value, indexParam);
        // Unlike the INetSDK-based tasks, the failure code here comes from indexParam.index rather
        // than INetSDK.GetLastError, so the listener receives whatever setNewDevConfig put there.
        if (!b)
            return indexParam.index;
        return 0;
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
