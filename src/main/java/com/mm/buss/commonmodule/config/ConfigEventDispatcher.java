/*
 * Starts four kinds of config task and acts as the callback for each, passing every result on to
 * the single registered ConfigEventListener. Write-style tasks report back through
 * onResult(errorCode), and read and query tasks report through onResultWithValue with the command
 * and value. While no listener is set, results are dropped. The class also holds direct SDK
 * helpers for reading and writing device config, which touch neither the tasks nor the listener.
 */
package com.mm.buss.commonmodule.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.lorvirio.db.Device;
import com.mm.params.ArrayParam;
import com.mm.params.IndexParam;
import com.mm.params.IntPair;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

@SuppressLint("UseValueOf")
public class ConfigEventDispatcher implements SetParamsTask.SetParamsCallback, GetConfigTask.GetConfigCallback, QueryConfigTask.QueryConfigListener, SetConfigTask.SetConfigCallback
{
    /**
     * Capacity in chars of the SDK buffers used by getNewDevConfig and setNewDevConfig.
     */
    private final int bufferSize = 30*1024;
    private static ConfigEventDispatcher instance;
    
    public interface ConfigEventListener
    {
        
        public void onResult(int errorCode);
        
        public void onResultWithValue(int errorCode, int command, Object value);
    }
    
    /**
     * Only one listener is held at a time. setListener replaces it, and setting null makes every
     * callback a no-op.
     */
    private ConfigEventListener listener;
    
    public static ConfigEventDispatcher getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigEventDispatcher();
        }
        return instance;
    }
    
    public void setListener(ConfigEventListener listener)
    {
        this.listener = listener;
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.config.SetConfigTask.SetConfigCallback#onSetConfigResult(int)
     */
    @Override
    public void onSetConfigResult(int errorCode)
    {
        if (listener != null)
        {
            listener.onResult(errorCode);
        }
    }
    
    
    /**
     * GetConfigTask reports back through onConfigResult, which forwards the command and value.
     */
    public void startTaskWithContext(Context context, Device device, int command, int channel, Object value)
    {
        GetConfigTask task = new GetConfigTask(context, device, channel, command, value, this);
        task.execute();
    }
    
    /**
     * SetConfigTask reports only an error code, through onSetConfigResult.
     */
    public void startTask(Device device, int command, int channel, Object value)
    {
        SetConfigTask task = new SetConfigTask(device, command, channel, value, this);
        task.execute();
    }
    
    /** Writes a config of a channel (same as startTask); the result comes back through onSetConfigResult. */
    public void setConfig(Device device, int channel, int command, Object value)
    {
        startTask(device, channel, command, value);
    }
    
    @Override
    public void onConfigResult(int errorCode, int command, Object value)
    {
        if (listener != null)
        {
            listener.onResultWithValue(errorCode, command, value);
        }
        
    }
    
    /**
     * QueryConfigTask takes the channel as a String and reports back through the onResult(int,
     * int, Object) overload below.
     */
    public void startStringTask(Device device, int command, String channel, Object value)
    {
        QueryConfigTask task = new QueryConfigTask(device, command, channel, value, this);
        task.execute();
    }
    
    @Override
    public void onResult(int errorCode, int command, Object value)
    {
        if (listener != null)
        {
            listener.onResultWithValue(errorCode, command, value);
        }
        
    }
    
    /**
     * SetParamsTask reports only an error code, through onSetParamsResult.
     */
    public void startNamedTask(Device device, int command, String channel, Object value)
    {
        SetParamsTask task = new SetParamsTask(device, command, channel, value, this);
        task.execute();
    }
    
    @Override
    public void onSetParamsResult(int errorCode)
    {
        if (listener != null)
        {
            listener.onResult(errorCode);
        }
        
    }
    
    /**
     * command.first and command.second go straight to the SDK, and the result is written into
     * value.values. The error slot is not read, so callers get only the boolean.
     */
    public boolean getDevConfig(final long loginHandle, IntPair command, ArrayParam value)
    {
        boolean ret = false;
        Integer error = new Integer(0);
        
        ret = INetSDK.GetDevConfig(loginHandle, command.first, command.second, value.values, error, 5000);
        
        return ret;
    }
    
    public boolean getNewDevConfig(final long loginHandle, NamedCount pszCommand, TaggedValue bOutBuffer)
    {
        // On failure, bOutBuffer.tag holds the SDK error if the fetch failed, or -1 if ParseData
        // failed.
        char[] byOutBuffer = new char[bufferSize];
        Integer dwOutBufferSize = new Integer(0);
        boolean ret = false;
        
        ret = INetSDK.GetNewDevConfig(loginHandle, pszCommand.name, pszCommand.count, byOutBuffer, bufferSize, dwOutBufferSize, 5000);
        if (!ret)
        {
            bOutBuffer.tag = INetSDK.GetLastError();
            return false;
        }
        else
        {
            ret = INetSDK.ParseData(pszCommand.name, byOutBuffer, bOutBuffer.value, null);
            if (!ret)
            {
                bOutBuffer.tag = -1;
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 函数功能】
     * 打包json数据，设置到设备
     * */
    public boolean setNewDevConfig(final long loginHandle, final TypedValue cmdbuf, IndexParam rebootType)
    {
        boolean ret = false;
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        char[] sendBuf = new char[bufferSize];
        ret = INetSDK.PacketData(cmdbuf.key, cmdbuf.data, sendBuf, bufferSize);
        if (!ret)
        {
            rebootType.index = INetSDK.GetLastError();
            return false;
        }
        else
        {
            ret = INetSDK.SetNewDevConfig(loginHandle, cmdbuf.key, cmdbuf.type, sendBuf, bufferSize, error, restart, 5000);
            if (!ret)
            {
                // A send failure stores the value of the error holder that was passed to the SDK.
                // A packing failure stores GetLastError() instead.
                rebootType.index = error;
                return false;
            }
        }
        
        return true;
    }
}
