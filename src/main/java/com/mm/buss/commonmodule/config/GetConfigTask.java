/*
 * Reads one configuration block from a device through INetSDK and reports the outcome to a
 * callback. doTask returns 0 on success or the SDK's last error code. onPostExecute then passes
 * that code, the channel and the same config object to GetConfigCallback, so the caller reads the
 * result from the object it supplied.
 */
package com.mm.buss.commonmodule.config;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class GetConfigTask extends BaseDeviceTask {

    private Context context;
    private int channel;
    private int command;
    private Object config;
    private GetConfigCallback callback;


    public GetConfigTask(Context context, Device device, int channel,
                         int command, Object config, GetConfigCallback callback) {
        this.context = context;
        this.channel = channel;
        this.mLoginDevice = device;
        this.command = command;
        this.config = config;
        this.callback = callback;
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onConfigResult(result, channel, config);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginer, String... params) {
        // The handle comes from LoginModule for mLoginDevice, not from the loginer argument, and
        // GetConfig is given a timeout of 5000.
        if (INetSDK.GetConfig(LoginModule.getInstance().login(mLoginDevice).handle,
                command,
                channel,
                config,
                5000,
                null)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public interface GetConfigCallback {
        void onConfigResult(int result, int channel, Object object);
    }
}
