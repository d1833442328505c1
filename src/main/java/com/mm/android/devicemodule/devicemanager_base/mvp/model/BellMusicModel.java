/*
 * Sends doorbell ring settings to the Easy4Ip component API and reports each outcome through an
 * Android Handler message. Every method wraps its request in a HandlerOnSubscribe task and hands
 * it to the shared RxTaskManager, so the call returns before the request finishes. The result code
 * parsed by JsonUtil travels in the message's what field, and a parsed list, if any, in obj. When
 * getHandler returns null, nothing is posted.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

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

public class BellMusicModel implements ChannelConfigModel {
    /**
     * One task runner is shared by all three methods of this instance.
     */
    private RxTaskManager taskRunner = new RxTaskManager();

    @Override
    public void queryChannel(final String doorDeviceSN, final int pos, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only the index is sent, so pos 3 gives {"index":3}. A JSONException is
                    // printed, and the request still goes out with whatever was put.
                    jsonObject.put("index", pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request targets the device named by doorDeviceSN, and the reply is reduced
                // to a single int code.
                int result = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().SetBellMusic(doorDeviceSN, jsonObject.toString()));
                Handler callback = getHandler();
                if (callback != null) {
                    callback.obtainMessage(result, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void saveChannelConfig(final String doorDeviceSN, final int pos, final List<String> messageList, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index", pos);
                    JSONArray array = new JSONArray();
                    // Each serial becomes one array element, so pos 2 with ["S1","S2"] builds
                    // {"index":2,"bellDev":["S1","S2"]}. An empty list yields an empty array.
                    for (String sn : messageList) {
                        array.put(sn);
                    }
                    jsonObject.put("bellDev", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request body alone goes to UserTestBellRing, with no device serial passed
                // alongside it.
                int result = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().UserTestBellRing(jsonObject.toString()));
                Handler callback = getHandler();
                if (callback != null) {
                    callback.obtainMessage(result, null).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }

    @Override
    public void queryDeviceConfig(final String deviceSN, final Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                String result = Easy4IpComponentApi.instance().GetBellMusicList(deviceSN, "");
                int code = JsonUtil.parseJSONToResult(result);
                List<RingsInfo> list = null;
                // The list is parsed only when the code equals 20000. Any other code is posted
                // with a null list.
                if (code == 20000) {
                    list = JsonUtil.parseBellMusicList(result);
                }
                Handler callback = getHandler();
                if (callback != null) {
                    callback.obtainMessage(code, list).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(task);
    }
}
