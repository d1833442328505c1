/*
 * Reads the human-detection state for a set of channels off the main thread. It builds a JSON body
 * with "deviceId" and "channels" from the SN and the map's keys, then calls the SDK's
 * GetRecvHumanDectect. On code 20000 it parses channel-to-status integers, and the listener gets
 * them with the code.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHumanDetectStatusTask extends AsyncTask<String, Integer, Integer> {

    private HumanDetectStatusListener mListener;
    private String mDeviceSN;
    // key为通道id value为人形检测状态
    private HashMap<Integer, Integer> hashMap;
    private HashMap<Integer, List<String>> map;

    public GetHumanDetectStatusTask(HumanDetectStatusListener mListener, String deviceSN, HashMap<Integer,List<String>> map) {
        this.mListener = mListener;
        this.mDeviceSN = deviceSN;
        this.map = map;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays -1 if building the request JSON throws, so the listener then gets -1 with a null
        // map.
        int errorCode = -1;
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", mDeviceSN);

            JSONArray jsArray = new JSONArray();
            // Only the keys are sent, and in HashMap iteration order, which need not match the
            // order the caller inserted them.
            for (Integer channel : map.keySet()) {
                jsArray.put(channel.intValue());
            }
            json.put("channels",jsArray);

            String jsString = Easy4IpComponentApi.instance().GetRecvHumanDectect(json.toString());
            errorCode = JsonUtil.parseJSONToResult(jsString);

            if (errorCode == 20000) {
                hashMap = JsonUtil.parseHumanDetectStatus(jsString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // This callback carries no SN, so a listener shared by several devices cannot tell the
            // replies apart from this call alone.
            mListener.GetHumanDetectStatusResult(result,hashMap);
        }
    }
    public interface HumanDetectStatusListener {
        void GetHumanDetectStatusResult(int result,HashMap<Integer, Integer> map);
    }
}
