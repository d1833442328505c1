/*
 * Writes one keyed value to a device through CommonConfigServer and reports a result code to a
 * callback. doTask packs the channel, path and data into a TypedValue, calls setNewDevConfig with
 * the loginer handle and returns 0 on success. onPostExecute passes the code to SetParamsCallback.
 */
package com.mm.buss.commonmodule.config;

import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;
import com.mm.params.TypedValue;
import com.mm.params.IndexParam;
import com.mm.buss.commonmodule.task.BaseDeviceTask;

public class SetParamsTask extends BaseDeviceTask {
    private int channel;
    private String path;
    private Object data;
    private SetParamsCallback callback;

    public SetParamsTask(Device device, int channel, String path, Object object, SetParamsCallback callback) {
        this.channel = channel;
        this.mLoginDevice = device;
        this.path = path;
        this.data = object;
        this.callback = callback;
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onSetParamsResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginer,String... params) {
        TypedValue typedValue = new TypedValue();
        // The channel number travels in the TypedValue's type field and the path travels in its
        // key field.
        typedValue.type = channel;
        typedValue.key = path;
        typedValue.data = data;
        IndexParam indexParam = new IndexParam();
        if (CommonConfigServer.getInstance().setNewDevConfig(loginer.handle, typedValue, indexParam)) {
            return 0;
        } else {
            // On failure the code returned is the index that setNewDevConfig left in indexParam.
            return indexParam.index;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public interface SetParamsCallback {
        void onSetParamsResult(int result);
    }
}
