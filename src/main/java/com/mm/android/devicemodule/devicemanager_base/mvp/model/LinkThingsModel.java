/*
 * Sends a door device serial and a list of device serials to the LinkThings API in a background
 * task. The parsed result code is posted as the message's what, with a null obj, if a handler is
 * still present.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class LinkThingsModel implements DeviceChannelModel {
    private RxTaskManager taskRunner = new RxTaskManager();
    @Override
    public void updateChannels(final String doorDeviceSN, final List<String> messageDeviceSNs, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // The body is built by makeUnLinkThingsToJson, the same builder
                // LinkedDeviceSerialsModel passes to unLinkThings; only the API call differs.
                String result = JsonUtil.makeUnLinkThingsToJson(doorDeviceSN, messageDeviceSNs);
                String resultString = Easy4IpComponentApi.instance().LinkThings(result);
                int code = JsonUtil.parseJSONToResult(resultString);
                Handler callback = getHandler();
                if (callback != null) {
                    callback.obtainMessage(code, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }
}
