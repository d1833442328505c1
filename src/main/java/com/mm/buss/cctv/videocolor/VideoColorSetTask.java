/*
 * Device task that writes an AV_CFG_ChannelVideoColor as the VideoColor configuration of one
 * channel through ConfigEventDispatcher. It then reports the result code to a Callback.
 */
package com.mm.buss.cctv.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.TypedValue;

public class VideoColorSetTask extends BaseDeviceTask {
    private Callback callback;
    private AV_CFG_ChannelVideoColor color;
    private int channel;

    public interface Callback {
        void onSetResult(int errorCode);
    }

    public VideoColorSetTask(Device mLoginDevice, int channel, AV_CFG_ChannelVideoColor color, Callback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.color = color;
        this.callback = callback;
    }

    protected void notifyResult(Integer integer) {
        if (this.callback != null) {
            this.callback.onSetResult(integer);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        // The setter takes a TypedValue, where key names the configuration, type carries the
        // channel number and data holds the object to write. This differs from the NamedCount and
        // TaggedValue pair the query task uses for reading.
        TypedValue typedValue = new TypedValue();
        typedValue.key = "VideoColor";
        typedValue.type = channel;
        typedValue.data = color;
        IndexParam indexParam = new IndexParam();
        // indexParam is created empty and is not read after the call.
        boolean ret = ConfigEventDispatcher.getInstance().setNewDevConfig(loginHandle.handle, typedValue, indexParam);
        if (!ret) {
            // Failure here reports INetSDK.GetLastError, whereas the query task takes its code
            // from the tag field.
            return Integer.valueOf(INetSDK.GetLastError());
        }
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }
}
