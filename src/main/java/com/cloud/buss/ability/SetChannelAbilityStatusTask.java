/*
 * Sends ability on/off values for one channel. The body is built from channelId and the map and
 * sent with the SDK's SetDeviceAbilityStatus, and only the reply's result code is kept.
 * onPostExecute returns sn, channelId and the given map to the listener, so the caller can update
 * its own state once the code shows success.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置设备通道功能状态任务计划
 */
public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    private String sn;
    private int channelId;
    private HashMap<String, Boolean> map;
    private SetChannelAbilityStatusListener mListener;

    public SetChannelAbilityStatusTask(SetChannelAbilityStatusListener listener,
                                       String sn, int channelId, HashMap<String, Boolean> abilityMap) {
        this.mListener = listener;
        this.sn = sn;
        this.channelId = channelId;
        this.map = abilityMap;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        JSONObject jsonObject = JsonUtil.makeSetChannelAbilityStatusBody(channelId, map);
        String json = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn,
                jsonObject.toString());
        // Nothing in the reply is parsed beyond the result code, so callers get no per-ability
        // outcome.
        int errorCode = JsonUtil.parseJSONToResult(json);
        return errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.setChannelAbilityStatusResult(result, sn, channelId, map);
        }
    }

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int result,
                                           String sn, int channelId, HashMap<String, Boolean> map);
    }
}
