/*
 * Singleton front for the coaxial tasks. Each public query or set method starts a new background
 * task with this manager as its listener. Each callback forwards the result to the one
 * CoaxialListener set through setListener. Light reads and writes share CoaxialLightTask, so
 * onLightResult splits them into onLightInfo and onLightSetResult by the isSet flag. When no
 * listener is set at completion, the result is dropped.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.lorvirio.db.Device;

public class CoaxialManager
        implements QueryIoCapsTask.IoCapsListener, QueryPirTask.PirParamListener, CoaxialLightTask.LightListener,
        QueryChannelCountTask.ChannelCountListener,SetPirAlarmTask.PirSetListener
{
    public interface CoaxialListener
    {
        void onPirSetResult(int code);
        void onChannelCount(int result, int mode);
        void onIoCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps);
        void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM param);
        void onLightSetResult(int result);
        void onLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO info);
    }
    
    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialization makes that happen once.
     */
    private static class SingletonHolder
    {
        private static final CoaxialManager instance = new CoaxialManager();
    }
    
    private CoaxialManager()
    {
        
    }
    
    public static CoaxialManager getInstance()
    {
        return SingletonHolder.instance;
    }
    
    /**
     * A single shared slot. setListener replaces the previous listener, so a task started earlier
     * reports to whichever listener is set when it finishes.
     */
    private CoaxialListener listener = null;
    
    public void setListener(CoaxialListener listener)
    {
        this.listener = listener;
    }
    
    public void queryIoCaps(Device loginDevice, int channel)
    {
        // A fresh task is created on each call because an AsyncTask instance can be executed only
        // once; execute passes no arguments.
        new QueryIoCapsTask(loginDevice, channel, this).execute();
    }
    
    public void setLight(Device loginDevice, int channel, NET_CFG_COAXIAL_LIGHT_INFO light)
    {
        // isSet true makes the task write the given light; queryLight passes false and null to
        // read instead.
        new CoaxialLightTask(loginDevice, channel, true, light, this).execute();
    }
    
    public void setPir(Device loginDevice, int channel, NET_OUT_GET_PIR_ALARM_PARAM param)
    {
        // The whole read object is handed over, but SetPirAlarmTask copies only its stPirAlarmInfo
        // into the request.
        new SetPirAlarmTask(loginDevice, channel, param, this).execute();
    }
    
    public void queryChannelCount(Device loginDevice, int channel)
    {
        new QueryChannelCountTask(loginDevice, channel, this).execute();
    }

    public void queryLight(Device loginDevice, int channel)
    {
        new CoaxialLightTask(loginDevice, channel, false, null, this).execute();
    }
    
    public void queryPir(Device loginDevice, int channel)
    {
        new QueryPirTask(loginDevice, channel, this).execute();
    }
    
    @Override
    public void onPirSetResult(int code)
    {
        if (listener != null)
        {
            listener.onPirSetResult(code);
        }
    }
    
    @Override
    public void onChannelCount(int result, int mode)
    {
        if (listener != null)
        {
            listener.onChannelCount(result, mode);
        }
    }
    
    @Override
    public void onIoCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps)
    {
        if (listener != null)
        {
            listener.onIoCaps(result, caps);
        }
    }
    
    @Override
    public void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM param)
    {
        if (listener != null)
        {
            listener.onPirParam(result, param);
        }
    }
    
    /**
     * A failed read still reaches onLightInfo, with a light that may be null.
     */
    @Override
    public void onLightResult(int result, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO light)
    {
        if (listener != null)
        {
            if (isSet)
            {
                listener.onLightSetResult(result);
            }
            else
            {
                listener.onLightInfo(result, light);
            }
        }

    }
}
