/*
 * Fetches a device's capability set in the background and reports it through the listener. After a
 * 20000 result code, channel abilities are always parsed, but device-level abilities only when
 * channelId is empty.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

/**
 * 获取设备能力集
 */
public class GetDeviceCapabilitySetTask extends AsyncTask<String, Integer, Integer> {

    private String sn;
    private String channelId; // 如果为""代表获取设备能力集合
    private List<String> deviceAbilityList;
    private HashMap<Integer, List<String>> channelAbilityMap;
    private GetDeviceCapabilitySetListener mListener;

    public GetDeviceCapabilitySetTask(GetDeviceCapabilitySetListener listener, String sn, String channelId) {
        this.mListener = listener;
        this.sn = sn;
        this.channelId = channelId;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // channelId+"" turns a null channelId into the text "null" instead of passing null; the
        // third argument is always empty.
        String json = Easy4IpComponentApi.instance().GetDeviceCapabilitySet(sn, channelId+"", "");
        int errorCode = JsonUtil.parseJSONToResult(json);
        // Logs the raw reply on every call, whatever the result code.
        LogHelper.i("GetDeviceCapabilitySet","GetDeviceCapabilitySet json="+ json,null);
        if (errorCode == 20000) {
            //解析
            if ("".equals(channelId)) {
                // For any non-empty channelId, deviceAbilityList stays null even on success. For
                // example, channelId "" fills both lists, while "2" leaves deviceList null for the
                // listener.
                deviceAbilityList = JsonUtil.parseDeviceCS(json);
            }
            channelAbilityMap = JsonUtil.parseChannelsCS(json);

        }
        return errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.getDeviceCapabilitySetResult(result, sn, deviceAbilityList, channelAbilityMap);
        }
    }

    public interface GetDeviceCapabilitySetListener {
        void getDeviceCapabilitySetResult(int result, String sn,
                                          List<String> deviceList, HashMap<Integer, List<String>> channelMap);
    }
}
