/*
 * Opens a door lock off the UI thread. doInBackground logs in to the door device, sends an
 * access-open control for one channel, and yields 0 or an error code. onPostExecute hands that
 * code to the callback; cancellation only logs and never notifies it.
 */
package com.mm.android.direct.door;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.DoorDevice;

/**
 * 门禁开锁异步任务类
 * 后台登录设备后下发开门控制命令，并回调结果码。
 */
public class OpenDoorTask extends AsyncTask<String, Void, Integer>
{
    /**
     * onOpenResult is called once, from onPostExecute, after the background work finishes.
     */
    public interface OpenDoorCallback
    {
        /**
         * 开锁结果回调接口，返回开锁操作的最终结果
         * @param errorNo 开锁操作的结果码，0=成功
         */
        void onOpenResult(int errorNo);
        
    }
    
    /**
     * 待开锁的门禁设备对象
     */
    private DoorDevice door;
    
    // 异步任务监听器
    private OpenDoorCallback listener;
    private int channel;
    
    /**
     * 构造函数，初始化开锁任务
     * @param door 门禁设备对象
     * @param chn 通道号
     * @param listener 结果回调监听器
     */
    public OpenDoorTask(DoorDevice door, int chn, OpenDoorCallback listener)
    {
        this.door = door;
        this.listener = listener;
        this.channel = chn;
    }
    
   /**
    * A zero handle means the login failed, and its errorCode becomes the result. Otherwise
    * ControlDevice's true maps to 0, and false maps to INetSDK.GetLastError().
    */
   protected Integer openDoorInBackground(String... params)
    {
        // Device login
        LoginHandle handle = LoginModule.getInstance().login(door);
        
        // Login failed: return its error code
        if (handle.handle == 0)
        {
            return handle.errorCode;
        }
        else
        {
            // Create open door control protocol structure
            NET_CTRL_ACCESS_OPEN open = new NET_CTRL_ACCESS_OPEN();
            open.nChannelID = this.channel;
            open.szTargetID = null;

            // Execute open door control
            if (INetSDK.ControlDevice(handle.handle, 254, open, 5000))
            {
                return 0;
            }
            else
            {
                return INetSDK.GetLastError();
            }
        }
    }
    
    protected void logCancel(Integer result)
    {
        // Log task cancellation
        LogHelper.d("apptest", "cannel", null);
    }
    
    /**
     * Runs on the UI thread through onPostExecute; with a null listener the result is discarded.
     */
    protected void notifyResult(Integer result)
    {
        // Notify operation result through listener
        if (listener != null)
        {
            listener.onOpenResult(result);
        }
    }
    
    @Override
    protected Integer doInBackground(String... params)
    {
        return openDoorInBackground(params);
    }
    
    @Override
    protected void onCancelled(Integer result)
    {
        logCancel(result);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
