/*
 * Subscribes a device to mobile alarm push for an Android client id and then for an iOS client id.
 * Each subscription uses the login handle given to doTask. The result code is passed to the
 * listener with the caller's action and a copy of the channel map.
 */
package com.cloud.buss.task;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.mobilepush.MobilePushManager;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmDevicePushTask extends BaseDeviceTask {

    private AlarmDevicePushListener mListener;

    // 修改操作事件类型
    private int mAction;

    /**
     * This map is a copy of the caller's map. The same copy is passed to both subscribe calls and
     * to the listener.
     */
    private HashMap<String, ArrayList<Integer>> map = new HashMap<>();

    public AlarmDevicePushTask(Device device, AlarmDevicePushListener listener, int action, HashMap<String, ArrayList<Integer>> map) {
        mListener = listener;
        mAction = action;
        // mLoginDevice is inherited from BaseDeviceTask. It is set here so the base class has the
        // device this task works on.
        mLoginDevice = device;
        this.map.clear();
        this.map.putAll(map);
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // params[0] plus "_Android" is the client id, and params[1] and params[2] are passed
        // straight through. The third argument is 60*60*24 = 86400 computed as an int, then
        // multiplied by 1000000L as a long, giving 86,400,000,000. Without the L suffix that
        // product would overflow an int.
        if (!MobilePushManager.getInstance().subscribeAndroidPush(handle.handle, params[0] + "_" + "Android", 60 * 60 * 24 * 1000000L, map, params[1], params[2])) {
            return INetSDK.GetLastError();
        }
        // This runs only after the Android subscription succeeds. If it fails, the Android
        // subscription made just before is left in place, and the SDK's last error code is
        // returned.
        if (!MobilePushManager.getInstance().subscribeIosPush(handle.handle, params[0] + "_" + "IOS", 60 * 60 * 24 * 1000000L, map, params[1], params[2])) {
            return INetSDK.GetLastError();
        }
        // 20000 is the same code that the other tasks treat as success.
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (null != mListener) {
            mListener.alarmDevicePushResult(result, mAction, map);
        }
    }

    /**
     * 智能推送异步接口
     */
    public interface AlarmDevicePushListener {

        /**
         * 结果
         * 
         * @param result 返回的结果
         * @param action 操作的事件类型
         * @param map 开关关联的通道号
         */
        void alarmDevicePushResult(int result, int action, HashMap<String, ArrayList<Integer>> map);
    }
}
