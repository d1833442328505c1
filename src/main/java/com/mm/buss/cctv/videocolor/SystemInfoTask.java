/*
 * Device task that fetches a named configuration for one channel as raw text and parses it into a
 * caller-supplied object. It then reports the code, the channel and that object to a Callback. The
 * query must succeed before ParseData runs, and a failure in either step yields the SDK's last
 * error code.
 */
package com.mm.buss.cctv.videocolor;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class SystemInfoTask extends BaseDeviceTask {
    private int channel;
    private String configName;
    private Object data;
    private Callback callback;

    public interface Callback {
        void onSystemInfo(int errorCode, int channel, Object data);
    }

    public SystemInfoTask(Device mLoginDevice, int channel, String configName, Object data, Callback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.configName = configName;
        this.data = data;
        this.callback = callback;
    }

    protected void notifyResult(Integer integer) {
        if (this.callback != null) {
            this.callback.onSystemInfo(integer, this.channel, this.data);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... strings) {
        Integer num = new Integer(0);
        // Fixed buffer of 30720 characters that receives the raw configuration text before
        // parsing.
        char[] tmp = new char[30720];
        boolean ret = INetSDK.QueryNewSystemInfo(handle.handle, this.configName, this.channel, tmp, num, 5000);
        if (!ret) {
            return Integer.valueOf(INetSDK.GetLastError());
        }
        // data is the parse target, and the same reference goes to the callback, so the caller
        // reads the parsed values from the object it supplied.
        ret = INetSDK.ParseData(this.configName, tmp, this.data, null);
        if (!ret) {
            return Integer.valueOf(INetSDK.GetLastError());
        }
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }
}
