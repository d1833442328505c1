/*
 * Fetches the coaxial control IO capabilities of one channel and hands them, with the result code,
 * to an IoCapsListener. doTask builds the input with the channel, puts a new output object in
 * capsOut and calls INetSDK.GetDevCaps with a 10 second timeout. onPostExecute then passes the
 * code and capsOut to the listener through notifyResult. The call and its outcome are written to
 * the Android log.
 */
package com.mm.buss.cctv.coaxial;

import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class QueryIoCapsTask extends BaseDeviceTask
{
    private NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS capsOut;
    private IoCapsListener listener;
    private int channel;

    public interface IoCapsListener
    {
        void onIoCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps);
    }

    public QueryIoCapsTask(Device loginDevice, int channel, IoCapsListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.listener = listener;
        this.channel = channel;
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onIoCaps(result, capsOut);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        // capsOut is replaced on each run and is passed to the listener whether or not the call
        // succeeded, so the listener must check the result code before reading it.
        capsOut = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS capsIn = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
        capsIn.nChannel = channel;
        Log.e("call GetDevCaps", "before");
        boolean bResult = INetSDK.GetDevCaps(loginHandle.handle, 0x1e, capsIn, capsOut, 10000);
        Log.e("call GetDevCaps", "after "+bResult);
        if (bResult)
            return 0;
        else
        {
            Log.e("call GetDevCaps", "INetSDK.GetLastError() "+INetSDK.GetLastError());
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
