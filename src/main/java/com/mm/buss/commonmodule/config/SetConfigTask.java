/*
 * Writes the caller's config object for one command and channel to a device through
 * INetSDK.SetConfig and reports the outcome to a callback. doTask returns 0 on success or the
 * SDK's last error code, and onPostExecute passes only that code to SetConfigCallback.
 */
package com.mm.buss.commonmodule.config;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;
import com.mm.buss.commonmodule.task.BaseDeviceTask;

public class SetConfigTask extends BaseDeviceTask {

    private int channel;
    private int command;
    private Object config;
    private SetConfigCallback callback;

    public SetConfigTask(Device device, int channel, int command, Object config, SetConfigCallback callback) {
        this.channel = channel;
        this.mLoginDevice = device;
        this.command = command;
        this.config = config;
        this.callback = callback;
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onSetConfigResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginer, String... params) {
        // Unlike GetConfigTask, this uses the handle from the loginer argument, with a timeout of
        // 5000.
        if (INetSDK.SetConfig(loginer.handle,
                command,
                channel,
                config,
                5000,
                null,
                null)) {
            return 0;
        }

        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public interface SetConfigCallback {
        void onSetConfigResult(int result);
    }
}
