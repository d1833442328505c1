/*
 * Sends an alarm-push configuration through the component API on a background thread. The parsed
 * result code is then passed back to the listener on the UI thread, together with the caller's
 * action and channel map.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmCloudPushTask extends AsyncTask<String, Integer, Integer> {

    private AlarmCloudPushListener mListener;

    // 修改操作事件类型
    private int mAction;

    /**
     * This map is a copy taken in the constructor. Later changes to the caller's map do not change
     * what the listener receives. The ArrayList values are still the same objects as the caller's.
     */
    private HashMap<String, ArrayList<Integer>> map = new HashMap<>();

    public AlarmCloudPushTask(AlarmCloudPushListener listener, int action, HashMap<String, ArrayList<Integer>> map) {
        mListener = listener;
        mAction = action;
        // HashMap.putAll throws a NullPointerException if the map argument is null.
        this.map.putAll(map);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The task needs at least two parameters passed to execute. With fewer, params[1] throws
        // an ArrayIndexOutOfBoundsException.
        String result = Easy4IpComponentApi.instance().SetAlarmPushConfig(params[0], params[1]);
        int iResult = JsonUtil.parseJSONToResult(result);
        // Both branches return the parsed code unchanged.
        if (iResult != 20000) {
            return iResult;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (null != mListener) {
            mListener.alarmCloudPushResult(result, mAction, map);
        }
    }

    /**
     * 智能推送异步接口
     */
    public interface AlarmCloudPushListener {

        /**
         * 结果
         * 
         * @param result 返回的结果
         * @param action 操作的事件类型
         * @param map 开关关联的通道号
         */
        void alarmCloudPushResult(int result, int action, HashMap<String, ArrayList<Integer>> map);
    }
}
