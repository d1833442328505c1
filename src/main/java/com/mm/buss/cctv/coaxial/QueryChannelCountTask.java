/*
 * Queries the device's channel counts and turns them into a mode value for the given channel,
 * which is reported with the result code to a ChannelCountListener. doTask sets mode from the
 * video input counts. onPostExecute then passes the code to notifyResult, which reads mode, so
 * mode has to be set before doTask returns. A failed query returns INetSDK.GetLastError and leaves
 * mode at 0.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class QueryChannelCountTask extends BaseDeviceTask
{
    int mode = 0; // derived from the device's video input channel counts
    int channel = -1;
    public interface ChannelCountListener
    {
        void onChannelCount(int result, int mode);
    }
    
    private ChannelCountListener listener;
    
    public QueryChannelCountTask(Device loginDevice, int channel, ChannelCountListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.listener = listener;
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onChannelCount(result, mode);
        }
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        int ret;
        NET_DEV_CHN_COUNT_INFO count = new NET_DEV_CHN_COUNT_INFO();
        boolean b = INetSDK.QueryDevState(loginHandle.handle, 82, count, 5000);
        if (b)
        {
            // Fewer than four video inputs in total gives mode 2 whatever the channel; for
            // example, nMaxTotal 2 gives 2 even for channel 0.
            if(count.stuVideoIn.nMaxTotal < 4 && count.stuVideoIn.nMaxTotal > 0 )
            {
                mode = 2;
            }
            else if(count.stuVideoIn.nMaxTotal >= 4)
            {
                // With four or more inputs the channel decides: nMaxLocal 4 gives mode 1 for
                // channels 0 to 3 and mode 2 for channel 4 or higher. A negative channel, or an
                // nMaxTotal of 0 or below, leaves mode at 0.
                if(channel < count.stuVideoIn.nMaxLocal && channel >= 0)
                {
                    mode = 1;
                }
                else if(channel >= count.stuVideoIn.nMaxLocal)
                {
                    mode = 2;
                }
            }
            ret = 0;
        }
        else
        {
            ret = INetSDK.GetLastError();
        }
        
        return ret;
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
