/*
 * Reads the alarm sound configuration with INetSDK.GetConfig and reports the error code together
 * with the sound effect value to an AlarmSoundListener. doTask stores the effect in a field that
 * notifyResult reads afterwards, so the value is only meaningful once doTask has run.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class GetAlarmSoundTask extends BaseDeviceTask {

    public interface AlarmSoundListener {
        void onResult(int result, int soundEffect);
    }

    /**
     * Stays 0 when the read fails, so listeners should check the result code before using it.
     */
    private int soundEffect;
    private AlarmSoundListener listener;

    public GetAlarmSoundTask(Device loginDevice, AlarmSoundListener l) {
        mLoginDevice = loginDevice;
        listener = l;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result, soundEffect);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;
        NET_ALARM_SOUND_INFO config = new NET_ALARM_SOUND_INFO();
        boolean result = INetSDK.GetConfig(loginHandle.handle,
                1500, -1, config, 5000, null);
        if (!result) {
            errorId = INetSDK.GetLastError();
        } else {
            // Copied unchanged, while SetAlarmSoundTask writes its value plus one, so code pairing
            // the two must account for that offset.
            soundEffect = config.emSoundEffect;
        }
        return errorId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
