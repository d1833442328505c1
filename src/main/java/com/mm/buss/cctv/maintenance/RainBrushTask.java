/*
 * Runs a rain-brush command on one channel as three steps, each of which needs the previous one to
 * succeed. doTask reads the "RainBrushMode" config into a CFG_RAINBRUSHMODE_INFO and writes it
 * back with emMode set to 1. Only then does it send the ControlDevice command chosen by the
 * command field, with channel and, where needed, interval filled into that command's input
 * structure. The first step that fails decides the error code passed to the listener, and 0 means
 * every step succeeded.
 */
package com.mm.buss.cctv.maintenance;

import com.company.NetSDK.CFG_RAINBRUSHMODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_STOPMOVE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

public class RainBrushTask extends BaseDeviceTask
{
    private int command;
    private RainBrushListener listener;
    private int channel;
    private int interval;
    
    public interface RainBrushListener
    {
        public void onRainBrushResult(int errorCode);
    }
    
    public RainBrushTask(Device device, int command, RainBrushListener listener, int channel, int interval)
    {
        this.mLoginDevice = device;
        this.command = command;
        this.listener = listener;
        this.channel = channel;
        this.interval = interval;
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onRainBrushResult(result);
        }
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.task.BaseDeviceTask#doTask(com.mm.Component.Login.LoginHandle, java.lang.String[])
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        int result = 0;
        CFG_RAINBRUSHMODE_INFO info = new CFG_RAINBRUSHMODE_INFO();
        NamedCount pszCommand = new NamedCount();
        pszCommand.name = "RainBrushMode";
        // The count of -1 is passed straight through as the channel argument of GetNewDevConfig.
        pszCommand.count = -1;
        TaggedValue bOutBuffer = new TaggedValue();
        bOutBuffer.value = info;
        
        boolean bReturn = false;
        // The read must come first because the structure that gets written is the one just parsed
        // from the device. Only emMode changes, and every other field keeps the device's values.
        bReturn = CommonConfigServer.getInstance().getNewDevConfig(loginHandle.handle, pszCommand, bOutBuffer);
        if (bReturn)
        {
            LogHelper.i("blue", "emMode : "+info.emMode, null);
            TypedValue dwOutBufferSize = new TypedValue();
            dwOutBufferSize.key = "RainBrushMode";
            dwOutBufferSize.type = -1;
            // emMode is overwritten after its current value is logged, so the log shows the
            // device's mode before the change.
            info.emMode = 1;
            dwOutBufferSize.data = info;
            IndexParam nRestart = new IndexParam();
            // On failure setNewDevConfig stores its own code in nRestart.index. That field is not
            // read here; the code comes from GetLastError instead.
            bReturn = CommonConfigServer.getInstance().setNewDevConfig(loginHandle.handle, dwOutBufferSize, nRestart);
            if (bReturn)
            {
                // Only 428, 429 and 430 send a request, and 429 is the only one that also carries
                // the interval. Any other command leaves bReturn false, so the result becomes the
                // SDK's last error.
                if (command == 429)
                {
                    NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY pInBuf = new NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY();
                    pInBuf.nChannel = channel;
                    pInBuf.nInterval = interval;
                    bReturn = INetSDK.ControlDevice(loginHandle.handle, command, pInBuf, 5000);
                }
                else if (command == 430)
                {
                    NET_CTRL_RAINBRUSH_STOPMOVE pInBuf = new NET_CTRL_RAINBRUSH_STOPMOVE();
                    pInBuf.nChannel = channel;
                    bReturn = INetSDK.ControlDevice(loginHandle.handle, command, pInBuf, 5000);
                }
                else if (command == 428)
                {
                    NET_CTRL_RAINBRUSH_MOVEONCE pInBuf = new NET_CTRL_RAINBRUSH_MOVEONCE();
                    pInBuf.nChannel = channel;
                    bReturn = INetSDK.ControlDevice(loginHandle.handle, command, pInBuf, 5000);
                }
                else
                {
                    bReturn = false;
                }
                result = bReturn ? 0 : INetSDK.GetLastError();
            }
            else
            {
                result = INetSDK.GetLastError();
            }
        }
        else
        {
            result = INetSDK.GetLastError();
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
