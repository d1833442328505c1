/*
 * Sends a link request for a device and a list of other device serials as a background task. The
 * reply's parsed result code goes to the caller's Handler as msg.what, with no payload.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class LinkThingsModel implements LinkThingsApi {

    /**
     * One runner per model instance; every linkThings call schedules a fresh subscription on it.
     */
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void linkThings(final String devSn, final List<String> unLinkedDevs, final Handler handler) {

        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // The body is built by the same JsonUtil helper that the unlink request in
                // LinkedThingsModel uses; only the Easy4Ip call differs.
                String argument = JsonUtil.makeUnLinkThingsToJson(devSn,unLinkedDevs);
                String res = Easy4IpComponentApi.instance().LinkThings(argument);
                int code = JsonUtil.parseJSONToResult(res);
                Handler nextHandler = getHandler();
                if(nextHandler != null){
                    // obj is null, so receivers rely on the result code alone.
                    nextHandler.obtainMessage(code,null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }
}
