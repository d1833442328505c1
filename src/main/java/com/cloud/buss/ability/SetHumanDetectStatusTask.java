/*
 * Switches human detection on or off for one device on a worker thread. It builds a body holding
 * the device id and a single channel entry and sends it through the component API. It then reports
 * the parsed result, along with the requested flag, to the listener on the UI thread.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetHumanDetectStatusTask extends AsyncTask<String, Integer, Integer> {

    private boolean mFlag;
    private String mDevieSN;
    private int mStatus;
    private SetHumanDetectListener mListener;

    public SetHumanDetectStatusTask(SetHumanDetectListener listener, String deviceSN, boolean flag) {
        mListener = listener;
        mDevieSN = deviceSN;
        mFlag = flag;
    }

    @Override
    protected Integer doInBackground(String... params) {
        JSONObject object = new JSONObject();
        // Stays -1 if building the JSON throws, so the listener then receives -1 and no request is
        // sent.
        int result = -1;
        try {
            object.put("deviceId", mDevieSN);
            JSONObject detectObject = new JSONObject();
            JSONArray array = new JSONArray();
            // Only channel 0 is written into the array, so no other channel of the device is
            // addressed by this request.
            detectObject.put("channelId", 0);
            if(mFlag) {
                mStatus = 1;
            } else {
                mStatus = 0;
            }
            detectObject.put("status", mStatus);
            array.put(detectObject);
            object.put("channels",array);
            result = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().ConfigHumanDetect(object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(mListener != null) {
            mListener.SetHumanDetectStatusResult(result, mFlag);
        }
    }

    public interface SetHumanDetectListener {
        void SetHumanDetectStatusResult(int result, boolean status);
    }
}
