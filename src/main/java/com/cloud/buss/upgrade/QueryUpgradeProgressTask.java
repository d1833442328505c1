/*
 * Polls one device's upgrade progress through the component API on a background thread and reports
 * the code plus version, status and percent to a listener. The three strings are set only when the
 * reply parses to 20000; otherwise they stay null.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUpgradeProgressTask extends AsyncTask<String, Integer, Integer> {
    private String mDeviceSN;
    private String mVersion;
    private String mStatus;
    private String mPercent;
    private QueryProgressListener mListener;

    public QueryUpgradeProgressTask(QueryProgressListener listener, String deviceSN) {
        mListener = listener;
        mDeviceSN = deviceSN;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The second argument is passed empty. JsonUtil reduces the JSON reply to a return code,
        // and the same string is then parsed again for the fields.
        String ret = Easy4IpComponentApi.instance().QueryUpgradeProcess(mDeviceSN, "");
        int iRetCode = JsonUtil.parseJSONToResult(ret);
        if (iRetCode == 20000) {
            try {
                JSONObject json = new JSONObject(ret);
                mVersion = json.optString("version");
                mStatus = json.optString("status");
                // optString yields an empty string for a missing key, so a 20000 reply without
                // "percent" gives "" rather than null.
                mPercent = json.optString("percent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return iRetCode;
    }

    @Override
    protected void onPostExecute(Integer iRetCode) {
        if (mListener != null) {
            mListener.QueryProgressResult(iRetCode, mVersion, mStatus, mPercent);
        }
    }

    public interface QueryProgressListener {
        public void QueryProgressResult(int iRetCode, String version, String status, String percent);
    }
}
