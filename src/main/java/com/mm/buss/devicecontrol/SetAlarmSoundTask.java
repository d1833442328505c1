/*
 * Writes the alarm sound effect to the device with INetSDK.SetConfig and reports 0 or the SDK
 * error code to an AlarmSoundSetListener. Only emSoundEffect is set on a fresh config object, so
 * the other fields are sent as the constructor left them.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class SetAlarmSoundTask extends BaseDeviceTask {

    public interface AlarmSoundSetListener {
        void onResult(int result);
    }

    private AlarmSoundSetListener listener;
    private int soundEffect;

    public SetAlarmSoundTask(Device loginDevice, AlarmSoundSetListener l, int effect) {
        mLoginDevice = loginDevice;
        listener = l;
        soundEffect = effect;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_ALARM_SOUND_INFO config = new NET_ALARM_SOUND_INFO();
        // The stored effect is sent shifted up by one. For example, effect 0 is written as 1, so
        // callers pass a value one below the device's own.
        config.emSoundEffect = soundEffect + 1;
        boolean result = INetSDK.SetConfig(loginHandle.handle,
                1500, -1, config, 5000, null, null);
        if (result) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
