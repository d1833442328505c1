/*
 * Runs doorbell ring-tone requests as background tasks and sends each result back to the caller's
 * Handler. Each method builds a JSON body and calls the Easy4Ip component inside doInBackground.
 * JsonUtil turns the returned JSON into a result code, which is sent as msg.what. Only
 * getBellMusicList attaches a payload, the parsed ring list.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.bean.RingsInfo;
import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BellMusicModel implements BellMusicApi {

    /**
     * One runner per model instance; each request builds a new HandlerOnSubscribe and hands it to
     * subscribeOnIo.
     */
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void setBellMusic(final String devSn, final int index, final Handler handler) {

        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A JSONException here is only printed, and the request still goes out with
                    // whatever the object holds at that point.
                    jsonObject.put("index", index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String res = Easy4IpComponentApi.instance().SetBellMusic(devSn,jsonObject.toString());
                // The parsed result code becomes msg.what, so receivers switch on the code itself;
                // obj is null for this call.
                int code = JsonUtil.parseJSONToResult(res);
                Handler nextHandler = getHandler();
                // The message is sent only when getHandler returns a handler; otherwise the result
                // is dropped.
                if(nextHandler != null){
                    nextHandler.obtainMessage(code,null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

    @Override
    public void testBellRing(final String devSn,final int index, final List<String> cameras,
                             final Handler handler) {

        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index", index);
                    JSONArray jsonArray = new JSONArray();
                    // Each camera serial becomes one bellDev element in list order. An empty list
                    // sends an empty array. A null list throws NullPointerException, which the
                    // JSONException catch does not stop.
                    for (String camera : cameras){
                          jsonArray.put(camera);
                    }
                    jsonObject.put("bellDev", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String res = Easy4IpComponentApi.instance().UserTestBellRing(jsonObject.toString());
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
    public void getBellMusicList(final String devSn, final Handler handler) {

        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                List<RingsInfo> ringList = null;
                String ringsInfo = Easy4IpComponentApi.instance().GetBellMusicList(devSn,"");
                int code = JsonUtil.parseJSONToResult(ringsInfo);
                // Only 20000 is taken as success; on any other code ringList stays null and the
                // message carries the code with a null obj.
                if(code ==20000){
                    ringList = JsonUtil.parseBellMusicList(ringsInfo);
                }
                Handler nextHandler = getHandler();
                if(nextHandler != null){
                    nextHandler.obtainMessage(code,ringList).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

}
