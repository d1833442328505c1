/*
 * Multi-channel variant of the set task. The map is keyed by channel id, and each value maps
 * ability names to enabled flags; the whole map becomes one SetDeviceAbilityStatus request. Only
 * the result code is read from the reply. The listener gets that code with sn and the map, so the
 * caller can match the code to the changes it asked for.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置设备多通道能力状态任务线程
 */
public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    private String sn;
    private HashMap<Integer, HashMap<String, Boolean>> map;
    private SetChannelAbilityStatusListener mListener;

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener,
                                           String sn, HashMap<Integer, HashMap<String, Boolean>> abilityMap) {
        this.mListener = listener;
        this.sn = sn;
        this.map = abilityMap;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        JSONObject jsonObject = JsonUtil.makeSetChannelsAbilityStatusBody(map);
        String json = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn,
                jsonObject.toString());
        int errorCode = JsonUtil.parseJSONToResult(json);
        return errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            // The listener receives the same map reference that was passed in, so any change the
            // caller made to it while the task ran shows up here.
            mListener.setChannelAbilityStatusResult(result, sn, map);
        }
    }

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int result, String sn,
                                           HashMap<Integer, HashMap<String, Boolean>> map);
    }
}
