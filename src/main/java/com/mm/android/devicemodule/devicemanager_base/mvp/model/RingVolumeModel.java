/*
 * Sets and reads the doorbell ring volume of a device through the Easy4Ip component API. Each call
 * runs as a background task that posts one int to the handler as the message's what. When setting,
 * that int is the parsed result code; when reading, it is the volume parsed from the reply. Both
 * raw replies are logged under the tag blue before parsing.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class RingVolumeModel implements DeviceStateModel {
    private RxTaskManager taskRunner = new RxTaskManager();
    @Override
    public void queryChannelState(final String deviceSN, final int volumeValue, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // JsonUtil wraps the volume in a request body, which is sent for deviceSN; the
                // reply is reduced to a result code.
                String doorbellVolumeJson = JsonUtil.makeSetBellVolumeRequestBody(volumeValue);
                String result = Easy4IpComponentApi.instance().SetRingMusicSize(deviceSN, doorbellVolumeJson);
                LogHelper.d("blue", "setRingVolume result = " + result, null);
                int code = JsonUtil.parseJSONToResult(result);
                Handler callback = getHandler();
                if (callback != null) {
                    callback.obtainMessage(code, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void queryDeviceState(final String deviceSN, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                String result =  Easy4IpComponentApi.instance().GetRingMusicSize(deviceSN, "");
                LogHelper.d("blue", "getRingVolume result = " + result, null);
                // The parsed volume, not a result code, goes into what, and obj is left null.
                int ringm = JsonUtil.parseBellVolumeValue(result);
                Handler callback = getHandler();
                if (callback != null) {
                    callback.obtainMessage(ringm, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }
}
