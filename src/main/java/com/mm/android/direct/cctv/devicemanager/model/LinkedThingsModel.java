/*
 * Queries and removes device links through the Easy4Ip component as background tasks. Each result
 * code arrives at the caller's Handler as msg.what. The query sends the device serial under a key
 * chosen by device type and returns the raw linked serials from the reply. The unlink request
 * builds its body with JsonUtil and returns no payload.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.cloud.utils.JsonUtil;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedThingsModel implements LinkedThingsApi {

    /**
     * One runner per model instance, used by both requests.
     */
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void queryLinkedDevices(final int deviceType, final String devSN, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {

            @Override
            public void doInBackground() throws BusinessException {
                String postKeyStr = "";
                String valueKey = "";
                // Type 5 posts under doorDev and reads bellDev from the reply; type 6 swaps the
                // two keys; other types keep the initial values.
                if(deviceType == 5){
                    postKeyStr = "doorDev";
                    valueKey = "bellDev";
                }else if(deviceType == 6){
                    postKeyStr = "bellDev";
                    valueKey = "doorDev";
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(postKeyStr, devSN);
                    String result = Easy4IpComponentApi.instance().QueryLinkThings(jsonObject.toString());
                    int code = JsonUtil.parseJSONToResult(result);
                    // Created before the code check, so a non-success reply still delivers an
                    // empty list rather than null.
                    List<String> unLinkDevList = new ArrayList<>();
                    // Only 20000 is treated as success and triggers parsing of the reply body.
                    if(code == 20000){
                        JSONObject jsonResult = new JSONObject(result);
                        JSONArray jsonArray = jsonResult.optJSONArray(valueKey);
                        if(jsonArray!=null && jsonArray.length()>0){
                            for(int i = 0;i<jsonArray.length();i++){
                                // Serials are copied as strings in reply order, with no lookup or
                                // filtering; a reply of two serials yields a two-element list.
                                unLinkDevList.add(jsonArray.getString(i));
                            }
                        }
                    }
                    Handler nextHandler = getHandler();
                    if(nextHandler != null){
                        nextHandler.obtainMessage(code,unLinkDevList).sendToTarget();
                    }
                } catch (JSONException e) {
                    // On a JSONException, whether from building the request or parsing the reply,
                    // nothing is sent to the Handler.
                    e.printStackTrace();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

    @Override
    public void unlinkThings(final String sn, final List<String> oldLinkedList, final Handler handler) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // The serials passed in are the links to remove, wrapped together with the device
                // serial into one request body.
                String argument = JsonUtil.makeUnLinkThingsToJson(sn,oldLinkedList);
                String res = Easy4IpComponentApi.instance().unLinkThings(argument);
                int code = JsonUtil.parseJSONToResult(res);
                Handler nextHandler = getHandler();
                if(nextHandler != null){
                    // Only the result code is reported; obj is null.
                    nextHandler.obtainMessage(code,null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }
}
