/*
 * Checks, as a BaseDeviceTask, whether the logged-in user holds either the AuthBackup or the
 * Backup right on the device, and reports an int code to a ResultCallback when done.
 */
package com.mm.buss.commonmodule.playback;

import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.mm.params.LabeledValues;
import com.mm.params.TimeoutParam;

public class ReplayRightCheckTask extends BaseDeviceTask {

    private ResultCallback callback;
    public ChannelInfo channel;


    public ReplayRightCheckTask(Device loginDevice, ChannelInfo channel, ResultCallback callback) {
        this.mLoginDevice=loginDevice;
        this.channel = channel;
        this.callback = callback;
    }


    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        LabeledValues labeledValue = new LabeledValues();
        labeledValue.label=mLoginDevice.getUserName();
        labeledValue.items=new String[]{"AuthBackup","Backup"};
        TimeoutParam param=new TimeoutParam();
        boolean ret = CommonConfigServer.getInstance().hasAnyRight(handle.handle, labeledValue, param);
        // The timeout marker is tested before the right result. -2147483269 is the same int as
        // 0x8000017B, which RecordFileQueryTask returns when queryUserRight gives 0.
        if (param.timeoutSec == -7777) {
            return -7777;
        } else if (!ret) {
            return -2147483269;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        notifyResult(integer);
    }



    public interface ResultCallback {
        void onResult(int result);
    }
}
