/*
 * Queries per-channel ability switches on a background thread. doInBackground builds the body from
 * abilityMap, calls the SDK's GetDeviceAbilityStatus with sn and reads the result code. Only on
 * code 20000 does it parse the channel-to-flag map. onPostExecute then hands the code, the map and
 * sn to the listener on the main thread.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取设备通道功能任务计划
 */
public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    private String sn;
    private HashMap<Integer, String> abilityMap;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these two in order, so
     * no locking is needed. It stays null for any code other than 20000.
     */
    private HashMap<Integer, Boolean> resultMap;
    private GetChannelAbilityStatusListener mListener;

    public GetChannelAbilityStatusTask(GetChannelAbilityStatusListener listener,
                                       String sn, HashMap<Integer, String> abilityMap) {
        this.mListener = listener;
        this.sn = sn;
        this.abilityMap = abilityMap;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        JSONObject jsonObject = JsonUtil.makeGetChannelAbilityStatusBody(abilityMap);
        String json = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn,
                jsonObject.toString());
        int errorCode = JsonUtil.parseJSONToResult(json);
        if (errorCode == 20000) {
            resultMap = JsonUtil.parseChannelAbilityStatus(json);
        }
        return errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.getChannelAbilityStatusResult(result, resultMap, sn);
        }
    }

    public interface GetChannelAbilityStatusListener {
        void getChannelAbilityStatusResult(int result,
                                           HashMap<Integer, Boolean> resultMap, String sn);
    }
}
