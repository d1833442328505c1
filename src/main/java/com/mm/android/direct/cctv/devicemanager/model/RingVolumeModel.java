/*
 * Sets and reads a device's ring volume through the Easy4Ip component as background tasks. The
 * setter sends a JsonUtil-built body and reports the parsed result code as msg.what. The getter
 * parses a volume from the reply and reports that value itself as msg.what.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class RingVolumeModel implements RingVolumeApi {

    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void setRingVolume(final String devSn, final int ringVolume,final Handler handler) {

        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // The int volume is wrapped into the request JSON by JsonUtil; the device serial
                // travels as a separate argument.
                String body = JsonUtil.makeSetBellVolumeRequestBody(ringVolume);
                String res = Easy4IpComponentApi.instance().SetRingMusicSize(devSn,body);
                // The raw response is logged at debug level before parsing.
                LogHelper.d("blue","setRingVolume result = " + res,null);
                int code = JsonUtil.parseJSONToResult(res);
                Handler nextHandler = getHandler();
                if(nextHandler != null){
                    nextHandler.obtainMessage(code,null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

    @Override
    public void getRingVolume(final String devSn, final Handler handler) {

        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                String volumeInfo = Easy4IpComponentApi.instance().GetRingMusicSize(devSn,"");
                LogHelper.d("blue","getRingVolume result = " + volumeInfo,null);
                // The parsed volume replaces a result code here; receivers read msg.what as the
                // volume, and obj is null.
                int value = JsonUtil.parseBellVolumeValue(volumeInfo);
                Handler nextHandler = getHandler();
                if(nextHandler != null){
                    nextHandler.obtainMessage(value,null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

}
