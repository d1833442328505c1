/*
 * Device task that reads the VideoColor configuration of one channel through ConfigEventDispatcher
 * and reports the result code to a Callback. The color object is handed to the dispatcher as the
 * value to read into, keyed by the config name and the channel number.
 */
package com.mm.buss.cctv.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

public class VideoColorQueryTask extends BaseDeviceTask {
    private Callback callback;
    private int channel;
    private AV_CFG_ChannelVideoColor color;

    public interface Callback {
        void onGetResult(int errorCode);
    }

    public VideoColorQueryTask(Device mLoginDevice, int channel, AV_CFG_ChannelVideoColor color, Callback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.color = color;
        this.callback = callback;
    }

    protected void notifyResult(Integer integer) {
        if (this.callback != null) {
            this.callback.onGetResult(integer);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        // When no object was supplied, a new one is made here. Its values are then reachable only
        // through this task, since the callback receives just the error code.
        if(color == null) {
            color = new AV_CFG_ChannelVideoColor();
        }

        NamedCount nameParam = new NamedCount();
        nameParam.name = "VideoColor";
        nameParam.count = channel;
        TaggedValue valueParam = new TaggedValue();
        valueParam.value = color;
        boolean ret = ConfigEventDispatcher.getInstance().getNewDevConfig(loginHandle.handle, nameParam, valueParam);
        if (!ret) {
            // On failure the error code is taken from valueParam.tag as set by the dispatcher, not
            // from INetSDK.GetLastError.
            return Integer.valueOf(valueParam.tag);
        }
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }

}
