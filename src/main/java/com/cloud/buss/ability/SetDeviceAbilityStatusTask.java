/*
 * Sends one ability-status update for a device on a worker thread. The map of ability flags is
 * turned into a JSON body and sent with the serial number. The parsed result code then goes back
 * to the listener on the UI thread, together with the same sn and map, so the listener can tell
 * which request finished.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    private SetDeviceAbilityStatusListener mListener = null;
    private String sn = null;
    private HashMap<String, Boolean> map = null;

    public SetDeviceAbilityStatusTask(SetDeviceAbilityStatusListener listener, String sn, HashMap<String, Boolean> map) {
        mListener = listener;
        this.sn = sn;
        this.map = map;
    }

    @Override
    protected Integer doInBackground(String... meta) {
        String json = JsonUtil.makeSetDeviceAbilityStatusBody(map).toString();
        String response = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn, json);
        return JsonUtil.parseJSONToResult(response);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.setDeviceAbilityStatusResult(result, sn, map);
        }
    }

    public interface SetDeviceAbilityStatusListener {
        public void setDeviceAbilityStatusResult(int result, String sn, HashMap<String, Boolean> map);
    }
}
