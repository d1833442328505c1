/*
 * Sets a device's time zone on a worker thread and reports the parsed result code to the listener
 * on the UI thread. The request path depends on the entity's platform value. Platform 2 wraps the
 * raw data into a time zone body through JsonUtil and calls SetDeviceTimeZone; every other value
 * sends the data unchanged through SetDeviceTimeInfo.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;

public class SetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {


    private DeviceEntity mDeviceEntity;
    private String mData;

    private OnSetDeviceTimeZoneListener mListener;

    public SetDeviceTimeZoneTask(String data, DeviceEntity deviceEntity, OnSetDeviceTimeZoneListener listener) {
        this.mData = data;
        this.mDeviceEntity = deviceEntity;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int setResult;
        // platform 2: device is managed in PaaS and takes a time zone body
        if (mDeviceEntity.getDevPlatform() == 2) {
            // Remains null when JsonUtil throws; the request is then logged and sent with that
            // null body.
            String body = null;
            try {
                body = JsonUtil.makeDeviceTimeZone(mData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogHelper.i("blue", body, null);
            String response = Easy4IpComponentApi.instance().SetDeviceTimeZone(mDeviceEntity.getSN(), body);
            setResult = JsonUtil.parseJSONToResult(response);
            LogHelper.i("blue", "setPAASDeviceTimeZoneResult:" + setResult, null);
        } else {
            LogHelper.i("blue", mData, null);
            // No conversion is applied on this path, so mData goes to SetDeviceTimeInfo exactly as
            // the caller passed it.
            String response = Easy4IpComponentApi.instance().SetDeviceTimeInfo(mDeviceEntity.getSN(), mData);
            setResult = JsonUtil.parseJSONToResult(response);
            LogHelper.i("blue", "setNormalDeviceTimeZoneResult:" + setResult, null);
        }
        return setResult;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onSetDeviceTimeZoneResult(integer);
        }
    }

    public interface OnSetDeviceTimeZoneListener {
        public void onSetDeviceTimeZoneResult(int result);
    }
}
