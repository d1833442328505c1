/*
 * Device task that asks the config server for the "VTOCallInfo" configuration of a logged-in
 * device. It reports the outcome to a callback together with the caller's param object.
 */
package com.mm.buss.door;

import com.lorvirio.db.Device;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

public class VtoCallInfoTask extends BaseDeviceTask {
    private Callback callback;
    /**
     * Sent as the value of the config request and passed back unchanged to the callback.
     */
    private Object param;

    public interface Callback {
        void onCallInfo(int ret, Object param);
    }

    public VtoCallInfoTask(Device device, Callback cb, Object param) {
        mLoginDevice = device;
        this.callback = cb;
        this.param = param;
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onCallInfo(result, param);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        NamedCount count = new NamedCount();
        count.count = -1;
        count.name = "VTOCallInfo";
        TaggedValue t = new TaggedValue();
        t.value = param;

        // If the call fails, the task returns the error code left in t.tag; if it succeeds, it
        // returns 0.
        if (!CommonConfigServer.getInstance().getNewDevConfig(handle.handle, count, t)) {
            return t.tag;
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }
}
