/*
 * Sends one device-control request in the background and reports its error code to a listener. The
 * base task logs in with the device stored in mLoginDevice and passes the handle to doTask. doTask
 * calls INetSDK.ControlDevice with control type 2 and a DISKCTRL_PARAM whose index and control
 * type are both 0. onPostExecute then hands the code to notifyResult.
 */
package com.mm.buss.cctv.maintenance;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class DiskControlTask extends BaseDeviceTask
{
    private DiskControlListener listener;
    
    public interface DiskControlListener
    {
        public void onResult(int errorCode);
    }
    
    public DiskControlTask(Device device, DiskControlListener listener)
    {
        mLoginDevice = device;
        this.listener = listener;
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result);
        }
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.task.BaseDeviceTask#doTask(com.mm.Component.Login.LoginHandle, java.lang.String[])
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        int result = 0;
        
        DISKCTRL_PARAM diskCtr = new DISKCTRL_PARAM();
        diskCtr.nIndex = 0;
        diskCtr.ctrlType = 0;
        // A false return becomes the SDK's last error code. On success result stays 0, so the
        // listener reads 0 as success.
        boolean bRet = INetSDK.ControlDevice(loginHandle.handle, 2, diskCtr, 5000);
        if (!bRet) {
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
