/*
 * Shared front end for reading and writing a channel's video color settings. It starts a query or
 * set task with itself as the task callback and forwards each result code to one registered
 * Listener. The color object passed in is the one the tasks read into or write from, so callers
 * keep their own reference to see read results.
 */
package com.mm.buss.cctv.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.lorvirio.db.Device;

public class VideoColorManager implements VideoColorQueryTask.Callback, VideoColorSetTask.Callback {
    private static VideoColorManager instance = null;

    /**
     * Only one listener is kept: setListener replaces any earlier one, and results are dropped
     * while it is null.
     */
    private Listener listener = null;

    public interface Listener {
        void onColorRead(int errorCode);
        void onColorWritten(int errorCode);
    }


    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static synchronized VideoColorManager getInstance() {
        VideoColorManager manager;
        synchronized (VideoColorManager.class) {
            if (instance == null) {
                instance = new VideoColorManager();
            }
            manager = instance;
        }
        return manager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void getVideoColor(Device device, int i, AV_CFG_ChannelVideoColor videoColor) {
        // A channel of -1 reports -1 to the listener at once, and no query task is started.
        if (i == -1) {
            if (this.listener != null) {
                this.listener.onColorRead(-1);
            }
            return;
        }
        new VideoColorQueryTask(device, i, videoColor, this).execute(new String[0]);
    }

    public void setVideoColor(Device device, int i, AV_CFG_ChannelVideoColor videoColor) {
        new VideoColorSetTask(device, i, videoColor, this).execute(new String[0]);
    }

    @Override
    public void onGetResult(int errorCode) {
        if (this.listener != null) {
            this.listener.onColorRead(errorCode);
        }
    }

    @Override
    public void onSetResult(int errorCode) {
        if (this.listener != null) {
            this.listener.onColorWritten(errorCode);
        }
    }
}
