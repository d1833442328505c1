/*
 * Lazily created singleton that launches the talk tasks with itself as callback, tracks the device
 * id of the current talk, and forwards results to a single listener. deviceId is set as soon as a
 * start is requested. It is kept on code 0 and reset to -1 on a start failure or on any stop-check
 * result.
 */
package com.mm.buss.commonmodule.talk;

import com.lorvirio.db.Device;
import com.mm.params.TalkStartParam;
import com.mm.params.TalkStopParam;

public class TalkManager implements StartTalkTask.StartTalkCallback, CheckTalkTask.CheckTalkCallback {
    public interface TalkListener {
        public void onResult(int code, int index, int deviceId, TalkResult result);
        public void onCheckFailed(int code);
    }

    public static TalkManager getInstance() {
        if (instance == null) {
            instance = new TalkManager();
        }

        return instance;
    }

    private static TalkManager instance;

    private long lastToken = 0;
    private TalkListener listener = null;
    private int deviceId;

    @Override
    public void onChecked(int code) {
        // Runs for every stop-check result, including success (0), and then reports it through
        // onCheckFailed.
        deviceId = -1;
        if (listener != null) {
            listener.onCheckFailed(code);
        }
    }

    @Override
    public void onResult(int code, int index, int deviceId, TalkResult result) {
        if (code == 0) {
            // DeviceTalkTask also reports 0, -2 and -3 here, so a successful device restart keeps
            // its id.
            this.deviceId = deviceId;
        } else {
            this.deviceId = -1;
        }
        if (listener != null) {
            listener.onResult(code, index, deviceId, result);
        }
    }

    public void setListener(TalkListener l) {
        listener = l;
    }

    public void startDeviceTalk(Device device, int channel) {
        deviceId = device.getId();
        // The manager is both callbacks: a stop failure reaches onChecked, and every other outcome
        // reaches onResult.
        DeviceTalkTask task = new DeviceTalkTask(device, channel, this, this);
        task.execute();
    }

    public void startTalk(TalkStartParam param) {
        deviceId = param.loginDevice.getId();
        StartTalkTask task = new StartTalkTask(param, this);
        task.execute();
    }

    public void checkTalk(TalkStopParam param) {
        // Sound and sampling are cut at once on the calling thread, before the background stop
        // runs.
        TalkEngine.getInstance().stopSound();
        TalkEngine.getInstance().stopSampling();

        CheckTalkTask task = new CheckTalkTask(param, this);
        task.execute();
    }

    public int getDeviceId() {
        return deviceId;
    }
}
