/*
 * Renames a channel and then applies its encode configuration through EncodeManager2, reporting a
 * single code to an EncodeNameListener. doTask sets the title first and stops with that call's
 * code if it is nonzero, so the encode settings are written only after a successful rename.
 * Otherwise it returns the result of setEncodeConfig, and onPostExecute forwards that code through
 * notifyResult.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class SetEncodeByNameTask extends BaseDeviceTask
{
    private int channel;
    private String name;
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeNameListener  listener;
    public SetEncodeByNameTask(Device loginDevice, int channel  , String name, CFG_ENCODE_INFO encodeinfo, EncodeNameListener l)
    {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.name = name;
        this.encodeInfo = encodeinfo;
        this.listener = l;
    }
    
    protected void notifyResult(Integer result)
    {
        if(listener != null )
        {
            listener.onResult(result);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        int ret = EncodeManager2.getInstance().setChannelTitle(loginHandle.handle, channel, name);
        if(ret != 0)
        {
            return ret;
        }
        // The title is already set at this point, so a nonzero code from here means the name was
        // changed even though the encode step failed.
        return EncodeManager2.getInstance().setEncodeConfig(loginHandle.handle, channel, encodeInfo);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
         notifyResult(result);
    }
    
    public interface EncodeNameListener
    {
        void onResult(int code);
    }
}
