/*
 * Queries and removes links between a device and other devices through the Easy4Ip component API.
 * Each call runs as a background task that posts its result to a handler. queryLinkedSerials
 * returns the raw linked serials from the reply, and unlinkThings sends a door serial together
 * with the serials to detach. The result code travels in what, and the serial list, or null for
 * unlinking, in obj.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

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

public class LinkedDeviceSerialsModel implements LinkedDevicesService {
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void queryLinkedSerials(final int channelType, final String channelSN, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                String jsonFiledKey = "";
                String linkedFiledKey = "";
                // Channel type 5 queries by doorDev and reads bellDev; type 6 queries by bellDev
                // and reads doorDev.
                if (channelType == 5) {
                    jsonFiledKey = "doorDev";
                    linkedFiledKey = "bellDev";
                } else if (channelType == 6) {
                    jsonFiledKey = "bellDev";
                    linkedFiledKey = "doorDev";
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put(jsonFiledKey, channelSN);
                    String result = Easy4IpComponentApi.instance()
                            .QueryLinkThings(obj.toString());
                    int code = JsonUtil.parseJSONToResult(result);
                    List<String> list = new ArrayList<>();
                    // Serials are copied as given with no lookup, so a reply
                    // {"bellDev":["S1","S2"]} to a type 5 query gives ["S1","S2"]. Any code other
                    // than 20000 posts an empty list.
                    if (code == 20000) {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.optJSONArray(linkedFiledKey);
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                String sn = array.getString(i);
                                list.add(sn);
                            }
                        }
                    }
                    Handler callback = getHandler();
                    if (callback != null) {
                        callback.obtainMessage(code, list).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void unlinkThings(final String doorSN, final List<String> messageSNs, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // The body comes from makeUnLinkThingsToJson with the door serial and the message
                // serials, the same builder LinkThingsModel passes to LinkThings.
                String result = JsonUtil.makeUnLinkThingsToJson(doorSN, messageSNs);
                String resultString = Easy4IpComponentApi.instance().unLinkThings(result);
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
