/*
 * Device-wide counterpart of the channel query. The ability-name list becomes the request body,
 * and the SDK's GetDeviceAbilityStatus is called with sn. On code 20000 the reply is parsed into
 * ability-name-to-enabled flags, which reach the listener on the main thread together with the
 * code and sn.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取设备能力/功能任务
 */
public class GetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    private String sn;
    private List<String> deviceAbilityList;
    /**
     * Null whenever the result code is not 20000, so listeners must check the code before using
     * the map.
     */
    private HashMap<String, Boolean> deviceAbilityResultMap;
    private GetDeviceAbilityStatusListener mListener;

    public GetDeviceAbilityStatusTask(GetDeviceAbilityStatusListener listener,
                                      String sn, List<String> abilityList) {
        this.mListener = listener;
        this.sn = sn;
        this.deviceAbilityList = abilityList;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        JSONObject jsonObject = JsonUtil.makeGetDeviceAbilityStatusBody(deviceAbilityList);
        String json = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn,
                jsonObject.toString());
        int errorCode = JsonUtil.parseJSONToResult(json);
        if (errorCode == 20000) {
            deviceAbilityResultMap = JsonUtil.parseDeviceAbilityStatus(json);
        }
        return errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // With a null listener the result is dropped without notice.
        if (mListener != null) {
            mListener.getDeviceAbilityStatusResult(result, deviceAbilityResultMap, sn);
        }
    }

    public interface GetDeviceAbilityStatusListener {
        void getDeviceAbilityStatusResult(int result,
                                          HashMap<String, Boolean> resultMap, String sn);
    }
}
