/*
 * Queries a device's disk state in the background and reports a status along with the used and
 * free space of the first disk. doTask fills the freeSpace and usedSpace fields. onPostExecute
 * later reads those fields through notifyResult, so the listener sees the values from the same
 * run.
 */
package com.mm.buss.cctv.maintenance;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class HardDiskStateTask extends BaseDeviceTask
{
    private HardDiskStateListener listener;
    private int freeSpace;
    private int usedSpace;
    
    public interface HardDiskStateListener
    {
        public void onResult(int errorCode, int usedSpace, int freeSpace);
    }
    
    public HardDiskStateTask(Device device, HardDiskStateListener listener)
    {
        mLoginDevice = device;
        this.listener = listener;
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result, usedSpace, freeSpace);
        }
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.task.BaseDeviceTask#doTask(com.mm.Component.Login.LoginHandle, java.lang.String[])
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        // The result codes differ from the other tasks: -1 means the query failed, 0 means no
        // disks were reported, and 1 means the space fields were filled. In the first two cases
        // the space fields keep their default of 0.
        int result = 0;
        SDK_HARDDISK_STATE pDeviceState = new SDK_HARDDISK_STATE();
        
        boolean bRet = INetSDK.QueryDevState(loginHandle.handle, 4, pDeviceState, 5000);
        if (!bRet)
        {
            result = -1;
        }
        else if (pDeviceState.dwDiskNum <= 0)
        {
            result = 0;
        }
        else
        {
            NET_DEV_DISKSTATE stuDiskState = pDeviceState.stDisks[0];
            result = 1;
            freeSpace = stuDiskState.dwFreeSpace;
            int dwVolume = stuDiskState.dwVolume;
            // Used space is the volume minus the free space; for example, a volume of 1000 with
            // 250 free gives 750.
            usedSpace = dwVolume - freeSpace;
        }
        
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
    
}
