/*
 * Reads or writes a channel's coaxial light configuration through INetSDK and reports the outcome
 * to a LightListener. The isSet flag given to the constructor picks the branch in doTask. A read
 * fills a fresh NET_CFG_COAXIAL_LIGHT_INFO and keeps it in lightInfo; a write sends the lightInfo
 * that was passed in. onPostExecute hands the doTask result to notifyResult, which passes the
 * code, the flag and lightInfo to the listener, so after a successful read the listener sees the
 * device's values.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class CoaxialLightTask extends BaseDeviceTask
{
    /**
     * True for a write and false for a read; it is also passed back to the listener so that one
     * callback can serve both kinds of task.
     */
    private boolean isSet = false;

    public interface LightListener
    {
        void onLightResult(int result, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO light);
    }

    private LightListener listener;
    private int channel = -1;
    private NET_CFG_COAXIAL_LIGHT_INFO lightInfo;

    public CoaxialLightTask(Device loginDevice, int channel, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO light,
            LightListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.listener = listener;
        this.isSet = isSet;
        // A null light leaves lightInfo null, which a read does not need, because doTask replaces
        // it on success.
        if (light != null)
        {
            lightInfo = light;
        }
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onLightResult(result, isSet, lightInfo);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        int ret;
        if (!isSet)
        {
            NET_CFG_COAXIAL_LIGHT_INFO light = new NET_CFG_COAXIAL_LIGHT_INFO();
            boolean b = INetSDK.GetConfig(loginHandle.handle, 6, channel, light, 5000, null);
            if (b)
            {
                // Only a successful read replaces lightInfo, so on failure the listener receives
                // what the constructor stored, possibly null.
                lightInfo = light;
                ret = 0;
            }
            else
            {
                // A result of 0 means success in both branches; any other value is the SDK's last
                // error code.
                ret = INetSDK.GetLastError();
            }
        }
        else
        {
            if (lightInfo != null)
            {
                boolean b = INetSDK.SetConfig(loginHandle.handle, 6, channel, lightInfo, 5000,
                        null, null);
                if (b)
                {
                    ret = 0;
                }
                else
                {
                    ret = INetSDK.GetLastError();
                }
            }
            else
            {
                ret = INetSDK.GetLastError();
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
