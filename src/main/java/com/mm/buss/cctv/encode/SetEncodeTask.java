/*
 * Applies an encode configuration to one channel through EncodeManager2 and reports the returned
 * code to an EncodeListener. It works like SetEncodeByNameTask without the rename. doTask makes a
 * single setEncodeConfig call, and onPostExecute passes its result to notifyResult.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class SetEncodeTask extends BaseDeviceTask
{
    private int channel;
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeListener listener;
    public SetEncodeTask(Device loginDevice, int c, CFG_ENCODE_INFO encodeinfo, EncodeListener l)
    {
        channel = c;
        this.mLoginDevice = loginDevice;
        this.encodeInfo = encodeinfo;
        this.listener = l;
    }
    
    protected void notifyResult(Integer result)
    {
        if(listener != null )
        {
            listener.onResult3(result);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        // The code from setEncodeConfig is returned unchanged, so the meaning of 0 and of nonzero
        // values is whatever EncodeManager2 defines.
        return EncodeManager2.getInstance().setEncodeConfig(loginHandle.handle, channel, encodeInfo);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
         notifyResult(result);
    }
    
    public interface EncodeListener
    {
        void onResult3(int code);
    }
}
